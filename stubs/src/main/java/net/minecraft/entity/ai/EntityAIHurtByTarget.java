// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIHurtByTarget: targets whoever last hurt the mob.
package net.minecraft.entity.ai;

import java.util.List;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;

public class EntityAIHurtByTarget extends EntityAITarget {
    private final boolean entityCallsForHelp;
    private int revengeTimerOld;
    private final Class<?>[] excludedReinforcementTypes;

    public EntityAIHurtByTarget(EntityCreature creatureIn, boolean entityCallsForHelpIn, Class<?>... excludedReinforcementTypes) {
        super(creatureIn, true);
        this.entityCallsForHelp = entityCallsForHelpIn;
        this.excludedReinforcementTypes = excludedReinforcementTypes;
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        int timer = this.field_75299_d.func_142015_aE();
        EntityLivingBase attacker = this.field_75299_d.func_70643_av();
        return timer != this.revengeTimerOld && attacker != null && this.func_75296_a(attacker, false);
    }

    @Override
    public void func_75249_e() {
        this.field_75299_d.func_70624_b(this.field_75299_d.func_70643_av());
        this.field_188509_g = this.field_75299_d.func_70638_az();
        this.revengeTimerOld = this.field_75299_d.func_142015_aE();
        this.field_188510_h = 300;
        if (this.entityCallsForHelp) {
            this.alertOthers();
        }
        super.func_75249_e();
    }

    /** Makes idle mobs of the same class nearby target the attacker too. */
    protected void alertOthers() {
        double range = this.func_111175_f();
        List<? extends EntityCreature> others = this.field_75299_d.field_70170_p.func_72872_a(this.field_75299_d.getClass(),
                this.field_75299_d.func_174813_aQ().func_72314_b(range, 10.0D, range));
        EntityLivingBase attacker = this.field_75299_d.func_70643_av();
        for (EntityCreature other : others) {
            // Skips only itself, mobs that already have a target and a null attacker. Minecraft
            // also skips mobs on the attacker's team, and tamed mobs with a different owner from
            // the hurt one.
            if (other == this.field_75299_d || other.func_70638_az() != null || attacker == null) {
                continue;
            }
            boolean excluded = false;
            for (Class<?> c : this.excludedReinforcementTypes) {
                if (c == other.getClass()) {
                    excluded = true;
                }
            }
            if (!excluded) {
                other.func_70624_b(attacker);
            }
        }
    }
}
