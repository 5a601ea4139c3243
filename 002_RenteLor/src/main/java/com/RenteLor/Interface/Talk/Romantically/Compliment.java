/*
 * Runs one romantic compliment exchange with an NPC. The constructor loads reply pools from a
 * bundled JSON resource. When the screen's setup hook runs, the code gets an outcome from
 * DialogueInteraction, changes the NPC's reputation, posts a random reply to the player and passes
 * a new Talk_Box_Romantically for the same NPC. The three reply maps are filled once at
 * construction and read only by getRandomDialogue. A null generalDialogues also marks a failed
 * load.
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

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.text.TextComponentString;

public class Compliment extends GuiScreen {

    private NPC_Main npc;
    private Random random;

    // Общие диалоги, диалоги по архетипам и по профессиям
    private Map<String, List<String>> generalDialogues;
    /**
     * Keyed first by archetype enum constant name, then by outcome key such as
     * "positiveDialogues"; stays null when the JSON has no "archetypes" object, and
     * professionDialogues follows the same shape under "professions".
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;


    public Compliment(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
    }

    /**
     * Reads the classpath resource and copies three optional sections into the fields. Any failure
     * is printed and leaves generalDialogues null, and handleDialogue reads that as a failed load.
     * Failures include a missing resource or an empty general section, which throws inside the
     * try. Archetype or profession maps already parsed before the failure are kept.
     */
    private void loadDialogues() {
    Gson gson = new GsonBuilder().create();
    JsonParser parser = new JsonParser();

    // Путь к JSON файлу
    String jsonPath = "/assets/rentelor/dialogManager/talk/romantically/Compliment.json";
    System.out.println("Loading dialogues from: " + jsonPath);

    try (InputStream inputStream = getClass().getResourceAsStream(jsonPath)) {
        if (inputStream == null) {
            throw new IllegalArgumentException("Resource not found: " + jsonPath);
        }

        try (InputStreamReader reader = new InputStreamReader(inputStream)) {
            // Разбираем JSON файл в объект JsonObject
            JsonObject rootObject = gson.fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), JsonObject.class);

            // Извлечение generalDialogues
            if (rootObject.has("generalDialogues")) {
                JsonObject generalDialoguesJson = rootObject.getAsJsonObject("generalDialogues");
                generalDialogues = gson.fromJson(generalDialoguesJson, new com.google.gson.reflect.TypeToken<Map<String, List<String>>>() {}.getType());
            }

            // Извлечение archetypes
            if (rootObject.has("archetypes")) {
                JsonObject archetypesJson = rootObject.getAsJsonObject("archetypes");
                archetypeDialogues = gson.fromJson(archetypesJson, new com.google.gson.reflect.TypeToken<Map<String, Map<String, List<String>>>>() {}.getType());
            }

            // Извлечение professions
            if (rootObject.has("professions")) {
                JsonObject professionsJson = rootObject.getAsJsonObject("professions");
                professionDialogues = gson.fromJson(professionsJson, new com.google.gson.reflect.TypeToken<Map<String, Map<String, List<String>>>>() {}.getType());
            }

            // Проверка на пустые данные
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
        // В случае ошибки сбрасываем общие диалоги
        generalDialogues = null;
    }
}

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    /**
     * Stops with an error message and closes the screen when loading failed, so getRandomDialogue
     * can rely on generalDialogues being non-null. Otherwise one outcome drives both the
     * reputation change and the reply pool, and the chat line is sent before the next screen is
     * passed on.
     */
    private void handleDialogue() {
        if (generalDialogues == null) {
            sendPlayerMessage("Ошибка: данные диалога не загружены.");
            closeDialogueScreen();
            return;
        }

        DialogueInteraction.Outcome outcome = DialogueInteraction.calculateOutcome(npc);

        String npcSpeech = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String dialogueText = npcSpeech + getRandomDialogue(outcome);

        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(+10); // Увеличение репутации на +10
                break;

            case NEGATIVE:
                npc.modifyReputation(-10); // Уменьшение репутации на -10
                break;

            default:
                // Никаких изменений репутации для нейтрального исхода
                break;
        }
        sendPlayerMessage(dialogueText);

        Minecraft.func_71410_x().func_147108_a(new Talk_Box_Romantically(npc));
    }

    /**
     * Draws a source uniformly from 0..2 and builds the key from the lower-cased enum name plus
     * "Dialogues", so POSITIVE gives "positiveDialogues". The general list for the same key is
     * used instead when the NPC's archetype or profession has no entry, or its list is missing or
     * empty. If that list is also missing or empty, a fixed error line is returned instead of
     * throwing.
     */
    private String getRandomDialogue(DialogueInteraction.Outcome outcome) {
        List<String> dialogues = null;
        int randomSource = random.nextInt(3); // 0 - общие диалоги, 1 - по архетипу, 2 - по профессии

        switch (randomSource) {
            case 0: // Общие диалоги
                dialogues = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
                break;
            case 1: // Архетип
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    dialogues = archetypeDialogues.get(archetype.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
            case 2: // Профессия
                NPC_Class profession = npc.getNpcClass();
                if (profession != null && professionDialogues != null && professionDialogues.containsKey(profession.name())) {
                    dialogues = professionDialogues.get(profession.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
        }

        if (dialogues == null || dialogues.isEmpty()) {
            dialogues = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
        }

        if (dialogues != null && !dialogues.isEmpty()) {
            return dialogues.get(random.nextInt(dialogues.size()));
        }

        return "Ошибка: отсутствуют диалоги для данного результата.";
    }

    /**
     * Does nothing when field_146297_k or its field_71439_g is null, so the message is dropped and
     * no exception is thrown.
     */
    private void sendPlayerMessage(String message) {
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }

}
