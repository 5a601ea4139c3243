/*
 * Finds a surface spot for a structure template and places it after reshaping the ground around
 * it. findOrigin makes one try at the given center for templates wider or deeper than 16, or up to
 * four random tries inside the Params bounds otherwise, and it accepts the first column that
 * passes the biome, footprint and nearby-liquid checks. generateAtOrigin then flattens the
 * footprint, blends a ring of ground around it, fills pockets underneath, hands placement to
 * StructurePlacer and queues a re-snap of paintings and item frames. Params carries every setting,
 * and it also holds the lastOrigin that placement writes and the queued re-snap later reads.
 */
package com.RenteLor.structures;

import com.RenteLor.util.StructurePlacer;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.item.EntityItemFrame;
import net.minecraft.entity.item.EntityPainting;
import net.minecraft.init.Blocks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3i;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.template.PlacementSettings;
import net.minecraft.world.gen.structure.template.Template;
import net.minecraft.world.gen.structure.template.TemplateManager;

/**
 * Surface-only structure placement with terrain flattening.
 * Uses heightmap sampling and chunk-scoped search for reliable placement, biome filtering, and hanging re-snap.
 */
public final class StructureGenerator {
    /**
     * Private constructor, since every member is static and the class is never instantiated.
     */
    private StructureGenerator() {}

    // Strategy options for placement (kept minimal)
    public enum Strategy {
        EXACT_AT,
        EXACT_ON_SURFACE_AT,
        NEAREST_FLAT,
        NEAREST_BIOME_FLAT
    }

    /**
     * Mutable settings shared by every entry point. Fields are public and are read directly, so
     * callers set them before calling generate or generateAtOrigin. generateAtOrigin also writes
     * lastOrigin back into the same instance.
     */
    public static class Params {
        // Core
        public Strategy strategy = Strategy.NEAREST_BIOME_FLAT;

        // Re-snap hanging entities (paintings/item frames) after placement with small vertical tolerance.
        public boolean hangingResnap = true;
        /**
         * Largest vertical shift tried when re-snapping a hanging entity. With 2 the tries run 0,
         * -1, +1, -2, +2. A negative value is treated as 0, so only the original height is tried.
         */
        public int hangingResnapVert = 2;

        /**
         * Rotation and mirror decide both the rotated footprint size and the turned center offset.
         * A null in either is treated as NONE wherever the template is transformed or placed.
         */
        public Rotation rotation = Rotation.NONE;
        public Mirror mirror = Mirror.NONE;
        public boolean includeEntities = true;

        // Absolute target/offset
        public BlockPos exactPos = BlockPos.field_177992_a;
        /**
         * Added to the chosen origin only after the ground has been flattened and blended. It
         * moves the placed structure and the void fill, but not the reshaped ground.
         */
        public BlockPos offset = BlockPos.field_177992_a;

        // Search
        public int searchRadius = 96;
        public int step = 8;
        public int maxYVariance = 2;

        // Footprint checks
        public int interiorSampleStep = 6;
        public int maxInteriorVariance = 2;
        /**
         * Share of sampled footprint columns whose ground may fail groundOk. With few samples a
         * single failure already exceeds 0.05: 1 of 4 samples gives 0.25.
         */
        public double maxInvalidFraction = 0.05;
        public boolean avoidLiquid = true;
        public boolean avoidReplaceable = true;
        public int minSolidDepth = 1;

        // No water/edge avoidance
        public int buffer = 4;
        public int haloSampleStep = 3;
        public int edgeDropMax = 2;
        /**
         * Radius of the sparse liquid scan around the accepted column in findOrigin. A value of 0
         * or less skips the scan entirely.
         */
        public int noWaterRadius = 8;

        // Terrain flatten limits
        public int maxCutDepth = 1;
        /**
         * Largest cut and fill, in blocks, that flattening applies to one column. A column that
         * needs more is left as it is. A value of 0 or less falls back to 3 for cuts and 4 for
         * fills.
         */
        public int maxFillDepth = 2;
        public double maxCutFraction = 0.08;
        public double maxFillFraction = 0.25;

