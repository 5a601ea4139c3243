// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityMoveHelper: walks a mob in a straight line to a point.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.util.math.MathHelper;

public class EntityMoveHelper {
    protected final EntityLiving field_75648_a;
    protected double field_75646_b;
    protected double field_75644_d;
    protected double field_75645_e;
    protected float field_188489_f;
    protected float field_188490_g;
    protected EntityMoveHelper.Action field_188491_h = EntityMoveHelper.Action.WAIT;

    public EntityMoveHelper(EntityLiving entitylivingIn) {
        this.field_75648_a = entitylivingIn;
    }

    /** Walks toward (x, y, z) at {@code speedIn} times the movement speed attribute per tick. */
    public void func_75642_a(double x, double y, double z, double speedIn) {
        // Unlike Minecraft, which also stores the target height and may jump to reach it, this
        // stub drops y and moves only on the horizontal plane.
        this.field_75646_b = x;
        this.field_75644_d = z;
        this.field_75645_e = speedIn;
        this.field_188491_h = EntityMoveHelper.Action.MOVE_TO;
    }

    /** Steps forward/sideways relative to the body for the next tick. */
    public void func_188488_a(float forward, float strafe) {
        this.field_188491_h = EntityMoveHelper.Action.STRAFE;
        this.field_188489_f = forward;
        this.field_188490_g = strafe;
        this.field_75645_e = 0.25D;
    }

    /** Called each tick: sets the mob's motion for this tick's step. */
    public void func_75641_c() {
        double step = this.movementSpeed() * this.field_75645_e;
        if (this.field_188491_h == EntityMoveHelper.Action.STRAFE) {
            float forward = this.field_188489_f;
            float strafe = this.field_188490_g;
            float len = (float) Math.sqrt(forward * forward + strafe * strafe);
            if (len < 1.0F) {
                len = 1.0F;
            }
            forward = forward / len;
            strafe = strafe / len;
            float sin = MathHelper.func_76126_a(this.field_75648_a.field_70177_z * 0.017453292F);
            float cos = MathHelper.func_76134_b(this.field_75648_a.field_70177_z * 0.017453292F);
            this.field_75648_a.field_70159_w = (strafe * cos - forward * sin) * step;
            this.field_75648_a.field_70179_y = (forward * cos + strafe * sin) * step;
            this.field_75648_a.func_70659_e((float) step);
            this.field_188491_h = EntityMoveHelper.Action.WAIT;
        } else if (this.field_188491_h == EntityMoveHelper.Action.MOVE_TO) {
            double dx = this.field_75646_b - this.field_75648_a.field_70165_t;
            double dz = this.field_75644_d - this.field_75648_a.field_70161_v;
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 0.05D) {
                this.field_75648_a.field_70159_w = 0.0D;
                this.field_75648_a.field_70179_y = 0.0D;
                this.field_75648_a.func_70659_e(0.0F);
                this.field_188491_h = EntityMoveHelper.Action.WAIT;
                return;
            }
            float targetYaw = (float) (Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
            this.field_75648_a.field_70177_z = this.limitAngle(this.field_75648_a.field_70177_z, targetYaw, 90.0F);
            double move = Math.min(step, dist);
            this.field_75648_a.field_70159_w = dx / dist * move;
            this.field_75648_a.field_70179_y = dz / dist * move;
            this.field_75648_a.func_70659_e((float) move);
        } else {
            this.field_75648_a.func_70659_e(0.0F);
        }
    }

    private double movementSpeed() {
        IAttributeInstance speed = this.field_75648_a.func_110148_a(SharedMonsterAttributes.field_111263_d);
        return speed == null ? 0.0D : speed.func_111126_e();
    }

    protected float limitAngle(float sourceAngle, float targetAngle, float maximumChange) {
        float diff = MathHelper.func_76142_g(targetAngle - sourceAngle);
        if (diff > maximumChange) {
            diff = maximumChange;
        }
        if (diff < -maximumChange) {
            diff = -maximumChange;
        }
        float result = sourceAngle + diff;
        if (result < 0.0F) {
            result += 360.0F;
        } else if (result > 360.0F) {
            result -= 360.0F;
        }
        return result;
    }

    /** What the helper does this tick. */
    public static enum Action {
        WAIT,
        MOVE_TO,
        STRAFE;
    }
}
