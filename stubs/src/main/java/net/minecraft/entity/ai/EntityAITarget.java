// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAITarget: common checks of the target-finding tasks.
package net.minecraft.entity.ai;

import javax.annotation.Nullable;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.pathfinding.Path;
import net.minecraft.pathfinding.PathPoint;
import net.minecraft.util.math.BlockPos;

public abstract class EntityAITarget extends EntityAIBase {
    protected final EntityCreature field_75299_d;
    protected boolean field_75297_f;
    private final boolean nearbyOnly;
    /** 0 = not checked, 1 = reachable, 2 = not reachable (for nearby-only tasks). */
    private int targetSearchStatus;
    private int targetSearchDelay;
    private int targetUnseenTicks;
    protected EntityLivingBase field_188509_g;
    protected int field_188510_h = 60;

    public EntityAITarget(EntityCreature creature, boolean checkSight) {
        this(creature, checkSight, false);
    }

    public EntityAITarget(EntityCreature creature, boolean checkSight, boolean onlyNearby) {
        this.field_75299_d = creature;
        this.field_75297_f = checkSight;
        this.nearbyOnly = onlyNearby;
    }

    @Override
    public boolean func_75253_b() {
        EntityLivingBase target = this.field_75299_d.func_70638_az();
        if (target == null) {
            target = this.field_188509_g;
        }
        if (target == null || !target.func_70089_S()) {
            return false;
        }
        // Keeps a target that shares the attacker's team, while Minecraft drops it as soon as both
        // are on the same team.
        double range = this.func_111175_f();
        if (this.field_75299_d.func_70068_e(target) > range * range) {
            return false;
        }
        if (this.field_75297_f) {
            if (this.field_75299_d.func_70635_at().func_75522_a(target)) {
                this.targetUnseenTicks = 0;
            } else if (++this.targetUnseenTicks > this.field_188510_h) {
                return false;
            }
        }
        if (target instanceof EntityPlayer && ((EntityPlayer) target).field_71075_bZ.field_75102_a) {
            return false;
        }
        this.field_75299_d.func_70624_b(target);
        return true;
    }

    /** How far targets are followed: the follow range attribute. */
    protected double func_111175_f() {
        IAttributeInstance range = this.field_75299_d.func_110148_a(SharedMonsterAttributes.field_111265_b);
        return range == null ? 16.0D : range.func_111126_e();
    }

    @Override
    public void func_75249_e() {
        this.targetSearchStatus = 0;
        this.targetSearchDelay = 0;
        this.targetUnseenTicks = 0;
    }

    @Override
    public void func_75251_c() {
        this.field_75299_d.func_70624_b(null);
        this.field_188509_g = null;
    }

    /** Whether an entity may be targeted by the attacker (alive, not itself, seen if required, inside its home). */
    public static boolean func_179445_a(EntityLiving attacker, @Nullable EntityLivingBase target, boolean includeInvincibles, boolean checkSight) {
        if (target == null || target == attacker || !target.func_70089_S()) {
            return false;
        }
        if (target instanceof EntityPlayer && !includeInvincibles && ((EntityPlayer) target).field_71075_bZ.field_75102_a) {
            return false;
        }
        return !checkSight || attacker.func_70635_at().func_75522_a(target);
    }

    /** Whether the target is suitable for this task. */
    protected boolean func_75296_a(@Nullable EntityLivingBase target, boolean includeInvincibles) {
        if (!func_179445_a(this.field_75299_d, target, includeInvincibles, this.field_75297_f)) {
            return false;
        }
        if (!this.field_75299_d.func_180485_d(new BlockPos(target.field_70165_t, target.field_70163_u, target.field_70161_v))) {
            return false;
        }
        if (this.nearbyOnly) {
            if (--this.targetSearchDelay <= 0) {
                this.targetSearchStatus = 0;
            }
            if (this.targetSearchStatus == 0) {
                this.targetSearchStatus = this.canEasilyReach(target) ? 1 : 2;
            }
            if (this.targetSearchStatus == 2) {
                return false;
            }
        }
        return true;
    }

    /** True when a path gets within about one block of the target. */
    private boolean canEasilyReach(EntityLivingBase target) {
        this.targetSearchDelay = 10 + this.field_75299_d.func_70681_au().nextInt(5);
        Path path = this.field_75299_d.func_70661_as().func_75494_a(target);
        if (path == null) {
            return false;
        }
        PathPoint end = path.func_75870_c();
        if (end == null) {
            return false;
        }
        int dx = end.field_75839_a - (int) Math.floor(target.field_70165_t);
        int dz = end.field_75838_c - (int) Math.floor(target.field_70161_v);
        return (double) (dx * dx + dz * dz) <= 2.25D;
    }
}
