/*
 * Reacts in chat when a player kills a mob near one of their companion NPCs. On each death event
 * it filters to server-world kills by a player, applies a per-player and a per-player-per-mob
 * cooldown, finds the nearest companion, skips if any dialog is busy, updates a kill streak, and
 * then either starts a GPT reaction or sends a prepared line from VisionManager. Four maps keyed
 * by player UUID or "uuid|mobId" hold the shared state and are pruned periodically by world time.
 */
package com.RenteLor.network.GPT_Modul.Context;

import com.RenteLor.entities.NPC_Modul.AI.exploration.VisionManager;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.Checking_GPT_ReplicasGenerator;
import com.RenteLor.events.EasyGPT_EventHandler;
import com.RenteLor.network.GPT_Modul.GPT_ReplicasGenerator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class KillMobReactionEventHandler {

    /**
     * The search area is a cube reaching 24 blocks from the player on each axis, 48 blocks wide,
     * not a sphere.
     */
    private static final int SEARCH_RADIUS = 24;
    /**
     * Tick values assume the standard 20 ticks per second: 100 ticks is 5 seconds, 60 is 3
     * seconds.
     */
    private static final long PER_MOB_COOLDOWN_TICKS = 100L;
    private static final long GLOBAL_COOLDOWN_TICKS = 60L;
    /**
     * Pruning runs at most every 6000 ticks and drops entries older than 12000 ticks.
     */
    private static final long CLEANUP_INTERVAL = 6000L;
    private static final long KEEP_TICKS = 12000L;

    /**
     * Same-mob kills no more than 120 ticks after the previous counted kill extend the streak; the
     * third such kill switches to streak reactions.
     */
    private static final long STREAK_WINDOW_TICKS = 120L;
    private static final int STREAK_MIN_COUNT = 3;

    private final Map<String, Long> perMobCooldown = new ConcurrentHashMap<>();
    private final Map<String, Long> globalCooldown = new ConcurrentHashMap<>();

    private final Map<String, Integer> streakCount = new ConcurrentHashMap<>();
    private final Map<String, Long> streakLastTick = new ConcurrentHashMap<>();

    /**
     * Starts at 0, so the first pruning happens once world time reaches 6000.
     */
    private long lastCleanup = 0L;

    @SubscribeEvent
    public void onMobKilled(LivingDeathEvent event) {
        if (!NPC_Main.KILL_MOB_ENABLED) return;
        // The reaction talks through the client's dialog classes, which a dedicated server lacks.
        if (!FMLCommonHandler.instance().getSide().isClient()) return;

        World world = event.getEntity().field_70170_p;
        if (world.field_72995_K) return;

        // Only kills credited to a player go on; the cast below relies on this check.
        if (!(event.getSource().func_76346_g() instanceof EntityPlayer)) return;
        EntityPlayer player = (EntityPlayer) event.getSource().func_76346_g();

        Entity dead = event.getEntity();
        if (dead == null) return;

        long now = world.func_82737_E();

        // Pruning runs before the cooldown checks, so even kills rejected below can trigger it.
        cleanupIfNeeded(now);

        String mobKey = resolveMobKey(dead);
        String pKey = player.func_110124_au().toString();

        Long glast = globalCooldown.get(pKey);
        // Cooldown rejections return before the streak update, so kills made during a cooldown do
        // not count toward a streak.
        if (glast != null && (now - glast) < GLOBAL_COOLDOWN_TICKS) return;

        String cdKey = pKey + "|" + mobKey;
        Long last = perMobCooldown.get(cdKey);
        // Example: a reaction stamped at tick 1000 blocks the same mob until tick 1100; a kill at
        // 1090 (gap 90) is ignored.
        if (last != null && (now - last) < PER_MOB_COOLDOWN_TICKS) return;

        NPC_Main npc = findNearestCompanion(world, player);
        if (npc == null) return;

        if (EasyGPT_EventHandler.isAnyDialogActive() || npc.isGeneratingResponse() || npc.isDialogOpenFlag()) {
            return;
        }

        // The streak is counted even if no reaction is sent below; cooldowns are stamped only when
        // one actually goes out.
        boolean useStreakKey = updateAndCheckStreak(now, cdKey);

        if (Checking_GPT_ReplicasGenerator.isFlagForReplicasActive()) {
            // updateAndCheckStreak has just stored a count for cdKey, so this is at least 1; the
            // GPT path receives the raw count rather than the streak flag.
            int streak = streakCount.getOrDefault(cdKey, 1);
            boolean started = GPT_ReplicasGenerator.generateKillMobReactionWithGPT(player, npc, mobKey, streak);
            // When generation does not start, no cooldown is set, so the very next kill can try
            // again.
            if (!started) return;
            globalCooldown.put(pKey, now);
            perMobCooldown.put(cdKey, now);
            return;
        }

        String keyToUse = useStreakKey ? (mobKey + "#streak") : mobKey;
        String reaction = VisionManager.getRandomKillMobReaction(keyToUse);

        // Falls back to the plain mob key when no "#streak" lines exist for that mob.
        if (reaction == null || reaction.isEmpty()) {
            reaction = VisionManager.getRandomKillMobReaction(mobKey);
        }

        // With no line for either key nothing is sent and no cooldown is stamped.
        if (reaction == null || reaction.isEmpty()) return;

        globalCooldown.put(pKey, now);
        perMobCooldown.put(cdKey, now);

        player.func_145747_a(new TextComponentString(
                npc.func_70005_c_() + ": " + reaction
        ));
    }

    private String resolveMobKey(Entity dead) {
        ResourceLocation rl = EntityList.func_191301_a(dead);
        // Entities without a registry id all share the "_default" key, and so share one cooldown
        // and streak.
        return rl != null ? rl.toString() : "_default";
    }

    private void cleanupIfNeeded(long now) {
        if (now - lastCleanup < CLEANUP_INTERVAL) return;
        lastCleanup = now;

        perMobCooldown.entrySet().removeIf(e -> now - e.getValue() > KEEP_TICKS);
        globalCooldown.entrySet().removeIf(e -> now - e.getValue() > KEEP_TICKS);

        streakLastTick.entrySet().removeIf(e -> now - e.getValue() > KEEP_TICKS);
        // Streak counts whose timestamp was just dropped are removed too, keeping both streak maps
        // aligned.
        streakCount.keySet().removeIf(k -> !streakLastTick.containsKey(k));
    }

    private boolean updateAndCheckStreak(long now, String cdKey) {
        Long last = streakLastTick.get(cdKey);

        // A gap of exactly 120 ticks still continues the streak; 121 resets it. Example: kills at
        // ticks 0, 100 and 200 give counts 1, 2, 3 and return true on the third.
        if (last == null || (now - last) > STREAK_WINDOW_TICKS) {
            streakCount.put(cdKey, 1);
        } else {
            streakCount.put(cdKey, streakCount.getOrDefault(cdKey, 0) + 1);
        }

        streakLastTick.put(cdKey, now);

        int count = streakCount.getOrDefault(cdKey, 0);
        return count >= STREAK_MIN_COUNT;
    }

    private NPC_Main findNearestCompanion(World world, EntityPlayer player) {
        double r = SEARCH_RADIUS;
        AxisAlignedBB box = new AxisAlignedBB(
                player.field_70165_t - r, player.field_70163_u - r, player.field_70161_v - r,
                player.field_70165_t + r, player.field_70163_u + r, player.field_70161_v + r
        );

        List<NPC_Main> npcs = world.func_72872_a(NPC_Main.class, box);
        if (npcs == null || npcs.isEmpty()) return null;

        NPC_Main best = null;
        double bestDist = Double.MAX_VALUE;

        // Only companion-mode NPCs count; a strict < keeps the first in list order when values
        // tie.
        for (NPC_Main npc : npcs) {
            if (npc == null || npc.field_70128_L) continue;
            if (!npc.isCompanionMode()) continue;

            double d = npc.func_70068_e(player);
            if (d < bestDist) {
                bestDist = d;
                best = npc;
            }
        }

        return best;
    }

}
