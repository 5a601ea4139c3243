/*
 * Defines one creative-inventory tab, keyed "rentelor_tab", whose icon is a stack of
 * ModItems.TAB_ICON; it is built once when the class loads and is returned by getMainTab.
 */
package com.RenteLor.Init;

import com.RenteLor.items.ModItems;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.ItemStack;

public class ModCreativeTab {
    public static final CreativeTabs META_NPC_TAB = new CreativeTabs("rentelor_tab") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(ModItems.TAB_ICON);
        }
    };

    public static CreativeTabs getMainTab() {
        return META_NPC_TAB;
    }
}
