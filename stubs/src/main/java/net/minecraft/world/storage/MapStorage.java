// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.MapStorage: loads and saves WorldSavedData as <save>/data/<name>.dat.
package net.minecraft.world.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Each data object is kept in memory once loaded; its file is a gzip NBT compound holding the
 * object's own compound under "data". Without a save handler (a client world) nothing touches disk.
 */
public class MapStorage {
    private final ISaveHandler saveHandler;
    /** loadedDataMap */
    protected Map<String, WorldSavedData> field_75749_b = new HashMap<String, WorldSavedData>();
    /** loadedDataList */
    private final List<WorldSavedData> field_75750_c = new ArrayList<WorldSavedData>();

    public MapStorage(@Nullable ISaveHandler saveHandlerIn) {
        this.saveHandler = saveHandlerIn;
    }

    /**
     * getOrLoadData: the loaded object of that name, else the one read from its file (made with
     * the class's (String) constructor), else null.
     */
    @Nullable
    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> clazz, String dataIdentifier) {
        WorldSavedData data = this.field_75749_b.get(dataIdentifier);
        if (data != null) return data;
        if (this.saveHandler != null) {
            File file = this.saveHandler.func_75758_b(dataIdentifier);
            if (file != null && file.isFile()) {
                try {
                    data = clazz.getConstructor(String.class).newInstance(dataIdentifier);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Failed to instantiate " + clazz, e);
                }
                try (FileInputStream in = new FileInputStream(file)) {
                    NBTTagCompound root = CompressedStreamTools.func_74796_a(in);
                    data.func_76184_a(root.func_74775_l("data"));
                } catch (IOException e) {
                    System.err.println("[MapStorage] Could not read " + file + ": " + e);
                    data = null;
                }
            }
        }
        if (data != null) {
            this.field_75749_b.put(dataIdentifier, data);
            this.field_75750_c.add(data);
        }
        return data;
    }

    /** setData: keeps the object under the name (replacing an older one of that name). */
    public void func_75745_a(String dataIdentifier, WorldSavedData data) {
        WorldSavedData old = this.field_75749_b.put(dataIdentifier, data);
        if (old != null) this.field_75750_c.remove(old);
        this.field_75750_c.add(data);
    }

    /** saveAllData: writes every dirty object to its file and marks it clean. */
    public void func_75744_a() {
        for (WorldSavedData data : new ArrayList<WorldSavedData>(this.field_75750_c)) {
            if (data.func_76188_b()) {
                this.saveData(data);
                data.func_76186_a(false);
            }
        }
    }

    private void saveData(WorldSavedData data) {
        if (this.saveHandler == null) return;
        File file = this.saveHandler.func_75758_b(data.field_76190_i);
        if (file == null) return;
        NBTTagCompound root = new NBTTagCompound();
        root.func_74782_a("data", data.func_189551_b(new NBTTagCompound()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            CompressedStreamTools.func_74799_a(root, out);
        } catch (IOException e) {
            System.err.println("[MapStorage] Could not write " + file + ": " + e);
        }
    }
}
