// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockGrassPath: the trodden path block of villages.
package net.minecraft.block;

import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockGrassPath extends Block {
    /** GRASS_PATH_AABB: one sixteenth lower than a full block. */
    protected static final AxisAlignedBB field_185570_a = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.9375D, 1.0D);

    protected BlockGrassPath() {
        super(Material.field_151578_c);
        this.fullCube = false;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return field_185570_a;
    }

    /** A broken path gives dirt. */
    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(Blocks.field_150346_d);
    }
}
