// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockLog: a tree trunk lying along one axis.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class BlockLog extends Block {
    /** LOG_AXIS */
    public static final PropertyEnum<BlockLog.EnumAxis> field_176299_a = PropertyEnum.func_177709_a("axis", BlockLog.EnumAxis.class);

    /**
     * Vanilla logs start decay of nearby leaves when broken; no override here does that.
     */
    public BlockLog() {
        super(Material.field_151575_d);
        this.func_149711_c(2.0F);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(field_176299_a, BlockLog.EnumAxis.Y));
    }

    /** Forge isWood: logs are wood. */
    @Override
    public boolean isWood(IBlockAccess world, BlockPos pos) {
        return true;
    }

    /** A placed log lies along the axis of the clicked face. */
    @Override
    public IBlockState func_180642_a(World worldIn, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ,
            int meta, EntityLivingBase placer) {
        return this.func_176223_P().func_177226_a(field_176299_a, BlockLog.EnumAxis.func_176870_a(facing.func_176740_k()));
    }

    /** A quarter turn swaps the x and z axes. */
    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rot) {
        if (rot != Rotation.CLOCKWISE_90 && rot != Rotation.COUNTERCLOCKWISE_90) return state;
        BlockLog.EnumAxis axis = state.func_177229_b(field_176299_a);
        if (axis == BlockLog.EnumAxis.X) return state.func_177226_a(field_176299_a, BlockLog.EnumAxis.Z);
        if (axis == BlockLog.EnumAxis.Z) return state.func_177226_a(field_176299_a, BlockLog.EnumAxis.X);
        return state;
    }

    /** Metadata: axis y 0, x 4, z 8, none 12. */
    @Override
    public IBlockState func_176203_a(int meta) {
        // Vanilla logs also keep the wood type in the two low meta bits; this stub has no type
        // property, so those bits are dropped and every log of a block reads back alike.
        return this.func_176223_P().func_177226_a(field_176299_a, BlockLog.EnumAxis.values()[(meta >> 2) & 3]);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176299_a).ordinal() << 2;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_176299_a});
    }

    public static enum EnumAxis implements IStringSerializable {
        Y("y"),
        X("x"),
        Z("z"),
        NONE("none");

        private final String name;

        private EnumAxis(String name) {
            this.name = name;
        }

        public static BlockLog.EnumAxis func_176870_a(EnumFacing.Axis axis) {
            switch (axis) {
                case X:
                    return X;
                case Z:
                    return Z;
                default:
                    return Y;
            }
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
