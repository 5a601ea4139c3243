/*
 * Adapts the library's door-opening task to NPC_Main and passes shouldClose through unchanged.
 */
package com.RenteLor.entities.NPC_Modul.AI.Everyday;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.ai.EntityAIOpenDoor;

public class NPC_OpenDoorTask extends EntityAIOpenDoor {
    public NPC_OpenDoorTask(NPC_Main npc, boolean shouldClose) {
        super(npc, shouldClose);
    }
}
