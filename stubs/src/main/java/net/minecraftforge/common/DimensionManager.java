// Stand-in for Forge 1.12.2's net.minecraftforge.common.DimensionManager: the loaded server worlds by dimension id.
package net.minecraftforge.common;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.WorldServer;

public class DimensionManager {
    private static final Map<Integer, WorldServer> WORLDS = new ConcurrentHashMap<Integer, WorldServer>();

    /** Called by the launcher when it loads (or, with null, unloads) the server world of a dimension. */
    public static void setWorld(int id, WorldServer world) {
        if (world == null) {
            WORLDS.remove(id);
        } else {
            WORLDS.put(id, world);
        }
    }

    /** The save folder of the overworld (dimension 0), or null when no world is loaded. */
    public static File getCurrentSaveRootDirectory() {
        WorldServer overworld = WORLDS.get(0);
        if (overworld == null || overworld.func_72860_G() == null) {
            return null;
        }
        return overworld.func_72860_G().func_75765_b();
    }
}
