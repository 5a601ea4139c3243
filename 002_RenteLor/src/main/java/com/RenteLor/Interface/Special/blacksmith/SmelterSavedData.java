package com.RenteLor.Interface.Special.blacksmith;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.storage.WorldSavedData;

/**
 * World-wide store of one SmelterLogic per NPC UUID, saved under the name SmelterData.
 */
public class SmelterSavedData extends WorldSavedData {
    private static final String DATA_NAME = "SmelterData";

    private Map<UUID, SmelterLogic> smelterLogicMap;

    // Default constructor for SmelterSavedData with a default data name
    public SmelterSavedData() {
        super(DATA_NAME);
        this.smelterLogicMap = new HashMap<>();
    }

    // Constructor for SmelterSavedData with a custom data name
    public SmelterSavedData(String name) {
        // The world storage calls this String constructor when it loads the data from disk.
        super(name);
        this.smelterLogicMap = new HashMap<>();
    }

    // Method to retrieve or create the SmelterSavedData instance from the world
    public static SmelterSavedData get(World world) {
        SmelterSavedData data = (SmelterSavedData) world.func_72943_a(SmelterSavedData.class, DATA_NAME);
        if (data == null) {
            data = new SmelterSavedData();
            // Registered under DATA_NAME, so later get() calls on this world return this same
            // instance.
            world.func_72823_a(DATA_NAME, data); // Register the new data if it doesn't exist
        }
        return data;
    }

    // Method to get SmelterLogic instance for a specific NPC UUID
    public SmelterLogic getSmelterLogic(UUID npcUUID) {
        // A new UUID creates an empty smelter and keeps it, so every lookup adds an entry that is
        // later saved.
        return smelterLogicMap.computeIfAbsent(npcUUID, k -> new SmelterLogic());
    }

    // Method to remove SmelterLogic instance for a specific NPC UUID
    public void removeSmelterLogic(UUID npcUUID) {
        smelterLogicMap.remove(npcUUID);
    }

    // Method to retrieve all SmelterLogic instances
    public Collection<SmelterLogic> getAllSmelterLogics() {
        // A live view of the map. Calling removeSmelterLogic while iterating over it throws
        // ConcurrentModificationException.
        return smelterLogicMap.values();
    }

    // Read data from NBT to restore the state of the SmelterSavedData
    @Override
    public void func_76184_a(NBTTagCompound compound) {
        // Cleared first so that a reload does not keep entries missing from the saved list.
        smelterLogicMap.clear();
        // 10 is the NBT compound tag type. List entries of any other type are not returned.
        NBTTagList list = compound.func_150295_c("SmelterLogics", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound entry = list.func_150305_b(i);
            long most = entry.func_74763_f("Most");
            long least = entry.func_74763_f("Least");
            UUID uuid = new UUID(most, least);

            // Create SmelterLogic instance and read its state from NBT
            SmelterLogic logic = new SmelterLogic();
            // Each entry holds the UUID halves and the smelter's own keys in a single compound.
            logic.readFromNBT(entry);

            smelterLogicMap.put(uuid, logic);
        }
    }

    // Write the current state of SmelterSavedData to NBT
    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound compound) {
        NBTTagList list = new NBTTagList();
        for (Map.Entry<UUID, SmelterLogic> entry : smelterLogicMap.entrySet()) {
            NBTTagCompound logicCompound = entry.getValue().writeToNBT(new NBTTagCompound()); // Serialize SmelterLogic to NBT
            logicCompound.func_74772_a("Most", entry.getKey().getMostSignificantBits()); // Store UUID components
            logicCompound.func_74772_a("Least", entry.getKey().getLeastSignificantBits());
            list.func_74742_a(logicCompound); // Add the serialized SmelterLogic to the list
        }
        compound.func_74782_a("SmelterLogics", list); // Store the list in the main compound
        return compound;
    }
}
