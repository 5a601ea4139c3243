// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.ISaveHandler: where a world's files live.
package net.minecraft.world.storage;

import java.io.File;

import javax.annotation.Nullable;

public interface ISaveHandler {
    /** getWorldDirectory */
    File func_75765_b();

    /** getMapFileFromName: the file of a WorldSavedData, <world>/data/<name>.dat. */
    File func_75758_b(String mapName);

    /** loadWorldInfo: the saved level.dat, or null if there is none. */
    @Nullable
    WorldInfo func_75757_d();

    /** saveWorldInfo: writes level.dat. */
    void func_75761_a(WorldInfo worldInformation);
}
