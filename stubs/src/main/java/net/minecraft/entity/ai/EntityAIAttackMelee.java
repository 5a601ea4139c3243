// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIAttackMelee: chases the attack target and hits it.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;

/**
 * Unlike Minecraft, this stub never checks whether the target is a spectator. It also ends the
 * task for creative-mode targets on both memory modes, where Minecraft checks creative mode only
 * on the long-memory path.
 */
public class EntityAIAttackMelee extends EntityAIBase {
    protected EntityCreature field_75441_b;
    protected int field_75439_d;
    private final double speedTowardsTarget;
    private final boolean longMemory;
    private int delayCounter;

    public EntityAIAttackMelee(EntityCreature creature, double speedIn, boolean useLongMemory) {
        this.field_75441_b = creature;
        this.speedTowardsTarget = speedIn;
        this.longMemory = useLongMemory;
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase target = this.field_75441_b.func_70638_az();
        if (target == null || !target.func_70089_S()) {
            return false;
        }
        return this.field_75441_b.func_70661_as().func_75494_a(target) != null
                || this.func_179512_a(target) >= this.field_75441_b.func_70092_e(target.field_70165_t, target.field_70163_u, target.field_70161_v);
    }

    @Override
    public boolean func_75253_b() {
        EntityLivingBase target = this.field_75441_b.func_70638_az();
        if (target == null || !target.func_70089_S()) {
            return false;
        }
        if (target instanceof EntityPlayer && ((EntityPlayer) target).func_184812_l_()) {
            return false;
        }
        if (!this.longMemory) {
            return !this.field_75441_b.func_70661_as().func_75500_f();
        }
        return this.field_75441_b.func_180485_d(new BlockPos(target.field_70165_t, target.field_70163_u, target.field_70161_v));
    }

    @Override
    public void func_75249_e() {
        this.field_75441_b.func_70661_as().func_75497_a(this.field_75441_b.func_70638_az(), this.speedTowardsTarget);
        this.delayCounter = 0;
    }

    @Override
    public void func_75251_c() {
        EntityLivingBase target = this.field_75441_b.func_70638_az();
        if (target instanceof EntityPlayer && ((EntityPlayer) target).func_184812_l_()) {
            this.field_75441_b.func_70624_b(null);
        }
        this.field_75441_b.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        EntityLivingBase target = this.field_75441_b.func_70638_az();
        if (target == null) {
            return;
        }
        this.field_75441_b.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
        double distSq = this.field_75441_b.func_70092_e(target.field_70165_t, target.field_70163_u, target.field_70161_v);
        if (--this.delayCounter <= 0) {
            this.delayCounter = 4 + this.field_75441_b.func_70681_au().nextInt(7);
            if (distSq > 1024.0D) {
                this.delayCounter += 10;
            } else if (distSq > 256.0D) {
                this.delayCounter += 5;
            }
            // Repaths whenever the delay runs out. Minecraft's task also requires long memory or
            // line of sight to the target, and a moved target or a random chance, before it asks
            // for a new path.
            if (!this.field_75441_b.func_70661_as().func_75497_a(target, this.speedTowardsTarget)) {
                this.delayCounter += 15;
            }
        }
        this.field_75439_d = Math.max(this.field_75439_d - 1, 0);
        this.func_190102_a(target, distSq);
    }

    /** Hits the target when it is within reach and the cooldown is over. */
    protected void func_190102_a(EntityLivingBase target, double distSq) {
        if (distSq <= this.func_179512_a(target) && this.field_75439_d <= 0) {
            this.field_75439_d = 20;
            this.field_75441_b.func_184609_a(EnumHand.MAIN_HAND);
            this.field_75441_b.func_70652_k(target);
        }
    }

    /** Squared reach: twice the attacker's width, plus the target's width. */
    protected double func_179512_a(EntityLivingBase attackTarget) {
        return (double) (this.field_75441_b.field_70130_N * 2.0F * this.field_75441_b.field_70130_N * 2.0F + attackTarget.field_70130_N);
    }
}
