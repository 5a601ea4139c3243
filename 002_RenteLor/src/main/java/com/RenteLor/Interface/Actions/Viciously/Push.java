/*
 * Runs one "push" action against an NPC as a screen that does all its work when it opens, then
 * hands control back to Action_Box_Viciously. The constructor loads line pools from Push.json and
 * refusal lines from Refusal_dialogues.json into fields that handleDialogue reads later. Each
 * opening checks a per-player counter that resets after a five-minute gap and refuses once the
 * limit is reached. Otherwise it counts the attempt, rolls an outcome from
 * NegativeDialogueInteraction, adjusts reputation, may change the mood and report it to the
 * server, and prints a line prefixed with the NPC's name to the player's chat.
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

public class Push extends GuiScreen {

	private NPC_Main npc;
	private Random random;
	/**
	 * Keyed by category, but only the "negativeDialogues" list is read. A null value means loading
	 * failed, and handleDialogue then closes the screen without acting.
	 */
	private Map<String, List<String>> generalDialogues;
	/**
	 * The outer key is an NPC_Archetype constant name and the inner key a category. Stays null
	 * when the JSON has no "archetypes" section.
	 */
	private Map<String, Map<String, List<String>>> archetypeDialogues;
	/**
	 * The outer key is an NPC_Class constant name. Stays null when the JSON has no "professions"
	 * section.
	 */
	private Map<String, Map<String, List<String>>> professionDialogues;
	/**
	 * Keyed by action name ("Push" here). A failed load leaves an empty map, so callers fall back
	 * to the built-in refusal text.
	 */
	private Map<String, List<String>> refusalDialogues;

	/**
	 * A count of 14 passes and becomes 15, and the next opening in the same window is refused, so
	 * 15 attempts fit in one window.
	 */
	private static final int INTERACTION_LIMIT = 15;
	/**
	 * 5 * 60 * 1000 = 300000 ms. A gap longer than this since the last recorded interaction resets
	 * the count.
	 */
	private static final long INTERACTION_COOLDOWN = 5 * 60 * 1000; // 5 минут

	public Push(NPC_Main npc) {
		this.npc = npc;
		this.random = new Random();
		// Both loads run before the screen is shown, so handleDialogue finds each field either
		// filled or marked as failed.
		loadDialogues();
		loadRefusalDialogues();

	}

	private void loadDialogues() {
		Gson gson = new GsonBuilder().create();
		String path = "/assets/rentelor/dialogManager/actions/viciously/Push.json";

		// The absolute path is resolved on the classpath, and try-with-resources closes the stream
		// even when parsing throws.
		try (InputStream inputStream = this.getClass().getResourceAsStream(path)) {
			if (inputStream == null) {
				throw new IllegalArgumentException("(!)(#MetaNPC) Resource not found: " + path);
			}

			InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
			JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

			// Each section is optional. A missing archetypes or professions section only leaves
			// that field null, and getRandomDialogue checks for that.
			if (jsonObject.has("generalDialogues")) {
				JsonObject generalDialoguesObject = jsonObject.getAsJsonObject("generalDialogues");
				generalDialogues = gson.fromJson(generalDialoguesObject, new TypeToken<Map<String, List<String>>>() {
				}.getType());
			}

			if (jsonObject.has("archetypes")) {
				JsonObject archetypesObject = jsonObject.getAsJsonObject("archetypes");
				archetypeDialogues = gson.fromJson(archetypesObject,
						new TypeToken<Map<String, Map<String, List<String>>>>() {
						}.getType());
			}

			if (jsonObject.has("professions")) {
				JsonObject professionsObject = jsonObject.getAsJsonObject("professions");
				professionDialogues = gson.fromJson(professionsObject,
						new TypeToken<Map<String, Map<String, List<String>>>>() {
						}.getType());
			}

			reader.close();
			// Only the general section is required, because it is the fallback pool for every
			// other source.
			if (generalDialogues == null || generalDialogues.isEmpty()) {
				throw new IllegalArgumentException("(!)(#MetaNPC) General dialogues data is empty or invalid");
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
				throw new IllegalArgumentException("(!)(#MetaNPC) Resource not found: " + path);
			}

			InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
			Gson gson = new GsonBuilder().create();

			JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
			// If "Refusal" is absent, refusalDialogues may end up null. getRandomRefusalDialogue
			// handles both null and empty.
			JsonObject refusalObject = jsonObject.getAsJsonObject("Refusal");

			Type type = new TypeToken<Map<String, List<String>>>() {
			}.getType();
			refusalDialogues = gson.fromJson(refusalObject, type);

			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Missing refusal lines do not block the action; they only switch the reply to the
			// default text.
			refusalDialogues = new HashMap<>();
		}
	}

	@Override
	public void func_73866_w_() {
		super.func_73866_w_();
		// The interaction runs from the GuiScreen initialization hook, right after the superclass
		// setup.
		handleDialogue();
	}

	private void handleDialogue() {
		if (generalDialogues == null) {
			closeDialogueScreen();
			return;
		}

		EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
		InteractionData interactionData = npc.getInteractionDataForPlayer(player);

		long currentTime = System.currentTimeMillis();
		// Example: if the last interaction was 301000 ms ago, that exceeds 300000, so the count
		// returns to zero before the limit check.
		if (currentTime - interactionData.getLastInteractionTime() > INTERACTION_COOLDOWN) {
			interactionData.resetInteractionCount();
		}

		// The refusal branch returns before incrementing, so refused attempts are not counted.
		if (interactionData.getInteractionCount() >= INTERACTION_LIMIT) {
			String refusalMessage = getRandomRefusalDialogue("Push"); // Получаем случайное сообщение отказа
			// Добавляем имя NPC к сообщению отказа
			String npcName = npc.getFirstName() + " " + npc.getLastName() + ": ";
			sendPlayerMessage(npcName + refusalMessage);
			closeDialogueScreen();
			return;
		}

		// The attempt is counted and written back before the outcome roll, so it counts even if no
		// dialogue line is found afterwards.
		interactionData.incrementInteractionCount();
		npc.updateInteractionDataForPlayer(player, interactionData);

		NegativeDialogueInteraction.Outcome outcome = NegativeDialogueInteraction.calculateOutcome(npc);
		// Добавляем имя NPC к диалогу
		String npcNameFull = npc.getFirstName() + " " + npc.getLastName() + ": ";
		String message = npcNameFull + getRandomDialogue(outcome);

		// nextInt(100) yields 0..99. The checks below fire on 0..14, which is 15 of 100 values.
		int chance = random.nextInt(100); // Случайное число для шанса смены настроения

		switch (outcome) {
		case POSITIVE:
			npc.modifyReputation(10);
			if (chance < 15) { // 15% шанс сменить настроение на позитивное
				NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.POSITIVE);
				if (newMood != null) {
					npc.setMood(newMood);
					// The new mood is set locally and sent to the server as a MOOD packet carrying
					// its ordinal, so both sides must use the same NPC_Mood order.
					RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
				}
			}
			break;
		case NEGATIVE:
			npc.modifyReputation(-10);
			if (chance < 15) { // 15% шанс сменить настроение на негативное
				NPC_Mood newMood = NPC_Mood.getRandomMoodByType(MoodType.NEGATIVE);
				if (newMood != null) {
					npc.setMood(newMood);
					RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.MOOD, newMood.ordinal()));
				}
			}
			break;
		default:
			// При остальных исходах настроение не меняем
			break;
		}

		sendPlayerMessage(message);
		// Replaces this screen with the viciously-action menu for the same NPC after the chat line
		// is sent.
		Minecraft.func_71410_x().func_147108_a(new Action_Box_Viciously(npc));
	}

	private String getRandomDialogue(NegativeDialogueInteraction.Outcome outcome) {
		List<String> dialoguesList = null;
		// Each source has a 1/3 chance, and every source is read under the "negativeDialogues"
		// key.
		int randomSource = random.nextInt(3);

		switch (randomSource) {
		case 0:
			dialoguesList = generalDialogues != null ? generalDialogues.get("negativeDialogues") : null;
			break;
		case 1:
			NPC_Archetype archetype = npc.getArchetype();
			if (archetype != null && archetypeDialogues != null && archetypeDialogues.containsKey(archetype.name())) {
				Map<String, List<String>> archetypeData = archetypeDialogues.get(archetype.name());
				if (archetypeData != null && archetypeData.containsKey("negativeDialogues")) {
					dialoguesList = archetypeData.get("negativeDialogues");
				}
			}
			break;
		case 2:
			NPC_Class profession = npc.getNpcClass();
			if (profession != null && professionDialogues != null
					&& professionDialogues.containsKey(profession.name())) {
				Map<String, List<String>> professionData = professionDialogues.get(profession.name());
				if (professionData != null && professionData.containsKey("negativeDialogues")) {
					dialoguesList = professionData.get("negativeDialogues");
				}
			}
			break;
		}

		// Falls back to the general pool when the chosen source has no entry or an empty list. For
		// example, a roll of 1 for an archetype missing from the JSON ends up here.
		if (dialoguesList == null || dialoguesList.isEmpty()) {
			dialoguesList = generalDialogues != null ? generalDialogues.get("negativeDialogues") : null;
		}

		if (dialoguesList != null && !dialoguesList.isEmpty()) {
			// The stored strings are translation keys, and I18n turns the picked key into the
			// displayed text.
			String key = dialoguesList.get(random.nextInt(dialoguesList.size()));
			return I18n.func_74838_a(key);
		} else {
			// Reached only when the general pool itself has no "negativeDialogues" lines.
			return "Error: No dialogues available.";
		}
	}

	private void sendPlayerMessage(String message) {
		// With no current player, the message is dropped without error.
		if (field_146297_k != null && field_146297_k.field_71439_g != null) {
			field_146297_k.field_71439_g.func_145747_a(new TextComponentString(message));
		}
	}

	private void closeDialogueScreen() {
		// Passing null clears the current screen.
		field_146297_k.func_147108_a(null);
	}

	private String getRandomRefusalDialogue(String dialogueType) {
		if (refusalDialogues == null || refusalDialogues.isEmpty()) {
			return "Мне сейчас некогда разговаривать."; // Значение по умолчанию, если диалоги не загружены
		}
		List<String> dialogues = refusalDialogues.get(dialogueType);
		if (dialogues == null || dialogues.isEmpty()) {
			return "Мне сейчас некогда разговаривать."; // Значение по умолчанию, если диалоги для типа диалога
														// отсутствуют
		}
		// Uniform pick from the list stored under the action name.
		return dialogues.get(random.nextInt(dialogues.size()));
	}
}
