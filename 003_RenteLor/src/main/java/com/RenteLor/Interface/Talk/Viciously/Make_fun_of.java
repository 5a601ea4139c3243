/*
 * Runs one mocking exchange with an NPC from a screen that does all its work when the screen hook
 * runs. The constructor loads mocking lines (general, by archetype, by profession) and a shared
 * refusal file. The hook first checks a per-player interaction counter: within a 300000 ms window,
 * once the count reaches 15 the NPC answers with a refusal line and the screen closes. Otherwise
 * NegativeDialogueInteraction picks an outcome, reputation and sometimes mood change, the chosen
 * line goes to chat and Talk_Box_Viciously replaces this screen. If the general table fails to
 * load, every call only reports an error.
 */
package com.RenteLor.Interface.Talk.Viciously;

import com.RenteLor.Interface.Core.NegativeDialogueInteraction;
import com.RenteLor.Interface.Talk.Talk_Box_Viciously;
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

public class Make_fun_of extends GuiScreen {
    private NPC_Main npc;
    private Random random;

    /**
     * Same layout as the flirting tables: lists keyed by outcome name in lower case plus
     * "Dialogues", nested maps first keyed by archetype or profession enum name; null when the
     * JSON key is absent.
     */
    private Map<String, List<String>> generalDialogues;
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;
    /**
     * Refusal lines keyed by dialogue type name; this class only reads the "Make_fun_of" entry.
     * May end up null or empty, and getRandomRefusalDialogue handles both.
     */
    private Map<String, List<String>> refusalDialogues;

    /**
     * A stored count of 15 or more blocks the exchange; the comparison is >=, so the count that
     * reaches 15 is the last one allowed through.
     */
    private static final int INTERACTION_LIMIT = 15;

    /**
     * Window length in milliseconds, five minutes; once strictly more than this has passed since
     * the stored last interaction time, the count is reset.
     */
    private static final long INTERACTION_COOLDOWN = 300000L;

    public Make_fun_of(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
        loadRefusalDialogues();
    }

    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/talk/viciously/Make_fun_of.json";
        System.out.println("Loading dialogues from: " + path);

        try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }

            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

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
            // The general table is the last fallback for every line, so an empty one is treated as
            // a failed load and nulled by the catch.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            generalDialogues = null;
        }
    }

    private void loadRefusalDialogues() {
        String path = "/assets/rentelor/dialogManager/Refusal_dialogues.json";
        try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }

            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().create();
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            // A missing "Refusal" key gives null here, and Gson then returns null without
            // throwing, so refusalDialogues can be null rather than the empty map set in the
            // catch.
            JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");
            Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
            refusalDialogues = gson.fromJson(refusalObject, type);

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            refusalDialogues = new HashMap<>(); // Инициализируем пустой картой, если произошла ошибка
        }
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    private void handleDialogue() {
        // Checked before any counter work, so a failed load never consumes an interaction.
        if (generalDialogues == null) {
            sendPlayerMessage("Ошибка: данные диалога не загружены.");
            closeDialogueScreen();
            return;
        }

        // Получаем данные взаимодействий для игрока
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);

        long currentTime = System.currentTimeMillis();

        // Проверяем, прошло ли время блокировки и обнуляем счётчик
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            // Example: with the last interaction 300001 ms ago the count is reset before the limit
            // test; at exactly 300000 ms it is not, because the test is strictly greater.
            interactionData.resetInteractionCount();
        }

        // Проверяем количество взаимодействий за определённый период времени
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            // The refusal path returns before the increment and before
            // updateInteractionDataForPlayer, so a refused attempt is not counted.
            String refusalMessage = getRandomRefusalDialogue("Make_fun_of");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage);
            closeDialogueScreen();
            return;
        }

        // Увеличиваем количество взаимодействий и обновляем данные
        interactionData.incrementInteractionCount();
        // The count is raised and stored before the outcome is known, so every exchange that
        // passes the limit counts, whatever its result.
        npc.updateInteractionDataForPlayer(player, interactionData);

        // Определяем исход диалога
        NegativeDialogueInteraction.Outcome outcome = NegativeDialogueInteraction.calculateOutcome(npc);
        String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String message = npcName + getRandomDialogue(outcome);

        // A flat -10 applies to every outcome and the switch adds to it: net 0 for POSITIVE (-10 +
        // 10), -20 for NEGATIVE (-10 - 10), -10 for any other outcome.
        npc.modifyReputation(-10);

        // One roll in 0..99 is shared by both branches; values 0 to 14, 15 of 100, change the mood
        // to a random one of the matching type, and a null result leaves the mood as it is.
        int chance = random.nextInt(100);

        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        System.out.println("NPC настроение изменилось на: " + newMood.getName());
                    }
                }
                break;

            case NEGATIVE:
                npc.modifyReputation(-10); // Дополнительно уменьшаем репутацию

                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.NEGATIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        System.out.println("NPC настроение изменилось на: " + newMood.getName());
                    }
                }
                break;

            default:
                break;
        }

        sendPlayerMessage(message);
        // The outcome line is already in chat when the vicious talk box replaces this screen.
        Minecraft.func_71410_x().func_147108_a(new Talk_Box_Viciously(npc));

    }

    private String getRandomDialogue(NegativeDialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;
        // Equal odds for each source: 0 general, 1 archetype, 2 profession; any source without a
        // usable list falls back to the general one below.
        int randomSource = random.nextInt(3);

        switch (randomSource) {
            case 0:
                // Общий диалог
                dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
                break;
            case 1:
                // Диалог архетипа
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    dialoguesList = archetypeDialogues.get(archetype.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
            case 2:
                // Диалог профессии
                NPC_Class profession = npc.getNpcClass();
                if (profession != null && professionDialogues != null && professionDialogues.containsKey(profession.name())) {
                    dialoguesList = professionDialogues.get(profession.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
        }

        // Резервный вариант на общие диалоги, если выбранный список пуст
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
        }

        // nextInt needs a positive bound, which the empty check guarantees; if even the general
        // list is missing, the fixed error line is returned instead.
        if (dialoguesList != null && !dialoguesList.isEmpty()) {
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
    /**
     * Returns the same fixed default line both when the table is null or empty and when the
     * requested type has no list or an empty one; otherwise it picks a uniform random entry.
     */
    private String getRandomRefusalDialogue(String dialogueType) {
        if (refusalDialogues == null || refusalDialogues.isEmpty()) {
            return "Мне сейчас некогда разговаривать."; // Значение по умолчанию, если список пуст или загрузка не удалась
        }

        List<String> dialogues = refusalDialogues.get(dialogueType);
        if (dialogues == null || dialogues.isEmpty()) {
            return "Мне сейчас некогда разговаривать."; // Значение по умолчанию, если список сообщений пуст или тип не найден
        }
        return dialogues.get(random.nextInt(dialogues.size()));
    }
}
