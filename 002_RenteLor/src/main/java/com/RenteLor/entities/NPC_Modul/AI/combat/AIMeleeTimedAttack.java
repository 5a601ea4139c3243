package com.RenteLor.entities.NPC_Modul.AI.combat;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;

/**
 * AIMeleeTimedAttack:
 * - ha kívül vagyunk: mozgunk a célhoz (moveSpeed)
 * - ha elértük: NEM mozgunk, és az ütés "windup" fázisból történik a közepén
 * - ütésnél swing anim
 * - ha túl messze kerül a target: visszaáll APPROACH üzemmódba
 */
public class AIMeleeTimedAttack extends EntityAIBase {

    private final EntityCreature actor;
    private final double moveSpeed;
    private final boolean longMemory;
    private final double orbitRadius;   // (nem használt)
    private final double orbitSlack;    // (nem használt)

    // ====== Időzítés / állapot ======
    private static final int WINDUP_TICKS = 5;  // hány tic “előkészítés” az ütés előtt
    /**
     * windup counts down from 5, so the hit check falls on the third windup tick (5, 4, 3).
     */
    private static final int HIT_FRAME_TICK = 3; // a windup ezen értékénél veszi be a találatot
    private static final int RECOVER_TICKS = 3;  // kis “után” idő
    private int windup = 0;
    private int recover = 0;
    private int cooldown = 0;
    private int repathDelay = 0;

    /**
     * Cycle: APPROACH, then WINDUP, then RECOVER, then COOLDOWN, then back to APPROACH.
     */
    private enum Phase { APPROACH, WINDUP, RECOVER, COOLDOWN }
    private Phase phase = Phase.APPROACH;

