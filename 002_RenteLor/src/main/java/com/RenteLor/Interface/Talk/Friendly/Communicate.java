/*
 * Handles a friendly "communicate" action with an NPC by reporting the NPC's reply in chat.
 * Construction loads the Communicate dialogue file and the shared refusal file into maps. Screen
 * initialisation then applies a per-player limit of fifteen uses in five minutes, asks
 * DialogueInteraction for an outcome, shifts reputation and occasionally mood, and sends the line.
 * On refusal or missing data the screen closes; otherwise Talk_Box_Friendly takes its place.
 * Refusal lines here are returned exactly as stored in the file, while outcome lines are
 * translation keys resolved when picked.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.I18n;

public class Communicate extends GuiScreen {
    private NPC_Main npc;
    private Random random;
    /**
     * Outcome key, for example "negativeDialogues", mapped to lists of translation keys. Null
     * blocks every exchange.
     */
    private Map<String, List<String>> generalDialogues;
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;
    /**
     * Dialogue type mapped to refusal lines exactly as written in the file, with no translation
     * applied.
     */
    private Map<String, List<String>> refusalDialogues;

    /**
     * Exchanges a player may have before refusals start, counted per cooldown window.
     */
    private static final int INTERACTION_LIMIT = 15;
    /**
     * 300000 ms, or five minutes, of inactivity clears the count.
     */
    private static final long INTERACTION_COOLDOWN = 5 * 60 * 1000;

    /**
     * Loading happens here, before the screen can initialise and read these maps.
     */
    public Communicate(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
        loadRefusalDialogues();
    }

    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/talk/friendly/Communicate.json";
        System.out.println("Loading dialogues from: " + path);

        // The stream is closed automatically on both success and failure.
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }

            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            // The archetype and profession sections may be absent; their maps then stay null, and
            // getRandomDialogue checks for that.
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

            // An empty general section counts as a failure and falls into the catch below.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null is the single signal handleDialogue checks to refuse to run.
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
            // The refusal lists sit under a top-level "Refusal" object.
            JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");

            Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
            // Values are stored untranslated, so the file must hold display text rather than keys.
            refusalDialogues = gson.fromJson(refusalObject, type);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, refusals use the "npc.def.refusal" default.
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

        // Example: last interaction 301000 ms ago, which exceeds 300000, so the count returns to
        // its reset value before the limit test.
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            interactionData.resetInteractionCount();
        }

        // Refusal returns before counting, so only accepted exchanges use up the 15 allowed.
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            String refusalMessage = getRandomRefusalDialogue("Communicate");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage);
            closeDialogueScreen();
            return;
        }

        // The incremented data must be stored back on the NPC to persist for this player.
        interactionData.incrementInteractionCount();
        npc.updateInteractionDataForPlayer(player, interactionData);

        DialogueInteraction.Outcome outcome = DialogueInteraction.calculateOutcome(npc);
        String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String message = npcName + getRandomDialogue(outcome);

        Random rand = new Random();
        // A value in 0-99 means chance < 15 is a 15% roll.
        int chance = rand.nextInt(100);

        switch (outcome) {
            case POSITIVE:
                // A positive outcome adds 10 reputation and a negative one removes 10; other
                // outcomes leave reputation unchanged.
                npc.modifyReputation(10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    npc.setMood(newMood);
                    // The local change is mirrored to the server by entity id and mood ordinal.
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
        // Returns the player to the friendly talk menu once the line is sent.
        Minecraft.func_71410_x().func_147108_a(new Talk_Box_Friendly(npc));
    }

    /**
     * Draws one of three sources uniformly and falls back to the general lines when the chosen one
     * yields nothing. It returns a localised line, or the error text if no list exists.
     */
    private String getRandomDialogue(DialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;
        int randomSource = random.nextInt(3);

        switch (randomSource) {
            case 0:
                // The key is built from the outcome name, so NEGATIVE reads "negativeDialogues".
                dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
                break;
            case 1:
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    // Requires both the archetype entry and its outcome list to exist; otherwise
                    // dialoguesList stays null.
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

        // Fallback used when the profession or archetype is missing, has no entry, or has an empty
        // list.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
        }

        if (dialoguesList != null && !dialoguesList.isEmpty()) {
            String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
            // The key is localised only at pick time.
            return I18n.func_74838_a(key);
        } else {
            return "Ошибка: отсутствуют диалоги для данного результата.";
        }
    }

    private void sendPlayerMessage(String message) {
        // Sends only when the client and its player are present.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    private void closeDialogueScreen() {
        // A null screen closes the GUI.
        field_146297_k.func_147108_a(null);
    }

    private String getRandomRefusalDialogue(String dialogueType) {
        if (refusalDialogues == null || refusalDialogues.isEmpty()) {
            // The default applies both when the refusal map is empty and when it has no list for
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
