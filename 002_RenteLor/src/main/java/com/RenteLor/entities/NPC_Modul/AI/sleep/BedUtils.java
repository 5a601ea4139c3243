/*
 * Static helpers that resolve any bed block to its head position and change a property on that
 * head. getHeadIfBed returns a head position unchanged. For a foot, it steps one block toward the
 * bed's field_185512_D facing. A null world, a null position or a non-bed block gives null.
 * setOccupied writes the passed boolean into field_176471_b only on a head block, and only when
 * the value differs, so repeated calls cause no extra block updates.
 */
package com.RenteLor.entities.NPC_Modul.AI.sleep;

import net.minecraft.block.BlockBed;
import net.minecraft.block.BlockBed.EnumPartType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public final class BedUtils {
    private BedUtils() {}

    public static BlockPos getHeadIfBed(World world, BlockPos pos) {
        if (world == null || pos == null) return null;
        IBlockState st = world.func_180495_p(pos);
        if (!(st.func_177230_c() instanceof BlockBed)) return null;

        EnumPartType part = st.func_177229_b(BlockBed.field_176472_a);
        EnumFacing facing = st.func_177229_b(BlockBed.field_185512_D);
        return (part == EnumPartType.HEAD) ? pos : pos.func_177972_a(facing);
    }

    public static boolean isBedHead(World world, BlockPos head) {
        if (world == null || head == null) return false;
        IBlockState st = world.func_180495_p(head);
        return st.func_177230_c() instanceof BlockBed
                && st.func_177229_b(BlockBed.field_176472_a) == EnumPartType.HEAD;
    }

    public static void setOccupied(World world, BlockPos head, boolean occupied) {
        if (world == null || head == null) return;
        IBlockState st = world.func_180495_p(head);
        if (!(st.func_177230_c() instanceof BlockBed)) return;
        if (st.func_177229_b(BlockBed.field_176472_a) != EnumPartType.HEAD) return;
        if (st.func_177229_b(BlockBed.field_176471_b) != occupied) {
            world.func_180501_a(head, st.func_177226_a(BlockBed.field_176471_b, occupied), 3);
        }
    }
}
