/*
 * Builds and then stages a miner request narrator event. generate finds a cave spot near the
 * player on the server thread, picks a random item and count, asks the language model through
 * GPT_Loader for the event text, and stores the position and item in questParams. execute reads
 * the position back and spawns a MINER-class NPC there, holding an item and in narrator mining
 * mode, registered under its name in NarratorBridge.ACTIVE_EVENTS. There is no surface branch:
 * without a cave spot, generate returns null.
 */
package com.RenteLor.events.NARRATOR.impl;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.NARRATOR.INarratorModule;
import com.RenteLor.events.NARRATOR.NarratorBridge;
import com.RenteLor.events.NARRATOR.NarratorEvent;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;

public class EventMinerRequest implements INarratorModule {
    private static final Gson GSON = new Gson();
    private static final GPT_Loader gptLoader = new GPT_Loader();
    private static final Random rand = new Random();

    @Override
    public NarratorEvent generate(EntityPlayer player, NPC_Main ignoredNPC) {
        // Filled by the server-thread search; join blocks this thread until the search is done.
        final CompletableFuture<BlockPos> futurePos = new CompletableFuture<>();

        // The spawn search touches the world, so it runs on the server thread
        player.field_70170_p.func_73046_m().func_152344_a(() -> {
            // The dummy NPC is never spawned and is marked dead after the search.
            NPC_Main dummy = new NPC_Main(player.field_70170_p);
            BlockPos p = findCaveSpawn(player.field_70170_p, player, dummy, 6, 18);
            dummy.func_70106_y();
            futurePos.complete(p);
        });

        BlockPos spawnPos = futurePos.join();
        if (spawnPos == null) return null;

        // The registry id, display name and count all come from the one stack, so the prompt and
        // questParams agree.
        ItemStack questItem = chooseMinerItem();
        String regName = questItem.func_77973_b().getRegistryName().toString();
        String displayName = questItem.func_82833_r();
        int amount = questItem.func_190916_E();

        JsonArray messages = new JsonArray();
        JsonObject sys = new JsonObject();
        sys.addProperty("role", "system");

        String coords = String.format("[x-%d y-%d z-%d]", spawnPos.func_177958_n(), spawnPos.func_177956_o(), spawnPos.func_177952_p());

        // displayName and amount are passed twice because the template's placeholders consume the
        // arguments in order.
        sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.miner_req").replace("\\n", "\n"),
                coords, displayName, amount, displayName, amount));

        messages.add(sys);

        try {
            String jsonResponse = gptLoader.sendRequest(messages);
            if (jsonResponse == null) throw new Exception("Ответ GPT = null");

            // Strips code fences and cuts from the first { to the last }; the start > end check
            // rejects text such as "} ... {" before substring would throw.
            jsonResponse = jsonResponse.replace("```json", "").replace("```", "").trim();
            int start = jsonResponse.indexOf("{");
            int end = jsonResponse.lastIndexOf("}");
            if (start == -1 || end == -1 || start > end) throw new Exception("JSON не найден: " + jsonResponse);

            jsonResponse = jsonResponse.substring(start, end + 1);

            NarratorEvent event = GSON.fromJson(jsonResponse, NarratorEvent.class);
            if (event == null) event = new NarratorEvent();

            // The type is forced, and the entries below overwrite any same-named keys the model
            // returned.
            event.type = "MINER_REQUEST";
            if (event.questParams == null) event.questParams = new HashMap<>();

            event.questParams.put("precalc_x", String.valueOf(spawnPos.func_177958_n()));
            event.questParams.put("precalc_y", String.valueOf(spawnPos.func_177956_o()));
            event.questParams.put("precalc_z", String.valueOf(spawnPos.func_177952_p()));
            event.questParams.put("item_id", regName);
            event.questParams.put("amount", String.valueOf(amount));
            event.questParams.put("item_name", displayName);

            return event;
        } catch (Exception e) {
            System.err.println("[EventMinerRequest] Ошибка парсинга JSON: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void execute(EntityPlayer player, NPC_Main ignoredNPC, NarratorEvent data) {
        World world = player.field_70170_p;
        if (world.field_72995_K) return;
        // Events not built by generate lack precalc_x and are ignored; y and z are parsed without
        // a check.
        if (!data.questParams.containsKey("precalc_x")) return;

        int x = Integer.parseInt(data.questParams.get("precalc_x"));
        int y = Integer.parseInt(data.questParams.get("precalc_y"));
        int z = Integer.parseInt(data.questParams.get("precalc_z"));
        BlockPos pos = new BlockPos(x, y, z);

        NPC_Main miner = new NPC_Main(world);
        // The +0.5 offsets centre the NPC on the block column.
        miner.func_70107_b(x + 0.5, y, z + 0.5);
        miner.setNpcClass(NPC_Class.MINER);

        // The held item is fixed and does not depend on the quest item.
        miner.func_184611_a(EnumHand.MAIN_HAND, new ItemStack(Items.field_151035_b));

        miner.func_70671_ap().func_75651_a(player, 30.0F, 30.0F);
        miner.setNarratorMining(true);
        miner.setActiveEvent(data);

        world.func_72838_d(miner);
        miner.func_180482_a(world.func_175649_E(pos), null);

        // Registered under the NPC's name after it has joined the world.
        NarratorBridge.ACTIVE_EVENTS.put(miner.func_70005_c_(), data);
        // Plays a sound at the spawn block at volume 1 and pitch 0.8.
        world.func_184133_a(null, pos, SoundEvents.field_187910_gj, SoundCategory.NEUTRAL, 1.0f, 0.8f);
    }

    /**
     * amount is 1 to 5; eight of the ten choices add a fixed bonus to it, and two give exactly one
     * item. For example, amount 3 with choice 1 gives a stack of 8.
     */
    private ItemStack chooseMinerItem() {
        int amount = 1 + rand.nextInt(5);
        int choice = rand.nextInt(10);
        switch (choice) {
            case 0: return new ItemStack(Items.field_151035_b, 1);
            case 1: return new ItemStack(Items.field_151044_h, amount + 5);
            case 2: return new ItemStack(Items.field_151055_y, amount + 10);
            case 3: return new ItemStack(Items.field_151025_P, amount + 3);
            case 4: return new ItemStack(Items.field_151131_as, 1);
            case 5: return new ItemStack(Items.field_151145_ak, amount + 2);
            case 6: return new ItemStack(Items.field_151007_F, amount + 4);
            case 7: return new ItemStack(Items.field_151042_j, amount + 1);
            case 8: return new ItemStack(Items.field_151016_H, amount + 3);
            case 9: return new ItemStack(Items.field_151137_ax, amount + 5);
            default: return new ItemStack(Items.field_151044_h, amount);
        }
    }

    /**
     * Up to 20 tries in a 140° arc ahead of the player, 6 to 17 blocks out with the arguments
     * used. Each column is scanned from four blocks below to four above the player's feet for a
     * two-high air gap whose floor has a solid top face. This is a stricter floor test than a
     * plain non-air check, and no path check is made.
     */
    private BlockPos findCaveSpawn(World world, EntityPlayer player, NPC_Main testNpc, int minDist, int maxDist) {
        Random rand = new Random();
        float playerYaw = player.field_70177_z;
        Vec3d eyes = player.func_174824_e(1.0f);

        for (int i = 0; i < 20; i++) {
            float angleOffset = (rand.nextFloat() - 0.5f) * 140;
            double dist = minDist + rand.nextInt(maxDist - minDist);
            double offX = -MathHelper.func_76126_a((playerYaw + angleOffset) * 0.017453292F) * dist;
            double offZ =  MathHelper.func_76134_b((playerYaw + angleOffset) * 0.017453292F) * dist;

            int startY = (int)player.field_70163_u;
            int x = (int)(player.field_70165_t + offX);
            int z = (int)(player.field_70161_v + offZ);
            BlockPos pos = null;

            for(int k = -4; k <= 4; k++) {
                BlockPos p = new BlockPos(x, startY + k, z);
                if(world.func_175623_d(p) && world.func_175623_d(p.func_177984_a()) && world.func_180495_p(p.func_177977_b()).isSideSolid(world, p.func_177977_b(), EnumFacing.UP)) {
                    pos = p;
                    break;
                }
            }

            if(pos != null) {
                Vec3d targetVec = new Vec3d(pos.func_177958_n() + 0.5, pos.func_177956_o() + 1.5, pos.func_177952_p() + 0.5);
                RayTraceResult result = world.func_147447_a(eyes, targetVec, false, true, false);

                // A spot is accepted when the ray from the eyes hits nothing, or hits a block
                // within 2 blocks of the spot (squared distance under 4); otherwise the next try
                // runs, and after 20 tries the method returns null.
                if (result == null || result.func_178782_a().func_177951_i(pos) < 4.0) {
                    return pos;
                }
            }
        }
        return null;
    }
}
