/*
 * Runs one joke exchange with an NPC and limits how often each player can ask. The constructor
 * loads reply pools and a separate refusal pool from two JSON resources. The setup hook checks the
 * player's InteractionData counter. It either answers with a refusal and closes, or it counts the
 * interaction, gets an outcome from DialogueInteraction, changes reputation and sometimes mood,
 * posts a reply and passes a new Talk_Box_Fun for the same NPC. Replies fall back from archetype
 * or profession pools to the general pool.
 */
package com.RenteLor.Interface.Talk.Fun;

import com.RenteLor.Interface.Core.DialogueInteraction;
import com.RenteLor.Interface.Talk.Talk_Box_Fun;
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

public class To_make_a_joke extends GuiScreen {

    private NPC_Main npc;
    private Random random;

    // Общие диалоги, диалоги по архетипам и по профессиям
    private Map<String, List<String>> generalDialogues;
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;
    /**
     * Maps a dialogue type such as "To_make_a_joke" to its refusal lines; after a failed load it
     * is an empty map.
     */
    private Map<String, List<String>> refusalDialogues;
    // Максимальное количество взаимодействий перед отказом
    private static final int INTERACTION_LIMIT = 15;
    // Период времени (в мс), после которого лимит сбрасывается
    private static final long INTERACTION_COOLDOWN = 5 * 60 * 1000;

    /**
     * Both loads run before the screen's setup hook. A broken refusal file only makes refusals use
     * the default line. A broken joke file makes handleDialogue close the screen before any
     * refusal check.
     */
    public To_make_a_joke(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
        loadRefusalDialogues();

    }

    /**
     * Optional general, archetype and profession sections are read from a UTF-8 classpath
     * resource. Any exception, including an empty general section, leaves generalDialogues null,
     * which handleDialogue treats as a failed load.
     */
    private void loadDialogues() {
    Gson gson = new GsonBuilder().create();

    // Путь к JSON файлу
    String jsonPath = "/assets/rentelor/dialogManager/talk/fun/To_make_a_joke.json";
    System.out.println("Loading dialogues from: " + jsonPath);

    try (InputStream inputStream = getClass().getResourceAsStream(jsonPath)) {
        if (inputStream == null) {
            throw new IllegalArgumentException("Resource not found: " + jsonPath);
        }

        try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            // Разбираем JSON файл в объект JsonObject
            JsonObject rootObject = gson.fromJson(reader, JsonObject.class);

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

    /**
     * Expects a top-level "Refusal" object whose keys are dialogue types. A missing resource or a
     * parse error is printed and gives an empty map, so getRandomRefusalDialogue returns its
     * default line.
     */
    private void loadRefusalDialogues() {
        // Путь к JSON файлу
        String jsonPath = "/assets/rentelor/dialogManager/Refusal_dialogues.json";
        try (InputStream inputStream = getClass().getResourceAsStream(jsonPath)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + jsonPath);
            }

            try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
                Gson gson = new GsonBuilder().create();
                JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
                JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal"); // Извлекаем объект по ключу "Refusal"
                Type refusalType = new TypeToken<Map<String, List<String>>>() {
                }.getType();
                refusalDialogues = gson.fromJson(refusalObject, refusalType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            refusalDialogues = new HashMap<>();
        }
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    /**
     * The order of steps matters. The load check comes first, so nothing is counted on failure.
     * The counter is reset, checked and only then incremented, so a refused attempt never adds to
     * the count.
     */
    private void handleDialogue() {
        if (generalDialogues == null) {
            sendPlayerMessage("Ошибка: данные диалога не загружены.");
            closeDialogueScreen();
            return;
        }
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        InteractionData data = npc.getInteractionDataForPlayer(player);
        long currentTime = System.currentTimeMillis();
        // Сброс счетчика по истечении периода ожидания
        if (currentTime - data.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            data.resetInteractionCount();
        }
        // Проверка на лимит взаимодействий
        if (data.getInteractionCount() >= INTERACTION_LIMIT) {
            String refusalMessage = getRandomRefusalDialogue("To_make_a_joke");
            String npcSpeech = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcSpeech + refusalMessage);
            closeDialogueScreen();
            return;
        }
        // Увеличение счетчика взаимодействий
        data.incrementInteractionCount();
        // Stores the incremented data for this player before any outcome is drawn.
        npc.updateInteractionDataForPlayer(player, data);

        DialogueInteraction.Outcome outcome = DialogueInteraction.calculateOutcome(npc);

        String npcSpeech = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String dialogueText = npcSpeech + getRandomDialogue(outcome);
        // One draw in 0..99 serves both branches. Values 0..14, 15 of 100, trigger a mood change,
        // so rand 14 changes the mood and rand 15 does not.
        int rand = random.nextInt(100);
        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(+10); // Увеличение репутации на +10
                if (rand < 15) { // 15% шанс изменить настроение
                    // A null mood is skipped, which leaves only the reputation change.
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    if (newMood != null) {
                        npc.setMood(newMood); // Устанавливаем позитивное настроение
                        System.out.println("NPC настроение изменилось на: " + newMood.getName());
                    }
                }
                break;

            case NEGATIVE:
                npc.modifyReputation(-10); // Уменьшение репутации на -10
                if (rand < 15) { // 15% шанс изменить настроение
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.NEGATIVE);
                    if (newMood != null) {
                        npc.setMood(newMood); // Устанавливаем негативное настроение
                        System.out.println("NPC настроение изменилось на: " + newMood.getName());
                    }
                }
                break;

            default:
                // Никаких изменений репутации и настроения для нейтрального исхода
                break;
        }
        sendPlayerMessage(dialogueText);

        Minecraft.func_71410_x().func_147108_a(new Talk_Box_Fun(npc));
    }

    /**
     * Picks a source in 0..2 uniformly and builds the key from the lower-cased outcome name, so
     * NEGATIVE gives "negativeDialogues". Archetype and profession lookups use the enum constant
     * name and fall back to the general list when it is absent or empty. If no list can be used, a
     * fixed error line is returned.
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
     * Skips the message without error when field_146297_k or its field_71439_g is null.
     */
    private void sendPlayerMessage(String message) {
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }

    /**
     * Chooses uniformly among the lines stored for the given type. A null or empty map, a missing
     * type or an empty list all lead to the default line below.
     */
    private String getRandomRefusalDialogue(String dialogueType) {
        if (refusalDialogues != null && !refusalDialogues.isEmpty()) {
            List<String> dialogues = refusalDialogues.get(dialogueType);
            if (dialogues != null && !dialogues.isEmpty()) {
                return dialogues.get(random.nextInt(dialogues.size()));
            }
        }
        return "Мне сейчас некогда разговаривать."; // Значение по умолчанию, если диалоги не найдены
    }
}
