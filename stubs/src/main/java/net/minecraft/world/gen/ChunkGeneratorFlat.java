// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.ChunkGeneratorFlat: the superflat generator (no structures).
package net.minecraft.world.gen;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/**
 * The flat world's layers (bedrock, stone, dirt, grass) are the world's default column; this
 * generator is set up without villages or other structures, so it never finds one.
 */
public class ChunkGeneratorFlat implements IChunkGenerator {
    /** No structure generator is configured: there is no nearest structure of any kind. */
    @Override
    @Nullable
    public BlockPos func_180513_a(World worldIn, String structureName, BlockPos position, boolean findUnexplored) {
        return null;
    }

    /** No structure generator is configured: no position is inside a structure. */
    @Override
    public boolean func_193414_a(World worldIn, String structureName, BlockPos pos) {
        return false;
    }
}