        // Biomes
        public Set<Biome> allowedBiomes = new HashSet<>();
        /**
         * Each entry is matched as a substring of the lowercased registry path of the surface
         * biome. The entries themselves are not lowercased, so one with uppercase letters never
         * matches. A biome passes if it is in allowedBiomes or matches any of these names; with
         * both sets empty, every biome passes.
         */
        public Set<String> allowedBiomeNames = new HashSet<>();
        public boolean debugLog = false; // internal debug flag
        /**
         * Set by generateAtOrigin to origin plus offset and read by the queued re-snap task.
         * Reusing this Params for another generation before that task runs changes the box it
         * searches.
         */
        public BlockPos lastOrigin = null;
        public int tplHeight = 1;

        // Convenience builders (fluent) for quick tweaks in callers
        public StructureGenerator.Params allowBiome(Biome b) {
            this.allowedBiomes.add(b);
            return this;
        }
        /**
         * Adds to the current offset rather than replacing it, so chained calls accumulate:
         * offset(1, 0, 0) called twice gives an x shift of 2.
         */
        public StructureGenerator.Params offset(int dx, int dy, int dz) {
            this.offset = this.offset.func_177982_a(dx, dy, dz);
            return this;
        }

        // Chunk-scoped search
        public boolean clampToChunk = false;
        /**
         * Inclusive world X and Z bounds. When clampToChunk is set, every column loop skips
         * columns outside them. findOrigin draws small-template candidates from inside these
         * bounds whether or not clampToChunk is set.
         */
        public int minX, maxX, minZ, maxZ;
    }

    /**
     * Returns the placement origin, whose Y is the surface height at the accepted column. It
     * returns null when the id or template is missing or when no try passes. For small templates
     * the center argument is not read; candidates come only from the Params bounds.
     */
    @Nullable
    public static BlockPos findOrigin(WorldServer world, BlockPos center, ResourceLocation rl, Params p) {
        if (rl == null) return null;
        Template tpl = getTemplate(world, rl);
        if (tpl == null) return null;

        Vec3i size = getRotatedSize(tpl.func_186259_a(), p.rotation, p.mirror);
        int width = size.func_177958_n();
        int depth = size.func_177952_p();

        // The test uses the rotated size. A template 17 by 10 is large and gets one try at the
        // center column; one 16 by 16 is not, so it gets four random tries.
        boolean large = (width > 16 || depth > 16);
        int attempts = large ? 1 : 4;
        Random rnd = world.field_73012_v;

        for (int i = 0; i < attempts; i++) {
            BlockPos candidate;
            if (large) {
                // Deterministic placement at center for large templates
                candidate = new BlockPos(center.func_177958_n(), 0, center.func_177952_p());
            } else {
                // Random columns stay one block inside the bounds. With minX 0 and maxX 15,
                // nextInt(13) yields 0 to 12, so x lies between 1 and 13.
                int x = p.minX + 1 + rnd.nextInt((p.maxX - p.minX) - 2);
                int z = p.minZ + 1 + rnd.nextInt((p.maxZ - p.minZ) - 2);
                candidate = new BlockPos(x, 0, z);
            }
            // Only the X and Z of the candidate matter here. The sampled surface position supplies
            // the Y used for the biome lookup, the footprint checks and the returned origin.
            BlockPos top = world.func_175672_r(candidate);
            if (biomeOk(world, top, p)) {
                boolean fpOk = footprintOkLocal(world, top, width, depth, p);
                // The footprint check is centered on the sampled column, which matches how the
                // origin is derived below. The liquid scan is skipped when noWaterRadius is 0 or
                // less.
                if (fpOk && (p.noWaterRadius <= 0 || !hasLiquidNear(world, top.func_177958_n(), top.func_177952_p(), p.noWaterRadius))) {
                    // The sampled column becomes the footprint center, so the origin is pulled
                    // back by half the extents, turned as mirror and rotation turn the template.
                    // For example, width 9 and depth 6 at x 100, z 40 give an origin at x 96, z 37.
                    BlockPos toCenter = turned(p, new BlockPos(tpl.func_186259_a().func_177958_n() / 2, 0, tpl.func_186259_a().func_177952_p() / 2));
                    int ox = top.func_177958_n() - toCenter.func_177958_n();
                    int oz = top.func_177952_p() - toCenter.func_177952_p();
                    return new BlockPos(ox, top.func_177956_o(), oz);
                }
            }
        }
        return null;
    }

