// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockCrops: a crop with an age from 0 to 7 that grows on random ticks.
package net.minecraft.block;

import java.util.Random;

import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockCrops extends BlockBush {
    /** AGE: 0 (just planted) to 7 (ripe). */
    public static final PropertyInteger field_176488_a = PropertyInteger.func_177719_a("age", 0, 7);

    protected BlockCrops() {
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(this.func_185524_e(), 0));
        this.func_149675_a(true);
        this.func_149711_c(0.0F);
    }

    /** getAgeProperty */
    protected PropertyInteger func_185524_e() {
        return field_176488_a;
    }

    /** getMaxAge */
    public int func_185526_g() {
        return 7;
    }

    /** getAge */
    protected int func_185527_x(IBlockState state) {
        return state.func_177229_b(this.func_185524_e());
    }

    /** withAge */
    public IBlockState func_185528_e(int age) {
        return this.func_176223_P().func_177226_a(this.func_185524_e(), age);
    }

    /** isMaxAge */
    public boolean func_185525_y(IBlockState state) {
        return this.func_185527_x(state) >= this.func_185526_g();
    }

    /** getSeed */
    protected Item func_149866_i() {
        return Items.field_151014_N;
    }

    /** getCrop */
    protected Item func_149865_P() {
        return Items.field_151015_O;
    }

    /**
     * updateTick: an unripe crop in daylight under open sky grows one age step with a chance of
     * 1 in 3 on farmland, 1 in 13 elsewhere.
     */
    @Override
    public void func_180650_b(World worldIn, BlockPos pos, IBlockState state, Random rand) {
        if (this.func_185525_y(state) || !worldIn.func_72935_r() || !worldIn.func_175678_i(pos)) return;
        boolean onFarmland = worldIn.func_180495_p(pos.func_177977_b()).func_177230_c() == Blocks.field_150458_ak;
        int bound = onFarmland ? 3 : 13;
        if (rand.nextInt(bound) == 0) {
            worldIn.func_180501_a(pos, this.func_185528_e(this.func_185527_x(state) + 1), 2);
        }
    }

    /** getItemDropped: the crop when ripe, else the seed. */
    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return this.func_185525_y(state) ? this.func_149865_P() : this.func_149866_i();
    }

    /** A ripe crop also drops up to three extra seeds. */
    @Override
    public void func_180653_a(World worldIn, BlockPos pos, IBlockState state, float chance, int fortune) {
        super.func_180653_a(worldIn, pos, state, chance, fortune);
        if (worldIn.field_72995_K || !this.func_185525_y(state)) return;
        int age = this.func_185527_x(state);
        for (int i = 0; i < 3 + fortune; i++) {
            if (worldIn.field_73012_v.nextInt(2 * this.func_185526_g()) <= age) {
                func_180635_a(worldIn, pos, new ItemStack(this.func_149866_i()));
            }
        }
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        return this.func_185528_e(Math.min(meta, this.func_185526_g()));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return this.func_185527_x(state);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176488_a});
    }
}
