/*
 * Passes each server world's END-phase tick to the shared GuardJusticeManager. Null events, client
 * worlds and non-WorldServer worlds are filtered out first.
 */
package com.RenteLor.events;

import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Server world tick driver for the guard justice manager.
 */
public class GuardJusticeTicker
{
    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e)
    {
        if (e == null || e.world == null)
        {
            return;
        }
        if (e.world.field_72995_K)
        {
            return;
        }
        if (!(e.world instanceof WorldServer))
        {
            return;
        }
        // The event fires in both START and END phases, so this keeps the manager to one tick per
        // world per game tick.
        if (e.phase != TickEvent.Phase.END)
        {
            return;
        }

        GuardJusticeManager.get().tick((WorldServer)e.world);
    }
}