    @Nullable
    private static BlockPos pickCandidatePosInChunk(BlockPos center, int width, int depth, Params p, Random rnd) {
        if (p.strategy == Strategy.EXACT_AT && p.exactPos != null) return p.exactPos;
        if (p.strategy == Strategy.EXACT_ON_SURFACE_AT && p.exactPos != null)
            return new BlockPos(p.exactPos.func_177958_n(), 0, p.exactPos.func_177952_p());

        int minX = p.minX, maxX = p.maxX, minZ = p.minZ, maxZ = p.maxZ;
        int halfW = width / 2, halfD = depth / 2;
        int margin = Math.max(1, p.buffer);
        int allowedMinX = minX + margin + halfW;
        int allowedMaxX = maxX - margin - halfW;
        int allowedMinZ = minZ + margin + halfD;
        int allowedMaxZ = maxZ - margin - halfD;
        if (allowedMinX > allowedMaxX || allowedMinZ > allowedMaxZ) return null;
        int x = allowedMinX + rnd.nextInt((allowedMaxX - allowedMinX) + 1);
        int z = allowedMinZ + rnd.nextInt((allowedMaxZ - allowedMinZ) + 1);
        return new BlockPos(x, 0, z);
    }

    /**
     * Checks the biome at the given surface position. For example, a registry name
     * mod:rolling_hills reduces to rolling_hills, which the needle hills matches.
     */
    private static boolean biomeOk(WorldServer world, BlockPos pos, Params p) {
        if (p.allowedBiomes.isEmpty() && p.allowedBiomeNames.isEmpty()) return true;
        Biome b = world.func_180494_b(pos);
        if (!p.allowedBiomes.isEmpty() && p.allowedBiomes.contains(b)) return true;
        if (!p.allowedBiomeNames.isEmpty()) {
            String reg = String.valueOf(b.getRegistryName());
            String name = reg.substring(reg.indexOf(':') + 1).toLowerCase(Locale.ROOT);
            for (String needle : p.allowedBiomeNames) {
                if (name.contains(needle)) return true;
            }
        }
        return false;
    }

    /**
     * Samples a grid centered on the given column every step blocks, where step is at least 2, and
     * stops after 64 samples. It fails when no column was sampled, when the highest and lowest
     * surfaces differ by more than maxInteriorVariance, or when too large a share of the ground
     * fails groundOk. For example, width 9, depth 6 and step 6 sample x offsets -4 and 2 and z
     * offsets -3 and 3, so four columns in all.
     */
    private static boolean footprintOkLocal(WorldServer world, BlockPos origin, int width, int depth, Params p) {
        int halfW = width / 2, halfD = depth / 2;
        int step = Math.max(2, p.interiorSampleStep);
        int maxSamples = 64, samples = 0, invalid = 0;
        int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;

        for (int x = -halfW; x <= halfW; x += step) {
            for (int z = -halfD; z <= halfD; z += step) {
                if (samples >= maxSamples) break;
                int wx = origin.func_177958_n() + x;
                int wz = origin.func_177952_p() + z;
                if (p.clampToChunk) {
                    // Columns outside the bounds are skipped without counting as samples. A
                    // footprint that hangs past the bounds is therefore judged only by its inside
                    // part.
                    if (wx < p.minX || wx > p.maxX || wz < p.minZ || wz > p.maxZ) continue;
                }
                BlockPos surf = world.func_175672_r(new BlockPos(wx, 0, wz));
                int y = surf.func_177956_o();
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                // The ground tested is the block just below the reported surface position.
                if (!groundOk(world, surf.func_177977_b(), p)) invalid++;
                samples++;
            }
            // The inner break leaves only the z loop; this one also stops the x loop once the cap
            // is reached.
            if (samples >= maxSamples) break;
        }
        if (samples == 0) return false;
        if (maxY - minY > p.maxInteriorVariance) return false;
        double frac = (double) invalid / (double) samples;
        return frac <= p.maxInvalidFraction;
    }

    /**
     * Rejects ground that is liquid when avoidLiquid is set, or replaceable when avoidReplaceable
     * is set. With both flags off, every block passes.
     */
    private static boolean groundOk(WorldServer world, BlockPos pos, Params p) {
        IBlockState st = world.func_180495_p(pos);
        if (p.avoidLiquid && st.func_185904_a().func_76224_d()) return false;
        if (p.avoidReplaceable && st.func_177230_c().func_176200_f(world, pos)) return false;
        return true;
    }

