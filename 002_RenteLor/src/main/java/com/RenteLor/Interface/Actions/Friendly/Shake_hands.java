/*
 * Shows an NPC's reaction to a handshake. The constructor reads the handshake dialogue JSON and a
 * refusal JSON from the classpath. When the func_73866_w_ hook runs, the screen picks a line,
 * sends it to the player as chat and swaps in an Action_Box_Friendly screen. Handshakes are
 * counted per player UUID in static maps that every instance and every NPC share, grouped by
 * in-game day. So only a player's first handshake of a day, with any NPC, draws a positive line
 * and raises that NPC's reputation by 30, and later ones that day draw a neutral line.
 */
package com.RenteLor.Interface.Actions.Friendly;

import com.RenteLor.Interface.Actions.Action_Box_Friendly;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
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
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.I18n;

public class Shake_hands extends GuiScreen {
    private NPC_Main npc;
    private Random random;
    private Map<String, List<String>> generalDialogues;
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;
    
    private static Map<UUID, Long> lastGreetedDay = new HashMap<>();
    private Map<String, List<String>> refusalDialogues;
    
    private static final int POSITIVE_INTERACTION_LIMIT = 1;
    /**
     * Static, so it outlives each screen instance and is shared across all NPCs, with one entry
     * per player UUID.
     */
    private static Map<UUID, InteractionInfo> playerInteractions = new HashMap<>();
    
    /**
     * Per-player record of the in-game day of the last handshake and how many handshakes happened
     * on that day; a new record starts at count 0.
     */
    private static class InteractionInfo {
        private long lastInteractionDay;
        private int interactionCount;
        
        public InteractionInfo(long day) {
            this.lastInteractionDay = day;
            this.interactionCount = 0;
        }
        
        public long getLastInteractionDay() {
            return lastInteractionDay;
        }
        
        public void setLastInteractionDay(long day) {
            this.lastInteractionDay = day;
        }
        
        public int getInteractionCount() {
            return interactionCount;
        }
        
        public void incrementInteractionCount() {
            this.interactionCount++;
        }
        
        /**
         * Starts a new day's tally by moving the stored day forward and zeroing the count in one
         * step.
         */
        public void resetInteractionCount(long day) {
            this.lastInteractionDay = day;
            this.interactionCount = 0;
        }
    }
    
    public Shake_hands(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
        loadRefusalDialogues();
    }

    /**
     * Any failure inside the try ends in the catch, which prints the trace and sets
     * generalDialogues to null. That covers the explicit throws for a missing resource or an
     * absent or empty generalDialogues section, and any Gson parse error. handleDialogue treats
     * that null as the load-failure signal. The archetype and profession maps are filled only when
     * their sections exist, and they can stay set even when the general section fails.
     */
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/actions/friendly/Shake_hands.json";
        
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
     * A missing resource or any exception leaves refusalDialogues null, and a file without a
     * Refusal section never assigns it either.
     */
    private void loadRefusalDialogues() {
        String path = "/assets/rentelor/dialogManager/Refusal_dialogues.json";
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                System.out.println("(!)(#MetaNPC) Refusal dialogues not found: " + path);
                refusalDialogues = null;
                return;
            }
            
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().create();
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
            
            if (jsonObject.has("Refusal")) {
                JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");
                Type type = new TypeToken<Map<String, List<String>>>(){}.getType();
                refusalDialogues = gson.fromJson(refusalObject, type);
            }
            
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            refusalDialogues = null;
        }
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    private void handleDialogue() {
        // Without general dialogues there is nothing to say, so the player gets an error chat line
        // and the screen closes before any tracking state is touched.
        if (generalDialogues == null) {
            sendPlayerMessage("(!)(#MetaNPC) Error: The dialog data is not loaded.");
            closeDialogueScreen();
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        UUID playerUUID = player.func_110124_au();
        // One in-game day lasts 24000 ticks
        long currentDay = Minecraft.func_71410_x().field_71441_e.func_72820_D() / 24000L;
        String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
        // getOrDefault does not store the default: a first-time player gets a new record for today
        // with count 0, and that record is only put into the map further down.
        InteractionInfo interactionInfo = playerInteractions.getOrDefault(playerUUID, new InteractionInfo(currentDay));
        // Example: a record from day 3 seen at world time 100000 gives day 4, because 100000 /
        // 24000 truncates to 4, so the record is reset. If world time has gone back and the stored
        // day is larger, no reset happens and the count keeps growing.
        if (interactionInfo.getLastInteractionDay() < currentDay) {
            interactionInfo.resetInteractionCount(currentDay);
        }
        String message;
        // Only the first handshake of the day reaches this branch, because the count is
        // incremented below on every call; the second handshake that day sees 1 and gets a neutral
        // line.
        if (interactionInfo.getInteractionCount() == 0) {
            lastGreetedDay.put(playerUUID, currentDay);

            List<String> positiveDialogues = generalDialogues.get("positiveDialogues");
            message = npcName + getRandomLocalizedDialogue(positiveDialogues);
            npc.modifyReputation(30);
        } else {
            List<String> neutralDialogues = generalDialogues.get("neutralDialogues");
            message = npcName + getRandomLocalizedDialogue(neutralDialogues);
        }
        interactionInfo.incrementInteractionCount();
        // Put back on every call so that a newly created record gets stored; for an existing
        // record this re-puts the same object.
        playerInteractions.put(playerUUID, interactionInfo);
        sendPlayerMessage(message);
        // The chat message goes out before the next screen replaces this one.
        Minecraft.func_71410_x().func_147108_a(new Action_Box_Friendly(npc));
    }

    /**
     * Picks one key uniformly at random and passes it through I18n.func_74838_a. A null or empty
     * list yields a fixed fallback string instead of throwing.
     */
    private String getRandomLocalizedDialogue(List<String> dialogueKeys) {
        if (dialogueKeys == null || dialogueKeys.isEmpty()) {
            return "Ошибка: отсутствуют диалоги для данного результата.";
        }
        String key = dialogueKeys.get(random.nextInt(dialogueKeys.size()));
        return I18n.func_74838_a(key);
    }

    /**
     * Does nothing if field_146297_k or its field_71439_g is null, so a message can be dropped
     * without notice.
     */
    private void sendPlayerMessage(String message) {
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }
}
