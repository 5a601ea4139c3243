// Stand-in for Minecraft 1.12.2's net.minecraft.world.chunk.IChunkProvider: hands out the chunks of a world.
package net.minecraft.world.chunk;

import javax.annotation.Nullable;

public interface IChunkProvider {
    /** getLoadedChunk: the chunk if it is loaded, else null. */
    @Nullable
    Chunk func_186026_b(int x, int z);

    /** provideChunk: the chunk, loading or generating it if needed. */
    Chunk func_186025_d(int x, int z);
}
