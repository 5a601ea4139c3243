/*
 * Runs one "offend" exchange with an NPC as soon as the screen is set up, then leaves the screen.
 * The constructor loads the Offend dialogue pools and the shared refusal pool from bundled JSON.
 * The overridden hook then calls handleDialogue. It checks that loading worked, applies a
 * per-player limit of 15 uses in a 5-minute window, rolls an outcome, adjusts reputation and
 * sometimes mood, and sends a translated chat line. Every path ends by closing the screen or
 * opening Talk_Box_Viciously, so this screen is never left open.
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

public class Offend extends GuiScreen {
    private NPC_Main npc;
    private Random random;
    /**
     * Keys are pool names such as "negativeDialogues". The field is null after a failed load, and
     * handleDialogue reads that as "not loaded".
     */
    private Map<String, List<String>> generalDialogues;
    /**
     * Maps an archetype enum name to pool names and then to translation keys. It stays null when
     * the JSON has no "archetypes" section.
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;
    /**
     * Maps a refusal type ("Offend" here) to finished lines, which are not translation keys. It
     * becomes an empty map when loading fails.
     */
    private Map<String, List<String>> refusalDialogues;
    private static final int INTERACTION_LIMIT = 15;
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INTERACTION_COOLDOWN = 5 * 60 * 1000; // 5 минут

    public Offend(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        // Both loads finish inside the constructor, so the pools exist before the screen hook
        // calls handleDialogue.
        loadDialogues();
        loadRefusalDialogues(); // Загружаем диалоги отказа
    }

    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/talk/viciously/Offend.json";
        System.out.println("Loading dialogues from: " + path);

        // The path is absolute on the classpath, so it resolves from the resource root whatever
        // this class's package is.
        try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            // Each section is optional. A missing archetype or profession section leaves that
            // field null, and getRandomDialogue then falls back to the general pool.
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

            // Only the general section is required. Throwing here sends a bad file into the catch,
            // so it ends in the same null state as a missing file.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This also discards a partly parsed general map, so the null check in handleDialogue
            // is the one failure signal.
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

            // Загрузка диалогов для секции "Refusal"
            JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");
            // If the file has no "Refusal" object, refusalObject is null and refusalDialogues ends
            // up null. getRandomRefusalDialogue treats that the same as empty.
            Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
            refusalDialogues = gson.fromJson(refusalObject, type);

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // getRandomRefusalDialogue treats this empty map like null and answers with the
            // default refusal key.
            refusalDialogues = new HashMap<>();
        }
    }

    /**
     * The dialogue runs when the screen is set up, not on a click, so each opening of this screen
     * counts as a new interaction.
     */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    private void handleDialogue() {
        // The method returns before reading or changing interaction data, so a broken file costs
        // the player none of their quota.
        if (generalDialogues == null) {
            sendPlayerMessage("Ошибка: данные диалога не загружены.");
            closeDialogueScreen();
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);

        // The window is measured from the last stored interaction time. For example, 200000 ms
        // since then keeps the count, while 300001 ms resets it.
        long currentTime = System.currentTimeMillis();
        // Проверяем кулдаун
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            interactionData.resetInteractionCount(); // Сбрасываем счетчик
        }

        // Логика лимита взаимодействий
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            // The count has reached 15: counts 0 through 14 are allowed, so after fifteen accepted
            // attempts in one window the next is refused until the window lapses.
            String refusalMessage = getRandomRefusalDialogue("Offend");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage);
            closeDialogueScreen();
            return;
        }

        // The count is raised and stored before the outcome roll, so every accepted attempt uses
        // quota whatever the result.
        interactionData.incrementInteractionCount();
        npc.updateInteractionDataForPlayer(player, interactionData);

        NegativeDialogueInteraction.Outcome outcome = NegativeDialogueInteraction.calculateOutcome(npc);
        String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
        // The line is chosen and prefixed with the NPC's full name before reputation or mood
        // change.
        String message = npcName + getRandomDialogue(outcome);

        // nextInt(100) gives 0..99, so "chance < 15" below matches 15 of 100 values, a 15% mood
        // roll.
        int chance = random.nextInt(100); // Получаем случайное число

        switch (outcome) {
            case POSITIVE:
                // A POSITIVE result always adds 10 reputation. Mood changes only if the roll also
                // passes and getRandomMoodByType returns a mood.
                npc.modifyReputation(10); // Увеличиваем репутацию
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        // setMood changes the local copy. The packet sends the entity id and the
                        // mood's ordinal so the server can apply the same mood, which needs the
                        // same enum order on both sides.
                        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                        System.out.println("NPC настроение изменилось на: " + newMood.getName());
                    }
                }
                break;
            case NEGATIVE:
                // This mirrors the POSITIVE case: -10 reputation always, and a negative mood 15%
                // of the time.
                npc.modifyReputation(-10); // Уменьшаем репутацию
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.NEGATIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                        System.out.println("NPC настроение изменилось на: " + newMood.getName());
                    }
                }
                break;
            default:
                // Для остальных исходов репутация и настроение не меняются
                break;
        }

        sendPlayerMessage(message);
        // This replaces this screen, sending the player back to the vicious talk menu once the
        // reply is in chat.
        Minecraft.func_71410_x().func_147108_a(new Talk_Box_Viciously(npc)); // Открываем экран взаимодействия
    }

    private String getRandomDialogue(NegativeDialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;
        // Each source has a 1-in-3 chance. Sources 1 and 2 only give a list when the NPC's
        // archetype or class name is a key in its loaded map.
        int randomSource = random.nextInt(3);

        switch (randomSource) {
            case 0:
                dialoguesList = generalDialogues.get("negativeDialogues");
                break;
            case 1:
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    // containsKey only checks the outer map. The inner map may still lack
                    // "negativeDialogues", and the null that gives is caught by the fallback
                    // below.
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

        // Any missing or empty specific pool falls back to the general one. For example, roll 2
        // for a class with no entry ends here.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get("negativeDialogues");
        }

        if (dialoguesList != null && !dialoguesList.isEmpty()) {
            // Entries are translation keys, looked up through I18n before they are shown.
            String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
            return I18n.func_74838_a(key);
        }

        // This is reached only when the general pool has no non-empty "negativeDialogues" list.
        return "Error: No dialogues available.";
    }

    private void sendPlayerMessage(String message) {
        // The message is dropped when there is no client or player, so this method never throws
        // for a missing player.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }

    /**
     * Refusal entries are returned as stored, without translation. Both fallbacks use the
     * "npc.def.refusal" key through the resources translator.
     */
    private String getRandomRefusalDialogue(String dialogueType) {
        if (refusalDialogues == null || refusalDialogues.isEmpty()) {
            return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal", new Object[0]);
        }

        List<String> dialogues = refusalDialogues.get(dialogueType);
        if (dialogues == null || dialogues.isEmpty()) {
            return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal", new Object[0]);
        }

        return dialogues.get(random.nextInt(dialogues.size()));
    }

}
