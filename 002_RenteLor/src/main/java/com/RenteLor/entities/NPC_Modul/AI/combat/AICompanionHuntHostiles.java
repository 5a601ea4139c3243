/*
 * Lets a companion or guard NPC with no living attack target pick one. It first tries its recent
 * attacker, if that attacker is within 32 blocks and allowed by TargetingRules. Otherwise it takes
 * the nearest visible, allowed EntityMob inside a horizontal radius and a view cone. shouldExecute
 * stores the choice in found, startExecuting passes it to setAttackTarget and arms a cooldown, and
 * the task ends at once so the melee and look-lock tasks do the fighting. The cooldown only counts
 * down while the NPC is in that mode and has no live target.
 */
package com.RenteLor.entities.NPC_Modul.AI.combat;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.util.math.AxisAlignedBB;

public class AICompanionHuntHostiles extends EntityAIBase {

    private final NPC_Main npc;
    private final double huntRadius;
    private final double revengeRadiusSq;  // 32^2
    /**
     * Cosine of half the view angle. With 120 degrees the half angle is 60 and fovCos is 0.5, so
     * mobs within 60 degrees of the facing direction pass.
     */
    private final double fovCos;
    private final int retargetDelay;       // tick
    private int     cooldown = 0;
    private EntityLivingBase found;

    public AICompanionHuntHostiles(NPC_Main npc, double radius, float fovDegrees, int retargetDelayTicks) {
        this.npc = npc;
        this.huntRadius = radius;
        this.revengeRadiusSq = 32.0 * 32.0;
        this.fovCos = Math.cos(Math.toRadians(fovDegrees * 0.5));
        // Delays shorter than 5 ticks are raised to 5.
        this.retargetDelay = Math.max(5, retargetDelayTicks);
        func_75248_a(0); // NE zárjuk a mozgást! Csak keresünk.
    }

    @Override
    public boolean func_75250_a() {
        boolean isCompanion = npc.isCompanionMode() || npc.isGuard();
        if (!isCompanion) return false;
        // If the NPC already has a live target, the search stops here and the cooldown is left
        // untouched.
        if (npc.func_70638_az() != null && npc.func_70638_az().func_70089_S()) return false;

        // cooldown
        if (cooldown > 0) { --cooldown; return false; }

        // 1) revenge cél
        EntityLivingBase revenge = npc.func_70643_av();
        // Compares squared 3D distance, so 32*32 = 1024 means 32 blocks.
        if (revenge != null && revenge.func_70089_S() && npc.func_70068_e(revenge) <= revengeRadiusSq) {
            if (com.RenteLor.entities.NPC_Modul.AI.combat.TargetingRules.npcMayAggro(npc, revenge)) {
                found = revenge;
                return true;
            }
        }

        // 2) Aktív hostile keresés FOV-ban
        found = findHostile();
        return found != null;
    }

    @Override
    public void func_75249_e() {
        npc.func_70624_b(found); // a többi AI (Melee + lock-on) végzi a harcot
        // Clearing the revenge target stops the same attacker from being picked again on the next
        // search.
        npc.func_70604_c(null);
        cooldown = retargetDelay;
    }

    @Override
    public boolean func_75253_b() { return false; } // 1 tic task

    // --- Segédfüggvények ---

    private EntityLivingBase findHostile() {
        // The box grows by huntRadius on x and z but only by 4 vertically; the later distance
        // check uses x and z only.
        AxisAlignedBB box = npc.func_174813_aQ().func_72314_b(huntRadius, 4, huntRadius);
        List<EntityMob> mobs = npc.field_70170_p.func_72872_a(EntityMob.class, box);
        EntityLivingBase best = null;
        double bestDistSq = Double.MAX_VALUE;

        for (EntityMob m : mobs) {
            if (!m.func_70089_S()) continue;
            // szabály + LOS
            if (!TargetingRules.npcMayAggro(npc, m)) continue;
            if (!npc.func_70685_l(m)) continue;

            double dx = m.field_70165_t - npc.field_70165_t, dz = m.field_70161_v - npc.field_70161_v;
            double distSq = dx*dx + dz*dz;
            // The corners of the box reach beyond the radius, so this trims the square to a
            // circle: with a radius of 16, distSq must be at most 256.
            if (distSq > huntRadius*huntRadius) continue;
            if (!inFOV(dx, dz)) continue;

            if (distSq < bestDistSq) { bestDistSq = distSq; best = m; }
        }
        return best;
    }

    private boolean inFOV(double dx, double dz) {
        double len = Math.sqrt(dx*dx + dz*dz);
        // A mob at almost the same x and z gives no usable direction, so it counts as in view.
        if (len < 1e-4) return true;
        dx /= len; dz /= len;
        float yawRad = (float) Math.toRadians(npc.field_70177_z);
        // At yaw 0 the NPC faces +z, so fx=0 and fz=1. A mob at dx=3, dz=4 normalizes to (0.6,
        // 0.8), giving a dot of 0.8, which is inside a 120-degree cone.
        double fx = -Math.sin(yawRad);
        double fz =  Math.cos(yawRad);
        double dot = dx*fx + dz*fz;
        return dot >= fovCos;
    }
}
