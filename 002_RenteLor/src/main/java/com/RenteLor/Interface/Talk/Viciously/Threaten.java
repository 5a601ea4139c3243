/*
 * Plays out one "threaten" exchange with an NPC the moment the screen is set up, then moves away
 * from it. Construction reads the Threaten dialogue pools and the shared refusal pool from bundled
 * JSON. The overridden hook then runs handleDialogue. It stops if loading failed, enforces a
 * per-player limit of 15 uses in a 5-minute window, rolls an outcome, changes reputation and
 * sometimes mood, and posts a translated line to chat. Each path either closes the screen or opens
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

public class Threaten extends GuiScreen {
    private NPC_Main npc;
    private Random random;
    /**
     * Pool name to translation keys, read from the "generalDialogues" section. A null value means
     * the load failed and stops handleDialogue.
     */
    private Map<String, List<String>> generalDialogues;
    /**
     * Archetype enum name to pool to keys. It is null when the file has no "archetypes" section.
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    /**
     * NPC class enum name to pool to keys. It is null when the file has no "professions" section.
     */
    private Map<String, Map<String, List<String>>> professionDialogues;
    /**
     * Refusal lines by type, looked up here with "Threaten". The values are final text, not
     * translation keys.
     */
    private Map<String, List<String>> refusalDialogues;
    private static final int INTERACTION_LIMIT = 15;
    /**
     * 300000 ms, compared against the time since the last stored interaction.
     */
    private static final long INTERACTION_COOLDOWN = 5 * 60 * 1000; // 5 минут

    public Threaten(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        // Loading happens in the constructor, so the pools are filled before the screen hook calls
        // handleDialogue.
        loadDialogues();
        loadRefusalDialogues(); // Загружаем диалоги отказа
    }

    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/talk/viciously/Threaten.json";
        System.out.println("Loading dialogues from: " + path);

        try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            // Only the general section is checked after parsing. The other two may stay null, and
            // the lookup falls back to the general pool.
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

            // Throwing here sends an empty or absent general section into the catch, so it is
            // handled like an unreadable file.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Whatever was parsed is thrown away, so a partial load is never used.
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
            // A missing "Refusal" object makes the value below null rather than throwing.
            // getRandomRefusalDialogue copes with null.
            Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
            refusalDialogues = gson.fromJson(refusalObject, type);

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Failure leaves an empty map. The refusal lookup then returns the default refusal
            // translation.
            refusalDialogues = new HashMap<>();
        }
    }

    /**
     * The whole exchange runs when the screen is set up, so each opening of this screen is one
     * interaction.
     */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    private void handleDialogue() {
        // The method exits before the counter is read or changed, so a failed load costs no quota.
        if (generalDialogues == null) {
            sendPlayerMessage("Ошибка: данные диалога не загружены.");
            closeDialogueScreen();
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);

        // For example, if 250000 ms have passed since the last interaction the count stays; after
        // 300001 ms it is reset.
        long currentTime = System.currentTimeMillis();
        // Проверяем кулдаун
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN ) {
            interactionData.resetInteractionCount(); // Сбрасываем счетчик
        }

        // Логика лимита взаимодействий
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            // The count is at 15 or more. Counts 0–14 pass, so the sixteenth attempt in one window
            // is refused and no reputation or mood changes.
            String refusalMessage = getRandomRefusalDialogue("Threaten");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage);
            closeDialogueScreen();
            return;
        }

        // The counter is stored before the roll, so every accepted attempt counts whatever the
        // outcome.
        interactionData.incrementInteractionCount();
        npc.updateInteractionDataForPlayer(player, interactionData);

        NegativeDialogueInteraction.Outcome outcome = NegativeDialogueInteraction.calculateOutcome(npc);
        String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
        // The message is built before any state changes. The NPC's first and last names form the
        // prefix.
        String message = npcName + getRandomDialogue(outcome);

        // Values 0..99, so "chance < 15" below fires 15% of the time.
        int chance = random.nextInt(100); // Получаем случайное число

        switch (outcome) {
            case POSITIVE:
                // POSITIVE always adds 10 reputation. A new mood is applied only on a passing roll
                // with a non-null random mood.
                npc.modifyReputation(10); // Увеличиваем репутацию
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        // The mood ordinal travels to the server with the entity id, so the enum
                        // order must match on client and server.
                        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                        System.out.println("NPC настроение изменилось на: " + newMood.getName());
                    }
                }
                break;
            case NEGATIVE:
                // NEGATIVE takes 10 reputation and, on the same 15% roll, picks a negative mood.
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
        // This swaps this screen for the vicious talk menu after the chat line is sent.
        Minecraft.func_71410_x().func_147108_a(new Talk_Box_Viciously(npc)); // Открываем экран взаимодействия
    }

    private String getRandomDialogue(NegativeDialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;
        // This picks 0 for the general pool, 1 for the archetype pool or 2 for the class pool,
        // each a third of the time.
        int randomSource = random.nextInt(3);

        switch (randomSource) {
            case 0:
                dialoguesList = generalDialogues.get("negativeDialogues");
                break;
            case 1:
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    // The outer key exists here, but a missing inner "negativeDialogues" gives
                    // null, which is handled just below.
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

        // Any gap in a specific pool, null or empty, drops back to the general list. For example,
        // an archetype with no entry rolled as 1 lands here.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get("negativeDialogues");
        }

        if (dialoguesList != null && !dialoguesList.isEmpty()) {
            String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
            // The stored string is a translation key, turned into display text here.
            return I18n.func_74838_a(key);
        }

        // This happens only if the general file has no usable "negativeDialogues" list.
        return "Error: No dialogues available.";
    }

    private void sendPlayerMessage(String message) {
        // Without a client or player the message is skipped instead of throwing.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }

    /**
     * Refusal strings come back as stored, while both fallbacks translate "npc.def.refusal"
     * through the resources translator.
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
