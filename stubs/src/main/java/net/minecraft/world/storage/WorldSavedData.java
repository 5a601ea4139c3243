// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.WorldSavedData: data a world keeps in <save>/data/<name>.dat.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;

public abstract class WorldSavedData {
    /** mapName: the name of the data, which is also its file name. */
    public final String field_76190_i;
    private boolean dirty;

    public WorldSavedData(String name) {
        this.field_76190_i = name;
    }

    /** readFromNBT */
    public abstract void func_76184_a(NBTTagCompound nbt);

    /** writeToNBT */
    public abstract NBTTagCompound func_189551_b(NBTTagCompound compound);

    /** markDirty: the data will be written at the next save. */
    public void func_76185_a() {
        this.func_76186_a(true);
    }

    /** setDirty */
    public void func_76186_a(boolean isDirty) {
        this.dirty = isDirty;
    }

    /** isDirty */
    public boolean func_76188_b() {
        return this.dirty;
    }
}