    @SuppressWarnings("unused")
    private static boolean hasSolidDepth(WorldServer world, BlockPos start, int depth) {
        int y = start.func_177956_o();
        for (int i = 0; i < depth; i++) {
            BlockPos p = new BlockPos(start.func_177958_n(), y - i, start.func_177952_p());
            IBlockState st = world.func_180495_p(p);
            if (st.func_185904_a().func_76224_d() || st.func_185904_a().func_76222_j()) return false;
        }
        return true;
    }

    /**
     * Loads the template through the world's template manager using the world's server. On a null
     * result, findOrigin and the re-snap return early, while generateAtOrigin falls back to a 16
     * by 10 by 16 size.
     */
    @Nullable
    private static Template getTemplate(WorldServer world, ResourceLocation rl) {
        TemplateManager mgr = world.func_184163_y();
        return mgr.func_186237_a(world.func_73046_m(), rl);
    }

    /**
     * Quarter turns swap width and depth, while half turns and no turn keep them. Mirroring never
     * changes extents, so the mirror argument is not read. For example, 9 wide and 6 deep turned
     * 90 degrees gives 6 by 9.
     */
    private static Vec3i getRotatedSize(Vec3i original, Rotation rot, Mirror mirror) {
        if (rot == null) rot = Rotation.NONE;
        int w = original.func_177958_n();
        int h = original.func_177956_o();
        int d = original.func_177952_p();
        switch (rot) {
            case CLOCKWISE_90:
            case COUNTERCLOCKWISE_90:
                return new Vec3i(d, h, w);
            default:
                return new Vec3i(w, h, d);
        }
    }

    /** The vector from the template's origin, turned as the module's mirror and rotation turn the template. */
    private static BlockPos turned(Params p, BlockPos v) {
        return Template.func_186266_a(new PlacementSettings().func_186220_a(p.rotation == null ? Rotation.NONE : p.rotation)
                .func_186214_a(p.mirror == null ? Mirror.NONE : p.mirror), v);
    }

    /**
     * Needs a server world. It finds an origin near center and places the template there, and it
     * returns false if either step fails.
     */
    public static boolean generate(World world, BlockPos center, ResourceLocation id, Params p) {
        if (!(world instanceof WorldServer)) return false;
        WorldServer ws = (WorldServer) world;
        BlockPos origin = findOrigin(ws, center, id, p);
        if (origin == null) return false;
        return generateAtOrigin(world, origin, id, p);
    }

    /**
     * Reshaping runs in a fixed order: flatten the footprint to the origin height, blend the
     * surrounding ring, fill pockets below the offset origin moved to the footprint center, and
     * then place. Blocks are written before placement reports its result, so a false return from
     * StructurePlacer leaves the reshaped terrain as it is.
     */
    public static boolean generateAtOrigin(World world, BlockPos origin, ResourceLocation id, Params p) {
        if (!(world instanceof WorldServer)) return false;
        WorldServer ws = (WorldServer) world;
        Template tpl = getTemplate(ws, id);
        // Without a template the reshaping still runs, sized as if the template were 16 by 10 by
        // 16.
        Vec3i size = tpl != null ? getRotatedSize(tpl.func_186259_a(), p.rotation, p.mirror) :
                new Vec3i(16, 10, 16);
        int width = size.func_177958_n();
        int height = size.func_177956_o();
        int depth = size.func_177952_p();

        // Flatten terrain under and around footprint. The template extends from origin the way
        // mirror and rotation turn it, so its center is the half-size turned the same way.
        Vec3i tplSize = tpl != null ? tpl.func_186259_a() : size;
        // With a 9 by 6 template and no rotation or mirror, the center offset is (4, 0, 3). From
        // origin (96, 64, 37) the footprint center is (100, 64, 40), and flattening uses Y 64 as
        // its base.
        BlockPos toCenter = turned(p, new BlockPos(tplSize.func_177958_n() / 2, 0, tplSize.func_177952_p() / 2));
        BlockPos footprintCenter = origin.func_177971_a(toCenter);
        flattenTerrainUnderStructure(ws, footprintCenter, width, depth, p);
        smoothTerrainAroundStructure(ws, footprintCenter, width, depth, p);
        // Do not reposition; keep structure aligned on surface
        BlockPos placeAt = origin.func_177971_a(p.offset);
        // Must be set before the re-snap is queued, because the queued task reads it when it runs,
        // not when it is scheduled.
        p.lastOrigin = placeAt;

        // Fill cave/void pockets under the footprint to ensure full support
        fillVoidsUnderStructure(ws, placeAt.func_177971_a(toCenter), width, height, depth, p);

        // A null rotation or mirror is passed as NONE, so the placed blocks match the transform
        // used for the center offset and for the re-snap box.
        boolean ok = StructurePlacer.placeFromAssets(ws, placeAt, id, p.rotation == null ? Rotation.NONE : p.rotation, p.mirror == null ? Mirror.NONE : p.mirror, p.includeEntities);
        if (!ok) return false;
        if (p.hangingResnap) {
            // Delay re-snap until after entities are spawned by StructurePlacer
            ws.func_152344_a(() -> tryResnapHangings(ws, id, p));
        }
        return true;
    }

