package com.RenteLor.structures;

import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Auto-generator hook: triggers structure generation on WorldLoad of the overworld only.
 */
@Mod.EventBusSubscriber(modid = "rentelor")
public final class StructureAutoGenEvents {

    /**
     * Runs on every world load, but only server-side overworld instances reach the generator.
     */
    @SubscribeEvent
    public static void onWorldLoad(WorldEvent.Load event) {
        // Client worlds also fire Load; skipping them keeps placement and saved records
        // server-only.
        if (!(event.getWorld() instanceof WorldServer)) return;
        WorldServer ws = (WorldServer) event.getWorld();
        // Only dimension 0 triggers, so other dimensions run modules only from a command.
        if (ws.field_73011_w.getDimension() != 0) return;
        // Run generator for the world-load trigger
        com.RenteLor.structures.StructureAutoGenerator.runForWorld(ws, /*fromCommand*/ false);
    }
}
