/*
 * Stamps a structure template, loaded through the server world's template manager, into the world
 * either at a fixed origin or at the first suitable spot near a point. placeOnNearestPlains tries
 * the point itself, then points on square rings around it. A candidate passes only if all four
 * corners of its rotated footprint lie in one of the two biomes isPlains accepts and their surface
 * heights differ by at most maxYVariance. The first passing candidate is handed to placeFromAssets
 * at its lowest corner height.
 */
package com.RenteLor.util;

import net.minecraft.init.Biomes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.template.PlacementSettings;
import net.minecraft.world.gen.structure.template.Template;
import net.minecraft.world.gen.structure.template.TemplateManager;

public final class StructurePlacer {
    private StructurePlacer() {}

    /** Places the template at the given origin. Returns true if placed. */
    public static boolean placeFromAssets(World world, BlockPos origin, ResourceLocation id,
                                          Rotation rotation, Mirror mirror, boolean includeEntities) {
        if (world == null || world.field_72995_K || !(world instanceof WorldServer)) return false;
        WorldServer ws = (WorldServer) world;
        MinecraftServer server = ws.func_73046_m();
        if (server == null) return false;

        TemplateManager manager = ws.func_184163_y();
        Template template = manager.func_186237_a(server, id);
        if (template == null) return false;

        // A null rotation or mirror falls back to NONE, and the entity flag is passed negated, so
        // entities are left out when includeEntities is false.
        PlacementSettings settings = new PlacementSettings()
                .func_186220_a(rotation == null ? Rotation.NONE : rotation)
                .func_186214_a(mirror == null ? Mirror.NONE : mirror)
                .func_186222_a(!includeEntities)
                .func_186226_b(false);

        template.func_186260_a(ws, origin, settings);
        return true;
    }

    /** Snap-to-plains placement near 'around' within search radius. Returns true if placed. */
    public static boolean placeOnNearestPlains(World world, BlockPos around, ResourceLocation id, int searchRadius, int maxYVariance,
                                               Rotation rotation, Mirror mirror, boolean includeEntities) {
        if (world == null || world.field_72995_K || !(world instanceof WorldServer)) return false;
        WorldServer ws = (WorldServer) world;
        MinecraftServer server = ws.func_73046_m();
        if (server == null) return false;

        TemplateManager manager = ws.func_184163_y();
        Template template = manager.func_186237_a(server, id);
        if (template == null) return false;

        int w = template.func_186259_a().func_177958_n();
        int d = template.func_186259_a().func_177952_p();
        // A quarter turn swaps the X and Z extents, so a 10 by 4 template turned CLOCKWISE_90
        // needs a footprint 4 wide and 10 deep; NONE, CLOCKWISE_180 and null keep them as they
        // are.
        int width = (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90) ? d : w;
        int depth = (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90) ? w : d;
        int step = 8;

        int cx = around.func_177958_n();
        int cz = around.func_177952_p();

        // The candidate (x, z) is the placement origin and a corner of the footprint, which extends
        // from it in the direction the rotation turns the template; the spot is not centered on it.
        if (isSpotOk(ws, footprintMinX(cx, width, rotation), footprintMinZ(cz, depth, rotation), width, depth, maxYVariance)) {
            // Using the lowest of the four corner heights means the base never starts above any
            // corner's surface reading, while at higher corners it sits up to maxYVariance below.
            int y = minCornerTopY(ws, footprintMinX(cx, width, rotation), footprintMinZ(cz, depth, rotation), width, depth);
            return placeFromAssets(ws, new BlockPos(cx, y, cz), id, rotation, mirror, includeEntities);
        }

        // Walk square rings of growing radius around the center
        for (int r = step; r <= searchRadius; r += step) {
            // The top and bottom rows include the ring's corners; at r = 8 they give dx = -8, 0
            // and 8 on both rows, six points.
            for (int dx = -r; dx <= r; dx += step) {
                if (tryPlaceHere(ws, cx + dx, cz + r, width, depth, maxYVariance, id, rotation, mirror, includeEntities)) return true;
                if (tryPlaceHere(ws, cx + dx, cz - r, width, depth, maxYVariance, id, rotation, mirror, includeEntities)) return true;
            }
            // The side columns start and stop one step inside the corners so the rows above are
            // not tested again; at r = 8 this leaves only dz = 0, for eight points on that ring.
            for (int dz = -r + step; dz <= r - step; dz += step) {
                if (tryPlaceHere(ws, cx + r, cz + dz, width, depth, maxYVariance, id, rotation, mirror, includeEntities)) return true;
                if (tryPlaceHere(ws, cx - r, cz + dz, width, depth, maxYVariance, id, rotation, mirror, includeEntities)) return true;
            }
        }
        return false;
    }

