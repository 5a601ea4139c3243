/*
 * An AI task that teleports the NPC home once on starting, when it is night and the NPC is outside
 * its home.
 */
package com.RenteLor.entities.NPC_Modul.AI.Everyday;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.ai.EntityAIBase;

public class NPC_SleepTask extends EntityAIBase {
    private final NPC_Main npc;

    public NPC_SleepTask(NPC_Main npc) {
        this.npc = npc;
    }

    @Override
    public boolean func_75250_a() {
        boolean shouldExecute = !this.npc.field_70170_p.func_72935_r() && !npc.isInHome();
        return shouldExecute;
    }

    @Override
    public void func_75249_e() {
        npc.teleportToHome(); // Телепортируем NPC домой
    }

    @Override
    public boolean func_75253_b() {
        // Because this returns false, the task stops right after starting, and it starts again
        // only if the NPC is outside its home at night once more.
        return false; // Задача выполняется моментально
    }
}
