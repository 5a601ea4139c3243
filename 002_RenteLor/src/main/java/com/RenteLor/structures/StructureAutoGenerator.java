/*
 * Places bundled structure modules into a server world and keeps a per-world record of what was
 * placed. runForWorld loads module configs from a JSON index in the mod's resources, then filters
 * each module by trigger, dimension, world name, a seeded chance roll and per-world counts. A
 * module that passes gets StructureGenerator parameters and is tried in a square search area that
 * widens after each attempt, with an optional retry without biome filters. Each success is
 * reported to NpcSpawnHub and recorded. The placement file is read once before the module loop and
 * written once after it, so every count check in one run sees the records added earlier in that
 * run.
 */
package com.RenteLor.structures;

import com.RenteLor.world.spawn.NpcSpawnHub;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Executes AutoGenerator modules: evaluates conditions, performs placement via
 * StructureGenerator, and maintains per-world placement records.
 */
public final class StructureAutoGenerator {

    /**
     * Used both in the resource paths and as the default namespace for bare structure names in
     * toRL.
     */
    private static final String MODID = "rentelor";
    /**
     * One instance serves the index, the module files and the placement file.
     */
    private static final Gson GSON = new Gson();
    private StructureAutoGenerator() {}

    /**
     * fromCommand picks which flag of the module's when block must be set: onCommand when true,
     * onWorldLoad when false; a module without a when block never runs.
     */
    public static void runForWorld(WorldServer world, boolean fromCommand) {
        List<StructureModuleConfig> modules = loadModules();
        // Returning here skips both loading and saving, so the placement file is left untouched
        // when no modules load.
        if (modules.isEmpty()) return;

        final String worldName = safeWorldName(world);
        PlacedState state = PlacedState.load(worldName);
        if (state == null) return; // unreadable placement file: keep it intact and place nothing

        for (StructureModuleConfig m : modules) {
            if (m == null || !m.enabled) continue;
            // Check trigger timing: world load vs command
            boolean allowByTrigger = fromCommand ? (m.when != null && m.when.onCommand) : (m.when != null && m.when.onWorldLoad);
            if (!allowByTrigger) continue;

            if (!dimensionOk(world, m.conditions)) continue;
            if (!worldNameOk(worldName, m.conditions)) continue;

            // Values above 1 are read as percentages: 25 becomes 0.25, and 150 becomes 1.5 and is
            // then clamped to 1. Without conditions the chance is 1.
            float chance = (m.conditions != null ? m.conditions.chance : 1.0f);
            if (chance > 1.0f) chance /= 100.0f;
            if (chance < 0.0f) chance = 0.0f; if (chance > 1.0f) chance = 1.0f;
            // The seed mixes the world seed with the id's hash, so the same world and module get
            // the same roll on every run. With chance 1 the roll always passes, because nextFloat
            // stays below 1.
            long seed = world.func_72905_C() ^ (m.id == null ? 0 : m.id.hashCode());
            Random rnd = new Random(seed);
            if (rnd.nextFloat() > chance) {
                if (m.debug != null && m.debug.log) System.out.println("#AutoGen skip by chance id=" + m.id + " chance=" + chance);
                continue;
            }

            String key = dedupeKey(m);
            // oncePerWorld takes precedence; maxPerWorld is checked only when it is off, and a
            // value of 0 or less means no limit.
            if (m.conditions != null && m.conditions.oncePerWorld && state.count(key) >= 1) {
                if (m.debug != null && m.debug.log) System.out.println("#AutoGen skip by once-per-world id=" + m.id);
                continue;
            }
            if (m.conditions != null && !m.conditions.oncePerWorld && m.conditions.maxPerWorld > 0) {
                if (state.count(key) >= m.conditions.maxPerWorld) {
                    if (m.debug != null && m.debug.log) System.out.println("#AutoGen skip by max-per-world id=" + m.id);
                    continue;
                }
            }

            // Precondition: every module needs a placement block, and its offset must have at
            // least three entries.
            StructureGenerator.Params p = new StructureGenerator.Params();
            p.includeEntities = m.includeEntities;
            p.rotation = parseRotation(m.placement.rotation);
            p.mirror   = parseMirror(m.placement.mirror);
            p.offset   = new BlockPos(m.placement.offset[0], m.placement.offset[1], m.placement.offset[2]);
            p.searchRadius = m.placement.searchRadius;
            p.step = m.placement.step;
            p.maxYVariance = m.placement.maxYVariance;
            p.interiorSampleStep = m.placement.interiorSampleStep;
            p.maxInteriorVariance = m.placement.maxInteriorVariance;
            p.maxInvalidFraction = m.placement.maxInvalidFraction;
            if (m.conditions != null) {
                p.avoidLiquid = m.conditions.avoidLiquid;
                p.avoidReplaceable = m.conditions.avoidReplaceable;
                p.minSolidDepth = m.conditions.minSolidDepth;
            }
            p.debugLog = (m.debug != null && m.debug.log);
            p.allowedBiomes.clear(); p.allowedBiomeNames.clear();
            if (m.conditions != null && m.conditions.biomeIds != null && !m.conditions.biomeIds.isEmpty()) {
                // With NAME_CONTAINS, "minecraft:plains" becomes the needle "plains". Otherwise
                // each id is looked up in the biome registry, and ids that are not found are
                // dropped.
                boolean nameContains = "NAME_CONTAINS".equalsIgnoreCase(m.conditions.biomeMatch);
                for (String bi : m.conditions.biomeIds) {
                    if (nameContains) {
                        // Strip the namespace and keep the lowercase path as a name needle
                        String needle = bi;
                        int c = needle.indexOf(':');
                        if (c >= 0) needle = needle.substring(c + 1);
                        p.allowedBiomeNames.add(needle.toLowerCase(java.util.Locale.ROOT));
                    } else {
                        Biome b = ForgeRegistries.BIOMES.getValue(new ResourceLocation(bi));
                        if (b != null) p.allowedBiomes.add(b);
                    }
                }
            }

            boolean placed = false;
            // At least one attempt runs, and the starting radius is at least 16, so a searchRadius
            // of 8 starts at 16.
            int attempts = Math.max(1, m.placement.attempts);
            int radius = Math.max(16, m.placement.searchRadius);
            for (int i = 0; i < attempts && !placed; i++) {
                // Each attempt centres on the world spawn point unless the center mode is EXACT,
                // which uses exactPos or (0, 64, 0) when it is absent.
                BlockPos center = world.func_175694_M();
                if ("EXACT".equalsIgnoreCase(m.placement.center)) {
                    int[] ep = (m.placement.exactPos != null ? m.placement.exactPos : new int[]{0, 64, 0});
                    p.exactPos = new BlockPos(ep[0], ep[1], ep[2]);
                    center = p.exactPos;
                }
                p.strategy = parseStrategy(m.placement.strategy);
                p.searchRadius = radius;
                // findOrigin picks its candidates inside these bounds: the search square around center.
                p.minX = center.func_177958_n() - radius; p.maxX = center.func_177958_n() + radius;
                p.minZ = center.func_177952_p() - radius; p.maxZ = center.func_177952_p() + radius;
                if (p.debugLog) System.out.println("#AutoGen try id=" + m.id + " strat=" + p.strategy + " radius=" + p.searchRadius + " biomesExact=" + p.allowedBiomes.size() + " biomesNeedles=" + p.allowedBiomeNames.size());
                // toRL gives null when the module has no structure name.
                placed = StructureGenerator.generate(world, center, toRL(m.structure), p);
                // Optional fallback: try without biome filters if still not placed
                if (!placed && m.placement.fallbackAnyBiome) {
                    // The retry runs only when a biome filter was set, because otherwise it would
                    // repeat the same call.
                    boolean hadFilter = (!p.allowedBiomes.isEmpty() || !p.allowedBiomeNames.isEmpty());
                    if (hadFilter) {
                        if (p.debugLog) System.out.println("#AutoGen fallback-any-biome id=" + m.id);
                        p.allowedBiomes.clear(); p.allowedBiomeNames.clear();
                        placed = StructureGenerator.generate(world, center, toRL(m.structure), p);
                    }
                }
                if (placed) {
                    // Uses the origin the generator reports, or else the centre shifted by the
                    // offset.
                    BlockPos originForHub = (p.lastOrigin != null) ? p.lastOrigin : center.func_177971_a(p.offset);
                    Rotation rotForHub = (p.rotation == null) ? Rotation.NONE : p.rotation;
                    String structureId = String.valueOf(toRL(m.structure));
                    System.out.println("[MetaNPC][AutoGen] CALL HUB id=" + structureId + " origin=" + originForHub + " rot=" + rotForHub);
                    NpcSpawnHub.onStructureGenerated(world, originForHub, rotForHub, structureId);
                }
                // The radius grows after every attempt; with radius 16, radiusExpand 8 and three
                // attempts, the searches use 16, 24 and 32. A negative expand counts as 0.
                radius += Math.max(0, m.placement.radiusExpand);
            }

            if (p.debugLog) System.out.println("#AutoGen result id=" + m.id + " placed=" + placed);
            if (placed) {
                // The record stores the dimension and the world spawn point, not the placement
                // origin.
                BlockPos c = world.func_175694_M();
                state.add(key, world.field_73011_w.getDimension(), c.func_177958_n(), c.func_177956_o(), c.func_177952_p());
            }
        }

        // The file is rewritten even when nothing was placed.
        state.save(worldName);
    }

