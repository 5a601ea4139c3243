/*
 * Runs a treasure hunt narrator event: an NPC appears near the player and a locked chest is buried
 * within 25 blocks of it. generate finds a visible standing spot in front of the player on the
 * server thread and asks gptLoader for event text, with a fixed fallback. It stores the spot in
 * questParams. execute reads the spot back, buries the chest, spawns the adventurer and a hidden
 * armor-stand marker, and registers a TreasureHuntLogic in ACTIVE_HUNTS. onServerTick then drives
 * each hunt until it ends. tryRevealZone and completeHunt let the NPC side reveal the zone or
 * finish the hunt.
 */
package com.RenteLor.events.NARRATOR.impl;

import com.RenteLor.blocks.ModBlocks;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.NARRATOR.INarratorModule;
import com.RenteLor.events.NARRATOR.NarratorBridge;
import com.RenteLor.events.NARRATOR.NarratorEvent;
import com.RenteLor.events.NARRATOR.SavedNPCManager;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.SoundEvents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;

public class EventTreasureHunt implements INarratorModule {
    private static final Gson GSON = new Gson();
    private static final GPT_Loader gptLoader = new GPT_Loader();
    /**
     * The list is shared across all players. execute adds entries, and only completeHunt, or
     * onServerTick when update reports the hunt over, removes them.
     */
    public static final List<TreasureHuntLogic> ACTIVE_HUNTS = new ArrayList<>();

