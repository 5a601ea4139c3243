/*
 * Runs a rescue scenario: a generated reply describes a chase, then an NPC victim is spawned 25
 * blocks ahead of the player with vindicators 10 blocks beyond it. A monitor pass re-queued about
 * once a second steers the victim away from near enemies and toward the player, and switches each
 * enemy between victim and player by distance. The loop ends when the victim dies or, once every
 * enemy is dead, when the victim is within 8 blocks of the player. Success raises reputation,
 * records the NPC as saved and completes its event.
 */
package com.RenteLor.events.NARRATOR.impl;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.NARRATOR.INarratorModule;
import com.RenteLor.events.NARRATOR.NarratorEvent;
import com.RenteLor.events.NARRATOR.SavedNPCManager;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.entity.monster.EntityVindicator;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.WorldServer;

public class EventChase implements INarratorModule {

    private static final Gson GSON = new Gson();
    private static final GPT_Loader gptLoader = new GPT_Loader();
    /**
     * Upper bound on the attacker count read from the reply.
     */
    private static final int MAX_ATTACKERS = 5;

    @Override
    public NarratorEvent generate(EntityPlayer player, NPC_Main npc) {
        JsonArray messages = new JsonArray();
        // The prompt receives the biome's registry name and a localized day or night word.
        String biome = player.field_70170_p.func_180494_b(player.func_180425_c()).getRegistryName().toString();
        boolean isNight = !player.field_70170_p.func_72935_r();
        
        String timeOfDay = isNight ? I18n.func_74838_a("event.time.night") : I18n.func_74838_a("event.time.day");

        JsonObject sys = new JsonObject();
        sys.addProperty("role", "system");

        // The localized template holds literal backslash-n sequences, which become real newlines
        // before the biome and time are formatted in.
        sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.chase_narrator").replace("\\n", "\n"), biome, timeOfDay));
        messages.add(sys);

        try {
            System.out.println("[ChaseModule] Generating chase scenario...");
            // A null reply makes the substring below throw, which is caught and yields a null
            // event.
            String json = gptLoader.sendRequest(messages);
            // Keeps the text from the first "{" to the last "}", as the other modules do; any
            // failure, including a reply without braces, yields null instead of an event.
            json = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
            return GSON.fromJson(json, NarratorEvent.class);
        } catch (Exception e) {
            System.err.println("[ChaseModule] Error: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void execute(EntityPlayer player, NPC_Main npc, NarratorEvent data) {
        if (!(player.field_70170_p instanceof WorldServer)) return;
        WorldServer world = (WorldServer) player.field_70170_p;

        // Facing direction from yaw: dx = -sin and dz = cos, so yaw 0 points along +z and yaw 90
        // along -x.
        double yaw = Math.toRadians(player.field_70177_z);
        double dx = -Math.sin(yaw);
        double dz = Math.cos(yaw);

        BlockPos victimPos = getGroundPos(world, player, dx, dz, 25.0);
        // Enemies start 10 blocks farther along the same line, so the victim stands between them
        // and the player.
        BlockPos enemyPos = getGroundPos(world, player, dx, dz, 35.0);

        // 1. Спавним жертву
        NPC_Main victim = new NPC_Main(world);
        // Yaw plus 180 turns the victim to face back toward the player.
        victim.func_70012_b(victimPos.func_177958_n() + 0.5, victimPos.func_177956_o(), victimPos.func_177952_p() + 0.5, player.field_70177_z + 180, 0);
        
        try {
            // This setup call on the victim passes null as its second argument; any exception is
            // printed and spawning continues.
            victim.func_180482_a(world.func_175649_E(victimPos), null);
        } catch (Exception e) { e.printStackTrace(); }
        
        data.npcGoalHint = I18n.func_74838_a("gpt.prompt.chase_hint_run");
        
        // The reply may carry no quest params, so an empty map is supplied when it is missing.
        if (data.questParams == null) data.questParams = new HashMap<>();
        // Any item_id from the reply is replaced by the localized dummy reward.
        data.questParams.put("item_id", I18n.func_74838_a("event.chase.dummy_reward"));
        
        victim.setActiveEvent(data);
        world.func_72838_d(victim);

        // 2. Спавним Погоню
        // The count comes from the generated reply: one that is no whole number gets the 3 the
        // prompt asks for, and none is more than MAX_ATTACKERS.
        int enemyCount;
        // For example "7" gives 5 and " 2 " gives 2 after trim, while "0" or a negative value
        // spawns no attackers, so the first monitor pass already sees every enemy dead.
        try { enemyCount = Math.min(MAX_ATTACKERS, Integer.parseInt(data.questParams.getOrDefault("attacker_count", "3").trim())); }
        catch (NumberFormatException e) { enemyCount = 3; }
        List<EntityLiving> enemies = new ArrayList<>();

        for (int i = 0; i < enemyCount; i++) {
            EntityVindicator vindicator = new EntityVindicator(world);
            // nextInt(4) - 2 shifts each attacker by -2 to +1 blocks on x and z, at the enemy
            // point's height.
            vindicator.func_70012_b(enemyPos.func_177958_n() + world.field_73012_v.nextInt(4) - 2, enemyPos.func_177956_o(), enemyPos.func_177952_p() + world.field_73012_v.nextInt(4) - 2, player.field_70177_z + 180, 0);
            vindicator.func_70624_b(victim); 
            world.func_72838_d(vindicator);
            enemies.add(vindicator);
        }

        // The enemies list is the only record of the attackers; every monitor pass reads it.
        startEventMonitoring(world, player, victim, enemies);
    }

    private void startEventMonitoring(WorldServer world, EntityPlayer player, NPC_Main victim, List<EntityLiving> enemies) {
        // Each pass is handed to the world through func_152344_a; a dead victim ends the loop
        // without a reschedule.
        world.func_152344_a(() -> {
            if (victim.field_70128_L || victim.func_110143_aJ() <= 0) return;

            boolean allEnemiesDead = true;
            EntityLiving nearestEnemy = null;
            double nearestDistSq = Double.MAX_VALUE;

            // Only living enemies count; each is also compared by squared distance to find the one
            // nearest the victim.
            for (EntityLiving enemy : enemies) {
                if (!enemy.field_70128_L && enemy.func_110143_aJ() > 0) {
                    allEnemiesDead = false;
                    double dSq = enemy.func_70068_e(victim);
                    if (dSq < nearestDistSq) { nearestDistSq = dSq; nearestEnemy = enemy; }

                    // 225 is 15 squared: an enemy within 15 blocks of the player turns on the
                    // player, otherwise it is pointed back at the victim.
                    if (enemy.func_70068_e(player) < 225.0) {
                        if (enemy.func_70638_az() != player) enemy.func_70624_b(player);
                    } else if (enemy.func_70638_az() == null || enemy.func_70638_az() != victim) {
                        enemy.func_70624_b(victim); 
                    }
                }
            }

            if (!allEnemiesDead) {
                double distToPlayer = victim.func_70032_d(player);
                // Victim priorities, first match wins: an enemy within 8 blocks (64 squared) makes
                // it flee at 1.4, the player closer than 4 makes it step back at 1.2, farther than
                // 10 makes it follow at 1.3, and in between it stops and faces the player.
                // distToPlayer is a plain distance, unlike the squared values.
                if (nearestEnemy != null && nearestDistSq < 64.0) {
                    runAwayFrom(victim, nearestEnemy, 1.4);
                } else if (distToPlayer < 4.0) {
                    runAwayFrom(victim, player, 1.2);
                } else if (distToPlayer > 10.0) {
                    victim.func_70661_as().func_75497_a(player, 1.3);
                } else {
                    victim.func_70661_as().func_75499_g();
                    victim.func_70671_ap().func_75651_a(player, 30f, 30f);
                }
            }

            // While any enemy lives, the pass ends here after scheduling the next one.
            if (!allEnemiesDead) {
                rescheduleMonitor(world, player, victim, enemies);
                return;
            }

            // With all enemies dead, success needs the victim within 8 blocks; otherwise it walks
            // to the player and the checks go on until it arrives or dies.
            if (victim.func_70068_e(player) < 64.0) {
                handleSuccess(player, victim);
            } else {
                victim.func_70661_as().func_75497_a(player, 1.2);
                rescheduleMonitor(world, player, victim, enemies);
            }
        });
    }

    private void runAwayFrom(NPC_Main npc, Entity target, double speed) {
        // Asks RandomPositionGenerator for a spot with ranges 16 and 7 relative to the target's
        // position; when it returns null the victim keeps its current path for this pass.
        Vec3d vec = RandomPositionGenerator.func_75461_b(npc, 16, 7, new Vec3d(target.field_70165_t, target.field_70163_u, target.field_70161_v));
        if (vec != null) npc.func_70661_as().func_75492_a(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c, speed);
    }

    private void rescheduleMonitor(WorldServer world, EntityPlayer player, NPC_Main victim, List<EntityLiving> enemies) {
        // The one-second wait runs on a separate thread so the world's thread is not held, and the
        // next pass is handed back through func_152344_a so entity changes stay on the world's
        // side.
        new Thread(() -> {
            try { Thread.sleep(1000); } catch (InterruptedException ignored) {}
            world.func_152344_a(() -> startEventMonitoring(world, player, victim, enemies));
        }).start();
    }

    private void handleSuccess(EntityPlayer player, NPC_Main victim) {
        // Client-side worlds are skipped.
        if (victim.field_70170_p.field_72995_K) return;
        victim.func_70661_as().func_75499_g();
        victim.func_70671_ap().func_75651_a(player, 30f, 30f);
        
        // The success hint is written before completeActiveEvent so the completed event already
        // carries it.
        if (victim.getActiveEvent() != null) victim.getActiveEvent().npcGoalHint = I18n.func_74838_a("gpt.prompt.chase_hint_success");
        
        victim.modifyReputation(50);
        // The rescue is stored in the SavedNPCManager of the victim's world under the tag
        // CHASE_RESCUE.
        SavedNPCManager.get(victim.field_70170_p).addSavedNPC(victim, "CHASE_RESCUE");
        victim.makeTemporaryAndDespawn();
        victim.completeActiveEvent();
    }

    private BlockPos getGroundPos(WorldServer world, EntityPlayer player, double dx, double dz, double dist) {
        double x = player.field_70165_t + dx * dist;
        double z = player.field_70161_v + dz * dist;
        // The lookup starts two blocks above the player's height and is resolved by func_175672_r
        // into the returned position.
        BlockPos pos = new BlockPos(x, player.field_70163_u + 2, z);
        return world.func_175672_r(pos);
    }
}
