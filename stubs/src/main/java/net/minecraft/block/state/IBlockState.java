// Stand-in for Minecraft 1.12.2's net.minecraft.block.state.IBlockState: only the members the mod uses, plain behaviour.
package net.minecraft.block.state;

import java.util.Collection;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * One state of a block: the block plus one value for each of its properties. States are made
 * once per block (by its BlockStateContainer), so equal states are the same object.
 */
public interface IBlockState {
    /** getPropertyKeys */
    Collection<IProperty<?>> func_177227_a();

    /** getValue */
    <T extends Comparable<T>> T func_177229_b(IProperty<T> property);

    /** withProperty: the state of the same block with this one value changed. */
    <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value);

    /** getBlock */
    Block func_177230_c();

    /** getMaterial */
    Material func_185904_a();

    /** isFullCube */
    boolean func_185917_h();

    /** getBlockHardness (negative: unbreakable) */
    float func_185887_b(World world, BlockPos pos);

    /** getBoundingBox (relative to the block's corner) */
    AxisAlignedBB func_185900_c(IBlockAccess world, BlockPos pos);

    /** getCollisionBoundingBox (relative to the block's corner), null when nothing collides */
    AxisAlignedBB func_185890_d(IBlockAccess world, BlockPos pos);

    /** withRotation */
    IBlockState func_185907_a(Rotation rotation);

    /** withMirror */
    IBlockState func_185902_a(Mirror mirror);

    /** Forge: whether the given face is solid (something can stand on an UP face). */
    boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side);
}
