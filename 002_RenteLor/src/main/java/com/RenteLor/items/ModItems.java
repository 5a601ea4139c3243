/*
 * Holds the mod's item singletons in public static fields and drives them through three steps.
 * init builds each item and calls func_77637_a with ModCreativeTab.META_NPC_TAB. register hands
 * all seven items to a Forge item registry, and registerModels binds each one to a model name
 * through the proxy. init must run before the other two, since they read these fields and would
 * otherwise pass null.
 */
package com.RenteLor.items;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Init.ModCreativeTab;

import net.minecraft.item.Item;
import net.minecraftforge.registries.IForgeRegistry;

public class ModItems {
    
    public static Item coin;
    public static Item phoenixFeather;
    public static Item summoningStone;
    public static Item configBook;
    public static Item workzoneBook;
    public static Item letter;
    public static Item TAB_ICON;
    
    public static void init() {
        // Инициализация всех предметов
        coin = new CoinItem()
                .func_77637_a(ModCreativeTab.META_NPC_TAB);

        phoenixFeather = new PhoenixFeatherItem()
                .func_77637_a(ModCreativeTab.META_NPC_TAB);

        summoningStone = new SummoningStoneItem()
                .func_77637_a(ModCreativeTab.META_NPC_TAB);

        configBook = new ConfigBookItem()
                .func_77637_a(ModCreativeTab.META_NPC_TAB);

        workzoneBook = new WorkzoneBookItem()
                .func_77637_a(ModCreativeTab.META_NPC_TAB);

        // ItemLetter's constructor already calls func_77637_a with the misc tab; this chained call
        // runs afterwards with META_NPC_TAB.
        letter = new ItemLetter()
                .func_77637_a(ModCreativeTab.META_NPC_TAB);

        // RU: TAB_ICON нужен дальше как предмет, поэтому создаём как переменную
        // ENG: TAB_ICON kept as a variable because we use it later
        TAB_ICON = new Item().setRegistryName("rentelor", "tab_icon");
        TAB_ICON.func_77655_b("rentelor.tab_icon");
    }
    
    public static void register(IForgeRegistry<Item> registry) {
        registry.registerAll(coin, phoenixFeather, summoningStone, configBook, workzoneBook, letter, TAB_ICON);
    }
    
    /**
     * Model names do not always match registry paths; e.g. configBook uses "booksetting" while its
     * registry path is config_book.
     */
    public static void registerModels() {
        RenteLor.proxy.registerItemRenderer(coin, 0, "coin");
        RenteLor.proxy.registerItemRenderer(phoenixFeather, 0, "phoenix_feather");
        RenteLor.proxy.registerItemRenderer(summoningStone, 0, "summoning_stone");
        RenteLor.proxy.registerItemRenderer(configBook, 0, "booksetting");
        RenteLor.proxy.registerItemRenderer(workzoneBook, 0, "bookworkzone");
        RenteLor.proxy.registerItemRenderer(letter, 0, "quest_letter");
        RenteLor.proxy.registerItemRenderer(TAB_ICON, 0, "tab_icon");
    }
}