    // Gently blend terrain around the structure to remove hard edges: for columns within a ring around the footprint,
    // move the surface toward the base height by an amount that decays with distance, limited to <= 6 blocks per column.
    private static void smoothTerrainAroundStructure(WorldServer world, BlockPos origin, int width, int depth, Params p) {
        // First, smooth a thin band immediately outside the original footprint to blend the platform edges
        smoothPlatformEdges(world, origin, width, depth, p);
        // Both blend radii come from the larger half-extent, so the skipped inner region is a
        // square. The blended ring reaches 8 blocks further out and is cut to a circle by the
        // distance test.
        final int innerR = Math.max(width, depth) / 2;      // just outside the footprint
        final int outerR = innerR + 8;                      // how far to blend outward
        // baseY is the Y of the footprint center, which is the origin height passed in from
        // generateAtOrigin.
        final int baseY = origin.func_177956_o();
        final Biome biome = world.func_180494_b(origin);
        // Raised columns use the biome's top and filler blocks. Each has a fixed fallback for when
        // the biome leaves it null.
        final IBlockState topBlock = biome.field_76752_A != null ? biome.field_76752_A : Blocks.field_150349_c.func_176223_P();
        final IBlockState fillerBlock = biome.field_76753_B != null ? biome.field_76753_B : Blocks.field_150346_d.func_176223_P();
        final int maxChange = 6; // cap per column

        for (int x = -outerR; x <= outerR; x++) {
            for (int z = -outerR; z <= outerR; z++) {
                int adx = Math.abs(x), adz = Math.abs(z);
                if (adx <= innerR && adz <= innerR) continue; // inside footprint
                int dist2 = x * x + z * z;
                if (dist2 > outerR * outerR) continue;
                int wx = origin.func_177958_n() + x;
                int wz = origin.func_177952_p() + z;
                if (p.clampToChunk) {
                    if (wx < p.minX || wx > p.maxX || wz < p.minZ || wz > p.maxZ) continue;
                }
                BlockPos topPos = world.func_175672_r(new BlockPos(wx, 0, wz));
                int y = topPos.func_177956_o();
                IBlockState topState = world.func_180495_p(topPos);
                if (topState.func_185904_a().func_76224_d()) continue; // skip liquids

                int dy = y - baseY;
                if (dy == 0) continue;

                // With innerR 4, a column at (7, 0) gives dist 7, t 0.375 and allowedChange
                // round(3.75) = 4, so a surface 6 above base is lowered to 2 above. Beyond about
                // 7.3 blocks past innerR the allowance rounds to 0 and the column is left alone.
                double dist = Math.sqrt(dist2);
                // Distance fraction: 0 at innerR -> 1 at outer edge
                double t = (dist - innerR) / (double)(outerR - innerR);
                if (t < 0) t = 0; if (t > 1) t = 1;
                // Allowed change magnitude decays with distance: maxChange * (1 - t)
                int allowedChange = (int)Math.round((1.0 - t) * maxChange);
                if (allowedChange <= 0) continue;

                if (y > baseY) {
                    // Lower mound toward baseY
                    int targetY = Math.max(baseY, y - allowedChange);
                    // Clears from the surface down to one block above targetY, so the column ends
                    // at targetY.
                    for (int yy = y; yy > targetY; yy--) {
                        BlockPos pPos = new BlockPos(wx, yy, wz);
                        world.func_180501_a(pPos, Blocks.field_150350_a.func_176223_P(), 2);
                    }
                } else { // y < baseY
                    // Raise column toward baseY (fill small gaps)
                    int targetY = Math.min(baseY, y + allowedChange);
                    // Fills from the current surface up to one block below targetY, with the biome
                    // top block in the last layer.
                    for (int yy = y; yy < targetY; yy++) {
                        BlockPos pPos = new BlockPos(wx, yy, wz);
                        // Filler below, top block on the last layer
                        IBlockState st = (yy == targetY - 1) ? topBlock : fillerBlock;
                        world.func_180501_a(pPos, st, 2);
                    }
                }
            }
        }
    }

