/*
 * Server-side store of named workzones read from JSON files in _RenteLor/_Workzones, under the
 * directory given by the save handler of dimension 0's world. reloadAll clears both static maps
 * and refills them from each .json file, keyed by zone name, so files sharing a name leave only
 * one entry. isInside and getAllZones read ZONES, and getZoneCenter reads ZONE_CENTERS.
 * getZoneCenter also reloads everything when a name is missing, while the other lookups see only
 * what the last reload put in.
 */
package com.RenteLor.Interface.Workzones;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.SaveHandler;

public class ServerWorkzoneManager {

    private static final Gson GSON = new GsonBuilder().create();
    /**
     * After reloadAll both maps hold the same keys; each centre is computed once during loading.
     */
    private static final Map<String, ServerWorkzone> ZONES = new HashMap<>();
    private static final Map<String, BlockPos> ZONE_CENTERS = new HashMap<>();

    public static void clear() {
        ZONES.clear();
        ZONE_CENTERS.clear();
    }

    public static ServerWorkzone getZone(String name) {
        return ZONES.get(name);
    }

    /* Return the center position of a workzone
     * @param world     The world to check
     * @param zoneName  The name of the workzone
     * @return the center position, or null if not found
     */
    public static BlockPos getZoneCenter(World world, String zoneName) {
        // Null or empty names return null without triggering a reload.
        if (zoneName == null || zoneName.isEmpty()) return null;

        // Safety: if the center is missing, reload once
        if (!ZONE_CENTERS.containsKey(zoneName)) {
            System.out.println("[Workzones] center miss for '" + zoneName + "'. keys=" + ZONE_CENTERS.keySet());
        }

        BlockPos c = ZONE_CENTERS.get(zoneName);
        // A miss forces a full reload, which empties both maps first. A name that is still not on
        // disk returns null, and each later call for it reloads again.
        if (c != null) return c;

        // Fallback: force a reload from disk if cache did not yet include this zone
        reloadAll(world);
        return ZONE_CENTERS.get(zoneName);
    }

    /* Check if a position is inside a given workzone
     * @param world     The world to check
     * @param zoneName  The name of the workzone
     * @param pos       The position to check
     * @return true if the position is inside the zone, false otherwise
     */
    public static boolean isInside(World world, String zoneName, BlockPos pos) {
        if (zoneName == null || zoneName.isEmpty()) return false;

        ServerWorkzone wz = ZONES.get(zoneName);
        if (wz == null) return false;

        // contains also compares the world's dimension, so a matching box in another dimension
        // returns false.
        return wz.contains(world, pos);
    }

    /* Reload all workzones from disk for the given world
     * @param world     Any loaded world
     */
    public static void reloadAll(World world) {
        // Cleared before reading, so a missing or unreadable folder leaves no zones at all.
        clear();

        File dir = getWorkzonesDir(world);
        if (dir == null || !dir.exists() || !dir.isDirectory()) return;

        // The suffix check ignores case, so "ZONE.JSON" is read too.
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".json"));
        if (files == null) return;

        for (File f : files) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {

                JsonObject root = GSON.fromJson(reader, JsonObject.class);

                if (root == null) continue;

                // Missing fields fall back to defaults: "mine.json" with no name becomes "mine",
                // and a missing dimension becomes 0.
                String name = root.has("name") ? root.get("name").getAsString() : stripExt(f.getName());
                int dimension = root.has("dimension") ? root.get("dimension").getAsInt() : 0;

                JsonArray minArr = root.getAsJsonArray("min");
                JsonArray maxArr = root.getAsJsonArray("max");

                // Each corner needs exactly three entries, or the file is skipped. Values that
                // fail to convert throw and are caught below, skipping only that file.
                if (minArr == null || maxArr == null || minArr.size() != 3 || maxArr.size() != 3) continue;

                BlockPos min = new BlockPos(minArr.get(0).getAsInt(), minArr.get(1).getAsInt(), minArr.get(2).getAsInt());
                BlockPos max = new BlockPos(maxArr.get(0).getAsInt(), maxArr.get(1).getAsInt(), maxArr.get(2).getAsInt());

                ServerWorkzone wz = new ServerWorkzone(name, dimension, min, max);
                ZONES.put(name, wz);
                System.out.println("[Workzones] loaded zone key='" + name + "' file=" + f.getName());

                // The integer midpoint truncates toward zero. For example, min (0,64,0) and max
                // (10,70,-5) give (5,67,-2). The file's corners may be unordered, but the sums,
                // and so the centre, do not depend on their order.
                int cx = (min.func_177958_n() + max.func_177958_n()) / 2;
                int cy = (min.func_177956_o() + max.func_177956_o()) / 2;
                int cz = (min.func_177952_p() + max.func_177952_p()) / 2;
                ZONE_CENTERS.put(name, new BlockPos(cx, cy, cz));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static String stripExt(String fileName) {
        int idx = fileName.lastIndexOf('.');
        // idx > 0 keeps a leading dot, so ".json" is returned unchanged.
        return idx > 0 ? fileName.substring(0, idx) : fileName;
    }

    private static File getWorldSaveDir(World world) {
        // Worlds that are not WorldServer give null, so reloadAll then loads nothing.
        if (!(world instanceof WorldServer)) return null;

        WorldServer ws = (WorldServer) world;
        MinecraftServer srv = ws.func_73046_m();

        if (srv == null) return null;

        // Dimension 0's world is preferred so all dimensions share one folder; the given world is
        // used if that one is null.
        WorldServer overworld = srv.func_71218_a(0);
        if (overworld == null) overworld = ws;

        ISaveHandler sh = overworld.func_72860_G();
        if (!(sh instanceof SaveHandler)) return null;

        return ((SaveHandler) sh).func_75765_b();
    }

    private static File getWorldRootDir(World world) {
        File saveDir = getWorldSaveDir(world);
        if (saveDir == null) return null;

        File root = new File(saveDir, "_RenteLor");

        // Lookups create the folders as a side effect when they are absent.
        if (!root.exists()) root.mkdirs();
        return root;
    }

    private static File getWorkzonesDir(World world) {
        File worldRoot = getWorldRootDir(world);
        if (worldRoot == null) return null;

        File wzDir = new File(worldRoot, "_Workzones");
        if (!wzDir.exists()) wzDir.mkdirs();
        return wzDir;
    }
    public static Collection<ServerWorkzone> getAllZones() {
        // Returns the map's live values view, so its contents change with the next reload.
        return ZONES.values();
    }

}
