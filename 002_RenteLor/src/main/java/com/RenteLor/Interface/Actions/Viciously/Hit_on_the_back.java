/*
 * Shows an NPC's reaction when the player hits it on the back. The constructor loads this action's
 * dialogue JSON and the refusal JSON. When func_73866_w_ runs, handleDialogue checks a counter
 * kept in the NPC's InteractionData. It then either sends a refusal line and closes the screen, or
 * counts the hit, asks NegativeDialogueInteraction for an outcome and applies it. A POSITIVE or
 * NEGATIVE outcome moves reputation by 10 and sometimes changes the NPC's mood, which is also sent
 * to the server as a packet. The chosen line goes to the player as chat, and an
 * Action_Box_Viciously screen replaces this one.
 */
package com.RenteLor.Interface.Actions.Viciously;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.Actions.Action_Box_Viciously;
import com.RenteLor.Interface.Core.NegativeDialogueInteraction;
import com.RenteLor.entities.NPC_Modul.InteractionData;
import com.RenteLor.entities.NPC_Modul.MoodType;
import com.RenteLor.entities.NPC_Modul.NPC_Archetype;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.NPC_Mood;
import com.RenteLor.network.PacketNPCMenuAction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.I18n;

public class Hit_on_the_back extends GuiScreen {
    private NPC_Main npc;
    private Random random;
    private Map<String, List<String>> generalDialogues;
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;
    private Map<String, List<String>> refusalDialogues;
    
    /**
     * Number of hits allowed before refusals start; the check uses >=, so a stored count of 15
     * already triggers a refusal.
     */
    private static final int INTERACTION_LIMIT = 15;
    /**
     * In milliseconds, because it is compared against System.currentTimeMillis differences, so
     * 300000 is five minutes.
     */
    private static final long INTERACTION_COOLDOWN = 300000;
    
    public Hit_on_the_back(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
        loadRefusalDialogues();
    }

