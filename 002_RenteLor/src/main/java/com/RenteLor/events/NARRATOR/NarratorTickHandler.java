/*
 * Calls EventTreasureHunt.onServerTick once per server tick, in the END phase only; the START
 * phase of each tick is ignored.
 */
package com.RenteLor.events.NARRATOR;

import com.RenteLor.events.NARRATOR.impl.EventTreasureHunt;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

@Mod.EventBusSubscriber
public class NarratorTickHandler {

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            EventTreasureHunt.onServerTick();
        }
    }
}
