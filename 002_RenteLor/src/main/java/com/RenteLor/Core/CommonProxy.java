/*
 * Registers the mod's global, guard-justice and Player2 tick event handlers on the Forge event
 * buses during pre-initialization, while registerItemRenderer does nothing in this class.
 */
package com.RenteLor.Core;

import com.RenteLor.events.GlobalEventHandler.GlobalEventHandler;
import com.RenteLor.events.GuardJusticeRespawnHandler;
import com.RenteLor.events.GuardJusticeTicker;
import com.RenteLor.events.Player2TickHandler;

import net.minecraft.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;

public class CommonProxy {
    private static final GlobalEventHandler GLOBAL_EVENTS = new GlobalEventHandler();

    public void preInit() {
        // Регистрируем обработчик глобальных событий на обеих шинах
        GlobalEventHandler geh = new GlobalEventHandler();
        // The same handler instance goes on both the Forge bus and the FML bus, so events posted
        // on either bus reach one object.
        MinecraftForge.EVENT_BUS.register(geh);
        FMLCommonHandler.instance().bus().register(geh);

        MinecraftForge.EVENT_BUS.register(new GuardJusticeRespawnHandler());
        MinecraftForge.EVENT_BUS.register(new GuardJusticeTicker());
    // Регистрируем обработчик тиков Player2
     MinecraftForge.EVENT_BUS.register(new Player2TickHandler());
    }

    /**
     * Empty here, so calling it registers no renderer.
     */
    public void registerItemRenderer(Item item, int meta, String id) {}
}
