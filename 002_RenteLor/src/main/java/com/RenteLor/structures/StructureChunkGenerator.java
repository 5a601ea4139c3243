/*
 * Places configured structures during chunk generation. The first call loads module configs from
 * bundled JSON. For each chunk, `generate` filters the modules by enabled flags, dimension, world
 * name and a per-world placement cap. It then picks a seeded random stream, rolls the module's
 * chance and asks StructureGenerator for an origin inside the chunk before generating there. Each
 * successful placement is reported to NpcSpawnHub and appended to a per-world PlacedState file.
 * That file is read again on every chunk, so placement counts and minimum distances carry across
 * chunks and restarts.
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
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.fml.common.IWorldGenerator;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.common.registry.GameRegistry;

/**
 * ChunkGenerator-only runtime.
 * - Loads modules from /assets/rentelor/structures/generator/index.json
 * - Honors placement strategy and biome selection per module
 * - Optionally and deterministically limits one attempt per N-chunk region
 *   (derived from minDistanceBetween / searchRadius); otherwise attempts
 *   are per chunk using global chancePerChunk
 * - Uses chunk bounds for strict containment (no overlap)
 */
public class StructureChunkGenerator implements IWorldGenerator
{
    private static final String MODID = "rentelor";
    private static final Gson GSON = new Gson();

    /**
     * Null until the first `generate` call fills it. It is volatile so a thread reading it outside
     * the lock sees the complete list. An empty list from a failed load is non-null, so loading is
     * not retried.
     */
    private static volatile List<StructureModuleConfig> MODULES = null;

    public static void register()
    {
        GameRegistry.registerWorldGenerator(new StructureChunkGenerator(), 0);
    }

