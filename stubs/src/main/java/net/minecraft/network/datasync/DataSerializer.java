// Stand-in for Minecraft 1.12.2's net.minecraft.network.datasync.DataSerializer: a typed value kind for synced entity data.
package net.minecraft.network.datasync;

public interface DataSerializer<T> {
    /** Builds the key of this kind for the given id (used by EntityDataManager.func_187226_a). */
    DataParameter<T> func_187161_a(int id);

    /** Copies a value so server and client copies do not share a mutable object. */
    T func_192717_a(T value);
}
