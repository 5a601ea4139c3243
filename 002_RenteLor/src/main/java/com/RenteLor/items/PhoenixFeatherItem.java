/*
 * A plain item with no behavior of its own; its constructor only configures it, and ModItems
 * creates and registers it.
 */
package com.RenteLor.items;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;

public class PhoenixFeatherItem extends Item {

    public PhoenixFeatherItem() {
        this.func_77655_b("rentelor.phoenix_feather");
        this.setRegistryName("rentelor", "phoenix_feather");
        this.func_77637_a(CreativeTabs.field_78026_f);
    }
}
