/*
 * Runs one friendly "admire" exchange with an NPC and reports it as a chat message, without
 * drawing a screen of its own. The constructor reads the Admire dialogue file and the shared
 * refusal file into maps. When the screen initialises, it checks a per-player rate limit and lets
 * DialogueInteraction pick an outcome. It then adjusts the NPC's reputation, sometimes its mood,
 * and sends the chosen line to the local player. A refusal or missing data closes the screen;
 * otherwise Talk_Box_Friendly replaces it.
 */
package com.RenteLor.Interface.Talk.Friendly;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.Core.DialogueInteraction;
import com.RenteLor.Interface.Talk.Talk_Box_Friendly;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.I18n;

public class Admire extends GuiScreen {
    private NPC_Main npc;
    private Random random;
    /**
     * Outcome lines keyed by the outcome name lowercased plus "Dialogues", for example
     * "positiveDialogues"; each list holds translation keys. Null means loading failed, and
     * handleDialogue then blocks every exchange.
     */
    private Map<String, List<String>> generalDialogues;
    /**
     * Archetype enum name mapped to the same outcome-keyed lists. It stays null when the file has
     * no "archetypes" section, and getRandomDialogue checks for that before using it.
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;
    /**
     * Dialogue type such as "Admire" mapped to refusal lines that were already translated at load
     * time.
     */
    private Map<String, List<String>> refusalDialogues;

    /**
     * Successful exchanges a player may have within one cooldown window before the NPC refuses.
     */
    private static final int INTERACTION_LIMIT = 15;
    /**
     * 5 * 60 * 1000 = 300000 ms, or five minutes. A gap longer than this since the last
     * interaction resets the player's count.
     */
    private static final long INTERACTION_COOLDOWN = 5 * 60 * 1000;

    /**
     * Both resources load eagerly, so by the time the screen initialises each field is either
     * filled or left in its failure state.
     */
    public Admire(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
        loadRefusalDialogues();
    }

    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/talk/friendly/Admire.json";
        System.out.println("Loading dialogues from: " + path);
        // try-with-resources closes the stream even when parsing throws.
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            // Each section is optional here; only generalDialogues is required, and that is
            // checked after parsing.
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
            // Throwing here sends an absent or empty general section into the catch, so callers
            // only ever see a single "not loaded" state.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting to null means a partly parsed map is never used.
            generalDialogues = null;
        }
    }

    private void loadRefusalDialogues() {
        String path = "/assets/rentelor/dialogManager/Refusal_dialogues.json";
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().create();
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
            // Expects a top-level "Refusal" object that maps dialogue types to lists of
            // translation keys.
            JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");

            Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
            Map<String, List<String>> rawRefusalDialogues = gson.fromJson(refusalObject, type);
            refusalDialogues = new HashMap<>();

            // Every key is translated once here, so getRandomRefusalDialogue can hand back display
            // text without further lookup.
            for (Map.Entry<String, List<String>> entry : rawRefusalDialogues.entrySet()) {
                List<String> localizedDialogues = new ArrayList<>();
                for (String key : entry.getValue()) {
                    localizedDialogues.add(I18n.func_74838_a(key));
                }
                refusalDialogues.put(entry.getKey(), localizedDialogues);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty map makes every refusal fall back to the "npc.def.refusal" default.
            refusalDialogues = new HashMap<>();
        }
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    private void handleDialogue() {
        if (generalDialogues == null) {
            sendPlayerMessage("Ошибка: данные диалога не загружены.");
            closeDialogueScreen();
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);

        long currentTime = System.currentTimeMillis();

        // The reset runs before the limit check, so a player stuck at 15 can interact again after
        // five quiet minutes.
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            interactionData.resetInteractionCount();
        }

        // Example: a count of 14 passes, is incremented to 15, and the next attempt inside the
        // window is refused. Refused attempts return before the increment, so they never add to
        // the count.
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            String refusalMessage = getRandomRefusalDialogue("Admire");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage);
            closeDialogueScreen();
            return;
        }

        interactionData.incrementInteractionCount();
        // Writes the changed data back to the NPC for this player.
        npc.updateInteractionDataForPlayer(player, interactionData);

        DialogueInteraction.Outcome outcome = DialogueInteraction.calculateOutcome(npc);
        String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String message = npcName + getRandomDialogue(outcome);

        Random rand = new Random();
        // The value lies in 0-99, so chance < 15 gives a 15% chance of a mood shift.
        int chance = rand.nextInt(100);

        switch (outcome) {
            case POSITIVE:
                // Reputation moves by 10 in either direction; any other outcome takes the default
                // branch and changes nothing.
                npc.modifyReputation(10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    npc.setMood(newMood);
                    // The mood is set locally and also sent to the server as entity id plus mood
                    // ordinal, so both sides must share the order of NPC_Mood.
                    RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                    System.out.println("NPC настроение изменилось на: " + newMood.getName());
                }
                break;
            case NEGATIVE:
                npc.modifyReputation(-10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.NEGATIVE);
                    npc.setMood(newMood);
                    RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                    System.out.println("NPC настроение изменилось на: " + newMood.getName());
                }
                break;
            default:
                break;
        }

        sendPlayerMessage(message);
        // Replaces this screen with the friendly talk menu.
        Minecraft.func_71410_x().func_147108_a(new Talk_Box_Friendly(npc));
    }

    /**
     * Chooses general, archetype or profession lines with equal odds. If the chosen source has no
     * list for the outcome, it falls back to the general lines. It returns the translated line, or
     * an error text when even the general list is missing.
     */
    private String getRandomDialogue(DialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;
        int randomSource = random.nextInt(3);

        switch (randomSource) {
            case 0:
                // POSITIVE becomes the key "positiveDialogues".
                dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
                break;
            case 1:
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    // The archetype entry may still lack this outcome's key; that gives null, and
                    // the general fallback below takes over.
                    dialoguesList = archetypeDialogues.get(archetype.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
            case 2:
                NPC_Class profession = npc.getNpcClass();
                if (profession != null && professionDialogues != null && professionDialogues.containsKey(profession.name())) {
                    dialoguesList = professionDialogues.get(profession.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
        }

        // Treats a missing source and an empty list the same way.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
        }

        if (dialoguesList != null && !dialoguesList.isEmpty()) {
            String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
            // Stored entries are translation keys and are only localised here, at the moment one
            // is picked.
            return I18n.func_74838_a(key);
        } else {
            return "Error: No dialogues available.";
        }
    }

    private void sendPlayerMessage(String message) {
        // Skips sending when the screen is not yet attached to the client or there is no player.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    private void closeDialogueScreen() {
        // Showing a null screen closes the GUI.
        field_146297_k.func_147108_a(null);
    }

    private String getRandomRefusalDialogue(String dialogueType) {
        if (refusalDialogues == null || refusalDialogues.isEmpty()) {
            // Returns the same default whether no refusal data loaded at all or none exists for
            // this type.
            return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal");
        }
        List<String> dialogues = refusalDialogues.get(dialogueType);
        if (dialogues == null || dialogues.isEmpty()) {
            return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal");
        }
        return dialogues.get(random.nextInt(dialogues.size()));
    }
}
