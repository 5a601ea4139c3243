// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.PathFinder: builds straight-step paths through walkable nodes.
package net.minecraft.pathfinding;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.IBlockAccess;

public class PathFinder {
    /** How far a path may climb up or drop down in one step. */
    private static final int MAX_STEP_UP = 1;
    private static final int MAX_DROP = 3;

    private final NodeProcessor nodeProcessor;

    public PathFinder(NodeProcessor processor) {
        this.nodeProcessor = processor;
    }

    /**
     * Walks from the mob's block toward (x, y, z) in straight steps of one block, each step standing on a walkable node
     * (climbing one block or dropping up to three). The path stops where no step is possible or at {@code maxDistance};
     * null when not even one step could be made toward a target that is not already reached.
     */
    @Nullable
    public Path func_186336_a(IBlockAccess worldIn, EntityLiving entity, double x, double y, double z, float maxDistance) {
        this.nodeProcessor.func_186315_a(worldIn, entity);
        try {
            return this.build(worldIn, entity, x, y, z, maxDistance);
        } finally {
            this.nodeProcessor.func_176163_a();
        }
    }

    @Nullable
    private Path build(IBlockAccess world, EntityLiving entity, double tx, double ty, double tz, float maxDistance) {
        int cx = MathHelper.func_76128_c(entity.field_70165_t);
        int cy = MathHelper.func_76128_c(entity.field_70163_u + 0.5D);
        int cz = MathHelper.func_76128_c(entity.field_70161_v);
        int targetX = MathHelper.func_76128_c(tx);
        int targetZ = MathHelper.func_76128_c(tz);
        List<PathPoint> points = new ArrayList<PathPoint>();
        points.add(this.point(world, cx, cy, cz));
        double dx = tx - (cx + 0.5D);
        double dz = tz - (cz + 0.5D);
        double total = Math.sqrt(dx * dx + dz * dz);
        int steps = (int) Math.ceil(Math.min(total, (double) maxDistance));
        double px = cx + 0.5D;
        double pz = cz + 0.5D;
        for (int i = 1; i <= steps; ++i) {
            double f = Math.min(1.0D, (double) i / Math.max(total, 1.0E-6D));
            int nx = MathHelper.func_76128_c(cx + 0.5D + dx * f);
            int nz = MathHelper.func_76128_c(cz + 0.5D + dz * f);
            if (i == steps && total <= maxDistance) {
                nx = targetX;
                nz = targetZ;
            }
            if (nx == MathHelper.func_76128_c(px) && nz == MathHelper.func_76128_c(pz)) {
                continue;
            }
            int ny = this.standingY(world, nx, cy, nz);
            if (ny == Integer.MIN_VALUE || (nx != MathHelper.func_76128_c(px) && nz != MathHelper.func_76128_c(pz)
                    && !this.diagonalFree(world, MathHelper.func_76128_c(px), nz, nx, MathHelper.func_76128_c(pz), cy))) {
                break;
            }
            points.add(this.point(world, nx, ny, nz));
            px = nx + 0.5D;
            pz = nz + 0.5D;
            cy = ny;
        }
        PathPoint last = points.get(points.size() - 1);
        boolean atTarget = last.field_75839_a == targetX && last.field_75838_c == targetZ;
        if (points.size() == 1 && !atTarget) {
            return null;
        }
        return new Path(points.toArray(new PathPoint[points.size()]));
    }

    private PathPoint point(IBlockAccess world, int x, int y, int z) {
        return new PathPoint(x, y, z);
    }

    /** The feet level to stand at in column (x, z) near {@code fromY}, or MIN_VALUE when there is none. */
    private int standingY(IBlockAccess world, int x, int fromY, int z) {
        if (this.canStand(world, x, fromY, z)) {
            return fromY;
        }
        for (int up = 1; up <= MAX_STEP_UP; ++up) {
            if (this.canStand(world, x, fromY + up, z)) {
                return fromY + up;
            }
        }
        for (int down = 1; down <= MAX_DROP; ++down) {
            if (!this.passable(world, x, fromY - down + 1, z)) {
                break;
            }
            if (this.canStand(world, x, fromY - down, z)) {
                return fromY - down;
            }
        }
        return Integer.MIN_VALUE;
    }

    private boolean canStand(IBlockAccess world, int x, int y, int z) {
        PathNodeType feet = this.nodeProcessor.func_186330_a(world, x, y, z);
        boolean feetOk = feet == PathNodeType.WALKABLE || feet == PathNodeType.DOOR_OPEN || feet == PathNodeType.WATER
                || (feet == PathNodeType.DOOR_WOOD_CLOSED && this.nodeProcessor.func_186324_d());
        return feetOk && this.passable(world, x, y + 1, z);
    }

    private boolean passable(IBlockAccess world, int x, int y, int z) {
        PathNodeType type = this.nodeProcessor.func_186330_a(world, x, y, z);
        return type != PathNodeType.BLOCKED && (type != PathNodeType.DOOR_WOOD_CLOSED || this.nodeProcessor.func_186324_d());
    }

    /** A diagonal step needs at least one of the two side columns free at body height. */
    private boolean diagonalFree(IBlockAccess world, int ax, int az, int bx, int bz, int y) {
        return (this.passable(world, ax, y, az) && this.passable(world, ax, y + 1, az))
                || (this.passable(world, bx, y, bz) && this.passable(world, bx, y + 1, bz));
    }
}
