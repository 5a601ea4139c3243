// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.SaveHandler: a world folder on disk, with level.dat and data/.
package net.minecraft.world.storage;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

/** The folder savesDirectory/directoryName; level.dat holds the WorldInfo, data/ the saved data. */
public class SaveHandler implements ISaveHandler {
    private final File worldDirectory;

    /**
     * Unlike Minecraft's SaveHandler, this stub takes no player-data flag or data fixer, and it
     * makes only the world and data folders, with no session.lock.
     */
    public SaveHandler(File savesDirectory, String directoryName) {
        this.worldDirectory = new File(savesDirectory, directoryName);
        this.worldDirectory.mkdirs();
        new File(this.worldDirectory, "data").mkdirs();
    }

    @Override
    public File func_75765_b() {
        return this.worldDirectory;
    }

    @Override
    public File func_75758_b(String mapName) {
        return new File(new File(this.worldDirectory, "data"), mapName + ".dat");
    }

    @Override
    @Nullable
    public WorldInfo func_75757_d() {
        File file = new File(this.worldDirectory, "level.dat");
        if (!file.isFile()) return null;
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            NBTTagCompound root = CompressedStreamTools.func_74796_a(in);
            return new WorldInfo(root.func_74775_l("Data"));
        } catch (IOException e) {
            System.err.println("[SaveHandler] Could not read " + file + ": " + e);
            return null;
        }
    }

    @Override
    public void func_75761_a(WorldInfo worldInformation) {
        NBTTagCompound root = new NBTTagCompound();
        root.func_74782_a("Data", worldInformation.func_76066_a());
        File file = new File(this.worldDirectory, "level.dat");
        File tmp = new File(this.worldDirectory, "level.dat_new");
        try {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(tmp)) {
                CompressedStreamTools.func_74799_a(root, out);
            }
            // The old level.dat is deleted here rather than kept as level.dat_old, as Minecraft
            // keeps it.
            if (file.exists() && !file.delete()) throw new IOException("cannot replace " + file);
            if (!tmp.renameTo(file)) throw new IOException("cannot rename " + tmp + " to " + file);
        } catch (IOException e) {
            System.err.println("[SaveHandler] Could not write " + file + ": " + e);
        }
    }
}
