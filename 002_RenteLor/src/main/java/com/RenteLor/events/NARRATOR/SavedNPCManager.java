/*
 * Keeps a per-world queue of NPC NBT snapshots as world saved data under DATA_NAME. addSavedNPC
 * writes an NPC's data, adds a reason and wall-clock time, and queues it; popRandomSoul removes
 * the oldest. Each change calls func_76185_a. func_76184_a and func_189551_b read and write the
 * queue as the SavedSouls list. NarratorBridge uses hasSouls to offer REUNION events.
 */
package com.RenteLor.events.NARRATOR;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

public class SavedNPCManager extends WorldSavedData {
    private static final String DATA_NAME = "MetaNPC_Saved_Souls";
    private List<NBTTagCompound> savedSouls = new ArrayList<>();

    public SavedNPCManager(String name) {
        super(name);
    }

    public SavedNPCManager() {
        super(DATA_NAME);
    }

    /**
     * Returns the instance stored for DATA_NAME, creating and registering one on first use, so the
     * result is never null.
     */
    public static SavedNPCManager get(World world) {
        MapStorage storage = world.func_175693_T();
        SavedNPCManager instance = (SavedNPCManager) storage.func_75742_a(SavedNPCManager.class, DATA_NAME);
        if (instance == null) {
            instance = new SavedNPCManager();
            storage.func_75745_a(DATA_NAME, instance);
        }
        return instance;
    }

    public void addSavedNPC(NPC_Main npc, String reason) {
        NBTTagCompound tag = new NBTTagCompound();
        npc.func_70014_b(tag);
        tag.func_74778_a("ReunionReason", reason);
        tag.func_74772_a("SavedTime", System.currentTimeMillis());
        // 移除位置与 UUID 信息
        tag.func_82580_o("Pos");
        tag.func_82580_o("UUID");
        savedSouls.add(tag);
        func_76185_a();
    }

    public NBTTagCompound popRandomSoul() {
        if (savedSouls.isEmpty()) return null;
        // 先进先出
        NBTTagCompound soul = savedSouls.remove(0);
        func_76185_a();
        return soul;
    }

    public boolean hasSouls() {
        return !savedSouls.isEmpty();
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Clearing first means a reload replaces the queue instead of appending to it.
        savedSouls.clear();
        NBTTagList list = nbt.func_150295_c("SavedSouls", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            savedSouls.add(list.func_150305_b(i));
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (NBTTagCompound tag : savedSouls) {
            list.func_74742_a(tag);
        }
        nbt.func_74782_a("SavedSouls", list);
        return nbt;
    }
}
