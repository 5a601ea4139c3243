/*
 * Runs one flirting exchange with an NPC from a screen that does all its work when the screen hook
 * runs. The constructor reads a bundled JSON resource into three tables of lines: general, by
 * archetype and by profession. The hook asks DialogueInteraction for an outcome, picks a matching
 * line, adjusts the NPC's reputation, sends the line to the player's chat and then opens
 * Talk_Box_Romantically. The general table is required: if it fails to load, the field stays null
 * and the screen only reports an error and closes.
 */
package com.RenteLor.Interface.Talk.Romantically;

import com.RenteLor.Interface.Core.DialogueInteraction;
import com.RenteLor.Interface.Talk.Talk_Box_Romantically;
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

public class Flirting extends GuiScreen {
    private NPC_Main npc;
    private Random random;

    /**
     * Lists are keyed by the outcome name in lower case plus "Dialogues", e.g. POSITIVE gives
     * "positiveDialogues"; the nested maps first key on the archetype or profession enum name.
     * Each field stays null unless its top-level JSON key was present.
     */
    private Map<String, List<String>> generalDialogues;
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;

    public Flirting(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
    }

    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        JsonParser parser = new JsonParser();
        String path = "/assets/rentelor/dialogManager/talk/romantically/Flirting.json";
        System.out.println("Loading dialogues from: " + path);

        // try-with-resources closes the stream even when parsing throws; every failure, including
        // the explicit throws, lands in the catch below.
        try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }

            InputStreamReader reader = new InputStreamReader(inputStream);
            JsonObject jsonObject = gson.fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), JsonObject.class);

            // Загрузка данных для различных типов диалогов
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
            // A missing or empty general table counts as a failed load because getRandomDialogue
            // falls back to it; the throw routes to the catch, which nulls it.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null is the signal handleDialogue checks, so after a failure the archetype and
            // profession tables are never read, whatever was parsed into them.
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

        // Outcomes other than POSITIVE and NEGATIVE fall to the default branch and leave
        // reputation unchanged; the line is chosen before the reputation change.
        DialogueInteraction.Outcome outcome = DialogueInteraction.calculateOutcome(npc);
        String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String message = npcName + getRandomDialogue(outcome);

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
        // The chat line is already sent when the romantic talk box replaces this screen.
        Minecraft.func_71410_x().func_147108_a(new Talk_Box_Romantically(npc));
    }

    private String getRandomDialogue(DialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;
        // Equal odds for each source: 0 general, 1 archetype, 2 profession. Example: roll 1,
        // outcome NEGATIVE and an archetype present in the table reads
        // archetypeDialogues[archetype]["negativeDialogues"].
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

        // Fallback to general dialogues if the selected list is empty
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            // Also reached when the NPC has no archetype or profession, the table lacks that enum
            // name, or it has no list for this outcome.
            dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
        }

        if (dialoguesList != null && !dialoguesList.isEmpty()) {
            // nextInt needs a positive bound, which the empty check above guarantees.
            return dialoguesList.get(random.nextInt(dialoguesList.size()));
        }

        return "Ошибка: отсутствуют диалоги для данного результата.";
    }

    private void sendPlayerMessage(String message) {
        // Drops the message without error when there is no client or player.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    private void closeDialogueScreen() {
        // Passing null as the new screen leaves no screen open.
        field_146297_k.func_147108_a(null);
    }
}