    // Smooth a one-block ring just outside the footprint so platform edges don't look like a cliff.
    private static void smoothPlatformEdges(WorldServer world, BlockPos origin, int width, int depth, Params p) {
        // Works on the rectangle one block outside the footprint's half-extents. It runs before
        // the wider circular blend, which may then adjust the same columns again.
        final int halfW = width / 2, halfD = depth / 2;
        final int baseY = origin.func_177956_o();
        final Biome biome = world.func_180494_b(origin);
        final IBlockState top = biome.field_76752_A != null ? biome.field_76752_A : Blocks.field_150349_c.func_176223_P();
        final IBlockState fill = biome.field_76753_B != null ? biome.field_76753_B : Blocks.field_150346_d.func_176223_P();
        // Add a one-cell ring just outside the footprint
        for (int x = -halfW - 1; x <= halfW + 1; x++) {
            for (int z = -halfD - 1; z <= halfD + 1; z++) {
                // Skip inside the footprint
                if (x >= -halfW && x <= halfW && z >= -halfD && z <= halfD) continue;
                int wx = origin.func_177958_n() + x;
                int wz = origin.func_177952_p() + z;
                if (p.clampToChunk) {
                    if (wx < p.minX || wx > p.maxX || wz < p.minZ || wz > p.maxZ) continue;
                }
                BlockPos topPos = world.func_175672_r(new BlockPos(wx, 0, wz));
                int y = topPos.func_177956_o();
                int dy = baseY - y;
                if (dy == 0) continue;
                // Only act within ±5 to be conservative
                if (Math.abs(dy) > 5) continue;

                // With base 64, a surface at 61 gets filler at 61 and 62 and the top block at 63.
                // A surface at 70 is more than 5 away and is left untouched.
                if (y < baseY) { // fill up to base
                    for (int yy = y; yy < baseY; yy++) {
                        BlockPos p2 = new BlockPos(wx, yy, wz);
                        if (yy == baseY - 1) world.func_180501_a(p2, top, 2);
                        else world.func_180501_a(p2, fill, 2);
                    }
                }
                if (y > baseY) { // cut down to base
                    for (int yy = y; yy > baseY; yy--) {
                        world.func_180501_a(new BlockPos(wx, yy, wz), Blocks.field_150350_a.func_176223_P(), 2);
                    }
                }
            }
        }
    }

    // Returns true if there is any liquid surface within radius (sampled sparsely)
    private static boolean hasLiquidNear(WorldServer world, int cx, int cz, int radius) {
        // A radius below 1 is raised to 1. The grid steps by 2, so with radius 8 it checks offsets
        // -8, -6 through 8 on each axis, kept only inside the circle. It returns at the first
        // liquid found just below a surface position.
        radius = Math.max(1, radius);
        final int step = 2;
        final int r2 = radius * radius;
        for (int dx = -radius; dx <= radius; dx += step) {
            for (int dz = -radius; dz <= radius; dz += step) {
                if (dx*dx + dz*dz > r2) continue;
                int x = cx + dx, z = cz + dz;
                BlockPos top = world.func_175672_r(new BlockPos(x, 0, z));
                IBlockState below = world.func_180495_p(top.func_177977_b());
                if (below.func_185904_a().func_76224_d()) return true;
            }
        }
        return false;
    }

