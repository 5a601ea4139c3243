/*
 * Handles a friendly "rumors" request to an NPC in a single pass run from this screen's
 * func_73866_w_ hook. The constructor loads the rumor phrase tables and the shared refusal tables
 * from bundled JSON. handleDialogue resets and checks the player's interaction count, records the
 * attempt on the NPC, and gets an outcome from DialogueInteraction. It then draws a translated
 * line from the general, archetype or profession table, changes reputation, and may change and
 * report mood. The exchange ends with a chat line and a switch to Talk_Box_Friendly, or with the
 * screen closed on error or refusal.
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
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.I18n;

public class Rumors extends GuiScreen {
    private NPC_Main npc; // Экземпляр NPC
    private Random random;
    /**
     * Keyed by "<outcome in lower case>Dialogues", for example "negativeDialogues", with lists of
     * translation keys as values. The field is null when loading failed, and handleDialogue checks
     * for that.
     */
    private Map<String, List<String>> generalDialogues;
    /**
     * Archetype enum name mapped to its own outcome-to-keys table. It stays null without an
     * "archetypes" section in Rumors.json.
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    /**
     * Keyed by the NPC_Class enum name, otherwise shaped like archetypeDialogues. It stays null
     * without a "professions" section.
     */
    private Map<String, Map<String, List<String>>> professionDialogues;
    /**
     * Maps a descriptor such as "Rumors" to raw refusal lines. It can be null if the "Refusal"
     * section is absent.
     */
    private Map<String, List<String>> refusalDialogues; // Для отказных диалогов

    private static final int INTERACTION_LIMIT = 15; // Лимит взаимодействий
    /**
     * Reset needs more than this many milliseconds since getLastInteractionTime, so a gap of
     * exactly 300000 ms keeps the old count.
     */
    private static final long INTERACTION_COOLDOWN = 300000L; // Время сброса в миллисекундах (5 минут)

    public Rumors(NPC_Main npc) {
        this.npc = npc; // Инициализация экземпляра NPC
        this.random = new Random();
        // Resources are reread for every new Rumors screen. A failure in one load does not stop
        // the other.
        loadDialogues(); // Загрузка диалогов из JSON
        loadRefusalDialogues(); // Загрузка диалогов отказа
    }

    // Загрузка диалогов из JSON-файла
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/talk/friendly/Rumors.json";
        System.out.println("Loading dialogues from: " + path); // Логируем путь

        // The stream closes automatically on success and on exceptions. A null stream means the
        // resource is absent, and it is turned into an exception for the catch below.
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);

            // Загрузка корневого JSON объекта
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            // Загрузка общих диалогов
            if (jsonObject.has("generalDialogues")) {
                // Sections are optional. A section that is not present leaves its field null on a
                // new instance.
                JsonObject generalDialoguesObject = jsonObject.getAsJsonObject("generalDialogues");
                generalDialogues = gson.fromJson(generalDialoguesObject, new TypeToken<Map<String, List<String>>>() {}.getType());
            }

            // Загрузка архетипов
            if (jsonObject.has("archetypes")) {
                JsonObject archetypesObject = jsonObject.getAsJsonObject("archetypes");
                // The nested TypeToken gives Gson the two-level generic type needed to build inner
                // maps of string lists.
                archetypeDialogues = gson.fromJson(archetypesObject, new TypeToken<Map<String, Map<String, List<String>>>>() {}.getType());
            }

            // Загрузка профессий
            if (jsonObject.has("professions")) {
                JsonObject professionsObject = jsonObject.getAsJsonObject("professions");
                professionDialogues = gson.fromJson(professionsObject, new TypeToken<Map<String, Map<String, List<String>>>>() {}.getType());
            }

            reader.close();

            // Проверка, не пустые ли диалоги
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                // An empty general table counts as a failure and reaches the same catch as parse
                // errors.
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace(); // Логируем ошибку
            // Archetype and profession tables parsed before the failure are kept, but
            // handleDialogue stops on this null first.
            generalDialogues = null; // Устанавливаем в null, если возникла ошибка
        }
    }

    // Загрузка диалогов отказа
    private void loadRefusalDialogues() {
        String path = "/assets/rentelor/dialogManager/Refusal_dialogues.json";

        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().create();

            // Чтение JSON в виде JsonObject
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            // Извлекаем секцию "Refusal"
            JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");

            // Преобразуем в Map<String, List<String>> (descriptor -> список фраз)
            Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
            // When "Refusal" is absent, the section is null and Gson returns null, which
            // getRandomRefusalDialogue handles.
            refusalDialogues = gson.fromJson(refusalObject, type);

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty map after any failure, so every later refusal lookup falls back to
            // "npc.def.refusal".
            refusalDialogues = new HashMap<>();
        }
    }

    @Override
    public void func_73866_w_() {
        // The exchange runs straight after the superclass hook, so showing this screen performs
        // the request.
        super.func_73866_w_();
        handleDialogue();
    }

    // Основная логика обработки диалога
    private void handleDialogue() {
        if (generalDialogues == null) {
            // Sent as a literal string, not translated.
            sendPlayerMessage("Ошибка: данные диалога не загружены.");
            closeDialogueScreen();
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);
        long currentTime = System.currentTimeMillis();

        // Сброс лимита, если прошло больше 5 минут с последнего взаимодействия
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            // Reset is checked before the limit. A count of 15 with 310000 ms since the last
            // interaction is reset and allowed; with 100000 ms it is refused.
            interactionData.resetInteractionCount();
        }

        // Проверка на количество взаимодействий
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            // A refused request returns before the increment, so refusals never raise the count.
            String refusalMessage = getRandomRefusalDialogue("Rumors");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage);
            closeDialogueScreen();
            return;
        }

        // Увеличение количества взаимодействий
        interactionData.incrementInteractionCount();
        // The incremented data is written back before the outcome is chosen, so every request that
        // gets past the limit is counted.
        npc.updateInteractionDataForPlayer(player, interactionData);

        // Определение исхода диалога
        DialogueInteraction.Outcome outcome = DialogueInteraction.calculateOutcome(npc);
        String npcNameFull = npc.getFirstName() + " " + npc.getLastName() + ": ";
        // Drawing the line consumes random values before the mood roll.
        String message = npcNameFull + getRandomDialogue(outcome);

        // Values run from 0 to 99. chance < 15 accepts 15 of them, a 15% chance of a mood change.
        int chance = random.nextInt(100);

        // Изменение репутации и настроения
        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        // The packet carries the mood's ordinal, so the value sent follows
                        // NPC_Mood's declaration order. The local NPC is updated as well.
                        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                        System.out.println("NPC настроение изменилось на: " + newMood.getName());
                    }
                }
                break;
            case NEGATIVE:
                npc.modifyReputation(-10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.NEGATIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                        System.out.println("NPC настроение изменилось на: " + newMood.getName());
                    }
                }
                break;
        }

        // Отправка сообщения игроку
        sendPlayerMessage(message);
        // Возвращаемся в интерфейс разговора с NPC
        Minecraft.func_71410_x().func_147108_a(new Talk_Box_Friendly(npc));
    }

    // Получение случайного диалога по типу исхода
    private String getRandomDialogue(DialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;

        // The three sources are equally likely. Sources 1 and 2 need a matching enum name in their
        // table and a list for this outcome.
        int randomSource = random.nextInt(3);

        switch (randomSource) {
            case 0: // Общие диалоги
                dialoguesList = generalDialogues.get(outcome.name().toLowerCase(Locale.ROOT) + "Dialogues");
                break;
            case 1: // Архетипы
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    dialoguesList = archetypeDialogues.get(archetype.name()).get(outcome.name().toLowerCase(Locale.ROOT) + "Dialogues");
                }
                break;
            case 2: // Профессии
                NPC_Class profession = npc.getNpcClass();
                if (profession != null && professionDialogues != null && professionDialogues.containsKey(profession.name())) {
                    dialoguesList = professionDialogues.get(profession.name()).get(outcome.name().toLowerCase(Locale.ROOT) + "Dialogues");
                }
                break;
        }

        // Если нет диалогов для роли, используем общие
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            // A missing or empty role list falls back here, which makes general lines more
            // frequent than one in three.
            dialoguesList = generalDialogues.get(outcome.name().toLowerCase(Locale.ROOT) + "Dialogues");
        }

        // Проверка на пустоту списка диалогов
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            // Returned only when the general table has no list for this outcome. It is plain
            // English, not a key.
            return "Error: No dialogues available.";
        }

        // Возвращаем случайную фразу из списка
        String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
        // The chosen entry is used as an I18n key, and the translated result goes into the chat
        // line.
        return I18n.func_74838_a(key);
    }

    // Отправка сообщения игроку
    private void sendPlayerMessage(String message) {
        // Nothing is sent when there is no field_146297_k or no player.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    // Закрытие экрана диалога
    private void closeDialogueScreen() {
        // Used for the error and refusal paths. Success instead switches to Talk_Box_Friendly in
        // handleDialogue.
        field_146297_k.func_147108_a(null);
    }

    // Получение диалога отказа по типу
    private String getRandomRefusalDialogue(String dialogueType) {
        // Stored refusal lines are returned untranslated. Only the default goes through the client
        // I18n key "npc.def.refusal".
        if (refusalDialogues != null && !refusalDialogues.isEmpty()) {
            List<String> dialogues = refusalDialogues.get(dialogueType);
            if (dialogues != null && !dialogues.isEmpty()) {
                return dialogues.get(random.nextInt(dialogues.size()));
            } else {
                return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal"); // Диалог отказа по умолчанию
            }
        }
        return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal"); // Диалог отказа по умолчанию
    }
}
