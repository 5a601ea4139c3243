/*
 * Runs one provocation exchange with an NPC as soon as the screen opens, then hands the player to
 * the Talk_Box_Viciously screen. The constructor loads line pools from two JSON resources. On
 * opening, handleDialogue applies a per-player rate limit, asks NegativeDialogueInteraction for an
 * outcome, shifts reputation and sometimes mood, and prints a randomly chosen line to chat. Lines
 * come from general, archetype or profession pools, with the general pool as fallback, and are
 * looked up as translation keys. A failed main load leaves generalDialogues null, and the screen
 * then reports an error and closes.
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

public class To_provoke extends GuiScreen {
    private NPC_Main npc;
    private Random random;
    private Map<String, List<String>> generalDialogues;
    private Map<String, Map<String, List<String>>> archetypeDialogues;
    private Map<String, Map<String, List<String>>> professionDialogues;
    private Map<String, List<String>> refusalDialogues;
    /**
     * The check in handleDialogue runs before the increment, so counts 0 to 14 pass: a player gets
     * 15 provocations per window and the 16th gets a refusal.
     */
    private static final int INTERACTION_LIMIT = 15;
    /**
     * Milliseconds: 300000 is five minutes. Once more than this has passed since the stored last
     * interaction time, the player's count is reset to zero.
     */
    private static final long INTERACTION_COOLDOWN = 300000L;
    public To_provoke(NPC_Main npc) {
        this.npc = npc;
        this.random = new Random();
        // Both loads run here, before the screen is shown, so handleDialogue finds the fields
        // either filled or in their failure state.
        loadDialogues();
        loadRefusalDialogues();
    }
    private void loadDialogues() {
        Gson gson = new GsonBuilder().create();
        String path = "/assets/rentelor/dialogManager/talk/viciously/To_provoke.json";

        System.out.println("Loading dialogues from: " + path);

        try (InputStream inputStream = getClass().getResourceAsStream(path)) {
            if (inputStream == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }

            InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

            // Each section is optional; a missing archetypes or professions section leaves that
            // map null, which getRandomDialogue checks before use.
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

            // Only the general pool is mandatory, since it is the fallback for every other pool; a
            // missing or empty one counts as a failed load.
            if (generalDialogues == null || generalDialogues.isEmpty()) {
                throw new IllegalArgumentException("General dialogues data is empty or invalid");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the field on any failure, even after a partial load, is the signal
            // handleDialogue tests before showing the error message.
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
            // Refusal lines are grouped under the Refusal object by dialogue type, and this screen
            // asks for the To_provoke entry.
            JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");
            Type type = new TypeToken<Map<String, List<String>>>(){}.getType();
            refusalDialogues = gson.fromJson(refusalObject, type);
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty map here makes getRandomRefusalDialogue fall back to the default refusal
            // translation key.
            refusalDialogues = new HashMap<>();
        }
    }
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // The whole exchange happens during screen setup; the screen then either closes itself or
        // is replaced by the talk box, so it never stays open.
        handleDialogue();
    }
    private void handleDialogue() {
        if (generalDialogues == null) {
            sendPlayerMessage("Ошибка: данные диалога не загружены.");
            closeDialogueScreen();
            return;
        }
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        InteractionData interactionData = npc.getInteractionDataForPlayer(player);
        long currentTime = System.currentTimeMillis();
        // Example: with the last interaction at t and now t + 301000 ms, 301000 > 300000, so the
        // count restarts before the limit check below.
        if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
            interactionData.resetInteractionCount();
        }
        if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
            String refusalMessage = getRandomRefusalDialogue("To_provoke");
            String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
            sendPlayerMessage(npcName + refusalMessage);
            closeDialogueScreen();
            return;
        }
        // The count is stored back on the NPC before the outcome is rolled, so this attempt counts
        // towards the limit whatever its result.
        interactionData.incrementInteractionCount();
        npc.updateInteractionDataForPlayer(player, interactionData);
        com.RenteLor.Interface.Core.NegativeDialogueInteraction.Outcome outcome = NegativeDialogueInteraction.calculateOutcome(npc);
        String npcNameFull = npc.getFirstName() + " " + npc.getLastName() + ": ";
        // The line is picked before reputation or mood change, and its pool does not depend on the
        // outcome.
        String message = npcNameFull + getRandomDialogue(outcome);
        // One roll in 0..99 serves both branches; values 0 to 14 change the mood, a 15% chance.
        int chance = random.nextInt(100);
        switch (outcome) {
            case POSITIVE:
                npc.modifyReputation(10);
                if (chance < 15) {
                    NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
                    if (newMood != null) {
                        npc.setMood(newMood);
                        // The mood is set locally and also sent to the server as a MOOD action
                        // carrying the entity id and the mood's ordinal, so NPC_Mood's ordinal
                        // order has to match on both sides.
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
            // Any other outcome leaves reputation and mood untouched but still shows the line.
            default:
                break;
        }
        sendPlayerMessage(message);
        // Opening the talk box replaces this screen instead of closing it, returning the player to
        // the provocation menu.
        Minecraft.func_71410_x().func_147108_a(new Talk_Box_Viciously(npc));
    }
    private String getRandomDialogue(com.RenteLor.Interface.Core.NegativeDialogueInteraction.Outcome outcome) {
        List<String> dialoguesList = null;
        // Each of the three sources has a one-in-three chance. The outcome argument is not
        // consulted; every source reads its negativeDialogues list.
        int randomSource = random.nextInt(3);
        switch (randomSource) {
            case 0:
                dialoguesList = generalDialogues.get("negativeDialogues");
                break;
            case 1:
                NPC_Archetype archetype = npc.getArchetype();
                // The archetype or profession enum name must match a key in the JSON section
                // exactly.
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
        // A missing NPC attribute, a missing section or an empty list all fall back to the general
        // pool, so a profession roll for an NPC without one still yields a general line.
        if (dialoguesList == null || dialoguesList.isEmpty()) {
            dialoguesList = generalDialogues.get("negativeDialogues");
        }
        if (dialoguesList != null && !dialoguesList.isEmpty()) {
            String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
            // Stored entries are translation keys, resolved here against the current language.
            return I18n.func_74838_a(key);
        } else {
            return "Error: No dialogues available.";
        }
    }
    private void sendPlayerMessage(String message) {
        // Does nothing when no client player exists, so the early error path cannot throw here.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
        }
    }
    private void closeDialogueScreen() {
        field_146297_k.func_147108_a(null);
    }
    private String getRandomRefusalDialogue(String dialogueType) {
        if (refusalDialogues == null || refusalDialogues.isEmpty()) {
            // Unlike dialogue entries, refusal entries are shown as written; only this fallback is
            // translated.
            return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal");
        }
        List<String> dialogues = refusalDialogues.get(dialogueType);
        if (dialogues == null || dialogues.isEmpty()) {
            return net.minecraft.client.resources.I18n.func_135052_a("npc.def.refusal");
        }
        return dialogues.get(random.nextInt(dialogues.size()));
    }
}
