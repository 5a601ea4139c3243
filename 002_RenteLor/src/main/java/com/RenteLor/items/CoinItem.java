package com.RenteLor.items;

import net.minecraft.item.Item;

public class CoinItem extends Item {

    /**
     * Registry name and translation key both sit in the rentelor namespace.
     */
    public CoinItem() {
        super();

        // ✅ RU: Локализация берётся из assets/.../lang/*.lang по "ключу"
        // ✅ ENG: Localization is taken from assets/.../lang/*.lang by translation key
        this.func_77655_b("rentelor.coin");

        // 1.12 стиль: регистрация через registry name
        this.setRegistryName("rentelor", "coin");
    }
}