    // ===== Internal helpers =====

    private static List<StructureModuleConfig> loadModules() {
        // The index is a JSON array of file names relative to the generator folder. Entries whose
        // resource is missing are skipped, and modules without a non-blank id are dropped. Any
        // exception, including an empty index that parses to null, discards the whole list.
        try {
            String idxPath = "/assets/" + MODID + "/structures/generator/index.json";
            InputStream in = StructureAutoGenerator.class.getResourceAsStream(idxPath);
            if (in == null) return Collections.emptyList();
            List<String> files;
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Type t = new TypeToken<List<String>>(){}.getType();
                files = GSON.fromJson(r, t);
            }
            List<StructureModuleConfig> out = new ArrayList<>();
            for (String f : files) {
                String path = "/assets/" + MODID + "/structures/generator/" + f;
                try (InputStream entryStream = StructureAutoGenerator.class.getResourceAsStream(path)) {
                    if (entryStream == null) continue;
                    try (Reader rr = new InputStreamReader(entryStream, StandardCharsets.UTF_8)) {
                        StructureModuleConfig m = GSON.fromJson(rr, StructureModuleConfig.class);
                        if (m != null && m.id != null && !m.id.trim().isEmpty()) out.add(m);
                    }
                }
            }
            return out;
        } catch (Exception ex) {
            ex.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Each run of characters that paths cannot hold becomes one underscore, so "My:World?" becomes
     * "My_World_". A missing WorldInfo or any failure gives "World".
     */
    private static String safeWorldName(WorldServer world) {
        try {
            WorldInfo wi = world.func_72912_H();
            String n = (wi != null ? wi.func_76065_j() : "World");
            return n.replaceAll("[\\\\/:*?\"<>|]+", "_");
        } catch (Throwable t) { return "World"; }
    }

    /**
     * A bare name gets the mod namespace, e.g. "tower" becomes "rentelor:tower"; a null or
     * blank name gives null.
     */
    private static ResourceLocation toRL(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        if (s.indexOf(':') < 0) return new ResourceLocation(MODID, s);
        return new ResourceLocation(s);
    }

    /**
     * Matching ignores case; unknown or missing values give NONE.
     */
    private static Rotation parseRotation(String s) {
        if (s == null) return Rotation.NONE;
        switch (s.toUpperCase(Locale.ROOT)) {
            case "CW90": return Rotation.CLOCKWISE_90;
            case "CW180": return Rotation.CLOCKWISE_180;
            case "CCW90": return Rotation.COUNTERCLOCKWISE_90;
            default: return Rotation.NONE;
        }
    }

    /**
     * Matching ignores case; unknown or missing values give NONE.
     */
    private static Mirror parseMirror(String s) {
        if (s == null) return Mirror.NONE;
        switch (s.toUpperCase(Locale.ROOT)) {
            case "LEFT_RIGHT": return Mirror.LEFT_RIGHT;
            case "FRONT_BACK": return Mirror.FRONT_BACK;
            default: return Mirror.NONE;
        }
    }

    /**
     * Matching ignores case; unknown or missing values fall back to NEAREST_BIOME_FLAT.
     */
    private static StructureGenerator.Strategy parseStrategy(String s) {
        if (s == null) return StructureGenerator.Strategy.NEAREST_BIOME_FLAT;
        switch (s.toUpperCase(Locale.ROOT)) {
            case "EXACT_AT": return StructureGenerator.Strategy.EXACT_AT;
            case "EXACT_ON_SURFACE_AT": return StructureGenerator.Strategy.EXACT_ON_SURFACE_AT;
            case "NEAREST_FLAT": return StructureGenerator.Strategy.NEAREST_FLAT;
            default: return StructureGenerator.Strategy.NEAREST_BIOME_FLAT;
        }
    }

    /**
     * A missing or empty dimension list allows every dimension.
     */
    private static boolean dimensionOk(WorldServer world, StructureModuleConfig.Conditions c) {
        if (c != null && c.dimensions != null && !c.dimensions.isEmpty()) {
            int dim = world.field_73011_w.getDimension();
            return c.dimensions.contains(dim);
        }
        return true;
    }

    /**
     * Compares against the sanitized name, ignoring case; a missing or empty list allows every
     * world.
     */
    private static boolean worldNameOk(String worldName, StructureModuleConfig.Conditions c) {
        if (c != null && c.worldNames != null && !c.worldNames.isEmpty()) {
            for (String w : c.worldNames) {
                if (worldName.equalsIgnoreCase(w)) return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Modules with the same id share one key, and so they share their placement counts.
     */
    private static String dedupeKey(StructureModuleConfig m) {
        return "AutoGen_" + (m.id == null ? "unknown" : m.id);
    }

    /**
     * One placement: dimension, position and the wall-clock time in epoch milliseconds.
     */
    private static final class Rec { int dim; int x,y,z; long time; Rec(int d,int x,int y,int z,long t){dim=d;this.x=x;this.y=y;this.z=z;this.time=t;} }

    /**
     * Placement records per dedupe key, stored as JSON under
     * config/RenteLor/<world>/_StructureGen/placed.json.
     */
    private static final class PlacedState {
        /**
         * The only serialized field: dedupe key to the list of its placements, whose size is the
         * count.
         */
        Map<String, List<Rec>> map = new HashMap<>();
        int count(String key) { List<Rec> l = map.get(key); return (l == null ? 0 : l.size()); }
        void add(String key, int dim, int x, int y, int z) {
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(new Rec(dim,x,y,z, System.currentTimeMillis()));
        }
        /**
         * A missing or empty file starts empty; a read or parse error gives null, so the file is
         * not overwritten.
         */
        static PlacedState load(String worldName) {
            File f = file(worldName);
            // A missing file gives an empty state, as on a world's first run.
            if (!f.exists()) return new PlacedState();
            try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                // Gson returns null for an empty file, which is treated as an empty state.
                PlacedState s = GSON.fromJson(r, PlacedState.class);
                return (s != null ? s : new PlacedState());
            } catch (Exception ex) { ex.printStackTrace(); return null; }
        }
        void save(String worldName) {
            File f = file(worldName);
            // Creates the world and _StructureGen folders on first save; a write failure is
            // printed and the records of this run are lost.
            if (!f.getParentFile().exists()) f.getParentFile().mkdirs();
            try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
                GSON.toJson(this, w);
            } catch (Exception ex) { ex.printStackTrace(); }
        }
        private static File file(String worldName) {
            File cfg = Loader.instance().getConfigDir();
            // Path: config directory, then RenteLor, the sanitized world name and
            // _StructureGen/placed.json.
            return new File(new File(new File(cfg, "RenteLor"), worldName), "_StructureGen/placed.json");
        }
    }
}