    @Override
    public NarratorEvent generate(EntityPlayer player, NPC_Main ignoredNPC) {
        // World access is handed to the server thread through func_152344_a, and join blocks this
        // caller until the spot is known. A null spot means no event.
        CompletableFuture<BlockPos> futurePos = new CompletableFuture<>();
        player.field_70170_p.func_73046_m().func_152344_a(() -> {
            BlockPos p = findSpawnPos(player.field_70170_p, player, 15, 25);
            futurePos.complete(p);
        });

        BlockPos npcSpawnPos = futurePos.join();
        if (npcSpawnPos == null) return null;

        JsonArray messages = new JsonArray();
        JsonObject sys = new JsonObject();
        sys.addProperty("role", "system");

        // Example: a spot at 10, 64, -20 is sent as "[x-10 y-64 z--20]".
        String coords = String.format("[x-%d y-%d z-%d]", npcSpawnPos.func_177958_n(), npcSpawnPos.func_177956_o(), npcSpawnPos.func_177952_p());
        sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.treasure_sys").replace("\\n", "\n"), coords));
        messages.add(sys);

        String fallbackChat = I18n.func_74838_a("gpt.prompt.treasure_fallback_chat");
        String fallbackHint = I18n.func_74838_a("gpt.prompt.treasure_fallback_hint");
        // This JSON is used when the reply is null or has no usable brace pair.
        String fallbackJson = "{\"chat_message\": \"" + fallbackChat + "\", \"npc_goal_hint\": \"" + fallbackHint + "\"}";

        try {
            String jsonResponse = gptLoader.sendRequest(messages);

            if (jsonResponse != null) {
                jsonResponse = jsonResponse.replace("```json", "").replace("```", "").trim();
                int start = jsonResponse.indexOf("{");
                int end = jsonResponse.lastIndexOf("}");
                // start > end covers a reply such as "} ... {".
                if (start == -1 || end == -1 || start > end) {
                    jsonResponse = fallbackJson;
                } else {
                    jsonResponse = jsonResponse.substring(start, end + 1);
                }
            } else {
                jsonResponse = fallbackJson;
            }

            // A parse failure is caught below and returns null. Otherwise the type and the three
            // npc_ coordinates that execute needs are added.
            NarratorEvent event = GSON.fromJson(jsonResponse, NarratorEvent.class);
            event.type = "TREASURE_HUNT";

            if (event.questParams == null) event.questParams = new HashMap<>();
            event.questParams.put("npc_x", String.valueOf(npcSpawnPos.func_177958_n()));
            event.questParams.put("npc_y", String.valueOf(npcSpawnPos.func_177956_o()));
            event.questParams.put("npc_z", String.valueOf(npcSpawnPos.func_177952_p()));

            return event;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void execute(EntityPlayer player, NPC_Main ignoredNPC, NarratorEvent data) {
        World world = player.field_70170_p;
        // Only the server side sets up the hunt.
        if (world.field_72995_K) return;

        // A missing npc_x means the event did not come from generate. npc_y and npc_z are read on
        // the assumption that they sit alongside it.
        if (!data.questParams.containsKey("npc_x")) return;
        int nx = Integer.parseInt(data.questParams.get("npc_x"));
        int ny = Integer.parseInt(data.questParams.get("npc_y"));
        int nz = Integer.parseInt(data.questParams.get("npc_z"));
        BlockPos npcPos = new BlockPos(nx, ny, nz);

        // The chest spot is searched around the NPC's spot, not around the player.
        BlockPos surfacePos = findTreasureSpot(world, npcPos);

        if (surfacePos != null) {
            NPC_Main adventurer = new NPC_Main(world);
            adventurer.func_70107_b(nx + 0.5, ny, nz + 0.5);
            adventurer.func_96094_a("Искатель");
            adventurer.func_174805_g(true);

            // --- ВАЖНО: Биндим событие ---
            adventurer.setActiveEvent(data);

            world.func_72838_d(adventurer);
            adventurer.func_180482_a(world.func_175649_E(npcPos), null);
            // The event is registered under the adventurer's name after spawning.
            NarratorBridge.ACTIVE_EVENTS.put(adventurer.func_70005_c_(), data);

            Random rand = new Random();
            // The depth is 6 to 10 blocks. Example: surface y 70 and depth 8 put the chest at y
            // 62.
            int depth = 6 + rand.nextInt(5);
            BlockPos realChestPos = surfacePos.func_177979_c(depth);

            // If locked_chest is null, no block is placed, but the hunt still starts with that
            // position.
            if (ModBlocks.locked_chest != null) {
                world.func_175656_a(realChestPos, ModBlocks.locked_chest.func_176223_P());
            }

            EntityArmorStand marker = new EntityArmorStand(world);
            marker.func_70107_b(surfacePos.func_177958_n() + 0.5, surfacePos.func_177956_o(), surfacePos.func_177952_p() + 0.5);
            marker.func_96094_a("MARKER_HIDDEN");
            marker.func_174805_g(false);
            marker.func_82142_c(true);
            marker.func_189654_d(true);

            // The Marker flag is set by writing the stand to NBT, setting the flag there, and
            // reading the data back into the stand.
            NBTTagCompound nbt = new NBTTagCompound();
            marker.func_70014_b(nbt);
            nbt.func_74757_a("Marker", true);
            marker.func_70037_a(nbt);

            world.func_72838_d(marker);

            // From here on, each onServerTick call updates this hunt.
            ACTIVE_HUNTS.add(new TreasureHuntLogic(player, adventurer, realChestPos, marker));
            System.out.println("[TreasureHunt] Started. Real Chest at: " + realChestPos);

        } else {
            System.err.println("[TreasureHunt] Failed to find chest spot.");
        }
    }

    // --- STATIC HELPERS ---
    public static void tryRevealZone(NPC_Main npc) {
        // Hunts are matched by the numeric id from func_145782_y. Only the first match is started,
        // and unknown NPCs are ignored.
        for (TreasureHuntLogic logic : ACTIVE_HUNTS) {
            if (logic.npc != null && logic.npc.func_145782_y() == npc.func_145782_y()) {
                logic.startRevealSequence();
                return;
            }
        }
    }

    public static void completeHunt(NPC_Main npc) {
        Iterator<TreasureHuntLogic> iterator = ACTIVE_HUNTS.iterator();
        while (iterator.hasNext()) {
            TreasureHuntLogic logic = iterator.next();
            if (logic.npc != null && logic.npc.func_145782_y() == npc.func_145782_y()) {
                // cleanup(true) only removes the marker, leaving the chest and the NPC in place.
                logic.cleanup(true);
                iterator.remove();
                System.out.println("[TreasureHunt] Completed.");
                return;
            }
        }
    }

    private BlockPos findSpawnPos(World world, EntityPlayer player, int minDist, int maxDist) {
        Random rand = new Random();
        Vec3d eyes = player.func_174824_e(1.0F);

        for (int i = 0; i < 20; i++) {
            // The angle offset lies in -90..90 degrees around the facing direction, so tries land
            // in the front half. dist is 15 to 24.
            float angleOffset = (rand.nextFloat() - 0.5F) * 180.0F;
            double dist = minDist + rand.nextInt(maxDist - minDist);

            // 0.017453292 converts degrees to radians. -sin and cos of the yaw give the facing
            // direction on the x/z plane.
            double offX = -MathHelper.func_76126_a((player.field_70177_z + angleOffset) * 0.017453292F) * dist;
            double offZ = MathHelper.func_76134_b((player.field_70177_z + angleOffset) * 0.017453292F) * dist;

            int x = (int) (player.field_70165_t + offX);
            int z = (int) (player.field_70161_v + offZ);
            int startY = (int) player.field_70163_u;

            BlockPos pos = null;
            // The scan runs from 5 below to 5 above the player's feet. It keeps the lowest spot
            // with two empty blocks over a block whose top side is solid.
            for (int k = -5; k <= 5; k++) {
                BlockPos p = new BlockPos(x, startY + k, z);
                if (world.func_175623_d(p) && world.func_175623_d(p.func_177984_a()) && world.func_180495_p(p.func_177977_b()).isSideSolid(world, p.func_177977_b(), EnumFacing.UP)) {
                    pos = p;
                    break;
                }
            }
            if (pos != null) {
                // A line is traced from the eyes to 1.5 above the spot. The spot counts as seen if
                // nothing is hit or the hit block is within squared distance 4, less than 2
                // blocks, of it.
                RayTraceResult result = world.func_147447_a(eyes, new Vec3d(pos.func_177958_n() + 0.5, pos.func_177956_o() + 1.5, pos.func_177952_p() + 0.5), false, true, false);
                if (result == null || result.func_178782_a().func_177951_i(pos) < 4.0) {
                    return pos;
                }
            }
        }
        // After 20 failed tries there is no spot.
        return null;
    }

    private BlockPos findTreasureSpot(World world, BlockPos center) {
        Random rand = new Random();
        for (int i = 0; i < 50; i++) {
            // Offsets span -25..24 on each axis, around the NPC's spot.
            int x = center.func_177958_n() + rand.nextInt(50) - 25;
            int z = center.func_177952_p() + rand.nextInt(50) - 25;
            BlockPos top = world.func_175645_m(new BlockPos(x, 0, z));
            BlockPos current = top;
            // From the column top, the loop steps down at most 20 blocks. It returns the position
            // just above the first terraformable block.
            for (int limit = 20; limit > 0; limit--) {
                IBlockState state = world.func_180495_p(current.func_177977_b());
                if (isTerraformable(state)) return current;
                current = current.func_177977_b();
            }
        }
        return null;
    }

    private boolean isTerraformable(IBlockState state) {
        Block b = state.func_177230_c();
        // Liquids, the two listed blocks, leaves and wood are rejected. Anything else must have
        // solid material.
        if (state.func_185904_a().func_76224_d()) return false;
        if (b == Blocks.field_150357_h || b == Blocks.field_180401_cv) return false;
        if (b.isLeaves(state, null, null) || b.isWood(null, null)) return false;
        return state.func_185904_a().func_76220_a();
    }

    public static class TreasureHuntLogic {
        public final EntityPlayer player;
        public final NPC_Main npc;
        public final BlockPos chestPos;
        public final EntityArmorStand marker;
        private final World world;
        private boolean isRevealed = false;
        /**
         * -1 means no reveal is pending. startRevealSequence sets it to 100, and update counts
         * down by one per call.
         */
        private int revealTimer = -1;

        public TreasureHuntLogic(EntityPlayer player, NPC_Main npc, BlockPos chestPos, EntityArmorStand marker) {
            this.player = player;
            this.npc = npc;
            this.chestPos = chestPos;
            this.marker = marker;
            this.world = player.field_70170_p;
        }

        public void startRevealSequence() {
            // Calls are ignored once revealed or while a countdown runs, so repeated calls do not
            // restart it.
            if (!isRevealed && revealTimer == -1) {
                revealTimer = 100;
            }
        }

        private void showZone() {
            if (!isRevealed && marker != null) {
                isRevealed = true;
                marker.func_96094_a("MARKER_VISIBLE");
            }
        }

        public boolean update() {
            // The hunt ends without success when the player or NPC is dead, or the player is more
            // than 120 blocks from the chest (squared distance above 14400).
            if (player.field_70128_L || npc.field_70128_L || player.func_174818_b(chestPos) > 120 * 120) {
                cleanup(false);
                return true;
            }

            if (revealTimer > 0) {
                revealTimer--;
                // Example: the zone shows on the 100th update after the reveal started.
                if (revealTimer == 0) showZone();
            }

            // Radar pings
            if (isRevealed && world.func_82737_E() % 200 == 0) {
                // This runs every 200 world ticks after the reveal; beyond 25 blocks nothing is
                // sent.
                double distSq = player.func_174818_b(chestPos);
                double dist = Math.sqrt(distSq);
                if (dist <= 25.0) {
                    showPing(dist);
                }
            }

            if (world.func_82737_E() % 20 == 0) {
                 // Контроль целостности
                if (world.func_180495_p(chestPos).func_177230_c() != ModBlocks.locked_chest) {
                }
            }
            // false keeps the hunt in ACTIVE_HUNTS.
            return false;
        }

        private void showPing(double dist) {
            if (!(player instanceof EntityPlayerMP)) return;
            String msg = "";
            // The bands are below 3 very hot, below 8 hot, below 16 warm, and from 16 to 25
            // silent. Example: dist 10 plays the warm sound at the player's position.
            if (dist < 3.0) {
                msg = I18n.func_74838_a("event.treasure.radar.very_hot");
                world.func_184133_a(null, player.func_180425_c(), SoundEvents.field_189107_dL, SoundCategory.PLAYERS, 2.0F, 2.0F);
            } else if (dist < 8.0) {
                msg = I18n.func_74838_a("event.treasure.radar.hot");
                world.func_184133_a(null, player.func_180425_c(), SoundEvents.field_187682_dG, SoundCategory.PLAYERS, 1.0F, 1.5F);
            } else if (dist < 16.0) {
                msg = I18n.func_74838_a("event.treasure.radar.warm");
                world.func_184133_a(null, player.func_180425_c(), SoundEvents.field_187685_dH, SoundCategory.PLAYERS, 1.0F, 1.0F);
            }
            // A message is sent only when one of the bands matched.
            if (!msg.isEmpty()) {
                ((EntityPlayerMP) player).func_146105_b(new TextComponentString(msg), true);
            }
        }

        public void cleanup(boolean success) {
            if (!success) {
                // On failure, the buried chest, if still present, is replaced. A living adventurer
                // is then saved with reason TREASURE_ABANDONED for a later reunion and despawned.
                if (world.func_180495_p(chestPos).func_177230_c() == ModBlocks.locked_chest) {
                    world.func_175656_a(chestPos, Blocks.field_150348_b.func_176223_P());
                }
                if (npc != null && !npc.field_70128_L) {
                     // Сохраняем НПС для будущей встречи при провале квеста
                    System.out.println("[TreasureHunt] Quest abandoned. Saving NPC for future reunion.");
                    SavedNPCManager.get(world).addSavedNPC(npc, "TREASURE_ABANDONED");
                    npc.makeTemporaryAndDespawn();
                }
            }
            // The marker is removed on both outcomes.
            if (marker != null) marker.func_70106_y();
        }
    }

    public static void onServerTick() {
        // Empty lists skip creating the iterator.
        if (ACTIVE_HUNTS.isEmpty()) return;
        Iterator<TreasureHuntLogic> iterator = ACTIVE_HUNTS.iterator();
        while (iterator.hasNext()) {
            TreasureHuntLogic logic = iterator.next();
            // Removal goes through the iterator, so the list can shrink during the loop.
            if (logic.update()) iterator.remove();
        }
    }
}
