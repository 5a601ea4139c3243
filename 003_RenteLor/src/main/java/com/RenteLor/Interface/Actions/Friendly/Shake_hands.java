/*
 * Runs one dialogue action with an NPC that raises reputation only a limited number of times per
 * player per day. The constructor loads this action's reply tables and a separate refusal table.
 * handleDialogue then finds the player's counter in a static map keyed by UUID and resets it when
 * the computed day changes. It sends either a positive line with a reputation gain or a neutral
 * line without one. Because the map is static, the count is shared by every instance, so it
 * applies across all NPCs for the same player.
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

public class Shake_hands extends GuiScreen {

    private NPC_Main npc;
    private Random random;

    private Map<String, List<String>> generalDialogues;
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;
    /**
     * Lines from the "Refusal" section of a shared file; null when the file is missing or loading
     * fails.
     */
    private Map<String, List<String>> refusalDialogues;

    /**
     * With the value 1, only the first call per player per day takes the positive branch.
     */
    private static final int POSITIVE_INTERACTION_LIMIT = 1; // Лимит позитивных взаимодействий в день
    /**
     * Shared by all instances; the shown code only adds entries, one per player UUID that has used
     * this action.
     */
    private static Map<UUID, InteractionInfo> playerInteractions = new HashMap<>();

    /**
     * Holds the day of the last count and how many positive replies the player got on that day.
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
         * Sets the day and zeroes the count together, so the count always belongs to the stored
         * day.
         */
        public void resetInteractionCount(long day) {
            this.lastInteractionDay = day;
            this.interactionCount = 0;
        }
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    /**
     * The two loaders are independent, so a refusal-file failure does not affect the general
     * tables.
     */
    public Shake_hands(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
        loadRefusalDialogues();
    }

    /**
     * Only the general section is required; any failure nulls generalDialogues, which
     * handleDialogue reads as a load error.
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
                generalDialogues = gson.fromJson(generalDialoguesObject, new TypeToken<Map<String, List<String>>>() {}.getType());
            }

            if (jsonObject.has("archetypes")) {
                JsonObject archetypesObject = jsonObject.getAsJsonObject("archetypes");
                archetypeDialogues = gson.fromJson(archetypesObject, new TypeToken<Map<String, Map<String, List<String>>>>() {}.getType());
            }

            if (jsonObject.has("professions")) {
                JsonObject professionsObject = jsonObject.getAsJsonObject("professions");
                professionDialogues = gson.fromJson(professionsObject, new TypeToken<Map<String, Map<String, List<String>>>>() {}.getType());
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
     * A missing file only prints a notice and sets null without throwing; a file without "Refusal"
     * leaves the field null for a new instance.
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
                Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
                refusalDialogues = gson.fromJson(refusalObject, type);
            }

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            refusalDialogues = null;
        }
    }

    /**
     * The player's counter is read and updated before the branch, so the limit applies across
     * repeated calls on one screen or on new ones.
     */
    private void handleDialogue() {
        if (generalDialogues == null) {
            sendPlayerMessage("(!)(#MetaNPC) Error: The dialog data is not loaded.");
            closeDialogueScreen();
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        UUID playerUUID = player.func_110124_au();
        // Integer division groups the value in blocks of 24000: 0 to 23999 give day 0, 24000 gives
        // day 1 and 50000 gives day 2.
        long currentDay = Minecraft.func_71410_x().field_71441_e.func_72820_D() / 24000L;

        InteractionInfo interactionInfo = playerInteractions.get(playerUUID);

        // A first-time player gets an entry dated today with count 0.
        if (interactionInfo == null) {
            interactionInfo = new InteractionInfo(currentDay);
            playerInteractions.put(playerUUID, interactionInfo);
        }

        // Any change of day, forward or back, clears the count; for example, count 1 on day 2 with
        // a call on day 3 resets to 0 and allows a positive reply.
        if (currentDay != interactionInfo.getLastInteractionDay()) {
            interactionInfo.resetInteractionCount(currentDay);
        }

        // With limit 1, the first call of a day sees count 0, so it takes the positive branch,
        // adds 30 and sets count to 1. A second call sees 1, which is not below 1, and gets a
        // neutral line.
        if (interactionInfo.getInteractionCount() < POSITIVE_INTERACTION_LIMIT) {
            // Позитивные комментарии
            List<String> positiveDialogues = generalDialogues.get("positiveDialogues");
            String message = getRandomDialogue(positiveDialogues);

            // The +30 is applied before the message is sent and only on this branch.
            npc.modifyReputation(30);

            sendPlayerMessage(npc.getFirstName() + " " + npc.getLastName() + ": " + message);

            // The count rises only here, so neutral replies never use up the allowance.
            interactionInfo.incrementInteractionCount();
        } else {
            // Нейтральные комментарии
            List<String> neutralDialogues = generalDialogues.get("neutralDialogues");
            // The neutral branch sends a line from "neutralDialogues" and leaves reputation
            // unchanged.
            String message = getRandomDialogue(neutralDialogues);

            sendPlayerMessage(npc.getFirstName() + " " + npc.getLastName() + ": " + message);
        }

        playerInteractions.put(playerUUID, interactionInfo);

        // After either branch, a new Action_Box_Friendly for the same NPC is passed to
        // func_147108_a.
        Minecraft.func_71410_x().func_147108_a(new Action_Box_Friendly(npc));
    }

    /**
     * Returns error text for a null or empty list; otherwise picks each line with the same chance.
     */
    private String getRandomDialogue(List<String> dialoguesList) {
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            return "Ошибка: отсутствуют диалоги для данного результата.";
        }

        return dialoguesList.get(random.nextInt(dialoguesList.size()));
    }

    private void sendPlayerMessage(String message) {
        // Skips silently when either field is null.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    /**
     * Passes null to func_147108_a; reached only when the general tables failed to load.
     */
    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }
}
