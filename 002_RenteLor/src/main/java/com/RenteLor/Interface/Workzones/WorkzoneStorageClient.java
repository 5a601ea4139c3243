/*
 * Stores workzones as one indented JSON file per zone in the mod's config folder, under a
 * subfolder named after the current world, and loads them back into WorkzoneRegistryClient. Each
 * public method finds the folder again through getWorkzonesDir, which creates missing folders, so
 * the methods need no call order. sanitizeFileName turns zone names into file names. saveZone
 * writes the sorted corners and the client's dimension, deleteZone removes the matching file, and
 * reloadAllZones rebuilds the registry from the files. I/O and parse errors are printed, not
 * thrown.
 */
package com.RenteLor.Interface.Workzones;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.Loader;

/**
 * Client-side JSON storage for workzones.
 * Structure: <config>/RenteLor/<WorldName>/_Workzones/<zone>.json
 */
public final class WorkzoneStorageClient {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private WorkzoneStorageClient() {}

    /**
     * On an integrated server the world's save folder name is used. Otherwise the client world's
     * name is used, and "UnknownWorld" is kept if neither is available or an exception is thrown.
     */
    private static File getWorldRootDir() {
        File cfgDir = Loader.instance().getConfigDir();
        String worldId = "UnknownWorld";
        Minecraft mc = Minecraft.func_71410_x();
        try {
            if (mc != null && mc.func_71401_C() != null) {
                File worldDir = mc.func_71401_C().func_71218_a(0).func_72860_G().func_75765_b();
                worldId = worldDir.getName();
            } else if (mc != null && mc.field_71441_e != null && mc.field_71441_e.func_72912_H() != null) {
                worldId = mc.field_71441_e.func_72912_H().func_76065_j();
            }
        } catch (Exception e) { e.printStackTrace(); }
        // Sanitize
        worldId = worldId.replaceAll("[\\\\/:*?\"<>|]+", "_");
        // Removes leading and trailing dots and spaces after the characters not allowed in file
        // names become underscores. For example, "My:World." gives "My_World".
        worldId = worldId.replaceAll("^[. ]+|[. ]+$", "");
        if (worldId.isEmpty()) worldId = "DefaultWorld";
        File root = new File(cfgDir, "RenteLor/" + worldId);
        if (!root.exists()) root.mkdirs();
        return root;
    }

    private static File getWorkzonesDir() {
        File worldRoot = getWorldRootDir();
        File wzDir = new File(worldRoot, "_Workzones");
        if (!wzDir.exists()) wzDir.mkdirs();
        return wzDir;
    }

    /**
     * Different names can map to one file, for example "a/b" and "a:b" both become "a_b". Saving
     * one then overwrites the other, and deleting one removes the other.
     */
    private static String sanitizeFileName(String name) {
        String base = name;
        base = base.replaceAll("[\\\\/:*?\"<>|]+", "_");
        base = base.replaceAll("^[. ]+|[. ]+$", "");
        if (base.isEmpty()) base = "zone";
        return base;
    }

    /** Save zone to JSON with minimal fields: name, dimension, min, max. */
    public static void saveZone(String name, BlockPos pos1, BlockPos pos2) {
        File dir = getWorkzonesDir();
        String fileBase = sanitizeFileName(name);
        File file = new File(dir, fileBase + ".json");
        // Sorting here means min is at most max on every axis, whichever corner was clicked first.
        int minX = Math.min(pos1.func_177958_n(), pos2.func_177958_n());
        int minY = Math.min(pos1.func_177956_o(), pos2.func_177956_o());
        int minZ = Math.min(pos1.func_177952_p(), pos2.func_177952_p());
        int maxX = Math.max(pos1.func_177958_n(), pos2.func_177958_n());
        int maxY = Math.max(pos1.func_177956_o(), pos2.func_177956_o());
        int maxZ = Math.max(pos1.func_177952_p(), pos2.func_177952_p());

        // Получаем текущий dimension через Minecraft client
        Minecraft mc = Minecraft.func_71410_x();
        // Falls back to 0 when no client world is loaded.
        int dimension = (mc != null && mc.field_71441_e != null) ? mc.field_71441_e.field_73011_w.getDimension() : 0;

        JsonObject root = new JsonObject();
        // The unsanitized name is stored, so a reload shows the original name rather than the file
        // name.
        root.addProperty("name", name);
        root.addProperty("dimension", dimension);
        JsonArray minArr = new JsonArray();
        minArr.add(minX); minArr.add(minY); minArr.add(minZ);
        JsonArray maxArr = new JsonArray();
        maxArr.add(maxX); maxArr.add(maxY); maxArr.add(maxZ);
        root.add("min", minArr);
        root.add("max", maxArr);

        // FileOutputStream replaces any existing file with the same sanitized name.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(root, w);
        } catch (IOException e) { e.printStackTrace(); }
    }

    /** Deletes zone JSON by name. */
    public static void deleteZone(String name) {
        File dir = getWorkzonesDir();
        String base = sanitizeFileName(name);
        File file = new File(dir, base + ".json");
        // Does nothing when the file is missing.
        if (file.exists() && !file.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /** Reload all workzones from disk into WorkzoneRegistryClient. */
    public static void reloadAllZones() {
        File dir = getWorkzonesDir();
        if (!dir.exists() || !dir.isDirectory()) {
            WorkzoneRegistryClient.clear();
            return;
        }
        // The registry is cleared before reading, so a deleted file stops showing up, and zones
        // that fail to parse are dropped and not kept from before.
        WorkzoneRegistryClient.clear();
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".json"));
        // listFiles returns null on an I/O error, and the registry then stays empty.
        if (files == null) return;
        for (File f : files) {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
                JsonObject root = GSON.fromJson(r, JsonObject.class);
                if (root == null) continue;
                // Without a "name" field, the file name is used, including its ".json" extension.
                String name = root.has("name") ? root.get("name").getAsString() : f.getName();
                JsonArray minArr = root.getAsJsonArray("min");
                JsonArray maxArr = root.getAsJsonArray("max");
                // Files whose corner arrays are missing or are not exactly three numbers are
                // skipped. Per-file exceptions are caught, so one bad file does not stop the
                // others from loading.
                if (minArr == null || maxArr == null || minArr.size() != 3 || maxArr.size() != 3) continue;
                BlockPos min = new BlockPos(minArr.get(0).getAsInt(), minArr.get(1).getAsInt(), minArr.get(2).getAsInt());
                BlockPos max = new BlockPos(maxArr.get(0).getAsInt(), maxArr.get(1).getAsInt(), maxArr.get(2).getAsInt());
                WorkzoneRegistryClient.addZone(name, min, max);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }
}
