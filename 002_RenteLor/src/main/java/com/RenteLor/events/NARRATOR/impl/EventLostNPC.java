/*
 * Builds and then stages a "lost NPC" narrator event. generate picks a spawn point near the player
 * on the server thread. When the player is below y 50 with no sky view, it looks for a hidden,
 * reachable cave spot; otherwise it looks for a ground spot ahead of the player. It then picks a
 * random NPC class, asks the language model through GPT_Loader for the event text, and stores the
 * position and class in questParams under precalc_* keys. execute reads those keys back, spawns
 * the NPC with a follow task on the player, and gives surface NPCs a village destination that is
 * appended to npcGoalHint. generate must run before execute, because execute returns early when
 * precalc_x is absent.
 */
package com.RenteLor.events.NARRATOR.impl;

import com.RenteLor.entities.NPC_Modul.AI.The_following_mode.NPC_FollowTask;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.NARRATOR.INarratorModule;
import com.RenteLor.events.NARRATOR.NarratorBridge;
import com.RenteLor.events.NARRATOR.NarratorEvent;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.RenteLor.world.VillageData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.pathfinding.Path;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraft.world.gen.ChunkProviderServer;

public class EventLostNPC implements INarratorModule {
    private static final Gson GSON = new Gson();
    /**
     * One loader shared by every instance; each generate call sends one request through it.
     */
    private static final GPT_Loader gptLoader = new GPT_Loader();