    // Fill air pockets below the structure footprint to a few blocks depth so hovering isn't visible.
    private static void fillVoidsUnderStructure(WorldServer world, BlockPos placeAt, int width, int height, int depth, Params p) {
        // The fill area reaches one block past the rotated half-extents on each side.
        int halfW = width / 2 + 1, halfD = depth / 2 + 1; // include a small margin
        int bottomY = placeAt.func_177956_o();
        Biome biome = world.func_180494_b(placeAt);
        IBlockState topBlock = biome.field_76752_A != null ? biome.field_76752_A : Blocks.field_150349_c.func_176223_P();
        IBlockState fillerBlock = biome.field_76753_B != null ? biome.field_76753_B : Blocks.field_150346_d.func_176223_P();
        // With the default minSolidDepth of 1 this is 5, so each column is scanned from bottomY -
        // 1 down to bottomY - 5, never below Y 4.
        int maxDepth = Math.max(4, p.minSolidDepth + 4); // fill down to at least 4 if holes exist
        for (int x = -halfW; x <= halfW; x++) {
            for (int z = -halfD; z <= halfD; z++) {
                int wx = placeAt.func_177958_n() + x;
                int wz = placeAt.func_177952_p() + z;
                if (p.clampToChunk) {
                    if (wx < p.minX || wx > p.maxX || wz < p.minZ || wz > p.maxZ) continue;
                }
                // Walk down from just below structure floor to find solid; if all air, fill with filler until we hit ground or depth cap
                int startY = bottomY - 1;
                int minY = Math.max(4, bottomY - maxDepth);
                boolean metSolid = false;
                for (int y = startY; y >= minY; y--) {
                    BlockPos pos = new BlockPos(wx, y, wz);
                    IBlockState st = world.func_180495_p(pos);
                    Material mat = st.func_185904_a();
                    // A block counts as ground unless either material test matches, and the scan
                    // stops at the first ground block. With bottomY 70, air at 69 and 68 and
                    // ground at 67, the top block goes to 69 and filler to 68. If 69 is already
                    // ground, nothing is written.
                    boolean isSolid = !mat.func_76224_d() && !mat.func_76222_j();
                    if (isSolid) {
                        metSolid = true;
                        break; // reached ground
                    }
                    // Place top/filler layers
                    if (y == startY) {
                        world.func_180501_a(pos, topBlock, 2);
                    } else {
                        world.func_180501_a(pos, fillerBlock, 2);
                    }
                }
            }
        }
    }

    // Create a small platform under the footprint: cut mounds and fill small valleys to the origin Y.
    private static void flattenTerrainUnderStructure(WorldServer world, BlockPos origin, int width, int depth, Params p) {
        int halfW = width / 2, halfD = depth / 2;
        int baseY = origin.func_177956_o();
        Biome biome = world.func_180494_b(origin);
        IBlockState topBlock = biome.field_76752_A != null ? biome.field_76752_A : Blocks.field_150349_c.func_176223_P();
        IBlockState fillerBlock = biome.field_76753_B != null ? biome.field_76753_B : Blocks.field_150346_d.func_176223_P();
        // Params defaults are 1 for cuts and 2 for fills. The 3 and 4 here apply only when those
        // fields are 0 or less.
        int maxCut = p.maxCutDepth > 0 ? p.maxCutDepth : 3;
        int maxFill = p.maxFillDepth > 0 ? p.maxFillDepth : 4;

        for (int x = -halfW; x <= halfW; x++) {
            for (int z = -halfD; z <= halfD; z++) {
                int wx = origin.func_177958_n() + x;
                int wz = origin.func_177952_p() + z;
                if (p.clampToChunk) {
                    if (wx < p.minX || wx > p.maxX || wz < p.minZ || wz > p.maxZ) continue;
                }
                BlockPos topPos = world.func_175672_r(new BlockPos(wx, 0, wz));
                int y = topPos.func_177956_o();
                // With base 64 and maxCut 1, a surface at 65 is cleared at 65, and one at 66 is
                // skipped whole. With maxFill 2, a surface at 62 gets filler at 62 and the top
                // block at 63, while one at 61 stays unfilled.
                if (y > baseY) {
                    int cut = y - baseY;
                    if (cut > maxCut) { continue; } // do not flatten tall mounds
                    for (int yy = y; yy > baseY; yy--) {
                        BlockPos pPos = new BlockPos(wx, yy, wz);
                        world.func_180501_a(pPos, Blocks.field_150350_a.func_176223_P(), 2);
                    }
                }
                if (y < baseY) {
                    int fill = baseY - y;
                    if (fill <= maxFill) {
                        for (int yy = y; yy < baseY; yy++) {
                            BlockPos pPos = new BlockPos(wx, yy, wz);
                            if (yy == baseY - 1) world.func_180501_a(pPos, topBlock, 2);
                            else world.func_180501_a(pPos, fillerBlock, 2);
                        }
                    }
                }
            }
        }
    }