    /**
     * Any failure ends in the catch, which sets generalDialogues to null. That includes the
     * explicit throws for a missing file or an absent or empty generalDialogues section.
     * handleDialogue then closes the screen without a message. The archetype and profession maps
     * are read only if their sections exist.
     */
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/actions/viciously/Hit_on_the_back.json";
        
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("(!)(#MetaNPC) Resource not found: " + path);
            }
            
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
            
            if (jsonObject.has("generalDialogues")) {
                JsonObject generalDialoguesObject = jsonObject.getAsJsonObject("generalDialogues");
                generalDialogues = gson.fromJson(generalDialoguesObject, new TypeToken<Map<String, List<String>>>(){}.getType());
            }
            
            if (jsonObject.has("archetypes")) {
                JsonObject archetypesObject = jsonObject.getAsJsonObject("archetypes");
                archetypeDialogues = gson.fromJson(archetypesObject, new TypeToken<Map<String, Map<String, List<String>>>>(){}.getType());
            }
            
            if (jsonObject.has("professions")) {
                JsonObject professionsObject = jsonObject.getAsJsonObject("professions");
                professionDialogues = gson.fromJson(professionsObject, new TypeToken<Map<String, Map<String, List<String>>>>(){}.getType());
            }
            
            reader.close();
            
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("(!)(#MetaNPC) General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            generalDialogues = null;
        }
    }
    
    /**
     * A missing file is thrown and caught, which leaves an empty map. A file without a Refusal
     * section makes getAsJsonObject return null, so Gson yields null. getRandomRefusalDialogue
     * handles both the null and the empty case with a fixed line.
     */
    private void loadRefusalDialogues() {
        String path = "/assets/rentelor/dialogManager/Refusal_dialogues.json";
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("(!)(#MetaNPC) Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().create();
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
            
            JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");
            Type type = new TypeToken<Map<String, List<String>>>(){}.getType();
            refusalDialogues = gson.fromJson(refusalObject, type);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            refusalDialogues = new HashMap<>();
        }
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    private void handleDialogue() {
        // Unlike a refusal, this exits without any chat message; the screen simply closes.
        if (generalDialogues == null) {
            closeDialogueScreen();
            return;
        }
        
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;

        // Fetched from the NPC for this player, and written back with
        // updateInteractionDataForPlayer once the count changes.
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);

        long currentTime = System.currentTimeMillis();
        // The check is strictly greater than, so a gap of exactly 300000 ms does not reset.
        // Example: last time 1000000 and now 1300001 give 300001 > 300000, so the count resets
        // before the limit check.
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            interactionData.resetInteractionCount();
        }

        // Refused attempts return before the increment below, so they never add to the count.
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            String refusalMessage = getRandomRefusalDialogue("Hit_on_the_back");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage);
            closeDialogueScreen();
            return;
        }
        
        // The count is raised and stored before the outcome is computed, so every accepted hit
        // counts, whatever its outcome.
        interactionData.incrementInteractionCount();
        npc.updateInteractionDataForPlayer(player, interactionData);
        
        NegativeDialogueInteraction.Outcome outcome = NegativeDialogueInteraction.calculateOutcome(npc);
        String npcNameFull = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String message = npcNameFull + getRandomDialogue(outcome);
        
        // Drawn once before the switch. nextInt(100) gives 0 to 99, so chance < 15 holds for 15 of
        // 100 values, a 15% chance of a mood change on a POSITIVE or NEGATIVE outcome.
        int chance = random.nextInt(100);
        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    if (newMood != null) {
                        // The mood is set on this side and also sent to the server in a
                        // PacketNPCMenuAction carrying npc.func_145782_y(), the MOOD action and
                        // the mood's ordinal.
                        npc.setMood(newMood);
                        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                    }
                }
                break;
            case NEGATIVE:
                npc.modifyReputation(-10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.NEGATIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                    }
                }
                break;
            // Any other outcome leaves reputation and mood unchanged, but the dialogue line is
            // still sent.
            default:
                break;
        }
        
        sendPlayerMessage(message);
        Minecraft.func_71410_x().func_147108_a(new Action_Box_Viciously(npc));
    }

    /**
     * Picks one of three sources with equal odds. Source 0 is the general section, 1 is the
     * archetype entry keyed by the archetype enum's name(), and 2 is the profession entry keyed by
     * the NPC_Class name(). Each source is read for its negativeDialogues list.
     */
    private String getRandomDialogue(NegativeDialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;
        int randomSource = random.nextInt(3);
        
        switch (randomSource) {
            case 0:
                dialoguesList = generalDialogues != null ? generalDialogues.get("negativeDialogues") : null;
                break;
            case 1:
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    Map<String, List<String>> archetypeData = archetypeDialogues.get(archetype.name());
                    if (archetypeData != null && archetypeData.containsKey("negativeDialogues")) {
                        dialoguesList = archetypeData.get("negativeDialogues");
                    }
                }
                break;
            case 2:
                NPC_Class profession = npc.getNpcClass();
                if (profession != null && professionDialogues != null && professionDialogues.containsKey(profession.name())) {
                    Map<String, List<String>> professionData = professionDialogues.get(profession.name());
                    if (professionData != null && professionData.containsKey("negativeDialogues")) {
                        dialoguesList = professionData.get("negativeDialogues");
                    }
                }
                break;
        }
        
        // Fallback when the chosen source is absent or empty. Example: randomSource 2 for an NPC
        // whose class name has no professions entry leaves the list null, so the general
        // negativeDialogues list is used.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues != null ? generalDialogues.get("negativeDialogues") : null;
        }
        
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            return "Error: No dialogues available.";
        }
        
        // List entries are keys; the picked key goes through I18n.func_74838_a before it is shown.
        String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
        return I18n.func_74838_a(key);
    }

    /**
     * Skips sending when field_146297_k or its field_71439_g is null.
     */
    private void sendPlayerMessage(String message) {
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }
    
    /**
     * Looks up the list by action name, here Hit_on_the_back. Refusal entries are returned as they
     * are, without I18n, and a null or empty map or list gives a fixed fallback string.
     */
    private String getRandomRefusalDialogue(String dialogueType) {
        if (refusalDialogues == null || refusalDialogues.isEmpty()) {
            return "Мне сейчас некогда разговаривать.";
        }
        
        List<String> dialogues = refusalDialogues.get(dialogueType);
        if (dialogues == null || dialogues.isEmpty()) {
            return "Мне сейчас некогда разговаривать.";
        }
        
        return dialogues.get(random.nextInt(dialogues.size()));
    }
}