    public AIMeleeTimedAttack(EntityCreature actor, double moveSpeed, boolean longMemory, double orbitRadius, double orbitSlack) {
        this.actor = actor;
        this.moveSpeed = moveSpeed;
        this.longMemory = longMemory;
        this.orbitRadius = orbitRadius;
        this.orbitSlack = orbitSlack;
        this.func_75248_a(1); // MOVE. LOOK maradhat LookIdle-höz
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase t = actor.func_70638_az();
        if (t == null || !t.func_70089_S()) return false;

        if (actor instanceof NPC_Main) {
            NPC_Main n = (NPC_Main) actor;
            if (!com.RenteLor.entities.NPC_Modul.AI.combat.TargetingRules.npcMayAggro(n, t)) {
                // The target is cleared as well as refused, so a forbidden target does not stay
                // set for the other tasks.
                actor.func_70624_b(null); // ne maradjon tiltott cél
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean func_75253_b() {
        EntityLivingBase t = actor.func_70638_az();
        if (t == null || !t.func_70089_S()) return false;

        if (actor instanceof NPC_Main) {
            NPC_Main n = (NPC_Main) actor;
            if (!com.RenteLor.entities.NPC_Modul.AI.combat.TargetingRules.npcMayAggro(n, t)) {
                actor.func_70624_b(null);
                return false;
            }
        }
        // With longMemory the task keeps going whatever the navigator check returns.
        return longMemory || phase != Phase.APPROACH || !actor.func_70661_as().func_75500_f();
    }

    @Override
    public void func_75251_c() {
        // On stop every timer resets, so a restart always begins in APPROACH with nothing left
        // over.
        cooldown = 0;
        recover = 0;
        windup = 0;
        repathDelay = 0;
        phase = Phase.APPROACH;
        // tiszta MOVE-reset, hogy ne maradjon régi path
        actor.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        EntityLivingBase target = actor.func_70638_az();
        if (target == null) return;

        // Nézzen állandóan a célra
        actor.func_70625_a(target, 60.0F, 60.0F);
        actor.func_70671_ap().func_75651_a(target, 60.0F, 60.0F);
        actor.field_70761_aq = actor.field_70177_z;
        actor.field_70759_as = actor.field_70177_z;

        double dist = actor.func_70032_d(target);
        // "elérve" sáv: a két bbox fél szélessége + kis ráhagyás
        double hitReach = actor.field_70130_N * 0.5 + target.field_70130_N * 0.5 + 1.35; // belül ezt "ütésre akkor ér"
        double pressReach = hitReach + 0.9;
        double approachReach = hitReach + 1.05; // cooldown alatt innen indul újra a közelítés

        // This counts down in every phase, so a delay set while approaching can run out during the
        // other phases.
        if (repathDelay > 0) repathDelay--;

        switch (phase) {
            case APPROACH:
                if (dist > hitReach) {
                    // Tényleg kint vagyunk: menjen odébb
                    if (repathDelay <= 0) {
                        actor.func_70661_as().func_75497_a(target, moveSpeed);
                        // Path requests go out at most every 6 ticks here and every 8 in COOLDOWN.
                        repathDelay = 6;
                    }
                } else {
                    // Beértünk: vízszintesen NEM mozgunk semmit
                    actor.func_70661_as().func_75499_g();
                    // The windup starts on the same tick the actor comes within hitReach.
                    startWindup();
                }
                if (cooldown > 0) cooldown--;
                break;

            case WINDUP:
            {
                // Ha túl messze került: vissza APPROACH fázisba
                if (dist > hitReach + 0.25) {
                    phase = Phase.APPROACH;
                    windup = 0;
                    repathDelay = 0;
                    break;
                }

                // Itt soha nem pathelünk
                actor.func_70661_as().func_75499_g();

                // A találati frame-ben próbáljuk bevinni a találatot, ha elég közel van és látja
                if (windup == HIT_FRAME_TICK && dist <= hitReach && actor.func_70685_l(target)) {
                    // Damage needs dist <= hitReach on this exact tick. Between hitReach and
                    // hitReach + 0.25 the swing finishes without a hit.
                    hit(target);
                }

                // ha elfogyott az előkészítés, jön a recover
                windup--;
                if (windup <= 0) startRecover();
                break;
            }

            case RECOVER:
                // Recover alatt teljes megállás: nincs drift
                stopMovingHard();
                recover--;
                if (recover <= 0) startCooldown();
                break;

            case COOLDOWN:
                // Cooldown alatt is simán álljon, de ha túl messze került, közelítse meg
                if (dist > approachReach) {
                    if (repathDelay <= 0) {
                        actor.func_70661_as().func_75497_a(target, moveSpeed);
                        repathDelay = 8;
                    }
                } else {
                    stopMovingSoft();
                }
                cooldown--;
                // If the target is still within hitReach, the next tick starts a new windup at
                // once.
                if (cooldown <= 0) phase = Phase.APPROACH;
                break;
        }
    }

    private void startWindup() {
        windup = WINDUP_TICKS;
        // The swing runs on both sides. The state byte and startAttackAnim(6) run only when
        // field_72995_K is false.
        actor.func_184609_a(EnumHand.MAIN_HAND); // swing anim
        if (!actor.field_70170_p.field_72995_K) {
            // entity state 4 jelzés a klienseknek
            actor.field_70170_p.func_72960_a(actor, (byte)4);
            if (actor instanceof NPC_Main) {
                NPC_Main n = (NPC_Main) actor;
                int ticks = 6;
                n.startAttackAnim(ticks);
            }
        }
        phase = Phase.WINDUP;
    }

    private void startRecover() {
        recover = RECOVER_TICKS;
        phase = Phase.RECOVER;
    }

    private void startCooldown() {
        // fix 1.6-os attackSpeed alapján
        cooldown = ticksFromAttackSpeed(1.6);
        phase = Phase.COOLDOWN;
    }

    private void hit(EntityLivingBase target) {
        if (actor.field_70170_p.field_72995_K) return;

        // When func_70652_k returns false, a flat 6.0F damage is applied instead.
        boolean ok = actor.func_70652_k(target);
        if (!ok) {
            // fallback, ha a normál támadás nem sikerült
            target.func_70097_a(DamageSource.func_76358_a(actor), 6.0F);
        }
    }

    /**
     * Unlike the soft stop, this also zeroes field_70159_w and field_70179_y.
     */
    private void stopMovingHard() {
        actor.func_70661_as().func_75499_g();
        actor.func_70605_aq().func_188488_a(0.0F, 0.0F);
        actor.field_70159_w = 0.0;
        actor.field_70179_y = 0.0;
    }

    private void stopMovingSoft() {
        actor.func_70661_as().func_75499_g();
        actor.func_70605_aq().func_188488_a(0.0F, 0.0F);
    }

    /**
     * attackSpeed is floored at 0.1 (at most 200 ticks) and the result at 4. E.g. 0.9 gives 22,
     * and 5 or more gives 4.
     */
    private static int ticksFromAttackSpeed(double attackSpeed) {
        // 0.9 → ~22 tic, 1.6 → ~13 tic, stb. min 4 tick
        return Math.max(4, (int)Math.round(20.0 / Math.max(0.1, attackSpeed)));
    }
}
