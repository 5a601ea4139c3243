/*
 * Listens to global Forge events to tune fights between hostile mobs and NPC_Main and to pull
 * player companions into fights. Each EntityCreature that is an IMob and joins a server world gets
 * a TargetNPCMain task, so it can pick NPC_Main targets. A zombie, skeleton or spider hit on an
 * NPC_Main gets ATTACK_DAMAGE added, at most once per 1000 ms per NPC. lastAttackTime holds each
 * NPC's last accepted hit, and onServerTick prunes old entries. When a player strikes or is hurt
 * by an IMob, idle companion NPCs near the player are given that enemy as their target.
 */
package com.RenteLor.entities.NPC_Modul;

import com.RenteLor.entities.NPC_Modul.AI.combat.TargetingRules;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.monster.EntitySpider;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

@Mod.EventBusSubscriber
public class NPC_Zombification {
    /**
     * Horizontal reach of the companion search around the player; the vertical reach is fixed at
     * 4.0.
     */
    private static final double ASSIST_RADIUS = 16.0;
    /**
     * Values are System.currentTimeMillis() stamps of the last hit let through, written by
     * onLivingHurt and removed by onServerTick.
     */
    private static final Map<Entity, Long> lastAttackTime = new ConcurrentHashMap<>();
    private static final float ATTACK_DAMAGE = 9.0f;

