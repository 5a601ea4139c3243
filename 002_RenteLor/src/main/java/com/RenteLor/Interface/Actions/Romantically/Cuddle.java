/*
 * Runs one dialogue exchange with an NPC. The constructor reads a JSON resource of reply lines
 * into three maps. The func_73866_w_ override then gets an outcome from DialogueInteraction, picks
 * a line for that outcome, changes the NPC's reputation and messages the player. Each line is
 * drawn from the general, archetype or profession table at random, and the general table is the
 * fallback. A load failure leaves generalDialogues null, and handleDialogue reads that as the
 * signal to report an error and close.
 */
package com.RenteLor.Interface.Actions.Romantically;

import com.RenteLor.Interface.Actions.Action_Box_Romantically;
import com.RenteLor.Interface.Core.DialogueInteraction;
import com.RenteLor.entities.NPC_Modul.NPC_Archetype;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.text.TextComponentString;

public class Cuddle extends GuiScreen {

    /**
     * Supplies the speaker's name, archetype and class for line lookup, and is the target of the
     * reputation change.
     */
    private NPC_Main npc;
    private Random random;

    /**
     * Maps an outcome key such as "positiveDialogues" to its lines; null means loading failed, and
     * it is the only table handleDialogue checks.
     */
    private Map<String, List<String>> generalDialogues;
    /**
     * Archetype enum name to (outcome key to lines); stays null when the JSON has no "archetypes"
     * section.
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;

    /**
     * Runs the full exchange after the superclass step, so each call of this method gets a new
     * outcome and changes reputation again.
     */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    /**
     * Loading runs here, so by the time func_73866_w_ runs, the tables are either filled or
     * generalDialogues is null.
     */
    public Cuddle(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
    }

    /**
     * Each top-level section is read only if present; only the general section is required to be
     * non-empty.
     */
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();

        String path = "/assets/rentelor/dialogManager/actions/romantically/Cuddle.json";
        System.out.println("Loading dialogues from: " + path);

        // Try-with-resources closes the stream on both the normal path and the exception path.
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }

            InputStreamReader reader = new InputStreamReader(inputStream);
            // The stream is parsed as UTF-8 into one JsonObject; each section is then converted
            // with a TypeToken, so Gson builds the nested Map and List types.
            JsonObject jsonObject = gson.fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), JsonObject.class);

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

            // A missing or empty general section becomes an exception, so the catch below clears
            // the field in one place.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            generalDialogues = null;
        }
    }

    private void handleDialogue() {
        if (generalDialogues == null) {
            sendPlayerMessage("Ошибка: данные диалога не загружены.");
            closeDialogueScreen();
            return;
        }

        DialogueInteraction.Outcome outcome = DialogueInteraction.calculateOutcome(npc);

        String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
        // The line is picked for the outcome just computed, before reputation changes.
        String message = npcName + getRandomDialogue(outcome);

        // POSITIVE adds 10 and NEGATIVE subtracts 10; any other outcome leaves reputation as is
        // but still gets a line from its own key.
        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(10);
                break;
            case NEGATIVE:
                npc.modifyReputation(-10);
                break;
            default:
                break;
        }

        sendPlayerMessage(message);

        // After the message, a new Action_Box_Romantically for the same NPC is passed to
        // func_147108_a.
        Minecraft.func_71410_x().func_147108_a(new Action_Box_Romantically(npc));
    }

    /**
     * The key is the lowercased outcome name plus "Dialogues"; for example, NEGATIVE gives
     * "negativeDialogues".
     */
    private String getRandomDialogue(DialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;

        // Values 0, 1 and 2 have equal odds and pick the general, archetype or profession table.
        // For example, a roll of 2 for an NPC whose class is absent from professionDialogues
        // leaves the list null, and the fallback below then uses the general table.
        int randomSource = random.nextInt(3);

        switch (randomSource) {
            case 0:
                dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
                break;
            case 1:
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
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

        // Also covers a table that has the NPC's entry but no list, or an empty list, for this
        // outcome.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
        }

        // Reached only when the general table also lacks the key; error text is returned instead
        // of throwing, so the caller still sends a message.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            return "Ошибка: отсутствуют диалоги для данного результата.";
        }

        // Every line in the list has the same chance.
        return dialoguesList.get(random.nextInt(dialoguesList.size()));
    }

    private void sendPlayerMessage(String message) {
        // Does nothing if either field is null, so no message is lost to an exception.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    /**
     * Passes null to func_147108_a; used only on the load-failure path.
     */
    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }
}
