/*
 * Each tick, while the NPC has an attack target, keeps that target only if the NPC can see it, it
 * is alive and TargetingRules allows it, and otherwise clears the target or the main hand on the
 * server. Mutex bits 0 let it run beside movement and look tasks. The two private helpers put a
 * sword in the main hand or empty the main hand, and both act only on the server.
 */
package com.RenteLor.entities.NPC_Modul.AI.combat;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.init.Items;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;

public class AICombatStance extends EntityAIBase {
    private final EntityLiving npc;
    /**
     * Raised to at least 20 in the constructor, so a value of 5 becomes 20.
     */
    private final int forgetTicks;

    /**
     * Set back to 0 whenever the task is reset.
     */
    private int ticksSinceThreat = 0;

    public AICombatStance(EntityLiving npc, int forgetTicks) {
        this.npc = npc;
        this.forgetTicks = Math.max(20, forgetTicks);
        this.func_75248_a(0); // NE foglalunk semmit
    }

    @Override public boolean func_75250_a() { return true; } // mindig fusson

    @Override public void func_75251_c() {
        ticksSinceThreat = 0;
    }

    @Override
    public void func_75246_d() {
        EntityLivingBase tgt = npc.func_70638_az();
        if (tgt == null) return;

        boolean allowed = true;

        // 1) Line-of-sight ellenőrzés
        if (!npc.func_70685_l(tgt)) {
            // Nincs LOS: ne fogjunk kardot, de NEM töröljük a targetet (lock marad).
            if (!npc.field_70170_p.field_72995_K) {
                // The slot and the held hand are both cleared. The check on the world's remote
                // flag limits the equipment change to the server side.
                npc.func_184201_a(EntityEquipmentSlot.MAINHAND, ItemStack.field_190927_a);
                npc.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
            }
            // Returning here skips the rule check, so a target the NPC cannot see is kept even if
            // the rules would now forbid it.
            return;
        }

        // 2) REGEL-FILTER: ha “nincs jogosultság”/nem hostile mód → korai elbocsátás
        if (npc instanceof com.RenteLor.entities.NPC_Modul.NPC_Main) {
            // An actor that is not an NPC_Main skips the rule check and keeps allowed as true.
            allowed = com.RenteLor.entities.NPC_Modul.AI.combat.TargetingRules.npcMayAggro((com.RenteLor.entities.NPC_Modul.NPC_Main) npc, tgt);
        }

        // 3) Ha nem élő cél vagy nem jogosult → felejts és légy békés
        if (!tgt.func_70089_S() || !allowed) {
            // Clearing the target makes the look-lock and melee tasks stop, because they test for
            // a live attack target.
            npc.func_70624_b(null);
            if (!npc.field_70170_p.field_72995_K) {
                npc.func_184201_a(EntityEquipmentSlot.MAINHAND, ItemStack.field_190927_a);
                npc.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
            }
            return;
        }
    }

    /**
     * Replaces the main hand only when it is empty or holds a different item, so a sword already
     * held is not recreated on each call.
     */
    private void equipSwordIfNeeded() {
        if (npc.field_70170_p.field_72995_K) return;
        ItemStack main = npc.func_184582_a(EntityEquipmentSlot.MAINHAND);
        if (main.func_190926_b() || main.func_77973_b() != Items.field_151040_l) {
            ItemStack sword = new ItemStack(Items.field_151040_l);
            npc.func_184201_a(EntityEquipmentSlot.MAINHAND, sword.func_77946_l());
            // A drop chance of 0 keeps this sword from dropping when the NPC dies.
            npc.func_184642_a(EntityEquipmentSlot.MAINHAND, 0.0F);
            // The slot and the hand each get their own copy, so they never share one stack
            // instance.
            npc.func_184611_a(EnumHand.MAIN_HAND, sword.func_77946_l());
        }
    }

    private void unequipSwordIfAny() {
        if (npc.field_70170_p.field_72995_K) return;
        ItemStack main = npc.func_184582_a(EntityEquipmentSlot.MAINHAND);
        // Clears the hand only when something is held, which avoids needless equipment updates.
        if (!main.func_190926_b()) {
            npc.func_184201_a(EntityEquipmentSlot.MAINHAND, ItemStack.field_190927_a);
            npc.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        }
    }
}