    @SubscribeEvent
    public static void onMobJoin(EntityJoinWorldEvent event) {
        if (event.getWorld().field_72995_K) return;
        if (!(event.getEntity() instanceof EntityCreature)) return;

        EntityCreature mob = (EntityCreature) event.getEntity();
        if (!(mob instanceof IMob)) return;

        // Skips mobs whose field_70715_bh already holds a TargetNPCMain, so repeated join events
        // for the same mob do not add a second copy.
        boolean already = mob.field_70715_bh.field_75782_a.stream()
                .anyMatch(te -> te.field_75733_a instanceof TargetNPCMain);
        if (already) return;

        mob.field_70715_bh.func_75776_a(4, new TargetNPCMain(mob));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        Entity entity = event.getEntity();
        Entity attacker = event.getSource().func_76346_g();

        // Running at highest priority, this sets the event to not canceled for these three mob
        // types; handlers that run later can still cancel it.
        if (entity instanceof NPC_Main && (attacker instanceof EntityZombie || attacker instanceof EntitySkeleton || attacker instanceof EntitySpider)) {
            event.setCanceled(false);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        Entity entity = event.getEntity();
        DamageSource source = event.getSource();

        if (entity instanceof NPC_Main) {
            // Example: a 3-point zombie hit on an NPC with no stamp reads 0, passes the gap test
            // and becomes 12. Another hit 400 ms later is canceled, and one 1000 ms or more after
            // the stamp passes again.
            if (source.func_76346_g() instanceof EntityZombie ||
                    source.func_76346_g() instanceof EntitySkeleton ||
                    source.func_76346_g() instanceof EntitySpider) {

                long currentTime = System.currentTimeMillis();
                long lastTime = lastAttackTime.getOrDefault(entity, 0L);
                if (currentTime - lastTime >= 1000) {
                    // The extra damage is added to this hit, so no second damage call (and no
                    // second death when it kills) happens.
                    lastAttackTime.put(entity, currentTime);
                    // The stamp is written even when func_70089_S is false, but the bonus is only
                    // added when it is true.
                    if (entity.func_70089_S()) {
                        event.setAmount(event.getAmount() + ATTACK_DAMAGE);
                    }
                } else {
                    // Hits from these mobs inside the window are canceled outright, not just left
                    // without the bonus.
                    event.setCanceled(true);
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        Entity entity = event.getEntity();
        if (entity instanceof NPC_Main) {
            // Every death event for an NPC_Main is canceled here at highest priority, whatever the
            // cause.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Drops each entry at least 1000 ms old. onLivingHurt reads a missing entry as 0, which
        // also passes its gap test, so pruning does not change which hits pass; it only keeps the
        // map from holding stale entities.
        long currentTime = System.currentTimeMillis();
        Iterator<Map.Entry<Entity, Long>> iterator = lastAttackTime.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Entity, Long> entry = iterator.next();
            Entity entity = entry.getKey();
            long lastTime = entry.getValue();
            if (currentTime - lastTime >= 1000) {
                iterator.remove();
            }
        }
    }

// Помощь спутникам игрока
    @SubscribeEvent
    public static void onPlayerAttacks(AttackEntityEvent e) {
        EntityPlayer player = e.getEntityPlayer();
        if (player == null) return;
        if (player.field_70170_p.field_72995_K) return;

        // Both entry points act only when field_72995_K is false and the other party is an
        // EntityLivingBase; the IMob test is in assistNearbyCompanions.
        Entity tgtE = e.getTarget();
        if (!(tgtE instanceof EntityLivingBase)) return;

        EntityLivingBase enemy = (EntityLivingBase) tgtE;
        assistNearbyCompanions(player, enemy);
    }

    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent e) {
        // This second LivingHurtEvent handler runs at default priority and handles only players,
        // taking the source's func_76346_g result as the enemy.
        if (!(e.getEntityLiving() instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) e.getEntityLiving();
        if (player.field_70170_p.field_72995_K) return;

        Entity src = e.getSource().func_76346_g();
        if (!(src instanceof EntityLivingBase)) return;

        EntityLivingBase enemy = (EntityLivingBase) src;
        assistNearbyCompanions(player, enemy);
    }

    /**
     * Candidates are NPC_Main in the player's box expanded by ASSIST_RADIUS horizontally and 4.0
     * vertically that pass func_70089_S and isCompanion. Each must then pass
     * TargetingRules.npcMayAggro and canReachOrSee. An NPC whose func_70638_az already passes
     * func_70089_S keeps that target, so only idle companions take the enemy.
     */
    private static void assistNearbyCompanions(EntityPlayer player, EntityLivingBase enemy) {
        if (!(enemy instanceof IMob)) return;

        List<NPC_Main> allies = player.field_70170_p.func_175647_a(
                NPC_Main.class,
                player.func_174813_aQ().func_72314_b(ASSIST_RADIUS, 4.0, ASSIST_RADIUS),
                npc -> npc.func_70089_S() && npc.isCompanion()
        );

        for (NPC_Main npc : allies) {
            if (!TargetingRules.npcMayAggro(npc, enemy)) continue;
            if (!canReachOrSee(npc, enemy)) continue;

            EntityLivingBase cur = npc.func_70638_az();
            if (cur != null && cur.func_70089_S()) continue;

            npc.func_70624_b(enemy);
        }
    }

    /**
     * True when func_70685_l passes, or when func_70661_as is non-null and its func_75494_a
     * returns something for b.
     */
    private static boolean canReachOrSee(EntityLiving a, EntityLivingBase b) {
        if (a.func_70685_l(b)) return true;
        return a.func_70661_as() != null && a.func_70661_as().func_75494_a(b) != null;
    }

    /**
     * Target task that only considers NPC_Main. It does not start while the owner's func_70638_az
     * is a player, and each candidate must pass TargetingRules.mobMayAggroNpc before the base
     * suitability check.
     */
    private static class TargetNPCMain extends EntityAINearestAttackableTarget<NPC_Main> {
        private final EntityCreature owner;

        TargetNPCMain(EntityCreature owner) {
            super(owner, NPC_Main.class, 0, true, true, null);
            this.owner = owner;
        }

        @Override
        public boolean func_75250_a() {
            if (owner.func_70638_az() instanceof EntityPlayer) return false;
            return super.func_75250_a();
        }

        @Override
        protected boolean func_75296_a(EntityLivingBase target, boolean includeInvincibles) {
            if (!(target instanceof NPC_Main)) return false;
            NPC_Main npc = (NPC_Main) target;

            if (!TargetingRules.mobMayAggroNpc(owner, npc)) return false;
            return super.func_75296_a(target, includeInvincibles);
        }
    }
}
