/*
 * Holds the mod's two item instances in static fields. init creates them, register adds both to a
 * Forge registry, and registerModels binds a model name to each through the proxy, so init must
 * run before the other two.
 */
package com.RenteLor.items;

import com.RenteLor.Core.RenteLor;

import net.minecraft.item.Item;
import net.minecraftforge.registries.IForgeRegistry;

public class ModItems {

    public static Item coin;
    public static Item phoenixFeather;

    public static void init() {
        coin = new CoinItem();
        phoenixFeather = new PhoenixFeatherItem();
    }

    public static void register(IForgeRegistry<Item> registry) {
        registry.registerAll(coin, phoenixFeather);
    }

    public static void registerModels() {
        RenteLor.proxy.registerItemRenderer(coin, 0, "coin");
        RenteLor.proxy.registerItemRenderer(phoenixFeather, 0, "phoenix_feather");
    }
}
