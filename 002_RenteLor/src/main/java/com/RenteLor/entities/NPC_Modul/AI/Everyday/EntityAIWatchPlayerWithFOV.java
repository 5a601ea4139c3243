/*
 * Picks the nearest entity of targetClass within maxDistance that passes the NPC's func_70685_l
 * check and sits inside a horizontal cone of fovAngle degrees around the NPC's yaw. Each turn,
 * func_75246_d turns the look helper toward that entity and makes the func_70661_as and
 * func_70605_aq calls. func_75250_a and func_75253_b share the same five vetoes: a func_70638_az
 * result that passes func_70089_S, the local inCombat test, companion status,
 * NPCAvoidDangerTask.isInCombat and the two suppliers. The search in func_75250_a stores its pick
 * in closestEntity, which func_75253_b re-tests and func_75246_d acts on.
 */
package com.RenteLor.entities.NPC_Modul.AI.Everyday;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

public class EntityAIWatchPlayerWithFOV extends EntityAIBase {
    private final EntityLiving npc;
    private final Class<? extends EntityLivingBase> targetClass;
    private final float maxDistance;
    private final float fovAngle;
    private EntityLivingBase closestEntity;

    /**
     * Caller-supplied vetoes read by both func_75250_a and func_75253_b; the constructor replaces
     * a null with a supplier that returns false, so the gates never see null.
     */
    private final BooleanSupplier isDialogueActive;
    private final BooleanSupplier isCompanion;

    public EntityAIWatchPlayerWithFOV(EntityLiving npc, Class<? extends EntityLivingBase> targetClass, float maxDistance, float fovAngle) {
        this(npc, targetClass, maxDistance, fovAngle, () -> false, () -> false);
    }

    public EntityAIWatchPlayerWithFOV(EntityLiving npc, Class<? extends EntityLivingBase> targetClass, float maxDistance, float fovAngle, BooleanSupplier isDialogueActive, BooleanSupplier isCompanion) {
        this.npc = npc;
        this.targetClass = targetClass;
        this.maxDistance = maxDistance;
        this.fovAngle = fovAngle;
        this.isDialogueActive = (isDialogueActive != null) ? isDialogueActive : () -> false;
        this.isCompanion = (isCompanion != null) ? isCompanion : () -> false;
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        if (npc.func_70638_az() != null && npc.func_70638_az().func_70089_S()) return false;
        if (inCombat(npc)) return false;
        if (npc instanceof NPC_Main && ((NPC_Main) npc).isCompanion()) return false;
        if (NPCAvoidDangerTask.isInCombat(npc)) return false;
        if (isDialogueActive.getAsBoolean() || isCompanion.getAsBoolean()) return false;
        List<? extends EntityLivingBase> entities = npc.field_70170_p.func_72872_a(
                targetClass,
                npc.func_174813_aQ().func_186662_g(maxDistance)
        );
        // The squared bound starts at the squared radius and shrinks to each accepted candidate's
        // squared distance, so with the <= test a later entity wins ties. Example: with
        // maxDistance 8 the bound starts at 64, and a match at squared distance 25 lowers it to
        // 25.
        double closestDistance = maxDistance * maxDistance;
        EntityLivingBase target = null;
        for (EntityLivingBase entity : entities) {
            double distanceSq = npc.func_70068_e(entity);
            if (distanceSq <= closestDistance && npc.func_70685_l(entity) && isInFieldOfView(entity)) {
                closestDistance = distanceSq;
                target = entity;
            }
        }
        this.closestEntity = target;
        return closestEntity != null;
    }

    @Override
    public boolean func_75253_b() {
        if (npc.func_70638_az() != null && npc.func_70638_az().func_70089_S()) return false;
        if (inCombat(npc)) return false;
        if (npc instanceof NPC_Main && ((NPC_Main) npc).isCompanion()) return false;
        if (NPCAvoidDangerTask.isInCombat(npc)) return false;
        if (isDialogueActive.getAsBoolean() || isCompanion.getAsBoolean()) return false;

        // Re-tests only the stored entity against the same distance, func_70685_l and cone limits,
        // so the task ends as soon as it fails any of them; it never switches to a closer entity.
        return closestEntity != null &&
                npc.func_70068_e(closestEntity) <= maxDistance * maxDistance &&
                npc.func_70685_l(closestEntity) &&
                isInFieldOfView(closestEntity);
    }

    @Override
    public void func_75246_d() {
        // Does nothing once closestEntity is null; otherwise the three calls repeat on every
        // invocation.
        if (closestEntity != null) {
            npc.func_70671_ap().func_75651_a(closestEntity, 10.0F, 10.0F);
            npc.func_70661_as().func_75499_g();
            npc.func_70605_aq().func_188488_a(0.0F, 0.0F);
        }
    }

    /**
     * Works in the horizontal plane only. The facing vector from yaw is (-sin, cos); the offset to
     * the target is normalised, and the angle from acos of the dot product is compared with half
     * of fovAngle. Example: fovAngle 120 admits up to 60 degrees. With yaw 0 the facing is (0, 1),
     * and a target at offset (1, 1) gives a dot product of about 0.707 and an angle of 45, so it
     * is inside.
     */
    private boolean isInFieldOfView(EntityLivingBase target) {
        double npcYaw = npc.field_70177_z;
        double npcX = -Math.sin(Math.toRadians(npcYaw));
        double npcZ = Math.cos(Math.toRadians(npcYaw));

        double deltaX = target.field_70165_t - npc.field_70165_t;
        double deltaZ = target.field_70161_v - npc.field_70161_v;
        double distance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);

        // A target at the same X and Z, even at a different height, has no direction and counts as
        // outside the cone.
        if (distance == 0.0) return false;

        deltaX /= distance;
        deltaZ /= distance;

        double dotProduct = npcX * deltaX + npcZ * deltaZ;
        double angle = Math.acos(dotProduct) * (180.0 / Math.PI);

        return angle <= fovAngle / 2.0F;
    }
    /**
     * Same three tests as NPCAvoidDangerTask.isInCombat: a func_70638_az or func_70643_av result
     * that passes func_70089_S, or a positive field_70737_aN.
     */
    private static boolean inCombat(EntityLiving e) {
        if (e.func_70638_az() != null && e.func_70638_az().func_70089_S()) return true;
        if (e.func_70643_av() != null && e.func_70643_av().func_70089_S()) return true;
        if (e.field_70737_aN > 0) return true;
        return false;
    }
}
