/*
 * Runs one friendly "Cuddle" exchange with an NPC when func_73866_w_ is invoked, following the
 * same flow as Bow_down. Only the dialogue resource, the refusal key and the error-message
 * prefixes differ. Construction loads Cuddle.json and the shared refusal file. handleDialogue
 * checks the per-player use count against 15 in a five-minute window, then either refuses or
 * counts the use. When it counts the use, it takes an outcome from DialogueInteraction, changes
 * reputation by 10 either way, sometimes picks and syncs a new mood, and reports a name-prefixed
 * line in the player's chat.
 */
package com.RenteLor.Interface.Actions.Friendly;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.Actions.Action_Box_Friendly;
import com.RenteLor.Interface.Core.DialogueInteraction;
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

public class Cuddle extends GuiScreen {
    private NPC_Main npc;
    private Random random;
    /**
     * Null signals that this action's dialogue could not be loaded. Entries are keyed by
     * lowercased outcome name plus "Dialogues".
     */
    private Map<String, List<String>> generalDialogues;
    /**
     * Outer key is the archetype's enum name, inner key is the outcome key. Null if the
     * "archetypes" section is absent.
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    /**
     * Same layout as archetypeDialogues, keyed by the NPC_Class enum name.
     */
    private Map<String, Map<String, List<String>>> professionDialogues;
    private Map<String, List<String>> refusalDialogues; // Поле для хранения диалогов отказа

    // Лимит и время кулдауна
    private static final int INTERACTION_LIMIT = 15;
    /**
     * Five minutes in milliseconds. A count of 15 blocks further uses until the gap since the last
     * interaction time exceeds this.
     */
    private static final long INTERACTION_COOLDOWN = 300000L;

    /**
     * Loading happens on each new screen, so both JSON resources are parsed again for every
     * interaction.
     */
    public Cuddle(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
        loadRefusalDialogues(); // Загрузка диалогов отказа
    }

    // Загрузка диалогов из JSON-файла
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/actions/friendly/Cuddle.json";

        try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("(!)(#MetaNPC) Resource not found: " + path);
            }

            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            // The three sections are read independently. Absent sections leave their field null.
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

            // Forces the catch path when general lines are missing or empty, so generalDialogues
            // becomes null. Any other parse exception has the same effect.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("(!)(#MetaNPC) General dialogues data is empty or invalid");
            }

        } catch (Exception e) {
            e.printStackTrace();
            generalDialogues = null;
        }
    }

    // Метод для загрузки диалогов отказа (Тех самых которые относятся к NPC)
    private void loadRefusalDialogues() {
        String path = "/assets/rentelor/dialogManager/Refusal_dialogues.json";

        try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("(!)(#MetaNPC) Resource not found: " + path);
            }

            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().create();

            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
            // Null when "Refusal" is absent, which makes refusalDialogues null.
            // getRandomRefusalDialogue guards against that.
            JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");

            Type type = new com.google.gson.reflect.TypeToken<Map<String, List<String>>>() {}.getType();
            refusalDialogues = gson.fromJson(refusalObject, type);
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to an empty map so refusals still produce the default line.
            refusalDialogues = new HashMap<>();
        }
    }

    /**
     * Triggers the exchange immediately after the superclass setup.
     */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    private void handleDialogue() {
        if (generalDialogues == null) {
            sendPlayerMessage("(!)(#MetaNPC) Error: The dialog data is not loaded.");
            closeDialogueScreen();
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;

        // Взаимодействие с модулем взаимодействий
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);
        long currentTime = System.currentTimeMillis();
        // Example: with a gap of 350000 ms the count is reset, so a player who was at 15 can
        // interact again.
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            interactionData.resetInteractionCount();
        }

        // Проверка лимита на количество взаимодействий
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            // Looks up the "Cuddle" list in the shared refusal file. Nothing is incremented on
            // this path.
            String refusalMessage = getRandomRefusalDialogue("Cuddle");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage); // NPC отказывается от взаимодействия
            closeDialogueScreen();
            return;
        }

        // Counting happens before the outcome, so every non-refused attempt uses up one of the 15.
        interactionData.incrementInteractionCount();
        npc.updateInteractionDataForPlayer(player, interactionData);

        DialogueInteraction.Outcome outcome = DialogueInteraction.calculateOutcome(npc);
        String npcNameFull = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String message = npcNameFull + getRandomDialogue(outcome);
        // Drawn after the dialogue pick from the same Random. Values 0 to 14 out of 0 to 99 give a
        // 15 percent mood change.
        int chance = random.nextInt(100);

        // Only POSITIVE and NEGATIVE alter reputation, by +10 and -10. Any other outcome just
        // sends the message.
        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        // Keeps the server in step by sending the mood ordinal with the entity's
                        // func_145782_y value. Skipped when no mood of that type is returned.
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
        }
        sendPlayerMessage(message);
        // Successful exchanges switch to Action_Box_Friendly for the same NPC instead of passing
        // null to func_147108_a.
        Minecraft.func_71410_x().func_147108_a(new Action_Box_Friendly(npc));
    }

    /**
     * Example: NEGATIVE maps to "negativeDialogues". nextInt(3) returning 2 tries the profession
     * list first.
     */
    private String getRandomDialogue(DialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;

        String dialogueKey = outcome.name().toLowerCase() + "Dialogues";
        int randomSource = random.nextInt(3);

        switch (randomSource) {
            case 0:
                dialoguesList = generalDialogues != null ? generalDialogues.get(dialogueKey) : null;
                break;
            case 1:
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    Map<String, List<String>> archetypeData = archetypeDialogues.get(archetype.name());
                    if (archetypeData != null && archetypeData.containsKey(dialogueKey)) {
                        dialoguesList = archetypeData.get(dialogueKey);
                    }
                }
                break;
            case 2:
                NPC_Class profession = npc.getNpcClass();
                if (profession != null && professionDialogues != null && professionDialogues.containsKey(profession.name())) {
                    Map<String, List<String>> professionData = professionDialogues.get(profession.name());
                    if (professionData != null && professionData.containsKey(dialogueKey)) {
                        dialoguesList = professionData.get(dialogueKey);
                    }
                }
                break;
        }

        // The general list acts as the fallback whenever the chosen source yields nothing.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues != null ? generalDialogues.get(dialogueKey) : null;
        }

        if (dialoguesList != null && !dialoguesList.isEmpty()) {
            String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
            // Passed through I18n.func_74838_a, unlike refusal lines, which are returned raw.
            return I18n.func_74838_a(key);
        }

        // Only reached if the general list for this key is also missing or empty.
        return "Error: No dialogues available.";
    }

    private void sendPlayerMessage(String message) {
        // Guards both references, so the message is silently dropped when either is null.
        if (this.field_146297_k != null && this.field_146297_k.field_71439_g != null) {
            this.field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    private void closeDialogueScreen() {
        // Shared exit for the missing-data and refusal paths.
        this.field_146297_k.func_147108_a(null);
    }

    /**
     * Any failure to find a non-empty list for dialogueType falls back to the fixed default line.
     */
    private String getRandomRefusalDialogue(String dialogueType) {
        if (refusalDialogues != null && !refusalDialogues.isEmpty()) {
            List<String> dialogues = refusalDialogues.get(dialogueType);
            if (dialogues != null && !dialogues.isEmpty()) {
                return dialogues.get(random.nextInt(dialogues.size()));
            }
        }
        return "Мне сейчас некогда разговаривать.";
    }
}
