// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.registry.GameRegistry: tile entity ids and world generators.
package net.minecraftforge.fml.common.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.IChunkGenerator;
import net.minecraftforge.fml.common.IWorldGenerator;

public class GameRegistry {
    private static final Map<ResourceLocation, Class<? extends TileEntity>> TILE_ENTITIES =
            new LinkedHashMap<ResourceLocation, Class<? extends TileEntity>>();
    private static final List<IWorldGenerator> WORLD_GENERATORS = new ArrayList<IWorldGenerator>();
    private static final Map<IWorldGenerator, Integer> WORLD_GENERATOR_WEIGHTS = new LinkedHashMap<IWorldGenerator, Integer>();

    public static synchronized void registerTileEntity(Class<? extends TileEntity> tileEntityClass, ResourceLocation key) {
        if (TILE_ENTITIES.containsKey(key) && TILE_ENTITIES.get(key) != tileEntityClass) {
            throw new IllegalArgumentException("Duplicate id for tile entity: " + key);
        }
        TILE_ENTITIES.put(key, tileEntityClass);
    }

    /** The registered tile entity classes by id, in registration order (read by the launcher). */
    public static synchronized Map<ResourceLocation, Class<? extends TileEntity>> getTileEntities() {
        return Collections.unmodifiableMap(new LinkedHashMap<ResourceLocation, Class<? extends TileEntity>>(TILE_ENTITIES));
    }

    /** Adds a generator run for each new chunk; lower weights run first. A generator is added once. */
    public static synchronized void registerWorldGenerator(IWorldGenerator generator, int modGenerationWeight) {
        if (WORLD_GENERATOR_WEIGHTS.containsKey(generator)) {
            return;
        }
        WORLD_GENERATOR_WEIGHTS.put(generator, modGenerationWeight);
        WORLD_GENERATORS.add(generator);
        Collections.sort(WORLD_GENERATORS, new Comparator<IWorldGenerator>() {
            @Override
            public int compare(IWorldGenerator a, IWorldGenerator b) {
                return Integer.compare(WORLD_GENERATOR_WEIGHTS.get(a), WORLD_GENERATOR_WEIGHTS.get(b));
            }
        });
    }

    /**
     * generateWorld: runs every registered generator on a newly made chunk, each with the same Random seeded
     * from the world seed and the chunk position, as Forge does when a chunk is populated.
     */
    public static void generateWorld(int chunkX, int chunkZ, World world, IChunkGenerator chunkGenerator, IChunkProvider chunkProvider) {
        long worldSeed = world.func_72905_C();
        Random fmlRandom = new Random(worldSeed);
        long xSeed = fmlRandom.nextLong() >> 2 + 1L;
        long zSeed = fmlRandom.nextLong() >> 2 + 1L;
        long chunkSeed = (xSeed * chunkX + zSeed * chunkZ) ^ worldSeed;
        for (IWorldGenerator generator : getWorldGenerators()) {
            fmlRandom.setSeed(chunkSeed);
            generator.generate(fmlRandom, chunkX, chunkZ, world, chunkGenerator, chunkProvider);
        }
    }

    /** The registered world generators in run order (read by the launcher when it makes a chunk). */
    public static synchronized List<IWorldGenerator> getWorldGenerators() {
        return Collections.unmodifiableList(new ArrayList<IWorldGenerator>(WORLD_GENERATORS));
    }
}
