/*
 * Runs one friendly "Bow_down" exchange with an NPC from the overridden func_73866_w_, then hands
 * the client on to another screen. The constructor loads this action's dialogue JSON, which holds
 * general, archetype and profession line lists, plus a shared refusal file. handleDialogue
 * enforces a per-player limit of 15 counted uses in a five-minute window. Past the limit it posts
 * a refusal line. Otherwise it counts the use, rolls an outcome through DialogueInteraction,
 * adjusts reputation, may change and sync the NPC's mood, and sends a line prefixed with the NPC's
 * full name to the player.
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

public class Bow_down extends GuiScreen {
    private NPC_Main npc;
    private Random random;
    /**
     * Per-outcome line lists keyed like "positiveDialogues". Null means loading failed, and
     * handleDialogue then stops with an error message.
     */
    private Map<String, List<String>> generalDialogues;
    /**
     * Keyed first by the NPC_Archetype enum name, then by the same outcome key as
     * generalDialogues. Stays null when the JSON has no "archetypes" object.
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    /**
     * Same two-level shape as archetypeDialogues, but keyed by the NPC_Class enum name and read
     * from the "professions" object.
     */
    private Map<String, Map<String, List<String>>> professionDialogues;
    private Map<String, List<String>> refusalDialogues; // Поле для хранения диалогов отказа

    // Лимит и время кулдауна
    private static final int INTERACTION_LIMIT = 15;
    /**
     * 300000 ms is five minutes. Combined with the limit of 15, a player gets at most 15 counted
     * uses until more than five minutes pass since the stored last interaction time.
     */
    private static final long INTERACTION_COOLDOWN = 300000L;

    /**
     * Both resource files are read again on every construction. Load failures are printed and
     * leave fallback state instead of propagating out of the constructor.
     */
    public Bow_down(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
        loadRefusalDialogues(); // Загрузка диалогов отказа
    }

    // Загрузка диалогов из JSON-файла
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/actions/friendly/Bow_down.json";

        try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }

            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            // Each section is optional while parsing. Only generalDialogues is required, and that
            // is checked after all three sections are read.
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

            // A missing or empty general section is turned into an exception so the catch sets
            // generalDialogues to null, the one flag handleDialogue checks. Archetype and
            // profession maps parsed before this point are kept.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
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
                throw new IllegalArgumentException("Resource not found: " + path);
            }

            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().create();

            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
            // If the file has no "Refusal" object this is null, so refusalDialogues ends up null.
            // getRandomRefusalDialogue treats that the same as an empty map.
            JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");

            Type type = new com.google.gson.reflect.TypeToken<Map<String, List<String>>>() {}.getType();
            refusalDialogues = gson.fromJson(refusalObject, type);
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
            // An empty map, not null, so refusal lookups fall through to the fixed default line.
            refusalDialogues = new HashMap<>();
        }
    }

    /**
     * The whole exchange runs here, after the superclass version, so setting up this screen is
     * what triggers it.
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
        // Example: a last interaction 400000 ms ago exceeds 300000, so the count is reset before
        // the limit check. A gap of exactly 300000 ms does not reset it.
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            interactionData.resetInteractionCount();
        }

        // Проверка лимита на количество взаимодействий
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            // Reached when the count is 15 or more. This branch returns before
            // incrementInteractionCount, so refused attempts are not counted.
            String refusalMessage = getRandomRefusalDialogue("Bow_down");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage); // NPC отказывается от взаимодействия
            closeDialogueScreen();
            return;
        }


        // The use is counted and written back through updateInteractionDataForPlayer before the
        // outcome is rolled, so it counts whatever the outcome turns out to be.
        interactionData.incrementInteractionCount();
        npc.updateInteractionDataForPlayer(player, interactionData);

        DialogueInteraction.Outcome outcome = DialogueInteraction.calculateOutcome(npc);
        String npcNameFull = npc.getFirstName() + " " + npc.getLastName() + ": ";
        // getRandomDialogue draws from the shared random before chance is drawn below.
        String message = npcNameFull + getRandomDialogue(outcome);

        // nextInt(100) yields 0 to 99, and chance < 15 matches 0 to 14. That gives a 15 percent
        // mood roll, used only by the POSITIVE and NEGATIVE cases.
        int chance = random.nextInt(100);
        // An outcome matching neither case leaves reputation and mood untouched, but its line is
        // still sent.
        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        // The new mood is set locally and also sent to the server as its ordinal,
                        // together with the NPC's func_145782_y value. If getRandomMoodByType
                        // returns null, neither step happens.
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
        // The success path ends by passing a new Action_Box_Friendly for the same npc to
        // func_147108_a, whereas the error and refusal paths pass null.
        Minecraft.func_71410_x().func_147108_a(new Action_Box_Friendly(npc));
    }

    /**
     * Example: POSITIVE builds the key "positiveDialogues". nextInt(3) then picks the general,
     * archetype or profession source with equal odds.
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

        // A missing archetype or profession entry, or an empty list, falls back to the general
        // list for the same key.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues != null ? generalDialogues.get(dialogueKey) : null;
        }

        if (dialoguesList != null && !dialoguesList.isEmpty()) {
            String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
            // The picked entry is passed through I18n.func_74838_a before it is returned. Refusal
            // lines, by contrast, are returned exactly as stored.
            return I18n.func_74838_a(key);
        }

        // Reached only when even the general list for this outcome key is absent or empty.
        return "Error: No dialogues available.";
    }

    /**
     * Nothing is sent when field_146297_k or its field_71439_g is null.
     */
    private void sendPlayerMessage(String message) {
        if (this.field_146297_k != null && this.field_146297_k.field_71439_g != null) {
            this.field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    /**
     * Passes null to func_147108_a. Called from the missing-data and refusal paths.
     */
    private void closeDialogueScreen() {
        this.field_146297_k.func_147108_a(null);
    }

    /**
     * dialogueType selects a list in the shared refusal file, here "Bow_down". A null map, a
     * missing key or an empty list all produce the fixed default line below.
     */
    private String getRandomRefusalDialogue(String dialogueType) {
        if (refusalDialogues != null && !refusalDialogues.isEmpty()) {
            List<String> dialogues = refusalDialogues.get(dialogueType); // Используем тип диалога, например, "Bow_down"
            if (dialogues != null && !dialogues.isEmpty()) {
                return dialogues.get(random.nextInt(dialogues.size()));
            }
        }
        return "Мне сейчас некогда разговаривать.";
    }
}
