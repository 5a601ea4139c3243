/*
 * Walk node processor that changes the node type only for fence gates: an open gate becomes
 * DOOR_OPEN and a closed gate WALKABLE. Every other block keeps the type computed by
 * WalkNodeProcessor.
 */
package com.RenteLor.entities.NPC_Modul;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.state.IBlockState;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.pathfinding.WalkNodeProcessor;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class NPC_WalkNodeProcessor extends WalkNodeProcessor {

    @Override
    protected PathNodeType func_189553_b(IBlockAccess world, int x, int y, int z) {
        // The base type is computed for every position but returned only when the block is not a
        // fence gate.
        PathNodeType original = super.func_189553_b(world, x, y, z);

        BlockPos pos = new BlockPos(x, y, z);
        IBlockState state = world.func_180495_p(pos);
        Block block = state.func_177230_c();

        // The gate's OPEN property chooses the type, so a closed gate does not block a path.
        if (block instanceof BlockFenceGate) {
            boolean open = state.func_177229_b(BlockFenceGate.field_176466_a);
            if (open) {
                return PathNodeType.DOOR_OPEN; // Можно игнорировать как дверь
            } else {
                return PathNodeType.WALKABLE;  // Трактуем как обычный блок пола
            }
        }

        return original;
    }
}
