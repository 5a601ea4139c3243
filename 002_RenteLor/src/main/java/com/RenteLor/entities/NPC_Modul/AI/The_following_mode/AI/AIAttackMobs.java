/*
 * Makes a companion NPC fight the first live zombie, skeleton or spider its VisionHandler reports.
 * When the task starts it picks that mob as the target. Each tick it either paths toward the
 * target or, once close, holds an item and attacks. The reset clears the target, the path and the
 * hand. Starting and continuing both need companion mode, and a null vision handler keeps the task
 * from ever starting.
 */
package com.RenteLor.entities.NPC_Modul.AI.The_following_mode.AI;

import com.RenteLor.entities.NPC_Modul.AI.exploration.VisionHandler;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.monster.EntitySpider;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;

public class AIAttackMobs extends EntityAIBase {
    private final NPC_Main attacker;
    private double speedTowardsTarget;
    private EntityLivingBase target;
    private int delayCounter;
    private VisionHandler hostileMobVisionHandler;

    public AIAttackMobs(NPC_Main attacker, double speedTowardsTarget, boolean useLongMemory, VisionHandler visionHandler) {
        this.attacker = attacker;
        this.speedTowardsTarget = speedTowardsTarget;
        this.hostileMobVisionHandler = visionHandler;
        // Mutex mask 3 keeps this task from running at the same time as other tasks whose masks
        // share these bits.
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        if (this.hostileMobVisionHandler == null) {
            return false;
        }

        // Mobs are tried in the order the handler returns them, so the first one that qualifies
        // becomes the target, and an empty list means the task does not start.
        List<EntityLivingBase> visibleEntities = this.hostileMobVisionHandler.getVisibleEntities();
        for (EntityLivingBase entity : visibleEntities) {
            if (!(entity instanceof EntityZombie || entity instanceof EntitySkeleton || entity instanceof EntitySpider) || !entity.func_70089_S() || !this.attacker.isCompanionMode()) {
                continue;
            }
            this.target = entity;
            return true;
        }

        return false;
    }

    @Override
    public boolean func_75253_b() {
        return this.target != null && this.target.func_70089_S() && this.attacker.isCompanionMode();
    }

    @Override
    public void func_75249_e() {
        this.delayCounter = 0;
    }

    @Override
    public void func_75251_c() {
        this.target = null;
        this.attacker.func_70661_as().func_75499_g();
        this.attacker.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
    }

    @Override
    public void func_75246_d() {
        // The target can die or companion mode can switch off between checks, so the task ends
        // here through the same reset used when it stops.
        if (this.target == null || !this.target.func_70089_S() || !this.attacker.isCompanionMode()) {
            this.func_75251_c();
            return;
        }

        // This is the squared distance to the target's feet (the bottom of its bounding box), so
        // the 4.0 below means 2 blocks. A mob 1.5 blocks away gives 2.25 and is attacked; one 3
        // blocks away gives 9 and is chased.
        double distanceToTarget = this.attacker.func_70092_e(this.target.field_70165_t, this.target.func_174813_aQ().field_72338_b, this.target.field_70161_v);
        double attackRadius = 4.0;

        if (distanceToTarget <= attackRadius) {
            this.attacker.func_70661_as().func_75499_g();
            this.attacker.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151040_l));
            // The item is put in hand before the hit, and the attack repeats on every tick the
            // target stays in range.
            this.attacker.func_70652_k(this.target);
        } else {
            this.attacker.func_70661_as().func_75497_a(this.target, this.speedTowardsTarget);
            this.attacker.func_184611_a(EnumHand.MAIN_HAND, ItemStack.field_190927_a);
        }
    }
}
