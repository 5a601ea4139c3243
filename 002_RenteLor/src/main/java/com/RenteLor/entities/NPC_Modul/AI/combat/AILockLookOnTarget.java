/*
 * While the actor's attack target exists and is alive, turns both its head (through the look
 * helper) and its body toward the target each tick at the given yaw and pitch speeds. Mutex bit 2
 * makes it exclusive with other tasks that control looking.
 */
package com.RenteLor.entities.NPC_Modul.AI.combat;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

public class AILockLookOnTarget extends EntityAIBase {
    private final EntityLiving actor;
    private final float yawSpeed;
    private final float pitchSpeed;

    public AILockLookOnTarget(EntityLiving actor, float yawSpeed, float pitchSpeed) {
        this.actor = actor;
        this.yawSpeed = yawSpeed;
        this.pitchSpeed = pitchSpeed;
        this.func_75248_a(2); // LOOK
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase t = actor.func_70638_az();
        return t != null && t.func_70089_S();
    }

    @Override
    public boolean func_75253_b() {
        EntityLivingBase t = actor.func_70638_az();
        return t != null && t.func_70089_S();
    }

    @Override
    public void func_75246_d() {
        EntityLivingBase t = actor.func_70638_az();
        if (t == null) return;

        actor.func_70671_ap().func_75651_a(t, yawSpeed, pitchSpeed);
        actor.func_70625_a(t, yawSpeed, pitchSpeed);

        // ne forduljon el a testtel
        actor.field_70761_aq = actor.field_70177_z;
        actor.field_70759_as = actor.field_70177_z;
    }
}
