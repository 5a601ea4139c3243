package com.RenteLor.Core;

import net.minecraft.item.Item;

/**
 * Server-side proxy with no-op methods; on the client, SidedProxy injects ClientProxy instead.
 */
public class CommonProxy {
    public void preInit() {
        // Серверная инициализация, если необходимо
    }

    public void registerItemRenderer(Item item, int meta, String id) {
        // Пустой метод для серверной части, рендеринг происходит на клиентской стороне
    }
}
