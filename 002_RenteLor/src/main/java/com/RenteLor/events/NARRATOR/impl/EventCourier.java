/*
 * Builds a letter-delivery quest from an NPC to a resident of another village. generate picks a
 * target village from stored village data, or locates and registers the nearest Village structure,
 * then gets or creates a named resident there and fills questParams with the target and its
 * coordinates. It asks the generator for the chat line and letter text, falling back to localized
 * text on any failure. execute binds the event to the sender NPC and signals it from the server
 * side.
 */
package com.RenteLor.events.NARRATOR.impl;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.RandName;
import com.RenteLor.events.NARRATOR.INarratorModule;
import com.RenteLor.events.NARRATOR.NarratorEvent;
import com.RenteLor.network.STORE_GPT.GPT_Loader;
import com.RenteLor.world.VillageData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.WorldServer;

public class EventCourier implements INarratorModule {

    private static final Gson GSON = new Gson();
    private static final GPT_Loader gptLoader = new GPT_Loader();
    /**
     * Name source for new residents; its names are loaded on each generate call before use.
     */
    private final RandName nameGen = new RandName();

    @Override
    public NarratorEvent generate(EntityPlayer player, NPC_Main npc) {
        VillageData vData = VillageData.get(player.field_70170_p);
        // Without village data no quest can be built.
        if (vData == null) return null;

        List<VillageData.VillageInfo> allVillages = vData.getVillages();
        VillageData.VillageInfo currentVillage = vData.getVillageAt(npc.func_180425_c());
        VillageData.VillageInfo targetVillage = null;

        // Shuffling makes the first village other than the NPC's own a random pick; with no
        // current village any village qualifies.
        Collections.shuffle(allVillages);
        for (VillageData.VillageInfo v : allVillages) {
            if (currentVillage == null || !v.id.equals(currentVillage.id)) {
                targetVillage = v;
                break;
            }
        }

        // Used only when no other village is stored: locate the nearest Village structure from the
        // NPC's position.
        if (targetVillage == null && player.field_70170_p instanceof WorldServer) {
            WorldServer ws = (WorldServer) player.field_70170_p;
            BlockPos newVillagePos = ws.func_72863_F().func_180513_a(ws, "Village", npc.func_180425_c(), false);
            if (newVillagePos != null) {
                // 25000 is a squared distance, about 158 blocks: a structure that close to the
                // current village's centre counts as the same village and is not used.
                boolean isSameVillage = (currentVillage != null && currentVillage.center.func_177951_i(newVillagePos) < 25000.0);
                if (!isSameVillage) {
                    // The new site is registered with 80 and read back; the null check below still
                    // covers that lookup.
                    vData.registerVillage(newVillagePos, 80);
                    targetVillage = vData.getVillageAt(newVillagePos);
                }
            }
        }

        if (targetVillage == null) return null;

        nameGen.loadNames();
        // Element 0 is the resident's name and element 1 the job.
        String[] residentInfo = targetVillage.getOrGenerateResident(nameGen);
        String targetName = residentInfo[0];
        String targetJob = residentInfo[1];

        // Called after the resident lookup, which may have added a new resident to the village
        // data.
        vData.func_76185_a(); 

        // A missing NPC class falls back to the localized villager label.
        String senderJob = (npc.getNpcClass() != null) ? npc.getNpcClass().getName() : I18n.func_74838_a("npc.class.villager");
        int targetX = targetVillage.center.func_177958_n();
        int targetZ = targetVillage.center.func_177952_p();

        NarratorEvent event = new NarratorEvent();
        event.type = "COURIER";
        event.questParams = new HashMap<>();
        event.questParams.put("target_village", targetVillage.name);
        event.questParams.put("target_npc", targetName);
        event.questParams.put("target_x", String.valueOf(targetX));
        event.questParams.put("target_z", String.valueOf(targetZ));
        event.questParams.put("stage", "WAITING_FOR_PLAYER"); 
        
        event.npcGoalHint = String.format(I18n.func_74838_a("gpt.prompt.courier_hint").replace("\\n", "\n"), 
                targetName, targetJob, targetVillage.name, String.valueOf(targetX), String.valueOf(targetZ));

        JsonArray messages = new JsonArray();
        JsonObject sys = new JsonObject();
        sys.addProperty("role", "system");
        
        // Seven arguments: sender name, sender job, target name, target job, village name, then
        // sender and target job again.
        sys.addProperty("content", String.format(I18n.func_74838_a("gpt.prompt.courier_sys").replace("\\n", "\n"), 
                npc.func_70005_c_(), senderJob, targetName, targetJob, targetVillage.name, senderJob, targetJob));
        
        messages.add(sys);

        try {
            String jsonRaw = gptLoader.sendRequest(messages);
            if (jsonRaw == null) throw new Exception("Ответ GPT = null");

            // Code fences are stripped and the text between the outermost braces is kept; a
            // missing or reversed pair throws into the fallback.
            jsonRaw = jsonRaw.replace("```json", "").replace("```", "").trim();
            int start = jsonRaw.indexOf("{");
            int end = jsonRaw.lastIndexOf("}");

            if (start == -1 || end == -1 || start > end) {
                throw new Exception("Не найден JSON в ответе: " + jsonRaw);
            }

            jsonRaw = jsonRaw.substring(start, end + 1);
            NarratorEvent gptResponse = GSON.fromJson(jsonRaw, NarratorEvent.class);

            event.chatMessage = gptResponse.chatMessage;

            // The same JSON is parsed twice: into NarratorEvent for chatMessage, and as a raw
            // object to read the letter under letterText or, failing that, letter_text.
            JsonObject parsedObject = new JsonParser().parse(jsonRaw).getAsJsonObject();
            String extractedLetter = null;
            if (parsedObject.has("letterText")) extractedLetter = parsedObject.get("letterText").getAsString();
            else if (parsedObject.has("letter_text")) extractedLetter = parsedObject.get("letter_text").getAsString();

            // An empty or absent letter gets the localized blur text instead.
            if (extractedLetter != null && !extractedLetter.isEmpty()) {
                event.questParams.put("letter_content", extractedLetter);
            } else {
                // Текст письма не получен от GPT
                event.questParams.put("letter_content", I18n.func_74838_a("npc.chat.courier_blur"));
                System.err.println("[EventCourier] ВНИМАНИЕ: GPT не вернул текст письма! Сырой ответ: " + jsonRaw);
            }

            return event;

        } catch (Exception e) {
            System.err.println("[EventCourier] Ошибка парсинга JSON: " + e.getMessage());
            // Any failure, including a null reply or a non-string letter value, still returns the
            // event with its target params already set, using fallback chat and a letter formatted
            // with the sender's job.
            event.chatMessage = I18n.func_74838_a("npc.chat.courier_fallback_action");
            
            // Запасной текст письма при технической ошибке
            event.questParams.put("letter_content", String.format(I18n.func_74838_a("npc.chat.courier_fallback_msg"), senderJob));
            return event;
        }
    }

    @Override
    public void execute(EntityPlayer player, NPC_Main npc, NarratorEvent data) {
        // A null NPC makes execute do nothing.
        if (npc != null) {
            npc.setActiveEvent(data);
            if (!npc.field_70170_p.field_72995_K) {
                // Only the server side sends status byte 12 for the NPC, after the event is bound.
                npc.field_70170_p.func_72960_a(npc, (byte) 12); 
            }
        }
    }
}
