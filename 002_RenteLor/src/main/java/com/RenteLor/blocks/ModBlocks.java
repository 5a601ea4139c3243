/*
 * Holds the mod's three block instances and registers them. init must run first, because register,
 * registerItemBlocks and registerModels all read the static fields and would otherwise pass null.
 * Each block gets a plain ItemBlock under the block's own registry name. registerModels hands each
 * item to RenteLor.proxy with meta 0 and a model name equal to the block id.
 */
package com.RenteLor.blocks;

import com.RenteLor.Core.RenteLor;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraftforge.registries.IForgeRegistry;

public class ModBlocks {

    public static Block gravestone;
    public static Block gravestone_guard;
    public static Block locked_chest;

    public static void init() {
        gravestone = new GravestoneBlock();
        gravestone_guard = new GravestoneGuardBlock();
        locked_chest = new BlockLockedChest();
    }

    public static void register(IForgeRegistry<Block> registry) {
        registry.registerAll(
            gravestone,
            gravestone_guard,
            locked_chest
        );
    }

    public static void registerItemBlocks(IForgeRegistry<Item> registry) {
        registry.registerAll(
            new ItemBlock(gravestone).setRegistryName(gravestone.getRegistryName()),
            new ItemBlock(gravestone_guard).setRegistryName(gravestone_guard.getRegistryName()),
            new ItemBlock(locked_chest).setRegistryName(locked_chest.getRegistryName())
        );
    }

    public static void registerModels() {
        RenteLor.proxy.registerItemRenderer(Item.func_150898_a(gravestone), 0, "gravestone");
        RenteLor.proxy.registerItemRenderer(Item.func_150898_a(gravestone_guard), 0, "gravestone_guard");
        RenteLor.proxy.registerItemRenderer(Item.func_150898_a(locked_chest), 0, "locked_chest");
    }
}
