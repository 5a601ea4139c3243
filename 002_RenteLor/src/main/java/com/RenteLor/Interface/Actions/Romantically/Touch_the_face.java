/*
 * Runs one romantic action against an NPC. The constructor loads lines from a bundled JSON
 * resource into three maps, keyed by outcome. When the inherited func_73866_w_ hook fires,
 * handleDialogue asks DialogueInteraction for an outcome and changes reputation by ten either way.
 * It then sends the player a random line prefixed with the NPC's full name and opens
 * Action_Box_Romantically for the same NPC. If loading failed, generalDialogues is null, so the
 * hook instead sends a fixed error text and hands null to func_147108_a.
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

public class Touch_the_face extends GuiScreen {
    private NPC_Main npc;
    private Random random;
    /**
     * Keys are the lower-cased outcome name plus "Dialogues", e.g. POSITIVE reads
     * "positiveDialogues"; null after any load failure, which handleDialogue treats as the signal
     * to abort.
     */
    private Map<String, List<String>> generalDialogues;
    /**
     * Outer key is an NPC_Archetype constant name and the inner map uses the same outcome keys as
     * generalDialogues; stays null when the JSON has no "archetypes" object.
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    /**
     * Same two-level shape as archetypeDialogues, but keyed by NPC_Class constant name from the
     * "professions" object.
     */
    private Map<String, Map<String, List<String>>> professionDialogues;

    /**
     * Loading runs in the constructor, so each new instance reads the resource again.
     */
    public Touch_the_face(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
    }

    /**
     * Reads the resource as UTF-8 into a JSON tree, then converts each optional top-level object
     * with a TypeToken so Gson keeps the generic map and list types. A missing resource, malformed
     * JSON or an absent or empty general section all land in the catch, which prints the trace and
     * nulls generalDialogues; maps filled before the failure keep their values.
     */
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = "/assets/rentelor/dialogManager/actions/romantically/Touch_the_face.json";
        System.out.println("Loading dialogues from: " + path);
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream);
            JsonObject jsonObject = gson.fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), JsonObject.class);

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
            // Only the general map is required, because it is the fallback for every lookup in
            // getRandomDialogue.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            generalDialogues = null;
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

        DialogueInteraction.Outcome outcome = DialogueInteraction.calculateOutcome(npc);
        String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String message = npcName + getRandomDialogue(outcome);

        // POSITIVE adds 10 and NEGATIVE subtracts 10; any other outcome leaves reputation as it is
        // but still sends a line.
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
        // Runs after the reputation change, so the next screen gets the same NPC object already
        // updated.
        Minecraft.func_71410_x().func_147108_a(new Action_Box_Romantically(npc));
    }

    /**
     * Rolls 0 to 2 to pick general, archetype or profession lines; archetype and profession count
     * only when the NPC has that attribute and the map holds its constant name. Example: a roll of
     * 1 for an archetype absent from the JSON leaves the list null, so the general list for the
     * outcome is used. If that is also absent or empty, a fixed error text is returned instead of
     * indexing an empty list.
     */
    private String getRandomDialogue(DialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;
        int randomSource = random.nextInt(3);

        switch (randomSource) {
            case 0: // Общие диалоги
                dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
                break;
            case 1: // Архетип
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    // The archetype entry may lack this outcome's key; the resulting null is
                    // picked up by the fallback below.
                    dialoguesList = archetypeDialogues.get(archetype.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
            case 2: // Профессия
                NPC_Class profession = npc.getNpcClass();
                if (profession != null && professionDialogues != null && professionDialogues.containsKey(profession.name())) {
                    dialoguesList = professionDialogues.get(profession.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
        }

        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
        }

        if (dialoguesList == null || dialoguesList.isEmpty()) {
            return "Ошибка: отсутствуют диалоги для данного результата.";
        }

        return dialoguesList.get(random.nextInt(dialoguesList.size()));
    }

    /**
     * When field_146297_k or its field_71439_g is null the message is dropped without error.
     */
    private void sendPlayerMessage(String message) {
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    /**
     * Hands null to func_147108_a on field_146297_k; reached only when dialogue data failed to
     * load.
     */
    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }
}
