/*
 * Queues a replacement when a guard NPC dies on the server. Deaths of other entities, of non-guard
 * NPC_Main instances and in worlds that are not WorldServer are ignored. The respawn goes to the
 * shared GuardJusticeManager instance, anchored at the guard's home.
 */
package com.RenteLor.events;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class GuardJusticeRespawnHandler {

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent e) {
        if (e == null || e.getEntity() == null) {
            return;
        }
        if (!(e.getEntity().field_70170_p instanceof WorldServer)) {
            return;
        }
        WorldServer ws = (WorldServer) e.getEntity().field_70170_p;
        if (ws.field_72995_K) {
            return;
        }
        if (!(e.getEntity() instanceof NPC_Main)) {
            return;
        }

        NPC_Main npc = (NPC_Main) e.getEntity();
        if (npc.getNpcClass() != NPC_Class.GUARD) {
            return;
        }

        BlockPos home = npc.func_180486_cf();
        if (home == null) {
            // With no home set, the position where the guard died becomes the anchor.
            home = npc.func_180425_c();
        }
        if (home == null) {
            return;
        }

        GuardJusticeManager.get().scheduleGuardRespawn(ws, home);
    }
}
