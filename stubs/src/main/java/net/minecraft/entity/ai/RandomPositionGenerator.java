// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.RandomPositionGenerator: random standable spots near a creature.
package net.minecraft.entity.ai;

import java.util.Random;
import javax.annotation.Nullable;
import net.minecraft.entity.EntityCreature;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public class RandomPositionGenerator {
    /** A random spot within {@code xz} blocks sideways and {@code y} up or down; null when none was found. */
    @Nullable
    public static Vec3d func_75463_a(EntityCreature entitycreatureIn, int xz, int y) {
        return find(entitycreatureIn, xz, y, null, false);
    }

    /** A random spot roughly in the direction of {@code targetVec3}. */
    @Nullable
    public static Vec3d func_75464_a(EntityCreature entitycreatureIn, int xz, int y, Vec3d targetVec3) {
        return find(entitycreatureIn, xz, y, targetVec3, true);
    }

    /** A random spot roughly away from {@code targetVec3}. */
    @Nullable
    public static Vec3d func_75461_b(EntityCreature entitycreatureIn, int xz, int y, Vec3d targetVec3) {
        return find(entitycreatureIn, xz, y, targetVec3, false);
    }

    @Nullable
    private static Vec3d find(EntityCreature creature, int xz, int y, @Nullable Vec3d target, boolean towards) {
        Random rand = creature.func_70681_au();
        World world = creature.field_70170_p;
        boolean restrict = creature.func_110175_bO()
                && creature.func_180486_cf().func_177951_i(new BlockPos(creature.field_70165_t, creature.field_70163_u, creature.field_70161_v))
                        < (creature.func_110174_bM() + xz + 1.0D) * (creature.func_110174_bM() + xz + 1.0D);
        Vec3d best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (int attempt = 0; attempt < 10; ++attempt) {
            int dx = rand.nextInt(2 * xz + 1) - xz;
            int dy = rand.nextInt(2 * y + 1) - y;
            int dz = rand.nextInt(2 * xz + 1) - xz;
            if (target != null) {
                double tx = target.field_72450_a - creature.field_70165_t;
                double tz = target.field_72449_c - creature.field_70161_v;
                double dot = dx * tx + dz * tz;
                // Minecraft rejects a try whose offset points the wrong way; this stub mirrors the
                // offset instead, so all ten tries stay usable.
                if (towards ? dot < 0.0D : dot > 0.0D) {
                    dx = -dx;
                    dz = -dz;
                }
            }
            BlockPos pos = new BlockPos(creature.field_70165_t + dx, creature.field_70163_u + dy, creature.field_70161_v + dz);
            if (restrict && !creature.func_180485_d(pos)) {
                continue;
            }
            BlockPos stand = standable(world, pos, y);
            if (stand == null) {
                continue;
            }
            // Minecraft ranks candidates by the creature's path weight for the block; this stub
            // prefers spots near the creature's own height, with a random tie-breaker.
            double score = -Math.abs(stand.func_177956_o() - creature.field_70163_u) + rand.nextDouble();
            if (score > bestScore) {
                bestScore = score;
                best = new Vec3d(stand.func_177958_n() + 0.5D, stand.func_177956_o(), stand.func_177952_p() + 0.5D);
            }
        }
        return best;
    }

    /** The nearest position in the column (within {@code range} up or down) with free feet and head over a solid block. */
    @Nullable
    private static BlockPos standable(World world, BlockPos pos, int range) {
        for (int off = 0; off <= range; ++off) {
            for (int sign = 0; sign < (off == 0 ? 1 : 2); ++sign) {
                BlockPos p = pos.func_177981_b(sign == 0 ? off : -off);
                if (p.func_177956_o() >= 1 && free(world, p) && free(world, p.func_177984_a()) && !free(world, p.func_177977_b())) {
                    return p;
                }
            }
        }
        return null;
    }

    private static boolean free(World world, BlockPos pos) {
        return world.func_180495_p(pos).func_177230_c().func_176205_b(world, pos);
    }
}
