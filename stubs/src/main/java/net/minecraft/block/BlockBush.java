// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockBush: small plants (saplings, flowers, grass, crops); nothing collides with them.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockBush extends Block {
    /** BUSH_AABB: the plant's outline. */
    protected static final AxisAlignedBB field_185515_b = new AxisAlignedBB(0.3D, 0.0D, 0.3D, 0.7D, 0.6D, 0.7D);

    protected BlockBush() {
        this(Material.field_151585_k);
    }

    protected BlockBush(Material materialIn) {
        super(materialIn);
        this.fullCube = false;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return field_185515_b;
    }

    /** Nothing collides with a plant. */
    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess worldIn, BlockPos pos) {
        return field_185506_k;
    }
}