    /**
     * Called for each generated chunk. Every module gets its own independent roll, so one chunk
     * can receive several different structures.
     */
    @Override
    public void generate(Random random, int chunkX, int chunkZ, World world, IChunkGenerator chunkGenerator, IChunkProvider chunkProvider)
    {
        // Only do any work on the server side
        if (world.field_72995_K) return;
        if (!(world instanceof WorldServer)) return;
        WorldServer ws = (WorldServer) world;

        // Fast, safe lazy init (double-checked)
        List<StructureModuleConfig> mods = MODULES;
        // The null check is repeated inside the lock so that two threads arriving together run
        // `loadModules` only once.
        if (mods == null) { synchronized (StructureChunkGenerator.class) { if (MODULES == null) MODULES = loadModules(); mods = MODULES; } }
        final List<StructureModuleConfig> modules = mods;
        if (modules.isEmpty()) return;

        String worldName = safeWorldName(ws);
        // The placement file is reread from disk for every chunk, so counts saved by earlier
        // chunks are always current.
        PlacedState placed = PlacedState.load(worldName);
        if (placed == null) return; // unreadable placement file: keep it intact and place nothing
        int dim = ws.field_73011_w.getDimension();

        for (StructureModuleConfig m : modules)
        {
            if (m == null || !m.enabled) continue;
            if (m.chunkGen == null || !m.chunkGen.enabled) continue;
            if (!dimensionOk(ws, m.conditions)) continue;
            if (!worldNameOk(worldName, m.conditions)) continue;

            String key = dedupeKey(m);
            int already = placed.count(key);
            // `oncePerWorld` wins over `maxPerWorld`. A `maxPerWorld` of zero or below means no
            // limit. For example, `maxPerWorld` 3 with 3 records already stored skips the module.
            int cap = m.conditions.oncePerWorld ? 1 : (m.conditions.maxPerWorld <= 0 ? Integer.MAX_VALUE : m.conditions.maxPerWorld);
            if (already >= cap) continue;

            // Deterministic spacing based on interactions among block-based controls
            // spacingChunks==0 means evaluate every chunk with global chancePerChunk
            int spacingChunks = computeSpacingChunks(m);
            Random rnd;
            if (spacingChunks > 0)
            {
                // floorDiv keeps the regions aligned for negative chunks. With spacing 12, chunk
                // -1 falls in region -1, which covers chunks -12 to -1, not in region 0.
                int regionX = Math.floorDiv(chunkX, spacingChunks);
                int regionZ = Math.floorDiv(chunkZ, spacingChunks);
                // The seed mixes the value from func_72905_C, the module id, the region
                // coordinates and the salt. Every chunk in the same region therefore rebuilds the
                // same Random and agrees on one candidate.
                long regionSeed = (ws.func_72905_C() ^ (m.id == null ? 0L : (m.id.hashCode() * 486187739L)) ^ (long)regionX * 341873128712L ^ ((long)regionZ) * 132897987541L ^ (m.chunkGen.salt * 31L));
                Random regionRnd = new Random(regionSeed);
                // The candidate is one chunk picked within the region's spacing-by-spacing square.
                // Only that chunk continues, so there is at most one attempt per region per
                // module.
                int candidateChunkX = regionX * spacingChunks + regionRnd.nextInt(spacingChunks);
                int candidateChunkZ = regionZ * spacingChunks + regionRnd.nextInt(spacingChunks);
                if (chunkX != candidateChunkX || chunkZ != candidateChunkZ)
                    continue; // only selected chunk per region gets to attempt
                // The chance roll and center picks below draw from this same stream, so the
                // outcome is repeatable for the region.
                rnd = regionRnd; // continue sequence after candidate check
            }
            else
            {
                // Without spacing, the seed uses the chunk coordinates instead, giving an
                // independent but repeatable roll per chunk.
                long seed = (ws.func_72905_C() ^ (m.id == null ? 0L : (m.id.hashCode() * 486187739L)) ^ (long)chunkX * 341873128712L ^ ((long)chunkZ) * 132897987541L ^ (m.chunkGen.salt * 31L));
                rnd = new Random(seed);
            }

            // First roll: global per-chunk chance (per region if spacingChunks>0)
            double chance = Math.max(0, Math.min(1, m.chunkGen.chancePerChunk));
            // The chance is clamped to 0..1. Since nextDouble is below 1, a chance of 1 always
            // passes and 0 never does.
            if (rnd.nextDouble() >= chance) continue;

            // Build params once per chunk attempt
            StructureGenerator.Params p = new StructureGenerator.Params();
            p.includeEntities = m.includeEntities;
            p.rotation = parseRotation(m.placement.rotation);
            p.mirror = parseMirror(m.placement.mirror);
            // The offset array must hold at least three values, read as x, y, z.
            p.offset = new BlockPos(m.placement.offset[0], m.placement.offset[1], m.placement.offset[2]);
            // searchRadius and step are raised to at least 2 before being handed to
            // StructureGenerator.
            p.searchRadius = Math.max(2, m.placement.searchRadius);
            p.step = Math.max(2, m.placement.step);
            p.maxYVariance = m.placement.maxYVariance;
            p.interiorSampleStep = m.placement.interiorSampleStep;
            p.maxInteriorVariance = m.placement.maxInteriorVariance;
            p.maxInvalidFraction = m.placement.maxInvalidFraction;
            p.avoidLiquid = m.conditions.avoidLiquid;
            p.avoidReplaceable = m.conditions.avoidReplaceable;
            p.minSolidDepth = m.conditions.minSolidDepth;
            p.hangingResnap = m.placement.hangingResnap;
            p.hangingResnapVert = m.placement.hangingResnapVert;
            // Near-water and blend controls
            p.buffer = m.placement.buffer;
            p.haloSampleStep = m.placement.haloSampleStep;
            p.edgeDropMax = m.placement.edgeDropMax;
            p.noWaterRadius = m.placement.noWaterRadius;
            p.maxCutDepth = m.placement.maxCutDepth;
            p.maxFillDepth = m.placement.maxFillDepth;
            p.maxCutFraction = m.placement.maxCutFraction;
            p.maxFillFraction = m.placement.maxFillFraction;
            if (m.conditions.biomeIds != null && !m.conditions.biomeIds.isEmpty())
            {
                // NAME_CONTAINS collects lowercased name fragments. Any other value of biomeMatch
                // resolves registry ids into Biome objects.
                boolean nameContains = "NAME_CONTAINS".equalsIgnoreCase(m.conditions.biomeMatch);
                for (String bi : m.conditions.biomeIds)
                {
                    if (nameContains)
                    {
                        // The namespace is dropped before matching, so "minecraft:Forest" becomes
                        // the fragment "forest".
                        String needle = bi; int c = needle.indexOf(':'); if (c >= 0) needle = needle.substring(c+1);
                        p.allowedBiomeNames.add(needle.toLowerCase(Locale.ROOT));
                    }
                    else
                    {
                        // Ids that the registry does not know are skipped silently.
                        Biome b = ForgeRegistries.BIOMES.getValue(new ResourceLocation(bi));
                        if (b != null) p.allowedBiomes.add(b);
                    }
                }
            }
            // Always bound to this chunk's bounds
            p.clampToChunk = true;
            // Shifting by 4 multiplies by 16, so chunk 3 spans blocks 48 to 63 on that axis.
            p.minX = (chunkX<<4); p.maxX = (chunkX<<4) + 15; p.minZ = (chunkZ<<4); p.maxZ = (chunkZ<<4) + 15;

            ResourceLocation rl = toRL(m.structure);
            // Try a limited number of centers in this chunk
            int tries = Math.max(1, m.chunkGen.triesPerChunk);
            int placedHere = 0;
            // Each try may place a structure. After a success, later tries are limited by the
            // fresh record through `tooClose`.
            for (int t = 0; t < tries; t++)
            {
                // Choose center
                BlockPos center;
                if ("RANDOM_IN_CHUNK".equalsIgnoreCase(m.placement.center))
                {
                    // nextInt(14) plus 1 gives offsets 1 to 14, which keeps a one-block margin
                    // from the chunk edges.
                    int rx = (chunkX<<4) + 1 + rnd.nextInt(14);
                    int rz = (chunkZ<<4) + 1 + rnd.nextInt(14);
                    center = new BlockPos(rx, 0, rz);
                }
                else if ("EXACT".equalsIgnoreCase(m.placement.center))
                {
                    // Honor exact center for placement
                    int[] ep = (m.placement.exactPos != null) ? m.placement.exactPos : new int[]{0,64,0};
                    // EXACT uses the same position on every try. The exactPos array needs three
                    // values, and 0,64,0 is used when it is absent.
                    p.exactPos = new BlockPos(ep[0], ep[1], ep[2]);
                    center = p.exactPos;
                }
                else // CHUNK_CENTER
                {
                    center = new BlockPos((chunkX<<4) + 8, 0, (chunkZ<<4) + 8);
                }

                // Resolve the configured placement strategy
                p.strategy = parseStrategy(m.placement.strategy);
                BlockPos origin = StructureGenerator.findOrigin(ws, center, rl, p);
                // Fallback: if constrained biome filtering made it impossible, retry without biome restriction
                if (origin == null && m.placement.fallbackAnyBiome)
                {
                    // A retry happens only if a biome filter was actually set; otherwise a second
                    // search would repeat the first one.
                    boolean hadFilter = !p.allowedBiomes.isEmpty() || !p.allowedBiomeNames.isEmpty();
                    if (hadFilter)
                    {
                        p.allowedBiomes.clear();
                        p.allowedBiomeNames.clear();
                        origin = StructureGenerator.findOrigin(ws, center, rl, p);
                    }
                }
                if (origin == null) continue;
                // Spacing against earlier placements of this module is checked only once an origin
                // exists, because the check needs that origin.
                if (placed.tooClose(key, dim, origin, Math.max(0, m.conditions.minDistanceBetween))) continue;

                boolean ok = StructureGenerator.generateAtOrigin(ws, origin, rl, p);
                if (ok)
                {
                    // When `lastOrigin` is set by StructureGenerator, it is recorded in preference
                    // to the searched origin.
                    BlockPos at = p.lastOrigin != null ? p.lastOrigin : origin;
                    // Notify NPC spawn hub for configured modules
                    Rotation rotForHub = (p.rotation == null ? Rotation.NONE : p.rotation);
                    String structureId = String.valueOf(rl);
                    NpcSpawnHub.onStructureGenerated(ws, at, rotForHub, structureId);
                    // The accessors fill the x, y and z of the record. The y value is stored but
                    // `tooClose` compares only x and z.
                    placed.add(key, dim, at.func_177958_n(), at.func_177956_o(), at.func_177952_p());
                    // The whole map is rewritten after every placement, so a later crash loses
                    // nothing already placed.
                    placed.save(worldName);
                    placedHere++;
                }
            }

            if (m.debug != null && m.debug.log && placedHere > 0)
            {
                // could log a count; keep it quiet by default
            }
        }
    }

