// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.ChunkProviderServer: the server world's chunks and generator.
package net.minecraft.world.gen;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraftforge.fml.common.registry.GameRegistry;

/**
 * Chunks are views over the world's block map; a chunk counts as loaded once something asked for it. A chunk
 * asked for the first time in the world's life is generated: the registered world generators populate it.
 */
public class ChunkProviderServer implements IChunkProvider {
    /** chunkGenerator */
    public final IChunkGenerator field_186029_c;
    /** world */
    public final WorldServer field_73251_h;
    private final Map<ChunkPos, Chunk> loadedChunks = new HashMap<ChunkPos, Chunk>();
    /** Every chunk generated so far (saved with the world, so a chunk is populated once). */
    private final Set<ChunkPos> generatedChunks = new LinkedHashSet<ChunkPos>();

    public ChunkProviderServer(WorldServer worldObjIn, IChunkGenerator chunkGeneratorIn) {
        this.field_73251_h = worldObjIn;
        this.field_186029_c = chunkGeneratorIn;
    }

    @Override
    @Nullable
    public Chunk func_186026_b(int x, int z) {
        return this.loadedChunks.get(new ChunkPos(x, z));
    }

    @Override
    public Chunk func_186025_d(int x, int z) {
        ChunkPos key = new ChunkPos(x, z);
        Chunk chunk = this.loadedChunks.get(key);
        if (chunk == null) {
            chunk = new Chunk(this.field_73251_h, x, z);
            this.loadedChunks.put(key, chunk);
            if (this.generatedChunks.add(key)) {
                GameRegistry.generateWorld(x, z, this.field_73251_h, this.field_186029_c, this);
            }
        }
        return chunk;
    }

    /** The chunks generated so far (the world saves and restores this set). */
    public Set<ChunkPos> standinGeneratedChunks() {
        return this.generatedChunks;
    }

    /** getNearestStructurePos: asks the generator. */
    @Nullable
    public BlockPos func_180513_a(World worldIn, String structureName, BlockPos position, boolean findUnexplored) {
        return this.field_186029_c.func_180513_a(worldIn, structureName, position, findUnexplored);
    }

    /** isInsideStructure: asks the generator. */
    public boolean func_193413_a(World worldIn, String structureName, BlockPos pos) {
        return this.field_186029_c.func_193414_a(worldIn, structureName, pos);
    }
}
