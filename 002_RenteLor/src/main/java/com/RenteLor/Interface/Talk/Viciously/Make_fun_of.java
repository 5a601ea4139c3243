/*
 * Plays one mocking exchange with an NPC as a screen: the constructor reads mocking lines and the
 * shared refusal lines from JSON resources, and func_73866_w_ runs a single turn. A turn applies
 * the per-player rate limit stored in the NPC's InteractionData. If the limit is reached it
 * refuses and closes. Otherwise it counts the turn, asks NegativeDialogueInteraction for an
 * outcome, shows a line from the "negativeDialogues" pools, and applies a reputation loss adjusted
 * by outcome. It may also change the mood, sending it to the server, and then moves on to
 * Talk_Box_Viciously.
 */
package com.RenteLor.Interface.Talk.Viciously;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.Core.NegativeDialogueInteraction;
import com.RenteLor.Interface.Talk.Talk_Box_Viciously;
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

public class Make_fun_of extends GuiScreen {
    private NPC_Main npc;
    private Random random;

    /**
     * Keyed like "negativeDialogues", with translation keys as entries; it is set to null when
     * loading fails, which handleDialogue checks first.
     */
    private Map<String, List<String>> generalDialogues;
    /**
     * Maps an archetype name to outcome-keyed lists, from the optional "archetypes" section; the
     * profession map below mirrors it with NPC_Class names. Both stay null when their section is
     * absent.
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;
    /**
     * Keyed by dialogue type ("Make_fun_of" here); its entries are not translated.
     */
    private Map<String, List<String>> refusalDialogues; // Отказные диалоги

    /**
     * Turns pass while the stored count is below 15; once it reaches 15, each request is refused
     * until the count is reset.
     */
    private static final int INTERACTION_LIMIT = 15; // Лимит взаимодействий
    /**
     * This is 300000 ms, compared with a strict greater-than against the gap since
     * getLastInteractionTime.
     */
    private static final long INTERACTION_COOLDOWN = 5 * 60 * 1000; // 5 минут в миллисекундах

    public Make_fun_of(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues(); // Загружаем основные диалоги
        loadRefusalDialogues(); // Загружаем отказные диалоги
    }

    /**
     * A missing resource, an unparsable or empty file, or a missing or empty "generalDialogues"
     * section all end in the catch, which prints the error and sets generalDialogues to null. The
     * archetype and profession maps are then never reached, because handleDialogue returns first.
     */
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/talk/viciously/Make_fun_of.json";
        System.out.println("Loading dialogues from: " + path);

        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }

            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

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

            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            generalDialogues = null;
        }
    }

    /**
     * Exceptions leave an empty map rather than null; either way getRandomRefusalDialogue returns
     * the default refusal.
     */
    private void loadRefusalDialogues() {
        String path = "/assets/rentelor/dialogManager/Refusal_dialogues.json";
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().create();
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");
            Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
            refusalDialogues = gson.fromJson(refusalObject, type);

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            refusalDialogues = new HashMap<>(); // если файл не найден, создаём пустой
        }
    }

    /**
     * A full turn, including counting against the limit, happens on every run of this hook.
     */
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

        // Получаем текущего игрока и соответствующий объект взаимодействия
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        // Reads this player's counter on this NPC; it is stored back with
        // updateInteractionDataForPlayer once the turn is accepted.
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);

        long currentTime = System.currentTimeMillis();

        // Проверяем, прошло ли 5 минут с момента последнего взаимодействия
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            // With a gap of exactly 300000 ms the count is kept; from 300001 ms on it is reset.
            interactionData.resetInteractionCount(); // Сбрасываем лимит взаимодействий
        }

        // Проверяем, превышен ли лимит взаимодействий
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            // Refusals leave reputation and mood untouched and close the screen.
            String refusalMessage = getRandomRefusalDialogue("Make_fun_of");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage);
            closeDialogueScreen();
            return;
        }

        // Если подходит, увеличиваем счетчик взаимодействий и продолжаем
        interactionData.incrementInteractionCount();
        // Counted before the outcome, so the turn counts even when no line can be shown.
        npc.updateInteractionDataForPlayer(player, interactionData);

        NegativeDialogueInteraction.Outcome outcome = NegativeDialogueInteraction.calculateOutcome(npc);
        String npcNameFull = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String message = npcNameFull + getRandomDialogue(outcome);
        // Applied on every accepted turn before the switch, so the net change is 0 for POSITIVE
        // (-10 then +10), -20 for NEGATIVE and -10 for any other outcome.
        npc.modifyReputation(-10);
        // Values 0 to 14 of this single roll, 15 in 100, trigger a mood change in either branch.
        int chance = random.nextInt(100);

        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(10);
                if (chance < 15) { // 15% вероятность изменения эмоции
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        // The mood is sent as its ordinal together with npc.func_145782_y(), which
                        // ties the packet to NPC_Mood's declaration order.
                        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                        System.out.println("NPC настроение изменилось на: " + newMood.getName());
                    }
                }
                break;
            case NEGATIVE:
                npc.modifyReputation(-10);
                if (chance < 15) { // 15% вероятность изменения эмоции
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.NEGATIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                        System.out.println("NPC настроение изменилось на: " + newMood.getName());
                    }
                }
                break;
            default:
                break;
        }

        sendPlayerMessage(message);
        // Passes a new Talk_Box_Viciously for the same NPC to func_147108_a, where
        // closeDialogueScreen passes null.
        Minecraft.func_71410_x().func_147108_a(new Talk_Box_Viciously(npc));
    }

    /**
     * Whatever the outcome, every pool is read at the "negativeDialogues" key. nextInt(3) picks
     * the general, archetype or profession pool with equal chance. A missing or empty choice falls
     * back to the general list, and if that is empty a fixed error text is returned. Found entries
     * are translated with I18n.func_74838_a.
     */
    private String getRandomDialogue(NegativeDialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;

        int randomSource = random.nextInt(3);

        switch (randomSource) {
            case 0:
                dialoguesList = generalDialogues.get("negativeDialogues");
                break;
            case 1:
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    dialoguesList = archetypeDialogues.get(archetype.name()).get("negativeDialogues");
                }
                break;
            case 2:
                NPC_Class profession = npc.getNpcClass();
                if (profession != null && professionDialogues != null && professionDialogues.containsKey(profession.name())) {
                    dialoguesList = professionDialogues.get(profession.name()).get("negativeDialogues");
                }
                break;
        }

        // This also covers an NPC with no archetype or class, or one whose name is absent from the
        // map.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get("negativeDialogues");
        }

        if (dialoguesList != null && !dialoguesList.isEmpty()) {
            String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
            return I18n.func_74838_a(key);
        }

        return "Error: No dialogues available.";
    }

    /**
     * Messages are dropped without error if field_146297_k or its field_71439_g is null.
     */
    private void sendPlayerMessage(String message) {
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    /**
     * There is no null check here, unlike sendPlayerMessage.
     */
    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }

    // метод для получения рандомного отказного диалога
    private String getRandomRefusalDialogue(String dialogueType) {
        // Both fallbacks go through the client resources I18n with "npc.def.refusal"; a refusal
        // found in the map is returned untranslated and chosen uniformly at random.
        if (refusalDialogues == null || refusalDialogues.isEmpty()) {
            return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal"); // Если диалоги не загружены, используем стандартный
        }
        List<String> dialogues = refusalDialogues.get(dialogueType);
        if (dialogues == null || dialogues.isEmpty()) {
            return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal"); // Если нет диалогов для такого типа, вернём стандартный отказ
        }
        return dialogues.get(random.nextInt(dialogues.size()));
    }
}
