// Stand-in for Minecraft 1.12.2's net.minecraft.init.Biomes: the biome constants the mod names.
package net.minecraft.init;

import net.minecraft.world.biome.Biome;

/** Each constant is registered in Biome's registry under "minecraft:<name>". */
public class Biomes {
    /** PLAINS: the biome of the whole flat world. */
    public static final Biome field_76772_c = register("plains",
            new Biome(new Biome.BiomeProperties("Plains").func_185410_a(0.8F).func_185395_b(0.4F)));
    /** MUTATED_PLAINS (sunflower plains) */
    public static final Biome field_185441_Q = register("mutated_plains",
            new Biome(new Biome.BiomeProperties("Sunflower Plains").func_185410_a(0.8F).func_185395_b(0.4F)));

    private Biomes() {
    }

    private static Biome register(String name, Biome biome) {
        biome.setRegistryName("minecraft", name);
        Biome.register(biome);
        return biome;
    }
}
