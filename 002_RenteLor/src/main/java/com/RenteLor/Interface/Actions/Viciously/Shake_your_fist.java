/*
 * Runs a single "shake your fist" action by the current player against one NPC, using dialogue
 * tables loaded from two JSON resources in the constructor. When func_73866_w_ is called,
 * handleDialogue resets the player's interaction count once the cooldown has passed, then either
 * refuses with a refusal line once the count has reached the limit, or counts the interaction and
 * asks NegativeDialogueInteraction for an outcome. It adjusts reputation, may change mood and
 * notify the server, sends the NPC's line to chat, and hands over to Action_Box_Viciously. A null
 * generalDialogues marks a failed load, and handleDialogue then does nothing but close.
 */
package com.RenteLor.Interface.Actions.Viciously;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.Actions.Action_Box_Viciously;
import com.RenteLor.Interface.Core.NegativeDialogueInteraction;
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

public class Shake_your_fist extends GuiScreen {

    private NPC_Main npc;
    private Random random;
    /**
     * Keyed by dialogue group; getRandomDialogue reads only the "negativeDialogues" entry, and it
     * is the fallback for the other two tables.
     */
    private Map<String, List<String>> generalDialogues;
    /**
     * Outer key is an NPC_Archetype constant's name(), inner key the dialogue group; null when the
     * JSON has no "archetypes" section.
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    /**
     * Outer key is an NPC_Class constant's name(), inner key the dialogue group; null when the
     * JSON has no "professions" section.
     */
    private Map<String, Map<String, List<String>>> professionDialogues;
    /**
     * Keyed by action name such as "Shake_your_fist"; the lists hold plain text that is shown as
     * is, not translation keys.
     */
    private Map<String, List<String>> refusalDialogues;

    // Константы для управления взаимодействием
    private static final int INTERACTION_LIMIT = 15; // Лимит взаимодействий
    /**
     * 5 * 60 * 1000 = 300000 ms, which still fits in int arithmetic before it is widened to long.
     */
    private static final long INTERACTION_COOLDOWN = 5 * 60 * 1000; // 5 минут в миллисекундах

    /**
     * Both loaders catch and print their own errors, so a missing or broken resource never makes
     * construction throw; it only leaves the tables empty or null.
     */
    public Shake_your_fist(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
        loadRefusalDialogues();
    }

