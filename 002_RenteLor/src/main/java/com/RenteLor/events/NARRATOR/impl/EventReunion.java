/*
 * Brings a previously stored NPC back near the player as a narrator event. generate asks gptLoader
 * for an event description built from the player's biome and time of day. It returns null while
 * the shared cooldown runs, when no souls are stored, or when the reply cannot be parsed. execute
 * then takes a random stored soul from SavedNPCManager and rebuilds an NPC_Main from it. It links
 * the NPC to its memory folder, places it 20–25 blocks behind the player and starts its reunion
 * behaviour. Both methods read the static lastReunionTime, but only execute advances it, so every
 * instance and player share one cooldown.
 */
package com.RenteLor.events.NARRATOR.impl;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.NARRATOR.INarratorModule;
import com.RenteLor.events.NARRATOR.NarratorEvent;
import com.RenteLor.events.NARRATOR.SavedNPCManager;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.RenteLor.world.VillageData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.WorldServer;

public class EventReunion implements INarratorModule {
    private static final Gson GSON = new Gson();
    private static final GPT_Loader gptLoader = new GPT_Loader();

    // (20 тиков * 60 секунд = 1200 тиков)
    private static final long REUNION_COOLDOWN_TICKS = 1200L;

    // Stores the timestamp of the last successful reunion
    private static long lastReunionTime = -REUNION_COOLDOWN_TICKS;

