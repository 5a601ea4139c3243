/*
 * An AI task that pairs this NPC with the nearest other NPC_Main within 3 blocks and has both stop
 * and turn to face each other for a fixed run. The start check picks the partner and stores it in
 * targetNpc. Starting clears both NPCs' paths, and each update turns both heads and counts up
 * interactionTime. The run ends once that count reaches 100, and ending clears the partner.
 */
package com.RenteLor.entities.NPC_Modul.AI.Everyday;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.List;

import net.minecraft.entity.ai.EntityAIBase;

public class NPCInteractTask extends EntityAIBase {
    private final NPC_Main npc;
    private NPC_Main targetNpc;
    private int interactionTime;
    private final int interactionDuration = 100;

    public NPCInteractTask(NPC_Main npc) {
        this.npc = npc;
        this.func_75248_a(3); // Блокирует движение и взгляд
    }

    @Override
    public boolean func_75250_a() {
        // Only about one start check in ten goes on to search, because nextInt(10) must return 0.
        if (npc.func_70681_au().nextInt(10) != 0) { // Шанс начать взаимодействие
            return false;
        }

        // The query box grows by 3 on each axis and holds this NPC itself, hence the self check in
        // the loop.
        List<NPC_Main> nearbyNpcs = npc.field_70170_p.func_72872_a(NPC_Main.class, npc.func_174813_aQ().func_72314_b(3.0, 3.0, 3.0));
        NPC_Main closestNpc = null;
        double closestDistance = Double.MAX_VALUE;

        for (NPC_Main otherNpc : nearbyNpcs) {
            if (otherNpc != npc) {
                double distance = npc.func_70032_d(otherNpc);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestNpc = otherNpc;
                }
            }
        }

        // The box reaches past 3 blocks at its corners, so the distance is checked again: a
        // partner offset by 2 on every axis is about 3.46 away and is rejected.
        if (closestNpc != null && closestDistance <= 3.0) {
            this.targetNpc = closestNpc;
            return true;
        }

        return false;
    }

    @Override
    public boolean func_75253_b() {
        // This counts updates, so the pair faces each other for 100 updates after starting.
        return this.interactionTime < 100;
    }

    @Override
    public void func_75249_e() {
        this.interactionTime = 0;
        npc.func_70661_as().func_75499_g(); // Останавливаем NPC
        this.targetNpc.func_70661_as().func_75499_g(); // Останавливаем другого NPC
    }

    @Override
    public void func_75251_c() {
        this.targetNpc = null;
    }

    @Override
    public void func_75246_d() {
        npc.func_70671_ap().func_75651_a(this.targetNpc, 30.0F, 30.0F); // Поворачиваемся к другому NPC
        this.targetNpc.func_70671_ap().func_75651_a(npc, 30.0F, 30.0F); // Другой NPC поворачивается к нему
        this.interactionTime++;
    }
}
