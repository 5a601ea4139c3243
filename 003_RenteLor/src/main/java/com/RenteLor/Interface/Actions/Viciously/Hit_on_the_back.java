/*
 * Runs one negative action against an NPC, limited per player. The constructor loads outcome-keyed
 * lines from this action's JSON and refusal lines from a shared file keyed by action name. When
 * the inherited func_73866_w_ hook fires, handleDialogue resets the player's InteractionData count
 * once the cooldown has passed. It refuses with a refusal line once the count reaches the limit;
 * otherwise it counts the use and asks NegativeDialogueInteraction for an outcome. It then shifts
 * reputation by ten, may change mood with a 15% chance, sends a random name-prefixed line and
 * opens Action_Box_Viciously.
 */
package com.RenteLor.Interface.Actions.Viciously;

import com.RenteLor.Interface.Actions.Action_Box_Viciously;
import com.RenteLor.Interface.Core.NegativeDialogueInteraction;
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

public class Hit_on_the_back extends GuiScreen {
    private NPC_Main npc;
    private Random random;
    private Map<String, List<String>> generalDialogues;
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;
    /**
     * Refusal lines keyed by action name from the shared "Refusal" object; set to an empty map
     * when loading throws.
     */
    private Map<String, List<String>> refusalDialogues;

    /**
     * Once the stored count reaches 15, the action is refused instead of counted.
     */
    private static final int INTERACTION_LIMIT = 15;
    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes, compared against differences of
     * System.currentTimeMillis().
     */
    private static final long INTERACTION_COOLDOWN = 5 * 60 * 1000;

    /**
     * Both resources load on every construction, and refusal loading runs whether or not the main
     * dialogue loaded.
     */
    public Hit_on_the_back(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        loadDialogues();
        loadRefusalDialogues();
    }

    /**
     * Parses the JSON tree, then converts each optional section with a TypeToken to keep generic
     * types. Any failure, including a missing or empty general section, prints the trace and nulls
     * generalDialogues. That makes handleDialogue close the screen without touching interaction
     * counts.
     */
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/actions/viciously/Hit_on_the_back.json";
        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("(!)(#MetaNPC) Resource not found: " + path);
            }
            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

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
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("(!)(#MetaNPC) General dialogues data is empty or invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
            generalDialogues = null;
        }
    }

    /**
     * Converts the "Refusal" object into lists keyed by action name, such as "Hit_on_the_back"; a
     * missing resource or malformed JSON leaves an empty map.
     */
    private void loadRefusalDialogues() {
        String path = "/assets/rentelor/dialogManager/Refusal_dialogues.json";
        try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("(!)(#MetaNPC) Resource not found: " + path);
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
            refusalDialogues = new HashMap<>();
        }
    }

    /**
     * Calls the inherited GuiScreen implementation first, then runs the whole action, so each
     * invocation of this hook counts as one use toward INTERACTION_LIMIT.
     */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        handleDialogue();
    }

    private void handleDialogue() {
        // Failed loading ends the action before the player's counter is read or changed, and no
        // message is sent.
        if (generalDialogues == null) {
            closeDialogueScreen();
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);
        long currentTime = System.currentTimeMillis();

        // The window runs from getLastInteractionTime(): last use at t and now t + 300001 ms
        // exceeds 300000, so the count resets, while exactly t + 300000 does not.
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            interactionData.resetInteractionCount();
        }

        // Checked after the reset, so an expired window is never refused. At a stored count of 15
        // the player gets a "Hit_on_the_back" refusal line and the screen closes with no
        // reputation or mood change.
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            String refusalMessage = getRandomRefusalDialogue("Hit_on_the_back");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage);
            closeDialogueScreen();
            return;
        }

        // The count is raised first, then written back through updateInteractionDataForPlayer so
        // the NPC keeps the new value for this player.
        interactionData.incrementInteractionCount();
        npc.updateInteractionDataForPlayer(player, interactionData);

        NegativeDialogueInteraction.Outcome outcome = NegativeDialogueInteraction.calculateOutcome(npc);
        String npcNameFull = npc.getFirstName() + " " + npc.getLastName() + ": ";
        String message = npcNameFull + getRandomDialogue(outcome);

        // One roll from 0 to 99 serves both outcome branches; values 0 to 14 give the 15% mood
        // change.
        int chance = random.nextInt(100);

        // Случайная смена настроения с учетом исхода и шанса 15%
        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(10);
                if (chance < 15) {  // 15% шанс сменить настроение
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    // A null from getRandomMoodByType keeps the NPC's current mood.
                    if (newMood != null) {
                        npc.setMood(newMood);
                    }
                }
                break;
            case NEGATIVE:
                npc.modifyReputation(-10);
                if (chance < 15) {  // 15% шанс сменить настроение
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.NEGATIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                    }
                }
                break;
            // Any other outcome changes neither reputation nor mood, and the roll goes unused.
            default:
                break;
        }

        sendPlayerMessage(message);
        // Reached only for counted uses; refusals and load failures return earlier.
        Minecraft.func_71410_x().func_147108_a(new Action_Box_Viciously(npc));
    }

    /**
     * Same three-way random choice: 0 is general, 1 is archetype by NPC_Archetype name, 2 is
     * profession by NPC_Class name. Each is keyed by the lower-cased outcome name plus
     * "Dialogues". The general list is the fallback when the chosen source yields null or an empty
     * list.
     */
    private String getRandomDialogue(NegativeDialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;
        int randomSource = random.nextInt(3);
        switch (randomSource) {
            case 0:
                dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
                break;
            case 1:
                NPC_Archetype archetype = npc.getArchetype();
                if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
                    dialoguesList = archetypeDialogues.get(archetype.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
            case 2:
                NPC_Class profession = npc.getNpcClass();
                if (profession != null && professionDialogues != null && professionDialogues.containsKey(profession.name())) {
                    dialoguesList = professionDialogues.get(profession.name()).get(outcome.name().toLowerCase() + "Dialogues");
                }
                break;
        }

        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get(outcome.name().toLowerCase() + "Dialogues");
        }

        if (dialoguesList != null && dialoguesList.isEmpty()) {
        }

        return dialoguesList.get(random.nextInt(dialoguesList.size()));
    }

    /**
     * When field_146297_k or its field_71439_g is null the message is dropped without error.
     */
    private void sendPlayerMessage(String message) {
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }

    /**
     * Hands null to func_147108_a on field_146297_k; used by both the load-failure exit and the
     * refusal exit.
     */
    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }

    /**
     * Picks one entry at random from the list for the given action name. A missing key or empty
     * list returns the fixed fallback line, so an action absent from the refusal file still gets a
     * reply.
     */
    private String getRandomRefusalDialogue(String dialogueType) {
        if (refusalDialogues != null && refusalDialogues.isEmpty()) {
        }
        List<String> dialogues = refusalDialogues.get(dialogueType);
        if (dialogues != null && !dialogues.isEmpty()) {
            return dialogues.get(random.nextInt(dialogues.size()));
        }
        return "Мне сейчас некогда разговаривать.";
    }
}