    /**
     * Archetype and profession sections are optional, but the general section is required because
     * every source falls back to it. Any exception, including the empty-general check below, ends
     * with generalDialogues set to null.
     */
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/actions/viciously/Shake_your_fist.json";
        try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("(!)(#MetaNPC) Resource not found: " + path);
            }
            try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
                // An empty resource makes fromJson return null, and the has() call below then
                // throws; the outer catch treats this like any other load failure.
                JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

                // Загрузка общих диалогов
                if (jsonObject.has("generalDialogues")) {
                    JsonObject generalDialoguesObject = jsonObject.getAsJsonObject("generalDialogues");
                    this.generalDialogues = gson.fromJson(generalDialoguesObject, new TypeToken<Map<String, List<String>>>(){}.getType());
                }

                // Загрузка диалогов архетипов
                if (jsonObject.has("archetypes")) {
                    JsonObject archetypesObject = jsonObject.getAsJsonObject("archetypes");
                    this.archetypeDialogues = gson.fromJson(archetypesObject, new TypeToken<Map<String, Map<String, List<String>>>>(){}.getType());
                }

                // Загрузка диалогов профессий
                if (jsonObject.has("professions")) {
                    JsonObject professionsObject = jsonObject.getAsJsonObject("professions");
                    this.professionDialogues = gson.fromJson(professionsObject, new TypeToken<Map<String, Map<String, List<String>>>>(){}.getType());
                }

                if (this.generalDialogues == null || this.generalDialogues.isEmpty()) {
                    throw new IllegalArgumentException("(!)(#MetaNPC) General dialogues data is empty or invalid");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nulling only this map is enough to stop handleDialogue, even if the archetype or
            // profession maps were already filled.
            this.generalDialogues = null;
        }
    }

    private void loadRefusalDialogues() {
        String path = "/assets/rentelor/dialogManager/Refusal_dialogues.json";
        try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("(!)(#MetaNPC) Resource not found: " + path);
            }
            try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
                Gson gson = new GsonBuilder().create();
                JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
                JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");

                Type type = new TypeToken<Map<String, List<String>>>(){}.getType();
                this.refusalDialogues = gson.fromJson(refusalObject, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An empty map and a null one both lead getRandomRefusalDialogue to its fixed fallback
            // line.
            this.refusalDialogues = new HashMap<>();
        }
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // The whole action runs during screen setup, and the screen itself is replaced or closed
        // before anything is drawn.
        handleDialogue();
    }

    /**
     * Example: with a count of 14 the call is allowed and the count becomes 15, and the next call
     * inside the window is refused. This gives 15 actions per cooldown window. The window restarts
     * only when more than 300000 ms have passed since getLastInteractionTime().
     */
    private void handleDialogue() {
        if (this.generalDialogues == null) {
            closeDialogueScreen();
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        // Interaction counts and times are kept on the NPC separately for each player.
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);

        long currentTime = System.currentTimeMillis();

        // Проверяем, прошло ли 5 минут с последнего взаимодействия
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            // Сбрасываем счетчик, если прошло достаточно времени
            interactionData.resetInteractionCount();
        }

        // Проверяем, достигнут ли лимит
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            // Получаем сообщение об отказе
            String refusalMessage = getRandomRefusalDialogue("Shake_your_fist");

            // Форматируем сообщение: имя NPC + ": " + текст
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            // The refusal path neither increments the count nor calls
            // updateInteractionDataForPlayer.
            sendPlayerMessage(npcName + refusalMessage);

            closeDialogueScreen();
            return;
        }

        // Увеличиваем счетчик взаимодействий
        interactionData.incrementInteractionCount();
        // The reset from above and this increment reach the NPC through this call.
        npc.updateInteractionDataForPlayer(player, interactionData);

        // Расчет результата взаимодействия
        NegativeDialogueInteraction.Outcome outcome = NegativeDialogueInteraction.calculateOutcome(npc);

        String npcNameFull = npc.getFirstName() + " " + npc.getLastName() + ": ";
        // The line is picked before reputation and mood change, and it is sent for every outcome,
        // including ones the switch ignores.
        String message = npcNameFull + getRandomDialogue(outcome);

        // A single roll of 0 to 99 serves both branches, and only 0 to 14 changes mood, which is a
        // 15% chance.
        int chance = random.nextInt(100);
        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(10);
                if (chance < 15) { // 15% шанс сменить настроение
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        // The mood is set locally and sent to the server as the entity id plus the
                        // mood's ordinal, so reordering NPC_Mood constants changes the number
                        // sent. Reputation changes are not sent here.
                        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                    }
                }
                break;
            case NEGATIVE:
                npc.modifyReputation(-10);
                if (chance < 15) { // 15% шанс сменить настроение
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.NEGATIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                    }
                }
                break;
            default:
                break;
        }

        sendPlayerMessage(message);
        // On success the player is returned to Action_Box_Viciously for the same NPC rather than
        // left with a closed screen.
        Minecraft.func_71410_x().func_147108_a(new Action_Box_Viciously(npc));
    }

    /**
     * Picks general, archetype or profession lines with equal odds. Example: if roll 1 hits an
     * archetype with no "negativeDialogues" entry, the list stays null and the general list is
     * used. If even that is missing, a fixed error text is returned, and a picked entry is passed
     * as a key to I18n.func_74838_a.
     */
    private String getRandomDialogue(NegativeDialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;

        // Выбираем, какие диалоги использовать (общие, архетипные или профессиональные)
        int randomSource = random.nextInt(3); // 0 - общие, 1 - архетипные, 2 - профессиональные

        switch (randomSource) {
            case 0:
                // Общие диалоги
                dialoguesList = generalDialogues != null ? generalDialogues.get("negativeDialogues") : null;
                break;
            case 1:
                // Диалоги архетипа
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    Map<String, List<String>> archetypeData = archetypeDialogues.get(archetype.name());
                    if (archetypeData != null && archetypeData.containsKey("negativeDialogues")) {
                        dialoguesList = archetypeData.get("negativeDialogues");
                    }
                }
                break;
            case 2:
                // Диалоги профессии
                NPC_Class profession = npc.getNpcClass();
                if (profession != null && professionDialogues != null && professionDialogues.containsKey(profession.name())) {
                    Map<String, List<String>> professionData = professionDialogues.get(profession.name());
                    if (professionData != null && professionData.containsKey("negativeDialogues")) {
                        dialoguesList = professionData.get("negativeDialogues");
                    }
                }
                break;
        }

        // Если не удалось получить диалоги из выбранного источника, используем общие
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues != null ? generalDialogues.get("negativeDialogues") : null;
        }

        if (dialoguesList == null || dialoguesList.isEmpty()) {
            return "Error: No dialogues available.";
        }

        String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
        return I18n.func_74838_a(key);
    }

    /**
     * If either field is null the message is dropped without notice.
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
     * Returns the same fixed line both when no refusal table loaded and when it has no list for
     * this action.
     */
    private String getRandomRefusalDialogue(String dialogueType) {
        if (refusalDialogues == null || refusalDialogues.isEmpty()) {
            return "Мне сейчас некогда разговаривать.";
        }

        List<String> dialogues = refusalDialogues.get(dialogueType);
        if (dialogues == null || dialogues.isEmpty()) {
            return "Мне сейчас некогда разговаривать.";
        }

        return dialogues.get(random.nextInt(dialogues.size()));
    }

}
