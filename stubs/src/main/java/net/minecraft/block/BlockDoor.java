// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockDoor: a two-block door that opens and closes on right-click.
package net.minecraft.block;

import java.util.Arrays;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/** Both halves are stored with all their properties; the lower half is the one that drops the door. */
public class BlockDoor extends Block {
    /** FACING */
    public static final PropertyDirection field_176520_a = PropertyDirection.func_177713_a("facing",
            Arrays.asList(EnumFacing.NORTH, EnumFacing.SOUTH, EnumFacing.WEST, EnumFacing.EAST));
    /** OPEN */
    public static final PropertyBool field_176519_b = PropertyBool.func_177716_a("open");
    /** HINGE */
    public static final PropertyEnum<BlockDoor.EnumHingePosition> field_176521_M = PropertyEnum.func_177709_a("hinge", BlockDoor.EnumHingePosition.class);
    /** POWERED */
    public static final PropertyBool field_176522_N = PropertyBool.func_177716_a("powered");
    /** HALF */
    public static final PropertyEnum<BlockDoor.EnumDoorHalf> field_176523_O = PropertyEnum.func_177709_a("half", BlockDoor.EnumDoorHalf.class);

    protected BlockDoor(Material materialIn) {
        super(materialIn);
        this.fullCube = false;
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(field_176520_a, EnumFacing.NORTH)
                .func_177226_a(field_176519_b, Boolean.FALSE).func_177226_a(field_176521_M, BlockDoor.EnumHingePosition.LEFT)
                .func_177226_a(field_176522_N, Boolean.FALSE).func_177226_a(field_176523_O, BlockDoor.EnumDoorHalf.LOWER));
    }

    /** An open door lets everything through; a closed one fills its block. */
    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess worldIn, BlockPos pos) {
        // Vanilla doors use a thin panel box along their facing, which still collides when open;
        // in this stub an open door has no collision box and a closed one fills the whole block.
        return state.func_177229_b(field_176519_b) ? field_185506_k : field_185505_j;
    }

    @Override
    public boolean func_176205_b(IBlockAccess worldIn, BlockPos pos) {
        return worldIn.func_180495_p(pos).func_177229_b(field_176519_b);
    }

    /** Right-click opens or closes both halves. */
    @Override
    public boolean func_180639_a(World worldIn, BlockPos pos, IBlockState state, EntityPlayer playerIn, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Vanilla refuses to open iron doors by hand and toggles only the lower half's open flag;
        // this stub toggles doors of any material and sets the flag on both halves.
        boolean open = !state.func_177229_b(field_176519_b);
        worldIn.func_180501_a(pos, state.func_177226_a(field_176519_b, open), 10);
        BlockPos other = this.otherHalf(pos, state);
        IBlockState otherState = worldIn.func_180495_p(other);
        if (otherState.func_177230_c() == this) {
            worldIn.func_180501_a(other, otherState.func_177226_a(field_176519_b, open), 10);
        }
        return true;
    }

    /** Only the lower half drops the door. */
    @Override
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return state.func_177229_b(field_176523_O) == BlockDoor.EnumDoorHalf.UPPER ? Items.field_190931_a : super.func_180660_a(state, rand, fortune);
    }

    /** Removing one half removes the other (without a drop). */
    @Override
    public void func_180663_b(World worldIn, BlockPos pos, IBlockState state) {
        BlockPos other = this.otherHalf(pos, state);
        if (worldIn.func_180495_p(other).func_177230_c() == this) {
            worldIn.func_175698_g(other);
        }
        super.func_180663_b(worldIn, pos, state);
    }

    private BlockPos otherHalf(BlockPos pos, IBlockState state) {
        return state.func_177229_b(field_176523_O) == BlockDoor.EnumDoorHalf.LOWER ? pos.func_177984_a() : pos.func_177977_b();
    }

    /** Metadata: lower half = horizontal index + 4 if open; upper half = 8 + 1 for a right hinge + 2 if powered. */
    @Override
    public IBlockState func_176203_a(int meta) {
        if ((meta & 8) != 0) {
            return this.func_176223_P().func_177226_a(field_176523_O, BlockDoor.EnumDoorHalf.UPPER)
                    .func_177226_a(field_176521_M, (meta & 1) != 0 ? BlockDoor.EnumHingePosition.RIGHT : BlockDoor.EnumHingePosition.LEFT)
                    .func_177226_a(field_176522_N, (meta & 2) != 0);
        }
        // Vanilla turns the stored lower-half facing by a quarter turn when reading and writing
        // meta; here the low two bits are the facing's horizontal index unchanged.
        return this.func_176223_P().func_177226_a(field_176520_a, EnumFacing.func_176731_b(meta & 3))
                .func_177226_a(field_176519_b, (meta & 4) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        if (state.func_177229_b(field_176523_O) == BlockDoor.EnumDoorHalf.UPPER) {
            int meta = 8;
            if (state.func_177229_b(field_176521_M) == BlockDoor.EnumHingePosition.RIGHT) meta |= 1;
            if (state.func_177229_b(field_176522_N)) meta |= 2;
            return meta;
        }
        int meta = state.func_177229_b(field_176520_a).func_176736_b();
        if (state.func_177229_b(field_176519_b)) meta |= 4;
        return meta;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176523_O, field_176520_a, field_176519_b, field_176521_M, field_176522_N});
    }

    public static enum EnumDoorHalf implements IStringSerializable {
        UPPER,
        LOWER;

        @Override
        public String func_176610_l() {
            return this == UPPER ? "upper" : "lower";
        }

        @Override
        public String toString() {
            return func_176610_l();
        }
    }

    public static enum EnumHingePosition implements IStringSerializable {
        LEFT,
        RIGHT;

        @Override
        public String func_176610_l() {
            return this == LEFT ? "left" : "right";
        }

        @Override
        public String toString() {
            return func_176610_l();
        }
    }
}
