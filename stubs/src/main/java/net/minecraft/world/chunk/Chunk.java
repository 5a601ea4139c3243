// Stand-in for Minecraft 1.12.2's net.minecraft.world.chunk.Chunk: a 16x256x16 column of a world.
package net.minecraft.world.chunk;

import net.minecraft.world.World;

/** The world keeps its blocks in one map, so a chunk holds nothing of its own. */
public class Chunk {
    public Chunk(World worldIn, int x, int z) {
    }
}