    @Override
    public NarratorEvent generate(EntityPlayer player, NPC_Main ignored) {
        // Pre-check cooldown to avoid unnecessary GPT calls
        long elapsed = player.field_70170_p.func_82737_E() - lastReunionTime;
        // The starting value of -1200 lets a world at time 0 pass, since elapsed is 1200, which is
        // not below the limit. With a last reunion at 5000 and the time now 5600, elapsed is 600
        // and generation is skipped. A negative elapsed, meaning the current time is below the
        // stored one, also passes.
        if (elapsed >= 0 && elapsed < REUNION_COOLDOWN_TICKS) {
            // Still in cooldown, do not trigger GPT
            return null;
        }

        // The soul check runs only on a server world. Elsewhere generation continues, and execute
        // repeats the check later.
        if (player.field_70170_p instanceof WorldServer) {
            SavedNPCManager manager = SavedNPCManager.get((WorldServer) player.field_70170_p);
            if (!manager.hasSouls()) return null;
        }

        JsonArray messages = new JsonArray();
        JsonObject sys = new JsonObject();
        sys.addProperty("role", "system");

        // The biome is sent as its registry name string and the time as a translated day or
        // evening word. These fill the two format slots of the translated system prompt.
        String biome = player.field_70170_p.func_180494_b(player.func_180425_c()).getRegistryName().toString();
        String time = player.field_70170_p.func_72935_r() ? I18n.func_74838_a("event.time.day") : I18n.func_74838_a("event.time.evening");

        // Translation entries hold literal backslash-n pairs, which become real line breaks before
        // String.format inserts biome and time.
        sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.reunion_sys").replace("\\n", "\n"), biome, time));
        messages.add(sys);

        try {
            String jsonRaw = gptLoader.sendRequest(messages);
            String jsonClean = jsonRaw.replaceAll("```json", "").replaceAll("```", "").trim();
            // Keeps the text from the first "{" to the last "}", as the other modules do.
            jsonClean = jsonClean.substring(jsonClean.indexOf("{"), jsonClean.lastIndexOf("}") + 1);
            NarratorEvent event = GSON.fromJson(jsonClean, NarratorEvent.class);

            if (event == null) return null;

            // The type is forced whatever the model returned, and questParams is never left null
            // for later readers.
            event.type = "REUNION";
            if (event.questParams == null) event.questParams = new HashMap<>();
            return event;

        } catch (Exception e) {
            System.err.println("[EventReunion] GPT Error: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void execute(EntityPlayer player, NPC_Main ignored, NarratorEvent data) {
        if (!(player.field_70170_p instanceof WorldServer)) return;
        WorldServer world = (WorldServer) player.field_70170_p;

        // --- COOLDOWN CHECK ---
        long now = world.func_82737_E();
        // This is the same cooldown rule as in generate. It is checked again because time may pass
        // between generation and execution.
        if (now >= lastReunionTime && now - lastReunionTime < REUNION_COOLDOWN_TICKS) {
            // Cooldown active, silently abort execution
            return;
        }

        SavedNPCManager manager = SavedNPCManager.get(world);
        if (!manager.hasSouls()) return;

        // The soul is taken out of the manager here, before any spawn work. The null check covers
        // an empty store.
        NBTTagCompound soul = manager.popRandomSoul();
        if (soul == null) return;

        // --- SUCCESS: COMMIT STATE ---

        // Write logical completion time (Global cooldown started NOW)
        lastReunionTime = now;

        // --- PREPARE ENTITY ---
        NPC_Main savedNpc = new NPC_Main(world);
        // Reading the NBT first restores the old names, which the folder logic below reads through
        // getFirstName and getLastName.
        savedNpc.func_70037_a(soul); // Restores the saved entity data

        // CRITICAL: Reset companion state defaults upon reunion
        savedNpc.setCompanionMode(false);
        // Restored NBT may carry companion, follow, wait and ambush flags from before saving.
        // Clearing them starts the reunion from a neutral state.
        savedNpc.setFollowingPlayer(false);
        savedNpc.setWaitingForPlayer(false);
        savedNpc.setAmbushMode(false, false);

        // getString gives an empty string for an absent key, so souls without a stored folder take
        // the legacy branch.
        String legacyMemoryFolder = soul.func_74779_i("MetaNPC_AssignedFolder");

        if (legacyMemoryFolder.isEmpty()) {
            UUID oldUuid = null;
            // The old UUID comes from the split most/least longs, otherwise from a single UUID
            // entry. With neither, no folder is derived.
            if (soul.func_74764_b("UUIDMost") && soul.func_74764_b("UUIDLeast")) {
                oldUuid = new UUID(soul.func_74763_f("UUIDMost"), soul.func_74763_f("UUIDLeast"));
            } else if (soul.func_186855_b("UUID")) {
                oldUuid = soul.func_186857_a("UUID");
            }

            if (oldUuid != null) {
                // Characters that file names cannot hold (\ / : * ? " < > |) become underscores.
                // The folder takes the form lastName+firstName+oldUuid.
                String ln = savedNpc.getLastName().replaceAll("[\\\\/:*?\"<>|]", "_").trim();
                String fn = savedNpc.getFirstName().replaceAll("[\\\\/:*?\"<>|]", "_").trim();
                legacyMemoryFolder = ln + "+" + fn + "+" + oldUuid.toString();
            }
        }

        // A fresh UUID gives the spawned NPC a new identity, while the folder computed above still
        // refers to the old one.
        UUID newId = UUID.randomUUID();
        savedNpc.func_184221_a(newId);

        // Lock the folder to this reunited NPC
        if (legacyMemoryFolder != null && !legacyMemoryFolder.isEmpty()) {
            savedNpc.lockMemoryFolder(legacyMemoryFolder);
        }

        // --- SPAWN LOCATION LOGIC ---
        // Spawn logic (behind player, offset by 20-25 blocks)
        double angle = Math.toRadians(player.field_70177_z + 180.0F + (world.field_73012_v.nextBoolean() ? 25 : -25)); // Behind + sides
        // Distance falls in the range 20 ≤ dist < 25.
        double dist = 20.0 + world.field_73012_v.nextDouble() * 5.0;

        double sx = player.field_70165_t - Math.sin(angle) * dist;
        double sz = player.field_70161_v + Math.cos(angle) * dist;

        // Y 0 only selects the column; the returned position gives the spawn height in that
        // column.
        BlockPos spawnPos = world.func_175645_m(new BlockPos(sx, 0.0, sz));

        // The NPC is centred on the block and faces the same yaw as the player.
        savedNpc.func_70012_b(spawnPos.func_177958_n() + 0.5, spawnPos.func_177956_o(), spawnPos.func_177952_p() + 0.5, player.field_70177_z, 0.0F);

        // --- AI BEHAVIOR ---
        VillageData.VillageInfo village = VillageData.get(world).getVillageAt(player.func_180425_c());

        // Get saved reason (Cave / Wild / etc.)
        String reason = soul.func_74779_i("ReunionReason");

        if (village != null) {
            // Pass the reason to the NPC logic
            savedNpc.startReunionBehavior(player, village, reason);
        } else {
            // Outside a village, a throwaway VillageInfo with a random id is built around
            // spawnPos, so startReunionBehavior always receives one.
            VillageData.VillageInfo tempInfo = new VillageData.VillageInfo(UUID.randomUUID(), "Unknown Village", spawnPos, 64);
            savedNpc.startReunionBehavior(player, tempInfo, reason);
        }

        // Event & Atmospheric Goal Hint
        savedNpc.setActiveEvent(data);

        // AI already gives a general goal. Append context to it!
        if (data.npcGoalHint != null) {
            // Reasons not listed below keep the default key. These include an empty reason and
            // TREASURE_ABANDONED from the treasure hunt.
            String contextKey = "event.reunion.reason.default";

            if (reason.equals("CAVE") || reason.equals("CAVE_RESCUE")) {
                contextKey = "event.reunion.reason.cave";
            } else if (reason.equals("WILD_RESCUE")) {
                contextKey = "event.reunion.reason.wild";
            } else if (reason.equals("SAVED_LIFE")) {
                contextKey = "event.reunion.reason.saved";
            } else if (reason.equals("TREASURE_FRIEND")) {
                contextKey = "event.reunion.reason.treasure";
            } else if (reason.equals("MINER_FRIEND")) {
                contextKey = "event.reunion.reason.miner";
            } else if (reason.equals("ITEM_REQUEST")) {
                contextKey = "event.reunion.reason.item";
            }

            String context = I18n.func_74838_a(contextKey);
            String formatStr = I18n.func_74838_a("event.reunion.context_base");
            // This changes data itself, so any holder of this NarratorEvent sees the extended
            // hint.
            data.npcGoalHint += " " + String.format(formatStr, context);
        }

        // Spawn
        world.func_72838_d(savedNpc);
        System.out.println("[EventReunion] NPC spawned: " + savedNpc.func_70005_c_() + ". Timer updated.");
    }
}
