// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockFenceGate: a gate that opens and closes on right-click.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class BlockFenceGate extends BlockHorizontal {
    /** OPEN */
    public static final PropertyBool field_176466_a = PropertyBool.func_177716_a("open");
    /** POWERED */
    public static final PropertyBool field_176465_b = PropertyBool.func_177716_a("powered");
    /** IN_WALL */
    public static final PropertyBool field_176467_M = PropertyBool.func_177716_a("in_wall");
    /** The closed gate blocks one and a half blocks of height, like a fence. */
    private static final AxisAlignedBB CLOSED_COLLISION = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.5D, 1.0D);

    public BlockFenceGate() {
        super(Material.field_151575_d);
        this.fullCube = false;
        this.func_149711_c(2.0F);
        // Vanilla sets in_wall from neighbouring walls when the state is looked up; nothing here
        // does, so it stays false.
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(field_185512_D, EnumFacing.NORTH)
                .func_177226_a(field_176466_a, Boolean.FALSE).func_177226_a(field_176465_b, Boolean.FALSE)
                .func_177226_a(field_176467_M, Boolean.FALSE));
    }

    /** An open gate lets everything through. */
    @Override
    public AxisAlignedBB func_180646_a(IBlockState state, IBlockAccess worldIn, BlockPos pos) {
        // Vanilla's closed gate collides with a thin 1.5-high bar along its facing; this stub uses
        // the full block width.
        return state.func_177229_b(field_176466_a) ? field_185506_k : CLOSED_COLLISION;
    }

    @Override
    public boolean func_176205_b(IBlockAccess worldIn, BlockPos pos) {
        return worldIn.func_180495_p(pos).func_177229_b(field_176466_a);
    }

    /** The gate faces where the player looks when placed. */
    @Override
    public IBlockState func_180642_a(World worldIn, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ,
            int meta, net.minecraft.entity.EntityLivingBase placer) {
        // Vanilla also opens and powers a gate placed next to a redstone signal; this stub sets
        // only the facing.
        return this.func_176223_P().func_177226_a(field_185512_D, placer.func_174811_aO());
    }

    /** Right-click toggles the gate; it opens away from the player. */
    @Override
    public boolean func_180639_a(World worldIn, BlockPos pos, IBlockState state, EntityPlayer playerIn, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {
        IBlockState next;
        if (state.func_177229_b(field_176466_a)) {
            next = state.func_177226_a(field_176466_a, Boolean.FALSE);
        } else {
            EnumFacing look = playerIn.func_174811_aO();
            next = state.func_177226_a(field_176466_a, Boolean.TRUE);
            if (state.func_177229_b(field_185512_D) == look.func_176734_d()) {
                next = next.func_177226_a(field_185512_D, look);
            }
        }
        worldIn.func_180501_a(pos, next, 10);
        return true;
    }

    /** Metadata: horizontal index, +4 open, +8 powered. */
    @Override
    public IBlockState func_176203_a(int meta) {
        return this.func_176223_P().func_177226_a(field_185512_D, EnumFacing.func_176731_b(meta & 3))
                .func_177226_a(field_176466_a, (meta & 4) != 0).func_177226_a(field_176465_b, (meta & 8) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        int meta = state.func_177229_b(field_185512_D).func_176736_b();
        if (state.func_177229_b(field_176466_a)) meta |= 4;
        if (state.func_177229_b(field_176465_b)) meta |= 8;
        return meta;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {field_185512_D, field_176466_a, field_176465_b, field_176467_M});
    }
}
