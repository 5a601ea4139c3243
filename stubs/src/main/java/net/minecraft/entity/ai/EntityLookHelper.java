// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityLookHelper: turns a mob's head toward a look target.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.MathHelper;

public class EntityLookHelper {
    private final EntityLiving entity;
    private float deltaLookYaw;
    private float deltaLookPitch;
    private boolean isLooking;
    private double posX;
    private double posY;
    private double posZ;

    public EntityLookHelper(EntityLiving entitylivingIn) {
        this.entity = entitylivingIn;
    }

    /** Looks at an entity's eyes, turning at most the given degrees per tick. */
    public void func_75651_a(Entity entityIn, float deltaYaw, float deltaPitch) {
        this.posX = entityIn.field_70165_t;
        this.posY = entityIn instanceof EntityLivingBase
                ? entityIn.field_70163_u + entityIn.func_70047_e()
                : (entityIn.func_174813_aQ().field_72338_b + entityIn.func_174813_aQ().field_72337_e) / 2.0D;
        this.posZ = entityIn.field_70161_v;
        this.deltaLookYaw = deltaYaw;
        this.deltaLookPitch = deltaPitch;
        this.isLooking = true;
    }

    /** Looks at a position, turning at most the given degrees per tick. */
    public void func_75650_a(double x, double y, double z, float deltaYaw, float deltaPitch) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.deltaLookYaw = deltaYaw;
        this.deltaLookPitch = deltaPitch;
        this.isLooking = true;
    }

    /** Called each tick: turns toward the target set this tick, else lets the head follow the body. */
    public void func_75649_a() {
        this.entity.field_70125_A = 0.0F;
        if (this.isLooking) {
            this.isLooking = false;
            double dx = this.posX - this.entity.field_70165_t;
            double dy = this.posY - (this.entity.field_70163_u + this.entity.func_70047_e());
            double dz = this.posZ - this.entity.field_70161_v;
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            float yaw = (float) (Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
            float pitch = (float) (-(Math.atan2(dy, horizontal) * (180D / Math.PI)));
            this.entity.field_70125_A = updateRotation(this.entity.field_70125_A, pitch, this.deltaLookPitch);
            this.entity.field_70759_as = updateRotation(this.entity.field_70759_as, yaw, this.deltaLookYaw);
        } else {
            this.entity.field_70759_as = updateRotation(this.entity.field_70759_as, this.entity.field_70761_aq, 10.0F);
        }
    }

    private static float updateRotation(float current, float target, float maxIncrease) {
        float diff = MathHelper.func_76142_g(target - current);
        if (diff > maxIncrease) {
            diff = maxIncrease;
        }
        if (diff < -maxIncrease) {
            diff = -maxIncrease;
        }
        return current + diff;
    }
}
