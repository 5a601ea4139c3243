/*
 * A plain item with no behavior of its own, only configured in its constructor; ModItems creates
 * and registers it.
 */
package com.RenteLor.items;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;

public class CoinItem extends Item {

    public CoinItem() {
        this.func_77655_b("rentelor.coin");
        this.setRegistryName("rentelor", "coin");
        this.func_77637_a(CreativeTabs.field_78026_f);
    }
}
