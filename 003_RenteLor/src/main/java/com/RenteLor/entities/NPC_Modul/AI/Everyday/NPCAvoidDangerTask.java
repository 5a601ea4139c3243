package com.RenteLor.entities.NPC_Modul.AI.Everyday;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.ai.EntityAIAvoidEntity;
import net.minecraft.entity.monster.EntityMob;

public class NPCAvoidDangerTask extends EntityAIAvoidEntity<EntityMob> {
    private final NPC_Main npc;

    public NPCAvoidDangerTask(NPC_Main npc, double speed) {
        // Flees any EntityMob within 10 blocks, at the same speed near or far.
        super(npc, EntityMob.class, 10.0F, speed, speed);
        this.npc = npc;
    }

    @Override
    public boolean func_75250_a() {
        if (this.npc == null) {
            return false;
        }
        // Starts only when a mob is within range, so a flee path is always computed.
        return super.func_75250_a();
    }

    @Override
    public void func_75246_d() {
        if (this.field_75376_d != null && this.npc != null) { // Проверка цели и npc на null
            super.func_75246_d();
        }
    }
}
