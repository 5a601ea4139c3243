/*
 * Runs one friendly "complain" exchange with an NPC from this screen's func_73866_w_ hook and then
 * leaves the screen. The constructor reads phrase tables from two bundled JSON resources into the
 * maps. handleDialogue then applies a per-player rate limit through the NPC's InteractionData and
 * asks DialogueInteraction for an outcome. It picks a line through getRandomDialogue, changes
 * reputation and sometimes mood, and sends the line to the player as chat. Loading has to finish
 * in the constructor, because handleDialogue checks only generalDialogues for null before using
 * the tables. One Random instance drives the source choice, the phrase choice and the mood roll.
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

public class Complain extends GuiScreen {
    private NPC_Main npc; // Экземпляр NPC
    private Random random;
    /**
     * Keys are an outcome name in lower case plus "Dialogues", for example "positiveDialogues".
     * Values are lists of translation keys, not final text. The field is null after a failed load,
     * and handleDialogue then ends the exchange at once.
     */
    private Map<String, List<String>> generalDialogues;
    /**
     * Maps an NPC_Archetype enum name to a table shaped like generalDialogues. It stays null when
     * the JSON has no "archetypes" section.
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    /**
     * Same shape as archetypeDialogues, but keyed by the NPC_Class enum name. It stays null when
     * "professions" is absent.
     */
    private Map<String, Map<String, List<String>>> professionDialogues;
    private Map<String, List<String>> refusalDialogues; // Поле для хранения диалогов отказа

    private static final int INTERACTION_LIMIT = 15; // Лимит взаимодействий
    /**
     * handleDialogue compares this with a strict greater-than, so exactly 300000 ms since the last
     * interaction does not reset the count yet.
     */
    private static final long INTERACTION_COOLDOWN = 300000L; // Время сброса в миллисекундах (5 минут)

    public Complain(NPC_Main npc) {
        this.npc = npc; // Инициализируем NPC
        this.random = new Random();
        // Both loads run on every construction, so each new screen rereads the resources. Refusal
        // loading is independent and still runs when the main file fails.
        loadDialogues(); // Загружаем диалоги из JSON
        loadRefusalDialogues(); // Загружаем диалоги отказа
    }

    // Загружаем диалоги из файла JSON
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/talk/friendly/Complain.json";
        System.out.println("Loading dialogues from: " + path); // Логируем путь

        // try-with-resources closes the stream even when parsing throws. A missing resource is
        // turned into an exception so that the shared catch below handles it.
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);

            // Загружаем корневой JSON объект
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            // Загружаем общие диалоги
            if (jsonObject.has("generalDialogues")) {
                // Each section is optional. A missing one leaves its field untouched, which on a
                // fresh instance means null.
                JsonObject generalDialoguesObject = jsonObject.getAsJsonObject("generalDialogues");
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // String keys and List<String> values.
                generalDialogues = gson.fromJson(generalDialoguesObject, new TypeToken<Map<String, List<String>>>() {}.getType());
            }

            // Загружаем архетипы
            if (jsonObject.has("archetypes")) {
                JsonObject archetypesObject = jsonObject.getAsJsonObject("archetypes");
                archetypeDialogues = gson.fromJson(archetypesObject, new TypeToken<Map<String, Map<String, List<String>>>>() {}.getType());
            }

            // Загружаем профессии
            if (jsonObject.has("professions")) {
                JsonObject professionsObject = jsonObject.getAsJsonObject("professions");
                professionDialogues = gson.fromJson(professionsObject, new TypeToken<Map<String, Map<String, List<String>>>>() {}.getType());
            }

            reader.close();

            // Проверяем, что общие диалоги не пустые
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                // Thrown inside the try on purpose, so an absent or empty general table ends in
                // the same catch as a parse error.
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace(); // Логируем ошибку
            // Only generalDialogues is cleared here. Archetype or profession tables parsed before
            // the failure stay set, but handleDialogue stops on the null general table before
            // reading them.
            generalDialogues = null; // Сбрасываем в null при ошибке
        }
    }

    // Загружаем диалоги отказа (Refusal) из JSON
    private void loadRefusalDialogues() {
        String path = "/assets/rentelor/dialogManager/Refusal_dialogues.json";

        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().create();

            // Читаем JSON в виде JsonObject
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            // Извлекаем секцию "Refusal"
            JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");

            // Преобразуем в Map<String, List<String>> (descriptor -> список фраз)
            Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
            // If "Refusal" is absent, getAsJsonObject gives null and Gson returns null here.
            // getRandomRefusalDialogue then falls back to the default key.
            refusalDialogues = gson.fromJson(refusalObject, type);

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Left as an empty map after a failure. getRandomRefusalDialogue treats an empty map
            // the same as null.
            refusalDialogues = new HashMap<>();
        }
    }

    @Override
    public void func_73866_w_() {
        // The superclass hook runs first. The whole exchange then happens inside this hook, so
        // opening the screen is itself the action.
        super.func_73866_w_();
        handleDialogue();
    }

    // Основная логика диалога
    private void handleDialogue() {
        if (generalDialogues == null) {
            // This error text is sent literally, without an I18n lookup.
            sendPlayerMessage("Ошибка: данные диалога не загружены.");
            closeDialogueScreen();
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);
        long currentTime = System.currentTimeMillis();


        // The reset is tested before the limit. With a count of 15 and 301000 ms since the last
        // interaction, the count is reset and the exchange goes on; at 200000 ms the same count
        // leads to a refusal.
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            interactionData.resetInteractionCount();
        }


        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            // Refused attempts return before the increment, so they do not add to the count.
            // Refusal lines are looked up under the descriptor "Complain".
            String refusalMessage = getRandomRefusalDialogue("Complain");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage);
            closeDialogueScreen();
            return;
        }


        // The count is raised and written back to the NPC before the outcome is computed, so this
        // attempt counts whatever the outcome.
        interactionData.incrementInteractionCount();
        npc.updateInteractionDataForPlayer(player, interactionData);


        DialogueInteraction.Outcome outcome = DialogueInteraction.calculateOutcome(npc);


        String npcNameFull = npc.getFirstName() + " " + npc.getLastName() + ": ";
        // getRandomDialogue draws from random before the mood roll below.
        String message = npcNameFull + getRandomDialogue(outcome);


        // nextInt(100) yields 0 to 99. The test chance < 15 passes for 15 of those 100 values, so
        // mood changes 15% of the time.
        int chance = random.nextInt(100);


        // Only POSITIVE and NEGATIVE are handled. Any other Outcome constant changes neither
        // reputation nor mood, but the line is still sent.
        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        // The mood is set on the local NPC and also sent to the server as its
                        // ordinal. The sent value therefore depends on NPC_Mood's declaration
                        // order.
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

        // Отправляем сообщение
        sendPlayerMessage(message);
        // Возвращаемся в интерфейс разговора с NPC
        Minecraft.func_71410_x().func_147108_a(new Talk_Box_Friendly(npc));
    }

    // Получаем случайный диалог для определённого результата
    private String getRandomDialogue(DialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;

        // Picks one of three sources with equal odds. For example, 1 tries the archetype table; if
        // the NPC's archetype has no entry, or no list for this outcome, the general list is used
        // instead.
        int randomSource = random.nextInt(3);

        switch (randomSource) {
            case 0: // General dialogues
                // For POSITIVE the key is "positiveDialogues". This toLowerCase uses the default
                // locale.
                dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
                break;
            case 1: // Archetype-specific dialogues
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    dialoguesList = archetypeDialogues.get(archetype.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
            case 2: // Profession-specific dialogues
                NPC_Class profession = npc.getNpcClass();
                if (profession != null && professionDialogues != null && professionDialogues.containsKey(profession.name())) {
                    dialoguesList = professionDialogues.get(profession.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
        }

        // Если нет диалогов для роли, используем общие
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            // General lines are also drawn when source 1 or 2 yields nothing, so they come up more
            // often than one time in three.
            dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
        }

        // Проверяем еще раз на непустоту
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            // A plain English fallback, not a translation key. It is returned when even the
            // general table lacks this outcome.
            return "Error: No dialogues available.";
        }

        String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
        // The list entry is a key passed to I18n, and the chat shows whatever that lookup returns.
        return I18n.func_74838_a(key);
    }

    // Отправка сообщения игроку
    private void sendPlayerMessage(String message) {
        // The message is dropped without error when there is no field_146297_k or no player.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    // Закрытие экрана диалога
    private void closeDialogueScreen() {
        // Used on the error and refusal paths. The success path in handleDialogue opens
        // Talk_Box_Friendly instead.
        field_146297_k.func_147108_a(null);
    }

    // Метод выбора случайного диалога отказа для заданного descriptor
    private String getRandomRefusalDialogue(String dialogueType) {
        // Stored refusal lines are returned as they are, without I18n. Both defaults go through
        // the client I18n key "npc.def.refusal".
        if (refusalDialogues != null && !refusalDialogues.isEmpty()) {
            List<String> dialogues = refusalDialogues.get(dialogueType);
            if (dialogues != null && !dialogues.isEmpty()) {
                return dialogues.get(random.nextInt(dialogues.size()));
            } else {
                return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal"); // Сообщение по умолчанию для неизвестного descriptor
            }
        }
        return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal"); // Сообщение по умолчанию, если данных о диалогах отказа нет
    }
}
