// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.registry.ForgeRegistries: the game's block, item and biome registries.
package net.minecraftforge.fml.common.registry;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * What is registered here also goes into Minecraft's own static registry of that type (so Item.field_150901_e and
 * the like find mod objects), and look-ups fall back to that registry for objects registered there directly (the
 * vanilla ones).
 */
public class ForgeRegistries {

    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<Block>(Block.class,
            new ForgeRegistry.Listener<Block>() {
                @Override
                public void onRegister(ResourceLocation name, Block value) {
                    Block.register(value);
                }

                @Override
                public Block lookup(ResourceLocation name) {
                    return Block.getByName(name);
                }
            });

    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<Item>(Item.class,
            new ForgeRegistry.Listener<Item>() {
                @Override
                public void onRegister(ResourceLocation name, Item value) {
                    Item.register(value);
                }

                @Override
                public Item lookup(ResourceLocation name) {
                    return Item.func_111206_d(name.toString());
                }
            });

    public static final IForgeRegistry<Biome> BIOMES = new ForgeRegistry<Biome>(Biome.class,
            new ForgeRegistry.Listener<Biome>() {
                @Override
                public void onRegister(ResourceLocation name, Biome value) {
                    Biome.register(value);
                }

                @Override
                public Biome lookup(ResourceLocation name) {
                    return Biome.getByName(name);
                }
            });
}
