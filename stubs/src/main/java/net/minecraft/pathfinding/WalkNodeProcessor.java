// Stand-in for Minecraft 1.12.2's net.minecraft.pathfinding.WalkNodeProcessor: node kinds for walking mobs.
package net.minecraft.pathfinding;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class WalkNodeProcessor extends NodeProcessor {
    /**
     * The kind of a position for walking: free space over a solid block is WALKABLE, free space over free space is
     * OPEN; blocks keep their own kind.
     */
    @Override
    public PathNodeType func_186330_a(IBlockAccess blockaccessIn, int x, int y, int z) {
        PathNodeType type = this.func_189553_b(blockaccessIn, x, y, z);
        if (type == PathNodeType.OPEN && y >= 1) {
            PathNodeType below = this.func_189553_b(blockaccessIn, x, y - 1, z);
            if (below == PathNodeType.BLOCKED || below == PathNodeType.DOOR_WOOD_CLOSED) {
                type = PathNodeType.WALKABLE;
            } else if (below == PathNodeType.WATER) {
                type = PathNodeType.WATER;
            }
        }
        return type;
    }

    /** The kind of the block itself: doors by state, water, solid (impassable) or free. */
    protected PathNodeType func_189553_b(IBlockAccess blockaccessIn, int x, int y, int z) {
        if (y < 0) {
            return PathNodeType.BLOCKED;
        }
        BlockPos pos = new BlockPos(x, y, z);
        IBlockState state = blockaccessIn.func_180495_p(pos);
        Block block = state.func_177230_c();
        boolean passable = block.func_176205_b(blockaccessIn, pos);
        if (block instanceof BlockDoor) {
            return passable ? PathNodeType.DOOR_OPEN : PathNodeType.DOOR_WOOD_CLOSED;
        }
        if (state.func_185904_a().func_76224_d()) {
            return PathNodeType.WATER;
        }
        return passable ? PathNodeType.OPEN : PathNodeType.BLOCKED;
    }
}
