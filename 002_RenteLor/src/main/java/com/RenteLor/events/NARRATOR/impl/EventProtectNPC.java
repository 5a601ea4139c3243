/*
 * Builds and stages a "protect the NPC" narrator event. generate picks a visible standing spot 20
 * to 34 blocks in front of the player, asks the GPT loader for the event JSON with that spot's
 * coordinates, and stores the coordinates in questParams as precalc_x/y/z. execute reads those
 * keys back, seats a new ADVENTURER NPC on an invisible armor stand there, and registers the event
 * under the NPC's name. execute depends on generate having filled the precalc keys.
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

import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;

public class EventProtectNPC implements INarratorModule {
    private static final Gson GSON = new Gson();
    /**
     * One loader instance is shared by every call of generate.
     */
    private static final GPT_Loader gptLoader = new GPT_Loader();
    private static final Random rand = new Random();

    @Override
    public NarratorEvent generate(EntityPlayer player, NPC_Main anchorNpc) {
        // 1. ПОИСК МЕСТА (на серверном потоке)
        CompletableFuture<BlockPos> futurePos = new CompletableFuture<>();
        // The spot search is queued onto the server, and the dummy NPC exists only while the
        // search runs. The join below blocks the calling thread until the queued task completes
        // the future.
        player.field_70170_p.func_73046_m().func_152344_a(() -> {
            NPC_Main dummy = new NPC_Main(player.field_70170_p);
            BlockPos p = findSpawnPos(player.field_70170_p, player, dummy, 20, 35);
            dummy.func_70106_y();
            futurePos.complete(p);
        });

        BlockPos spawnPos = futurePos.join();
        // With no spot found after 20 tries, no event is produced.
        if (spawnPos == null) return null;

        // 2. ЛОГИКА УГРОЗЫ
        boolean isNight = !player.field_70170_p.func_72935_r();
        String threatType = isNight ? I18n.func_74838_a("event.protect.threat.monsters") : I18n.func_74838_a("event.protect.threat.bandits");

        JsonArray messages = new JsonArray();
        JsonObject sys = new JsonObject(); sys.addProperty("role", "system");
        
        // ВАЖНО: Передаем точные координаты.
        String coords = String.format("[x-%d y-%d z-%d]", spawnPos.func_177958_n(), spawnPos.func_177956_o(), spawnPos.func_177952_p());
        
        // The translated template has its literal backslash-n sequences turned into real line
        // breaks, then gets the coordinate string and the threat type, in that order.
        sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.protect_sys").replace("\\n", "\n"), coords, threatType));
        messages.add(sys);

        try {
            String jsonResponse = gptLoader.sendRequest(messages);
            if (jsonResponse != null) {
                // Code fences are removed, then everything outside the first "{" and last "}" is
                // cut away. For example, "Sure: {...} hope this helps" becomes "{...}".
                jsonResponse = jsonResponse.replace("```json", "").replace("```", "").trim();
                int start = jsonResponse.indexOf("{");
                int end = jsonResponse.lastIndexOf("}");
                if (start != -1 && end != -1) jsonResponse = jsonResponse.substring(start, end + 1);
            }
            // A null response parses to a null event, so the next line throws and the catch
            // returns null.
            NarratorEvent event = GSON.fromJson(jsonResponse, NarratorEvent.class);
            event.type = "PROTECT_NPC";
            
            // The precalc keys carry the spot to execute as strings; execute parses them back with
            // Integer.parseInt.
            if (event.questParams == null) event.questParams = new HashMap<>();
            // Сохраняем координаты прямо в параметрах, чтобы точно передать их в execute
            event.questParams.put("precalc_x", String.valueOf(spawnPos.func_177958_n()));
            event.questParams.put("precalc_y", String.valueOf(spawnPos.func_177956_o()));
            event.questParams.put("precalc_z", String.valueOf(spawnPos.func_177952_p()));
            
            return event;
        } catch (Exception e) {
            System.err.println("[EventProtectNPC] JSON Parsing Error: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void execute(EntityPlayer player, NPC_Main anchorNpc, NarratorEvent data) {
        World world = player.field_70170_p;
        // Entities are spawned only on the server side.
        if (world.field_72995_K) return;
        
        // Events without precalc coordinates, for instance ones not built by generate, are
        // ignored.
        if (!data.questParams.containsKey("precalc_x")) return;
        int x = Integer.parseInt(data.questParams.get("precalc_x"));
        int y = Integer.parseInt(data.questParams.get("precalc_y"));
        int z = Integer.parseInt(data.questParams.get("precalc_z"));
        BlockPos pos = new BlockPos(x, y, z);

        EntityArmorStand seat = new EntityArmorStand(world);
        // Невидимая маленькая стойка-сиденье (Y-1.2)
        seat.func_70107_b(x + 0.5, y - 1.2, z + 0.5);
        seat.func_82142_c(true); seat.func_189654_d(true);
        
        NBTTagCompound nbt = new net.minecraft.nbt.NBTTagCompound();
        // The Small flag is set by writing the stand to NBT, changing the tag, and reading it
        // back.
        seat.func_70014_b(nbt);
        nbt.func_74757_a("Small", true); 
        seat.func_70037_a(nbt);
        
        world.func_72838_d(seat);

        // Спавн просителя (ADVENTURER)
        NPC_Main victim = new NPC_Main(world);
        victim.func_70107_b(x + 0.5, y, z + 0.5);
        victim.setNpcClass(NPC_Class.ADVENTURER);
        victim.func_70606_j(10f);
        
        // Предварительно ставим событие
        victim.setActiveEvent(data); 
        world.func_72838_d(victim);
        
        // Spawn setup uses the difficulty at the chosen block, then the victim is mounted on the
        // seat.
        victim.func_180482_a(world.func_175649_E(pos), null);
        victim.func_184205_a(seat, true);
        
        // Инициализация события защиты
        victim.initProtectEvent();
        // The event is keyed by the victim's name, so two victims with the same name would
        // overwrite each other's entry.
        NarratorBridge.ACTIVE_EVENTS.put(victim.func_70005_c_(), data);
    }
    
    private BlockPos findSpawnPos(World world, EntityPlayer player, NPC_Main testNpc, int minDist, int maxDist) {
        // This local Random hides the static one.
        Random rand = new Random();
        Vec3d eyes = player.func_174824_e(1.0F);

        for (int i = 0; i < 20; i++) {
            // 180 градусный конус
            float angleOffset = (rand.nextFloat() - 0.5F) * 180.0F;
            double dist = minDist + rand.nextInt(maxDist - minDist);
            
            // 0.017453292 is pi/180, converting degrees to radians. With yaw 0, offset 0 and dist
            // 20, offX is 0 and offZ is 20, so the spot lies 20 blocks along +z.
            double offX = -MathHelper.func_76126_a((player.field_70177_z + angleOffset) * 0.017453292F) * dist;
            double offZ = MathHelper.func_76134_b((player.field_70177_z + angleOffset) * 0.017453292F) * dist;
            
            // Ищем поверхность ВОКРУГ игрока
            int startY = (int)player.field_70163_u;
            int x = (int)(player.field_70165_t + offX);
            int z = (int)(player.field_70161_v + offZ);
            
            // Проход по высоте снизу вверх
            BlockPos pos = null;
            // Scanning upward from 5 below to 5 above the player's Y, the first block with two air
            // blocks stacked and an upward-solid block underneath wins.
            for(int k = -5; k <= 5; k++) {
                BlockPos p = new BlockPos(x, startY + k, z);
                if(world.func_175623_d(p) && world.func_175623_d(p.func_177984_a()) && world.func_180495_p(p.func_177977_b()).isSideSolid(world, p.func_177977_b(), EnumFacing.UP)) {
                    pos = p; break;
                }
            }
            
            if (pos != null) {
                // ПРОВЕРКА: место видно игроку
                RayTraceResult res = world.func_147447_a(eyes, new Vec3d(pos.func_177958_n() + 0.5, pos.func_177956_o() + 1.5, pos.func_177952_p() + 0.5), false, true, false);
                // The spot is accepted when the ray from the eyes to 1.5 above the spot hits
                // nothing, or stops on a block within the 4.0 bound of the spot.
                if (res == null || res.func_178782_a().func_177951_i(pos) < 4.0) {
                    return pos;
                }
            }
        }
        return null;
    }
}
