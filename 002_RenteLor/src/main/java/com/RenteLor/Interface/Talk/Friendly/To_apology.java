/*
 * Runs one friendly apology exchange with an NPC when the screen is set up, then returns to
 * Talk_Box_Friendly. The constructor loads the apology dialogue maps and the shared refusal map
 * from JSON resources. The overridden setup method calls handleDialogue, which applies a
 * per-player limit and cooldown stored on the NPC, then either refuses or takes an outcome from
 * DialogueInteraction. That outcome drives the reputation change, a possible mood change reported
 * to the server, and the line picked by getRandomDialogue. A single Random drives all choices, and
 * generalDialogues being null marks a failed load.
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

public class To_apology extends GuiScreen {
    
    /**
     * Source of the per-player interaction data, display name, archetype, class, reputation and
     * mood used by handleDialogue.
     */
    private NPC_Main npc;
    /**
     * One generator for the source pick, the line pick, the mood roll and refusal picks.
     */
    private Random random;
    
    /**
     * Maps outcome keys like "negativeDialogues" to translation-key lists. A null value stops
     * handleDialogue at its first check.
     */
    private Map<String, List<String>> generalDialogues;
    /**
     * Archetype constant name, then outcome key, then lines. It is null if the resource has no
     * "archetypes" object.
     */
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    /**
     * NPC_Class constant name, then outcome key, then lines. It is null if the resource has no
     * "professions" object.
     */
    private Map<String, Map<String, List<String>>> professionDialogues;
    /**
     * Refusal lines grouped by dialogue type; this screen reads the "To_apology" entry.
     */
    private Map<String, List<String>> refusalDialogues;
    
    /**
     * Refusal starts when the stored count is 15 or more.
     */
    private static final int INTERACTION_LIMIT = 15;
    /**
     * 300000 ms is 5 minutes. Once more time than that has passed since the last recorded
     * interaction, the count is reset.
     */
    private static final long INTERACTION_COOLDOWN = 300000; // 5 minutes cooldown
    
    /**
     * Loading happens in the constructor, and both loaders swallow their errors into fallback
     * states, so building the screen does not throw on bad resources.
     */
    public To_apology(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
        loadRefusalDialogues();
    }
    
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/talk/friendly/To_apology.json";

        System.out.println("Loading dialogues from: " + path);

        // The stream is closed automatically on both the normal and the exception paths.
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }

            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);

            // Parse JSON into JsonObject
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            // Parsing general dialogues
            if (jsonObject.has("generalDialogues")) {
                // Optional sections are parsed only when their key exists. Absent ones leave their
                // map null, which getRandomDialogue tolerates.
                JsonObject generalDialoguesObject = jsonObject.getAsJsonObject("generalDialogues");
                generalDialogues = gson.fromJson(
                        generalDialoguesObject,
                        new TypeToken<Map<String, List<String>>>(){}.getType()
                );
            }

            // Parsing archetype dialogues
            if (jsonObject.has("archetypes")) {
                JsonObject archetypesObject = jsonObject.getAsJsonObject("archetypes");
                archetypeDialogues = gson.fromJson(
                        archetypesObject,
                        new TypeToken<Map<String, Map<String, List<String>>>>(){}.getType()
                );
            }

            // Parsing profession dialogues
            if (jsonObject.has("professions")) {
                JsonObject professionsObject = jsonObject.getAsJsonObject("professions");
                professionDialogues = gson.fromJson(
                        professionsObject,
                        new TypeToken<Map<String, Map<String, List<String>>>>(){}.getType()
                );
            }

            reader.close();

            // The general section is the only mandatory one. Missing or empty data is raised as an
            // exception to share the catch path.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, even after some sections parsed, leaves generalDialogues null so
            // handleDialogue aborts the exchange.
            generalDialogues = null;
        }
    }
    private void loadRefusalDialogues() {
        String path = "/assets/rentelor/dialogManager/Refusal_dialogues.json";
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            Gson gson = new GsonBuilder().create();
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
            // A resource without "Refusal" can leave refusalDialogues null, which
            // getRandomRefusalDialogue guards against.
            JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");
            Type type = new TypeToken<Map<String, List<String>>>(){}.getType();
            refusalDialogues = gson.fromJson(refusalObject, type);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty map routes refusals to the default "npc.def.refusal" text.
            refusalDialogues = new HashMap<>();
        }
    }
    /**
     * Runs the exchange once, after the superclass's version, and always ends by leaving this
     * screen.
     */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }
    
    /**
     * The expired-cooldown reset precedes the limit check, and the count is incremented and saved
     * before any outcome. Refused attempts therefore add nothing to the counter.
     */
    private void handleDialogue() {
        if (generalDialogues == null) {
            sendPlayerMessage("Ошибка: данные диалога не загружены.");
            closeDialogueScreen();
            return;
        }

        // The NPC keeps interaction data per player, looked up with this player.
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);

        long currentTime = System.currentTimeMillis();

        // Сброс количества взаимодействий, если время с последнего взаимодействия превысило cooldown
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            // Example: with the last interaction 420000 ms ago, 420000 > 300000, so the count goes
            // back before the limit test.
            interactionData.resetInteractionCount();
        }

        // Если лимит взаимодействий превышен, возвращаем случайный отказ
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            // Must match a key in the "Refusal" section, or the default line is used.
            String refusalMessage = getRandomRefusalDialogue("To_apology"); // Передаем тип диалога
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage);
            closeDialogueScreen();
            return;
        }

        // Увеличиваем счетчик взаимодействий
        interactionData.incrementInteractionCount();
        // Saves the new count on the NPC for later exchanges.
        npc.updateInteractionDataForPlayer(player, interactionData); // Обновление данных в NPC

        // Расчет результата для NPC
        DialogueInteraction.Outcome outcome = DialogueInteraction.calculateOutcome(npc);

        // Забираем слово из списка диалогов
        String npcNameFull = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String message = npcNameFull + getRandomDialogue(outcome); // Get random dialogue based on outcome

        // A single 0..99 roll is shared by both branches; 0 to 14 pass, a 15-in-100 chance.
        int chance = random.nextInt(100); // Generates a random number for chance

        // Обновляем настроение NPC и репутацию
        switch (outcome) {
            case POSITIVE:
                // A positive outcome always adds 10 reputation; the mood change is the only random
                // part.
                npc.modifyReputation(10);
                if (chance < 15) { // If chance < 15, select and apply a positive mood
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        // The mood is applied locally and sent to the server as
                        // npc.func_145782_y() with the mood's ordinal. The value sent therefore
                        // depends on the NPC_Mood constant order.
                        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                        System.out.println("NPC настроение изменилось на: " + newMood.getName());
                    }
                }
                break;

            case NEGATIVE:
                // Same as the positive case with -10 reputation and a negative-type mood.
                npc.modifyReputation(-10);
                if (chance < 15) { // If chance < 15, select and apply a negative mood
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.NEGATIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
                        System.out.println("NPC настроение изменилось на: " + newMood.getName());
                    }
                }
                break;

            default:
                // Other outcomes do not affect mood or reputation
                break;
        }

        // The line goes to chat before the screen changes.
        sendPlayerMessage(message);
        // Swaps in a new Talk_Box_Friendly for the same NPC.
        Minecraft.func_71410_x().func_147108_a(new Talk_Box_Friendly(npc)); // Return to main dialogue screen
    }

    /**
     * The outcome name is lower-cased and suffixed, so NEGATIVE gives "negativeDialogues". One of
     * three sources is picked with equal chance. Archetype and profession picks fall back to the
     * general list when the NPC's constant name is absent or the chosen list is null or empty.
     */
    private String getRandomDialogue(DialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;
        
        // Randomly choose between general, archetype, and profession-specific dialogues
        int randomSource = random.nextInt(3); // 0: general, 1: archetype, 2: profession
        
        switch (randomSource) {
            case 0: // General dialogues
                dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
                break;
            case 1: // Archetype dialogues
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    dialoguesList = archetypeDialogues.get(archetype.name())
                            .get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
            case 2: // Profession dialogues
                NPC_Class profession = npc.getNpcClass();
                if (profession != null && professionDialogues != null && professionDialogues.containsKey(profession.name())) {
                    dialoguesList = professionDialogues.get(profession.name())
                            .get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
        }
        
        // If dialoguesList is empty or null, fallback to general dialogues
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
        }
        
        if (dialoguesList != null && !dialoguesList.isEmpty()) {
            // The chosen entry is a translation key and is localised through I18n.
            String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
            return I18n.func_74838_a(key);
        }
        
        // Only reached when the general map also lacks a non-empty list for this key.
        return "Error: No dialogues available.";
    }
    
    /**
     * Sends nothing if there is no client or player.
     */
    private void sendPlayerMessage(String message) {
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }
    
    /**
     * Used by both early returns in handleDialogue.
     */
    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }
    /**
     * Returns the raw stored refusal line for dialogueType, untranslated unlike story lines. Null,
     * empty or missing data falls back to the localised "npc.def.refusal".
     */
    private String getRandomRefusalDialogue(String dialogueType) {
        if (refusalDialogues == null || refusalDialogues.isEmpty()) {
            return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal");
        }

        List<String> dialogues = refusalDialogues.get(dialogueType);
        if (dialogues != null && !dialogues.isEmpty()) {
            return dialogues.get(random.nextInt(dialogues.size()));
        }

        return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal");
    }
}
