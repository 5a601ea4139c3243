/*
 * Runs a pat-on-the-head action as a screen that shows an NPC's reply in chat and shifts that
 * NPC's reputation. Construction reads line pools from a JSON resource into a general map and two
 * nested maps, one per archetype and one per profession. The init hook then picks an outcome,
 * chooses a line for it, reports it and hands control to Action_Box_Romantically. A failed load is
 * signalled only by generalDialogues being null.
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

public class Pat_on_the_head extends GuiScreen {
    private NPC_Main npc;
    private Random random;
    /**
     * Keys are "<outcome in lowercase>Dialogues". A null value marks a failed load.
     */
    private Map<String, List<String>> generalDialogues;
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    /**
     * Profession enum name mapped to outcome-keyed pools. Stays null if the "professions" section
     * is absent.
     */
    private Map<String, Map<String, List<String>>> professionDialogues;

    /**
     * Each new screen instance reads the resource again, because loading happens here.
     */
    public Pat_on_the_head(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
    }

    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = "/assets/rentelor/dialogManager/actions/romantically/Pat_on_the_head.json";

        System.out.println("Loading dialogues from: " + path);

        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream);
            JsonObject jsonObject = gson.fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), JsonObject.class);

            if (jsonObject.has("generalDialogues")) {
                JsonObject generalDialoguesObject = jsonObject.getAsJsonObject("generalDialogues");
                generalDialogues = gson.fromJson(generalDialoguesObject, new TypeToken<Map<String, List<String>>>() {}.getType());
            }

            // Optional section: if it is absent, the field stays null, and getRandomDialogue then
            // falls back to the general pool.
            if (jsonObject.has("archetypes")) {
                JsonObject archetypesObject = jsonObject.getAsJsonObject("archetypes");
                archetypeDialogues = gson.fromJson(archetypesObject, new TypeToken<Map<String, Map<String, List<String>>>>() {}.getType());
            }

            if (jsonObject.has("professions")) {
                JsonObject professionsObject = jsonObject.getAsJsonObject("professions");
                professionDialogues = gson.fromJson(professionsObject, new TypeToken<Map<String, Map<String, List<String>>>>() {}.getType());
            }

            reader.close();

            // Present but empty general data counts as invalid, the same as a missing section.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            generalDialogues = null;
        }
    }

    /**
     * Calls super first, then runs the interaction right away.
     */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    private void handleDialogue() {
        // Reports the failed load and closes instead of computing an outcome.
        if (generalDialogues == null) {
            sendPlayerMessage("Ошибка: данные диалога не загружены.");
            closeDialogueScreen();
            return;
        }

        DialogueInteraction.Outcome outcome = DialogueInteraction.calculateOutcome(npc);
        // For example, first name "A" and last name "B" give the prefix "A B: ".
        String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String message = npcName + getRandomDialogue(outcome);

        // Reputation moves by +10 for POSITIVE and -10 for NEGATIVE. Every other outcome falls to
        // default with no change.
        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(10);
                break;
            case NEGATIVE:
                npc.modifyReputation(-10);
                break;
            default:
                // No reputation change for other outcomes
                break;
        }

        sendPlayerMessage(message);

        // Открываем новый экран Action_Box_Romantically после завершения диалога
        net.minecraft.client.Minecraft.func_71410_x().func_147108_a(new Action_Box_Romantically(npc));
    }

    /**
     * random.nextInt(3) chooses general (0), archetype (1) or profession (2), each about one third
     * of the time. An empty or missing pool falls back to the general one.
     */
    private String getRandomDialogue(DialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;
        int randomSource = random.nextInt(3);
        switch (randomSource) {
            case 0:
                dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
                break;
            case 1:
                NPC_Archetype archetype = npc.getArchetype();
                // Needs a non-null archetype, a loaded section and an entry under its enum name.
                // Otherwise the list stays null.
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

        // This covers case 0 finding nothing too, since it repeats the same lookup.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
        }

        // Picks a uniformly random index in [0, size). If no lines are available, a fixed error
        // string is returned in place of a line.
        if (dialoguesList != null && !dialoguesList.isEmpty()) {
            return dialoguesList.get(random.nextInt(dialoguesList.size()));
        }

        return "Ошибка: отсутствуют диалоги для данного результата.";
    }

    private void sendPlayerMessage(String message) {
        // Both references must be present. Otherwise the message is skipped.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    /**
     * Passes null to func_147108_a, which is called only after a failed load.
     */
    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }
}
