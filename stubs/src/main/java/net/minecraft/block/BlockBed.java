// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockBed: a two-block bed (foot and head) that can be occupied.
package net.minecraft.block;

import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/** The FACING of both halves points from the foot towards the head. */
public class BlockBed extends BlockHorizontal {
    /** PART: head or foot. */
    public static final PropertyEnum<BlockBed.EnumPartType> field_176472_a = PropertyEnum.func_177709_a("part", BlockBed.EnumPartType.class);
    /** OCCUPIED */
    public static final PropertyBool field_176471_b = PropertyBool.func_177716_a("occupied");
    /** BED_AABB: nine sixteenths high. */
    protected static final AxisAlignedBB field_185513_c = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.5625D, 1.0D);

    public BlockBed() {
        super(Material.field_151580_n);
        this.fullCube = false;
        this.func_149711_c(0.2F);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(field_185512_D, EnumFacing.NORTH)
                .func_177226_a(field_176472_a, BlockBed.EnumPartType.FOOT).func_177226_a(field_176471_b, Boolean.FALSE));
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return field_185513_c;
    }

    /** Only the foot drops the bed. */
    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return state.func_177229_b(field_176472_a) == BlockBed.EnumPartType.HEAD ? Items.field_190931_a : super.func_180660_a(state, rand, fortune);
    }

    /** Removing one half removes the other (without a drop). */
    @Override
    public void func_180663_b(World worldIn, BlockPos pos, IBlockState state) {
        EnumFacing facing = state.func_177229_b(field_185512_D);
        // Here breakBlock removes the other half with setBlockToAir. Minecraft 1.12.2 does this in
        // neighborChanged and onBlockHarvested instead.
        BlockPos other = state.func_177229_b(field_176472_a) == BlockBed.EnumPartType.FOOT
                ? pos.func_177972_a(facing) : pos.func_177972_a(facing.func_176734_d());
        if (worldIn.func_180495_p(other).func_177230_c() == this) {
            worldIn.func_175698_g(other);
        }
        super.func_180663_b(worldIn, pos, state);
    }

    /** Metadata: horizontal index, +4 occupied, +8 head. */
    @Override
    public IBlockState func_176203_a(int meta) {
        // The foot reads the occupied bit 4 here too. Minecraft 1.12.2 reads it only for the head.
        return this.func_176223_P().func_177226_a(field_185512_D, EnumFacing.func_176731_b(meta & 3))
                .func_177226_a(field_176471_b, (meta & 4) != 0)
                .func_177226_a(field_176472_a, (meta & 8) != 0 ? BlockBed.EnumPartType.HEAD : BlockBed.EnumPartType.FOOT);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        int meta = state.func_177229_b(field_185512_D).func_176736_b();
        // The foot writes bit 4 here too, while Minecraft 1.12.2 sets it only for an occupied
        // head.
        if (state.func_177229_b(field_176471_b)) meta |= 4;
        if (state.func_177229_b(field_176472_a) == BlockBed.EnumPartType.HEAD) meta |= 8;
        return meta;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_185512_D, field_176472_a, field_176471_b});
    }

    public static enum EnumPartType implements IStringSerializable {
        HEAD("head"),
        FOOT("foot");

        private final String name;

        private EnumPartType(String name) {
            this.name = name;
        }

        @Override
        public String func_176610_l() {
            return this.name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
