// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.IChunkGenerator: a world's terrain and structure generator.
package net.minecraft.world.gen;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public interface IChunkGenerator {
    /** getNearestStructurePos: the nearest structure of that name ("Village", "Stronghold", ...), or null. */
    @Nullable
    BlockPos func_180513_a(World worldIn, String structureName, BlockPos position, boolean findUnexplored);

    /** isInsideStructure */
    boolean func_193414_a(World worldIn, String structureName, BlockPos pos);
}
