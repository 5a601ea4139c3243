/*
 * Chat dialogue screen for the "Shake your fist" vicious action. The constructor reads the
 * action's lines and shared refusal lines from JSON resources. When the screen initializes,
 * handleDialogue applies a per-player limit of 15 interactions, resetting the count after 5
 * minutes of inactivity, and refuses once the limit is hit. Otherwise it gets an Outcome from
 * NegativeDialogueInteraction, changes reputation and possibly mood, sends a line to chat and
 * opens Action_Box_Viciously. If the general dialogues failed to load, the screen just closes.
 */
package com.RenteLor.Interface.Actions.Viciously;

import com.RenteLor.Interface.Actions.Action_Box_Viciously;
import com.RenteLor.Interface.Core.NegativeDialogueInteraction;
import com.RenteLor.entities.NPC_Modul.InteractionData;
import com.RenteLor.entities.NPC_Modul.MoodType;
import com.RenteLor.entities.NPC_Modul.NPC_Archetype;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.NPC_Mood;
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

public class Shake_your_fist extends GuiScreen {

    private NPC_Main npc;
    private Random random;

    private Map<String, List<String>> generalDialogues;
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;
    private Map<String, List<String>> refusalDialogues;

    private static final int INTERACTION_LIMIT = 15;
    /**
     * 5 * 60 * 1000 = 300000 ms, compared against the time since the player's last recorded
     * interaction.
     */
    private static final long INTERACTION_COOLDOWN = 5 * 60 * 1000;

    /**
     * Both loaders run here, so handleDialogue can rely on generalDialogues being either usable or
     * null.
     */
    public Shake_your_fist(NPC_Main npc) {
        this.npc = npc;

        this.random = new Random();
        loadDialogues();
        loadRefusalDialogues();
    }

    /**
     * Expects a top-level object whose optional "archetypes" and "professions" sections are keyed
     * by enum name and then by outcome keys such as "negativeDialogues". Those keys are built in
     * getRandomDialogue.
     */
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/actions/viciously/Shake_your_fist.json";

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

            // The general section is required because getRandomDialogue falls back to it. Any
            // failure, including this one, lands in the catch and sets generalDialogues to null.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("(!)(#MetaNPC) General dialogues data is empty or invalid");
            }

        } catch (Exception e) {
            e.printStackTrace();
            generalDialogues = null;
        }
    }

    /**
     * Reads the "Refusal" object, keyed by action name. On any error the map becomes empty, so
     * getRandomRefusalDialogue returns its fixed fallback line.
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
            Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
            refusalDialogues = gson.fromJson(refusalObject, type);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            refusalDialogues = new HashMap<>();
        }
    }
    @Override
    public void func_73866_w_() {
        // The superclass setup runs first, then the whole interaction runs once, at screen
        // initialization.
        super.func_73866_w_();
        handleDialogue();
    }

    private void handleDialogue() {
        // Null means loading failed, so the screen closes without counting an interaction or
        // changing the NPC.
        if (generalDialogues == null) {
            closeDialogueScreen();
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        // Interaction counts are stored per player on the NPC, so each player has a separate
        // limit.
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);
        long currentTime = System.currentTimeMillis();

        // Check if the cooldown period has passed
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            interactionData.resetInteractionCount();
        }

        // Check if the interaction limit has been reached
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            String refusalMessage = getRandomRefusalDialogue("Shake_your_fist");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage);
            closeDialogueScreen();
            return;
        }

        // Increment the interaction count and update the data
        interactionData.incrementInteractionCount();
        npc.updateInteractionDataForPlayer(player, interactionData);

        NegativeDialogueInteraction.Outcome outcome = NegativeDialogueInteraction.calculateOutcome(npc);
        String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String message = npcName + getRandomDialogue(outcome);

        // A single roll from 0 to 99 is shared by both branches; values below 15 give a 15% chance
        // of switching to a random mood of the outcome's type.
        int chance = random.nextInt(100); // Use random to determine if mood should change

        switch (outcome) {
            case POSITIVE:
                // A positive outcome adds 10 reputation and a negative one subtracts 10; neutral
                // leaves reputation and mood unchanged.
                npc.modifyReputation(10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    // A null from getRandomMoodByType keeps the current mood.
                    if (newMood != null) {
                        npc.setMood(newMood);
                    }
                }
                break;
            case NEUTRAL:

                break;
            case NEGATIVE:
                npc.modifyReputation(-10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.NEGATIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                    }
                }
                break;
        }

        // Return to Action_Box_Viciously right after the dialogue
        sendPlayerMessage(message);
        // Opening Action_Box_Viciously replaces this screen, so the player goes straight back to
        // the action list after the message.
        Minecraft.func_71410_x().func_147108_a(new Action_Box_Viciously(npc));


    }


    /**
     * Picks the general, archetype or profession pool with equal odds, using the key outcome name
     * in lower case plus "Dialogues", so NEGATIVE becomes "negativeDialogues".
     */
    private String getRandomDialogue(NegativeDialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;

        // Randomly select dialogue source
        int randomSource = random.nextInt(3);
        switch (randomSource) {
            case 0: // General dialogues
                dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
                break;
            case 1: // Archetype-specific dialogues
                NPC_Archetype archetype = npc.getArchetype();
                // The archetype and profession maps are keyed by enum name; a missing NPC value,
                // section or key leaves the list null and triggers the general fallback.
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    dialoguesList = archetypeDialogues.get(archetype.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
            case 2: // Profession-specific dialogues
                NPC_Class profession = npc.getNpcClass();
                if (profession != null && professionDialogues != null && professionDialogues.containsKey(profession.name())) {
                    dialoguesList = professionDialogues.get(profession.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
        }

        // Fallback to general dialogues if specialized ones are not found or empty
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
        }

        if (dialoguesList != null && dialoguesList.isEmpty()) {
        }

        // This relies on the general list for the outcome existing and being non-empty, because
        // nextInt needs a positive bound.
        return dialoguesList.get(random.nextInt(dialoguesList.size()));
    }

    private void sendPlayerMessage(String message) {
        // Messages are only sent when the client and its player are present; otherwise the call
        // does nothing.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    private void closeDialogueScreen() {
        // This passes null to the same screen-setting call that handleDialogue uses to open
        // Action_Box_Viciously.
        this.field_146297_k.func_147108_a(null);
    }

    private String getRandomRefusalDialogue(String dialogueType) {
        // A missing or empty refusal map, or a missing or empty list for the key, returns the same
        // fixed fallback line.
        if (refusalDialogues == null || refusalDialogues.isEmpty()) {
            return "Мне сейчас некогда разговаривать.";
        }

        List<String> dialogues = refusalDialogues.get(dialogueType);

        if (dialogues != null && !dialogues.isEmpty()) {
            return dialogues.get(random.nextInt(dialogues.size()));
        } else {
            return "Мне сейчас некогда разговаривать.";
        }
    }

}
