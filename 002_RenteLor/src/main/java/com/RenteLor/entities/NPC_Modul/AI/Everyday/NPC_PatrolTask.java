/*
 * An AI task whose start condition is the NPC being outside its home in daytime; its update body
 * is empty, so it moves nothing by itself.
 */
package com.RenteLor.entities.NPC_Modul.AI.Everyday;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.ai.EntityAIBase;

public class NPC_PatrolTask extends EntityAIBase {
    private final NPC_Main npc;
    private final double speed;

    public NPC_PatrolTask(NPC_Main npc, double speed) {
        this.npc = npc;
        this.speed = speed;
    }

    @Override
    public boolean func_75250_a() {
        return !npc.isInHome() && this.npc.field_70170_p.func_72935_r();
    }

    @Override
    public void func_75246_d() {
    }
}
