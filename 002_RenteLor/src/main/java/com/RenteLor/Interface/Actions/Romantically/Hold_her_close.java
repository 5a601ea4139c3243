/*
 * Carries out one dialogue action with an NPC using the same flow as its sibling actions. The
 * constructor loads this action's JSON reply tables, and func_73866_w_ then runs handleDialogue
 * once. That step gets an outcome from DialogueInteraction, draws a line from the general,
 * archetype or profession table, shifts reputation by ten either way and messages the player. If
 * the general table could not be loaded, the screen instead reports an error and passes null to
 * func_73866_w_'s follow-up call func_147108_a.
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

public class Hold_her_close extends GuiScreen {

    /**
     * Source of the name, archetype and class used for lookup, and the object whose reputation
     * changes.
     */
    private NPC_Main npc;
    private Random random;

    /**
     * Outcome key such as "positiveDialogues" to lines; null marks a failed load and is what
     * handleDialogue tests.
     */
    private Map<String, List<String>> generalDialogues;
    /**
     * Archetype enum name to (outcome key to lines); null if the JSON lacks "archetypes".
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;

    /**
     * Each call runs handleDialogue again, so it gets a new outcome and applies another reputation
     * change.
     */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    /**
     * Tables are loaded once per instance, before any dialogue is handled.
     */
    public Hold_her_close(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
    }

    /**
     * Only the general section is required; the archetype and profession sections are optional and
     * stay null when absent.
     */
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();

        String path = "/assets/rentelor/dialogManager/actions/romantically/Hold_her_close.json";
        System.out.println("Loading dialogues from: " + path);

        // The stream is closed by try-with-resources whether parsing succeeds or throws.
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }

            InputStreamReader reader = new InputStreamReader(inputStream);
            // Reads the resource as UTF-8 into a JsonObject; each section is then converted
            // through a TypeToken so the nested Map and List generics are built.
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

            // An empty or absent general section is turned into an exception so the catch handles
            // it like any other failure.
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
        // The reply is chosen from the outcome before reputation is touched.
        String message = npcName + getRandomDialogue(outcome);

        // POSITIVE gives +10 and NEGATIVE gives -10; other outcomes change nothing here but still
        // look up their own key.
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

        // Every successful exchange ends by passing a new Action_Box_Romantically for the same NPC
        // to func_147108_a.
        Minecraft.func_71410_x().func_147108_a(new Action_Box_Romantically(npc));
    }

    /**
     * The lookup key is outcome name, lowercased, plus "Dialogues"; for example, POSITIVE gives
     * "positiveDialogues".
     */
    private String getRandomDialogue(DialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;

        // Picks table 0, 1 or 2 with equal chance. For example, roll 1 with a null archetype skips
        // the archetype lookup, and the fallback then takes a general line.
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

        // Falls back when the chosen table had no entry for the NPC or no list for this outcome.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
        }

        // Only when the general table also has nothing; error text is returned instead of
        // throwing.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            return "Ошибка: отсутствуют диалоги для данного результата.";
        }

        // Uniform choice over the list.
        return dialoguesList.get(random.nextInt(dialoguesList.size()));
    }

    private void sendPlayerMessage(String message) {
        // Skips silently when either field is null.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    /**
     * Null is passed to func_147108_a; only the load-failure path calls this.
     */
    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }
}
