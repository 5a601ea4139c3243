// Stand-in for Minecraft 1.12.2's net.minecraft.world.biome.Biome: only the members the mod uses, plain behaviour.
package net.minecraft.world.biome;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Biomes;
import net.minecraft.init.Blocks;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraftforge.registries.IForgeRegistryEntry;

/** A biome: its name, temperature and rainfall, and the blocks its surface is made of. */
public class Biome extends IForgeRegistryEntry.Impl<Biome> {
    /** REGISTRY: every biome by registry name and numeric id. */
    public static final RegistryNamespaced<ResourceLocation, Biome> field_185377_q = new RegistryNamespaced<ResourceLocation, Biome>();
    private static int nextId = 0;

    /** topBlock: the surface block. */
    public IBlockState field_76752_A = Blocks.field_150349_c.func_176223_P();
    /** fillerBlock: the blocks just under the surface. */
    public IBlockState field_76753_B = Blocks.field_150346_d.func_176223_P();
    private final String biomeName;
    private final float temperature;

    public Biome(Biome.BiomeProperties properties) {
        this.biomeName = properties.biomeName;
        this.temperature = properties.temperature;
    }

    /** getBiomeName: the display name, such as "Plains". */
    public String func_185359_l() {
        return this.biomeName;
    }

    /** getTempCategory: cold below 0.2, medium below 1.0, warm from 1.0. */
    public Biome.TempCategory func_150561_m() {
        if (this.temperature < 0.2F) return Biome.TempCategory.COLD;
        if (this.temperature < 1.0F) return Biome.TempCategory.MEDIUM;
        return Biome.TempCategory.WARM;
    }

    // ---- registry ----

    /** Puts a biome into REGISTRY under its registry name (the Forge biome registry calls this). */
    public static void register(Biome biome) {
        if (biome.getRegistryName() == null) {
            throw new IllegalArgumentException("Biome " + biome + " has no registry name");
        }
        synchronized (Biome.class) {
            Biome old = field_185377_q.func_82594_a(biome.getRegistryName());
            int id = old != null ? field_185377_q.func_148757_b(old) : nextId++;
            field_185377_q.func_177775_a(id, biome.getRegistryName(), biome);
        }
    }

    /** The registered biome of that name (the vanilla ones of Biomes included), or null. */
    @Nullable
    public static Biome getByName(ResourceLocation name) {
        Biomes.field_76772_c.getClass();
        return field_185377_q.func_82594_a(name);
    }

    @Override
    public String toString() {
        return "Biome{" + this.getRegistryName() + "}";
    }

    public static enum TempCategory {
        OCEAN,
        COLD,
        MEDIUM,
        WARM;
    }

    /** The settings a biome is made from. */
    public static class BiomeProperties {
        private final String biomeName;
        private float temperature = 0.5F;

        public BiomeProperties(String nameIn) {
            this.biomeName = nameIn;
        }

        /** setTemperature */
        public Biome.BiomeProperties func_185410_a(float temperatureIn) {
            this.temperature = temperatureIn;
            return this;
        }

        /** setRainfall */
        public Biome.BiomeProperties func_185395_b(float rainfallIn) {
            return this;
        }
    }
}
