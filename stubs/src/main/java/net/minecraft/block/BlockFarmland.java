// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockFarmland: tilled soil (moisture 0 to 7) that crops are planted on.
package net.minecraft.block;

import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class BlockFarmland extends Block {
    /** MOISTURE */
    public static final PropertyInteger field_176531_a = PropertyInteger.func_177719_a("moisture", 0, 7);
    /** FARMLAND_AABB: one sixteenth lower than a full block. */
    protected static final AxisAlignedBB field_194405_c = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.9375D, 1.0D);

    /**
     * Vanilla farmland dries or wets on random ticks and turns to dirt when trampled or left dry;
     * this stub has no ticks or trampling, so moisture stays as set.
     */
    protected BlockFarmland() {
        super(Material.field_151578_c);
        this.fullCube = false;
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(field_176531_a, 0));
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return field_194405_c;
    }

    /** Broken farmland gives dirt. */
    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(Blocks.field_150346_d);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return this.func_176223_P().func_177226_a(field_176531_a, meta & 7);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176531_a);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176531_a});
    }
}