    /**
     * The bounds are inclusive on every side, matching the min/max values set for chunk clamping.
     */
    private static boolean withinChunk(int x, int z, int minX, int maxX, int minZ, int maxZ)
    { return x >= minX && x <= maxX && z >= minZ && z <= maxZ; }

    // Loaders/utilities
    private static List<StructureModuleConfig> loadModules()
    {
        try
        {
            // index.json must be a JSON array of file names relative to this generator folder.
            String idxPath = "/assets/" + MODID + "/structures/generator/index.json";
            InputStream in = StructureChunkGenerator.class.getResourceAsStream(idxPath);
            if (in == null) return Collections.emptyList();
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8))
            {
                Type t = new TypeToken<List<String>>() {}.getType();
                List<String> files = GSON.fromJson(r, t);
                List<StructureModuleConfig> out = new ArrayList<>();
                // If index.json parses to null, the loop throws. The catch then returns an empty
                // list, which disables all modules.
                for (String f : files)
                {
                    String p = "/assets/" + MODID + "/structures/generator/" + f;
                    try (InputStream mi = StructureChunkGenerator.class.getResourceAsStream(p))
                    {
                        // A listed file missing from the jar is skipped without an error.
                        if (mi == null) continue;
                        try (Reader rr = new InputStreamReader(mi, StandardCharsets.UTF_8))
                        {
                            StructureModuleConfig m = GSON.fromJson(rr, StructureModuleConfig.class);
                            // "conditions": null reads as no conditions, as in StructureAutoGenerator.
                            if (m != null && m.conditions == null) m.conditions = new StructureModuleConfig.Conditions();
                            // A module without a non-blank id is dropped, because its id feeds the
                            // dedupe key and the seeds.
                            if (m != null && m.id != null && !m.id.trim().isEmpty()) out.add(m);
                        }
                    }
                }
                return out;
            }
        }
        catch (Exception e) { e.printStackTrace(); return Collections.emptyList(); }
    }

    /**
     * Matching ignores case. Any unrecognised text, like null, means no rotation.
     */
    private static Rotation parseRotation(String s)
    {
        if (s == null) return Rotation.NONE;
        switch (s.toUpperCase(Locale.ROOT))
        {
            case "CW90": return Rotation.CLOCKWISE_90;
            case "CW180": return Rotation.CLOCKWISE_180;
            case "CCW90": return Rotation.COUNTERCLOCKWISE_90;
            default: return Rotation.NONE;
        }
    }

    private static Mirror parseMirror(String s)
    {
        if (s == null) return Mirror.NONE;
        switch (s.toUpperCase(Locale.ROOT))
        {
            case "LEFT_RIGHT": return Mirror.LEFT_RIGHT;
            case "FRONT_BACK": return Mirror.FRONT_BACK;
            default: return Mirror.NONE;
        }
    }

    private static StructureGenerator.Strategy parseStrategy(String s)
    {
        // A null or unknown strategy name falls back to NEAREST_BIOME_FLAT.
        if (s == null) return StructureGenerator.Strategy.NEAREST_BIOME_FLAT;
        switch (s.toUpperCase(Locale.ROOT))
        {
            case "EXACT_AT": return StructureGenerator.Strategy.EXACT_AT;
            case "EXACT_ON_SURFACE_AT": return StructureGenerator.Strategy.EXACT_ON_SURFACE_AT;
            case "NEAREST_FLAT": return StructureGenerator.Strategy.NEAREST_FLAT;
            case "NEAREST_BIOME_FLAT": default: return StructureGenerator.Strategy.NEAREST_BIOME_FLAT;
        }
    }

    private static boolean dimensionOk(WorldServer world, StructureModuleConfig.Conditions c)
    {
        // A missing or empty dimension list allows every dimension.
        if (c == null || c.dimensions == null || c.dimensions.isEmpty()) return true;
        int dim = world.field_73011_w.getDimension();
        return c.dimensions.contains(Integer.valueOf(dim));
    }

    private static boolean worldNameOk(String worldName, StructureModuleConfig.Conditions c)
    {
        if (c == null || c.worldNames == null || c.worldNames.isEmpty()) return true;
        // World names compare case-insensitively against the sanitized name, so configured names
        // must match that form.
        for (String w : c.worldNames) if (worldName.equalsIgnoreCase(w)) return true;
        return false;
    }

    private static ResourceLocation toRL(String s)
    {
        if (s == null || s.trim().isEmpty()) return null;
        // A bare name gets this mod's namespace: "house" becomes rentelor:house.
        if (s.indexOf(':') < 0) return new ResourceLocation(MODID, s);
        return new ResourceLocation(s);
    }

    private static String safeWorldName(WorldServer w)
    {
        // Each run of characters not allowed in file names becomes one underscore, so "My:World?"
        // becomes "My_World_". Any failure falls back to "World".
        try { WorldInfo wi = w.func_72912_H(); String n = wi != null ? wi.func_76065_j() : "World"; return n.replaceAll("[\\\\/:*?\"<>|]+", "_"); }
        catch (Throwable t) { return "World"; }
    }

    /**
     * Modules with the same id share one count and one set of distance records.
     */
    private static String dedupeKey(StructureModuleConfig m)
    { return "ChunkGen_" + (m.id == null ? "unknown" : m.id); }

    /**
     * Compute deterministic per-N-chunk spacing based on block-oriented constraints.
     * If minDistanceBetween or searchRadius are large (blocks), add spatial bucketing
     * (in chunks). Otherwise return 0 to keep per-chunk rolls.
     */
    private static int computeSpacingChunks(StructureModuleConfig m)
    {
        // For example, minDistanceBetween 200 gives max(4, 12) = 12. searchRadius 48 gives max(4,
        // 3*2) = 6. The result is 12-chunk regions.
        if (m == null) return 0;
        int minDistBlocks = 0; if (m.conditions != null) minDistBlocks = m.conditions.minDistanceBetween;
        int searchRadiusBlocks = 0; if (m.placement != null) searchRadiusBlocks = m.placement.searchRadius;
        // Bucket only when minDist is large enough to influence spacing. Allow moderate
        // radii (up to 32 blocks) to act as jitter within a chunk without forcing spacing.
        if (minDistBlocks < 64 && searchRadiusBlocks <= 32) return 0;
        int spacingFromMinDist = 0; if (minDistBlocks >= 64) spacingFromMinDist = Math.max(4, minDistBlocks / 16);
        int spacingFromRadius = 0; if (searchRadiusBlocks > 32) spacingFromRadius = Math.max(4, ((searchRadiusBlocks + 15) / 16) * 2);
        int spacing = Math.max(spacingFromMinDist, spacingFromRadius);
        if (spacing == 0) spacing = 32; // default spacing when neither constraint sets one
        return spacing;
    }

    // Tiny persistence store (per world)
    private static final class PlacedState
    {
        /**
         * Records are keyed by dedupe key and hold positions across all dimensions. Gson fills
         * this field directly when the file is loaded.
         */
        Map<String, List<Rec>> map = new HashMap<>();
        int count(String key) { List<Rec> l = map.get(key); return l == null ? 0 : l.size(); }
        void add(String key, int dim, int x, int y, int z) { map.computeIfAbsent(key, k -> new ArrayList<>()).add(new Rec(dim, x, y, z, System.currentTimeMillis())); }
        boolean tooClose(String key, int dim, BlockPos pos, int minDist)
        {
            // Distances are compared squared and horizontally, and only in the same dimension.
            // With minDist 100, dx 60 and dz 70 give 8500, which is below 10000, so it is too
            // close.
            if (minDist <= 0) return false; List<Rec> l = map.get(key); if (l == null || l.isEmpty()) return false; int md2 = minDist*minDist;
            for (Rec r : l) { if (r.dim != dim) continue; int dx = r.x - pos.func_177958_n(); int dz = r.z - pos.func_177952_p(); if (dx*dx + dz*dz < md2) return true; }
            return false;
        }
        static PlacedState load(String worldName)
        {
            // A missing file means a fresh world with no placements.
            File f = file(worldName); if (!f.exists()) return new PlacedState();
            try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))
            {
                // A file containing only null yields an empty state. A parse or read error returns
                // null, which tells `generate` to place nothing rather than overwrite the file.
                PlacedState s = StructureChunkGenerator.GSON.fromJson(r, PlacedState.class);
                return s != null ? s : new PlacedState();
            }
            catch (Exception e) { e.printStackTrace(); return null; }
        }
        void save(String worldName)
        {
            // Parent directories are created on first save. Write errors are printed and otherwise
            // ignored.
            File f = file(worldName); File parent = f.getParentFile(); if (!parent.exists()) parent.mkdirs();
            try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) { StructureChunkGenerator.GSON.toJson(this, w); }
            catch (Exception e) { e.printStackTrace(); }
        }
        private static File file(String worldName)
        {
            Loader L = Loader.instance();
            File cfg = L.getConfigDir();
            // The file is config/RenteLor/<world>/_ChunkGen/placed.json, one per sanitized
            // world name.
            return new File(new File(new File(cfg, "RenteLor"), worldName), "_ChunkGen/placed.json");
        }
    }

    /**
     * One placement record: dimension, block coordinates and the time in milliseconds when it was
     * added, all serialized by Gson.
     */
    private static final class Rec { int dim, x, y, z; long time; Rec(int d,int x,int y,int z,long t){dim=d;this.x=x;this.y=y;this.z=z;this.time=t;} }
}