    // Re-snap painting/item frame by small vertical offsets (0, -1, +1, ...) if exact position fails
    private static void tryResnapHangings(WorldServer ws, ResourceLocation id, Params p) {
        try {
            // A null lastOrigin means no placement has recorded an origin into this Params, so
            // there is no box to search.
            if (p.lastOrigin == null) return;
            // Rebuild rotated size to compute bounds
            MinecraftServer server = ws.func_73046_m();
            if (server == null) return;
            Template tpl = ws.func_184163_y().func_186237_a(server, id);
            if (tpl == null) return;
            // The unrotated size is used here because turned applies rotation and mirror to the
            // far corner itself.
            int w = tpl.func_186259_a().func_177958_n();
            int d = tpl.func_186259_a().func_177952_p();
            int h = tpl.func_186259_a().func_177956_o();
            // The box is the footprint from lastOrigin, turned as mirror and rotation turn the
            // template, raised 2 above the template height and grown by 1 on every side. Hangings
            // just outside the footprint are also re-snapped.
            BlockPos far = p.lastOrigin.func_177971_a(turned(p, new BlockPos(w, h + 2, d)));
            AxisAlignedBB box = new AxisAlignedBB(p.lastOrigin, far).func_186662_g(1.0);

            int maxDy = Math.max(0, p.hangingResnapVert);
            int[] order = new int[1 + maxDy * 2];
            // Builds the try order outward from the original height, lower before higher: maxDy 2
            // gives 0, -1, 1, -2, 2.
            int i = 0; order[i++] = 0; for (int k = 1; k <= maxDy; k++) { order[i++] = -k; order[i++] = k; }

            // Paintings
            List<EntityPainting> paintings = ws.func_72872_a(EntityPainting.class, box);
            for (EntityPainting e : paintings) {
                BlockPos base = e.func_174857_n();
                for (int dy : order) {
                    BlockPos cand = base.func_177982_a(0, dy, 0);
                    // Each try builds a new painting at the shifted hanging position, with the
                    // original's settings copied over. The first try whose test passes and whose
                    // box collides with nothing replaces the original. Because 0 is tried first, a
                    // painting that is already valid is swapped for an identical copy. A painting
                    // with no passing try is left in place.
                    EntityPainting test = new EntityPainting(ws, cand, e.field_174860_b);
                    test.field_70522_e = e.field_70522_e;
                    if (test.func_70518_d() && ws.func_184144_a(test, test.func_174813_aQ()).isEmpty()) {
                        e.func_70106_y();
                        ws.func_72838_d(test);
                        break;
                    }
                }
            }
            // Item frames
            List<EntityItemFrame> frames = ws.func_72872_a(EntityItemFrame.class, box);
            for (EntityItemFrame f : frames) {
                BlockPos base = f.func_174857_n();
                for (int dy : order) {
                    BlockPos cand = base.func_177982_a(0, dy, 0);
                    // Frames follow the same order and the same test. The replacement carries a
                    // copy of the original's stack when that stack is not empty, along with the
                    // value read through func_82333_j.
                    EntityItemFrame test = new EntityItemFrame(ws, cand, f.field_174860_b);
                    if (!f.func_82335_i().func_190926_b()) {
                        test.func_82334_a(f.func_82335_i().func_77946_l());
                    }
                    test.func_82336_g(f.func_82333_j());
                    if (test.func_70518_d() && ws.func_184144_a(test, test.func_174813_aQ()).isEmpty()) {
                        f.func_70106_y();
                        ws.func_72838_d(test);
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {
            // best-effort; do not fail generation
        }
    }
}