    @Override
    public NarratorEvent generate(EntityPlayer player, NPC_Main ignoredNPC) {
        // Carries the spawn position from the server-thread task back to this thread; the join
        // below blocks until the task completes, so generate waits for the search.
        final CompletableFuture<BlockPos> futureSpawnPos = new CompletableFuture<>();

        // The spawn search touches the world, so it runs on the server thread
        player.field_70170_p.func_73046_m().func_152344_a(() -> {
            // Underground means below y 50 with no sky visible from the player's block: y 40 under
            // a roof picks the cave search, while y 40 in an open pit picks the surface search.
            boolean isUndergroundCalc = player.field_70163_u < 50 && !player.field_70170_p.func_175678_i(player.func_180425_c());

            // A throwaway NPC that is never added to the world; the cave search moves it onto
            // candidates to ask its navigator for a path, and it is marked dead once the search
            // ends.
            NPC_Main dummy = new NPC_Main(player.field_70170_p);
            BlockPos pos;

            if (isUndergroundCalc) {
                pos = findCaveSpawn(player.field_70170_p, player, dummy, 10, 25);
            } else {
                pos = findSurfaceSpawn(player.field_70170_p, player, 35, 55);
            }

            dummy.func_70106_y();
            futureSpawnPos.complete(pos);
        });

        BlockPos spawnPos = futureSpawnPos.join();
        // No valid spot in any attempt means no event at all, and the caller receives null.
        if (spawnPos == null) return null;

        // Recomputed here with the same rule, only to choose the environment text for the prompt.
        boolean isUnderground = player.field_70163_u < 50 && !player.field_70170_p.func_175678_i(player.func_180425_c());

        String timeOfDay = player.field_70170_p.func_72935_r() ? I18n.func_74838_a("event.time.day") : I18n.func_74838_a("event.time.night");
        String realBiomeName = player.field_70170_p.func_180494_b(spawnPos).getRegistryName().toString();
        String environment = isUnderground
                ? String.format(I18n.func_74838_a("event.lost.env_cave"), realBiomeName)
                : String.format(I18n.func_74838_a("event.lost.env_surface"), realBiomeName);

        NPC_Class[] classes = NPC_Class.values();
        // The class is chosen before the prompt, so the model's text and the NPC spawned in
        // execute share one class; it reaches execute as precalc_class.
        NPC_Class preSelectedClass = classes[new Random().nextInt(classes.length)];
        String npcRole = preSelectedClass.getName();

        String coordsStr = String.format("[x-%d y-%d z-%d]", spawnPos.func_177958_n(), spawnPos.func_177956_o(), spawnPos.func_177952_p());

        JsonArray messages = new JsonArray();
        JsonObject sys = new JsonObject();
        sys.addProperty("role", "system");
        // Literal backslash-n sequences in the translated template become real line breaks. The
        // arguments fill its placeholders in order, so npcRole and coordsStr are passed twice to
        // match it.
        sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.lost_sys").replace("\\n", "\n"),
                environment, timeOfDay, coordsStr, npcRole, npcRole, realBiomeName, coordsStr));
        messages.add(sys);

        try {
            String jsonResponse = gptLoader.sendRequest(messages);
            System.out.println("[EventLostNPC RAW]: " + jsonResponse);
            if (jsonResponse == null) throw new Exception("Ответ от нейросети = null");

            // Strips Markdown code fences, then keeps the span from the first { to the last }; for
            // example, 'Here: {"a":1} ok' becomes {"a":1}. Any exception here or in Gson lands in
            // the catch and yields null.
            jsonResponse = jsonResponse.replace("```json", "").replace("```", "").trim();
            int start = jsonResponse.indexOf("{");
            int end = jsonResponse.lastIndexOf("}");
            if (start == -1 || end == -1) throw new Exception("Нейросеть вернула текст вместо JSON: " + jsonResponse);
            jsonResponse = jsonResponse.substring(start, end + 1);

            NarratorEvent event = GSON.fromJson(jsonResponse, NarratorEvent.class);
            if (event == null) event = new NarratorEvent();

            // The type is forced whatever the model returned, and the precalc_* entries overwrite
            // any model keys of the same name, so execute sees the values computed here.
            event.type = "LOST_NPC";
            if (event.questParams == null) event.questParams = new HashMap<>();

            event.questParams.put("precalc_x", String.valueOf(spawnPos.func_177958_n()));
            event.questParams.put("precalc_y", String.valueOf(spawnPos.func_177956_o()));
            event.questParams.put("precalc_z", String.valueOf(spawnPos.func_177952_p()));
            event.questParams.put("precalc_class", preSelectedClass.name());
            return event;

        } catch (Exception e) {
            System.err.println("[EventLostNPC] Ошибка генерации: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void execute(EntityPlayer player, NPC_Main ignoredNPC, NarratorEvent data) {
        World world = player.field_70170_p;
        // Spawning is server-only; on the client this does nothing.
        if (world.field_72995_K) return;
        // Events not built by generate lack precalc_x and are ignored; y and z are parsed without
        // a check, so they must accompany it.
        if (!data.questParams.containsKey("precalc_x")) return;

        int x = Integer.parseInt(data.questParams.get("precalc_x"));
        int y = Integer.parseInt(data.questParams.get("precalc_y"));
        int z = Integer.parseInt(data.questParams.get("precalc_z"));

        BlockPos spawnPos = new BlockPos(x, y, z);
        // Judged from where the player stands now, not from where generate ran.
        boolean isUnderground = player.field_70163_u < 50 && !world.func_175678_i(player.func_180425_c());

        NPC_Main lostNpc = new NPC_Main(world);
        // Sets the base value of the NPC's follow-range attribute to 100.
        lostNpc.func_110140_aT().func_111151_a(SharedMonsterAttributes.field_111265_b).func_111128_a(100.0D);

        if (data.questParams.containsKey("precalc_class")) {
            try {
                // valueOf throws for an unknown name; the NPC then keeps the class its constructor
                // gave it.
                NPC_Class savedClass = NPC_Class.valueOf(data.questParams.get("precalc_class"));
                lostNpc.setNpcClass(savedClass);
            } catch (Exception e) {
                System.err.println("Failed to apply precalc class: " + e.getMessage());
            }
        }

        // The +0.5 offsets centre the NPC on the block column.
        lostNpc.func_70107_b(spawnPos.func_177958_n() + 0.5D, spawnPos.func_177956_o(), spawnPos.func_177952_p() + 0.5D);

        lostNpc.field_70714_bg.func_75776_a(2, new NPC_FollowTask(lostNpc, 1.2D, 4.0F, 20.0F, 25.0D));
        lostNpc.setFollowingPlayer(true);
        // The follow task follows only its target player, so the player who met the NPC is handed on.
        lostNpc.setFollowTarget((EntityPlayerMP) player);

        // In a cave or at night the NPC gets a 100-tick potion effect at amplifier 0, with ambient
        // and particles both off.
        if (isUnderground || !world.func_72935_r()) {
            lostNpc.func_70690_d(new PotionEffect(MobEffects.field_188423_x, 100, 0, false, false));
        }

        // Cave NPCs only get the quest state; surface NPCs also get a destination below.
        if (isUnderground) {
            lostNpc.setLostQuest(NPC_Main.LostQuestState.LOST_CAVE);
        } else {
            lostNpc.setLostQuest(NPC_Main.LostQuestState.LOST_SURFACE);

            VillageData vData = VillageData.get(world);
            BlockPos targetPos = null;
            String targetName = I18n.func_74838_a("event.lost.village_distant");

            // With no VillageData, no lookup or registration happens: the random point below
            // becomes the target and keeps the default distant name.
            VillageData.VillageInfo village = (vData != null) ? vData.getNearestRegisteredVillage(player.func_180425_c()) : null;

            // No known village within 300 blocks: look up the nearest vanilla village
            if (village == null || village.center.func_177951_i(player.func_180425_c()) > 90000) {
                if (world.func_72863_F() instanceof ChunkProviderServer) {
                    // Asks the chunk provider for the nearest Village structure from the player. A
                    // found one reuses an existing VillageData entry at that spot, or is
                    // registered with 100 as the second argument.
                    BlockPos vanillaPos = ((ChunkProviderServer) world.func_72863_F()).func_180513_a(world, "Village", player.func_180425_c(), false);
                    if (vanillaPos != null && vData != null) {
                        VillageData.VillageInfo existing = vData.getVillageAt(vanillaPos);
                        if (existing == null) {
                            village = vData.registerVillage(vanillaPos, 100);
                            System.out.println("[EventLostNPC] Обнаружена и зарегистрирована новая деревня: " + village.name);
                        } else {
                            village = existing;
                        }
                    }
                }
            }

            if (village != null) {
                targetPos = village.center;
                targetName = village.name;
            } else {
                Random r = new Random();
                // Each axis lands 400 to 599 blocks out on the positive side, or 400 down to 201
                // on the negative side, because nextInt(200) is always added; false with 150 gives
                // dx = -250.
                int dx = (r.nextBoolean() ? 400 : -400) + r.nextInt(200);
                int dz = (r.nextBoolean() ? 400 : -400) + r.nextInt(200);
                BlockPos randomPoint = player.func_180425_c().func_177982_a(dx, 0, dz);
                // Loads the chunk first, since the height lookup gives 0 for an unloaded chunk.
                world.func_175726_f(randomPoint);
                int targetY = world.func_189649_b(randomPoint.func_177958_n(), randomPoint.func_177952_p());
                targetPos = new BlockPos(randomPoint.func_177958_n(), targetY, randomPoint.func_177952_p());
                if (vData != null) {
                    // Registering the random point gives the NPC a named target, stored with 64 as
                    // the second argument.
                    VillageData.VillageInfo newVillage = vData.registerVillage(targetPos, 64);
                    targetName = newVillage.name;
                }
            }

            lostNpc.setQuestTargetPos(targetPos);

            String coords = String.format("[x-%d y-%d z-%d]", targetPos.func_177958_n(), targetPos.func_177956_o(), targetPos.func_177952_p());
            // Appends the destination name and coordinates to the hint text of the event that
            // generate already built.
            data.npcGoalHint += " " + String.format(I18n.func_74838_a("gpt.prompt.lost_hint"), targetName, coords);
        }

        // The event is attached to the NPC and registered under the NPC's name before spawning, so
        // a lookup by that name finds it as soon as the NPC is in the world.
        lostNpc.setActiveEvent(data);
        NarratorBridge.ACTIVE_EVENTS.put(lostNpc.func_70005_c_(), data);

        world.func_72838_d(lostNpc);
        // Initial spawn setup runs after the entity joins the world, using the local difficulty at
        // the spawn block and no group data.
        lostNpc.func_180482_a(world.func_175649_E(spawnPos), null);

        lostNpc.func_70671_ap().func_75651_a(player, 30.0F, 30.0F);
    }

    /**
     * Tries up to 20 points in a 120° cone ahead of the player, 35 to 54 blocks out with the
     * arguments used, each set on the height map. A point passes when the block below is not air
     * and the block and the one above are air, giving two blocks of room; after 20 misses it
     * returns null.
     */
    private BlockPos findSurfaceSpawn(World world, EntityPlayer player, int minDist, int maxDist) {
        Random rand = new Random();
        float playerYaw = player.field_70177_z;

        for (int i = 0; i < 20; i++) {
            float angleOffset = (rand.nextFloat() - 0.5f) * 120;
            double dist = minDist + rand.nextInt(maxDist - minDist);
            // (-sin, cos) of the yaw is the direction the player faces, and 0.017453292 converts
            // degrees to radians; yaw 0 with offset 0 puts the point dist blocks along +z.
            double offX = -MathHelper.func_76126_a((playerYaw + angleOffset) * 0.017453292F) * dist;
            double offZ =  MathHelper.func_76134_b((playerYaw + angleOffset) * 0.017453292F) * dist;
            int x = (int)(player.field_70165_t + offX);
            int z = (int)(player.field_70161_v + offZ);
            int y = world.func_189649_b(x, z);

            BlockPos pos = new BlockPos(x, y, z);
            if (!world.func_175623_d(pos.func_177977_b()) && world.func_175623_d(pos) && world.func_175623_d(pos.func_177984_a())) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Tries up to 30 points in a 180° arc ahead of the player, 10 to 24 blocks out with the
     * arguments used. Each column is scanned from five blocks below to five above the player's
     * feet for the lowest two-high air gap over a non-air block.
     */
    private BlockPos findCaveSpawn(World world, EntityPlayer player, NPC_Main testNpc, int minDist, int maxDist) {
        Random rand = new Random();
        float playerYaw = player.field_70177_z;
        Vec3d eyes = player.func_174824_e(1.0f);
        BlockPos bestPos = null;

        for (int i = 0; i < 30; i++) {
            float angleOffset = (rand.nextFloat() - 0.5f) * 180;
            double dist = minDist + rand.nextInt(maxDist - minDist);
            double offX = -MathHelper.func_76126_a((playerYaw + angleOffset) * 0.017453292F) * dist;
            double offZ =  MathHelper.func_76134_b((playerYaw + angleOffset) * 0.017453292F) * dist;

            int yBase = (int)player.field_70163_u;
            int x = (int)(player.field_70165_t + offX);
            int z = (int)(player.field_70161_v + offZ);
            BlockPos pos = null;

            for (int k = -5; k <= 5; k++) {
                BlockPos p = new BlockPos(x, yBase + k, z);
                if (world.func_175623_d(p) && world.func_175623_d(p.func_177984_a()) && !world.func_175623_d(p.func_177977_b())) {
                    pos = p; break;
                }
            }

            if (pos != null) {
                testNpc.func_70107_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5);
                // The test NPC, moved onto the candidate, asks its navigator for a path to the
                // player. A null path is still accepted within 15 blocks (225 = 15²) and under 4
                // blocks of height difference.
                Path path = testNpc.func_70661_as().func_75494_a(player);
                boolean pathExists = (path != null);
                if (!pathExists) {
                    double distSq = player.func_174818_b(pos);
                    double yDiff = Math.abs(player.field_70163_u - pos.func_177956_o());
                    if (distSq < 225 && yDiff < 4.0) pathExists = true;
                }

                if (pathExists) {
                    // The ray runs from the player's eyes to about head height of an NPC standing
                    // there; a block hit means the spot is out of sight, and it is returned at
                    // once.
                    Vec3d targetVec = new Vec3d(pos.func_177958_n() + 0.5, pos.func_177956_o() + 1.5, pos.func_177952_p() + 0.5);
                    RayTraceResult result = world.func_147447_a(eyes, targetVec, false, true, false);
                    // Prefer a spot hidden from the player's view
                    if (result != null && result.field_72313_a == RayTraceResult.Type.BLOCK) {
                        return pos;
                    }
                    // The first reachable but visible spot is kept as a fallback; if no candidate
                    // was reachable, null is returned.
                    if (bestPos == null) bestPos = pos;
                }
            }
        }
        return bestPos;
    }
}
