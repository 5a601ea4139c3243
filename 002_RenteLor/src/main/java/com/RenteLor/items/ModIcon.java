package com.RenteLor.items;

import net.minecraft.item.Item;

public class ModIcon extends Item {

    /**
     * Registry name modicon and translation key rentelor.modicon share the mod namespace.
     */
    public ModIcon() {
        super();

        // ✅ RU: Локализация берётся из assets/.../lang/*.lang по "ключу"
        // ✅ ENG: Localization is taken from assets/.../lang/*.lang by translation key
        this.func_77655_b("rentelor.modicon");

        // 1.12 стиль: регистрация через registry name
        this.setRegistryName("rentelor", "modicon");
    }
}