    private static boolean tryPlaceHere(WorldServer ws, int x, int z, int width, int depth, int maxYVariance, ResourceLocation id,
                                        Rotation rot, Mirror mir, boolean includeEntities) {
        if (!isSpotOk(ws, footprintMinX(x, width, rot), footprintMinZ(z, depth, rot), width, depth, maxYVariance)) return false;
        int y = minCornerTopY(ws, footprintMinX(x, width, rot), footprintMinZ(z, depth, rot), width, depth);
        return placeFromAssets(ws, new BlockPos(x, y, z), id, rot, mir, includeEntities);
    }

    /**
     * Only the four corners of the footprint starting at (x, z) are read, not its interior. Corner
     * heights 64, 66, 68 and 65 give a spread of 4, which passes with maxYVariance 4 and fails
     * with 3.
     */
    private static boolean isSpotOk(WorldServer ws, int x, int z, int width, int depth, int maxYVariance) {
        BlockPos p00 = top(ws, x, z);
        BlockPos p10 = top(ws, x + width - 1, z);
        BlockPos p01 = top(ws, x, z + depth - 1);
        BlockPos p11 = top(ws, x + width - 1, z + depth - 1);

        if (!(isPlains(ws, p00) && isPlains(ws, p10) && isPlains(ws, p01) && isPlains(ws, p11))) return false;

        int minY = Math.min(Math.min(p00.func_177956_o(), p10.func_177956_o()), Math.min(p01.func_177956_o(), p11.func_177956_o()));
        int maxY = Math.max(Math.max(p00.func_177956_o(), p10.func_177956_o()), Math.max(p01.func_177956_o(), p11.func_177956_o()));
        return (maxY - minY) <= maxYVariance;
    }

    /**
     * For CLOCKWISE_90 and CLOCKWISE_180 the footprint runs toward negative X from the origin: x =
     * 100 with width 10 gives a minimum of 91, covering 91 to 100.
     */
    private static int footprintMinX(int x, int width, Rotation rot) {
        return (rot == Rotation.CLOCKWISE_90 || rot == Rotation.CLOCKWISE_180) ? x - width + 1 : x;
    }

    /**
     * The same shift applies to Z for COUNTERCLOCKWISE_90 and CLOCKWISE_180; for example, z = 50
     * with depth 6 gives 45.
     */
    private static int footprintMinZ(int z, int depth, Rotation rot) {
        return (rot == Rotation.COUNTERCLOCKWISE_90 || rot == Rotation.CLOCKWISE_180) ? z - depth + 1 : z;
    }

    private static boolean isPlains(WorldServer ws, BlockPos pos) {
        Biome b = ws.func_180494_b(pos);
        return b == Biomes.field_76772_c || b == Biomes.field_185441_Q;
    }

    private static BlockPos top(WorldServer ws, int x, int z) {
        return ws.func_175672_r(new BlockPos(x, 0, z));
    }

    private static int minCornerTopY(WorldServer ws, int x, int z, int width, int depth) {
        BlockPos p00 = top(ws, x, z);
        BlockPos p10 = top(ws, x + width - 1, z);
        BlockPos p01 = top(ws, x, z + depth - 1);
        BlockPos p11 = top(ws, x + width - 1, z + depth - 1);
        return Math.min(Math.min(p00.func_177956_o(), p10.func_177956_o()), Math.min(p01.func_177956_o(), p11.func_177956_o()));
    }
}
