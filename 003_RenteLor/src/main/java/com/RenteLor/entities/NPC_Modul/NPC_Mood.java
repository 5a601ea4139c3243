package com.RenteLor.entities.NPC_Modul;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.resources.I18n;

/**
 * Each mood has a display name translated once at enum initialization (the raw key where no client
 * translation is available), a raw description key, and
 * a type used for random selection.
 */
public enum NPC_Mood {

	// Positive Stimmungen
	CHEERFUL(translate("npc.mood.CHEERFUL"), "npc.description.CHEERFUL", MoodType.POSITIVE), // Froh
	CURIOUS (translate("npc.mood.CURIOUS"), "npc.description.CURIOUS", MoodType.POSITIVE),    // Neugierig
	JOYFUL  (translate("npc.mood.JOYFUL"), "npc.description.JOYFUL", MoodType.POSITIVE),     // Freudig
	CALM    (translate("npc.mood.CALM"), "npc.description.CALM", MoodType.POSITIVE),       // Ruhig
	ENGAGED (translate("npc.mood.ENGAGED"), "npc.description.ENGAGED", MoodType.POSITIVE),   // Beteiligt
	RELAXED (translate("npc.mood.RELAXED"), "npc.description.RELAXED", MoodType.POSITIVE),   // Entspannt

	// Neutrale Stimmungen
	NEUTRAL     (translate("npc.mood.NEUTRAL"), "npc.description.NEUTRAL", MoodType.NEUTRAL),     // Neutral
	CONFUSED    (translate("npc.mood.CONFUSED"), "npc.description.CONFUSED", MoodType.NEUTRAL),    // Verwirrt
	SKEPTICAL   (translate("npc.mood.SKEPTICAL"), "npc.description.SKEPTICAL", MoodType.NEUTRAL),   // Skeptisch
	SLEEPY      (translate("npc.mood.SLEEPY"), "npc.description.SLEEPY", MoodType.NEUTRAL),      // Schläfrig
	/**
	 * The constant and its keys use this mixed case, so the translation entries must match it
	 * exactly.
	 */
	Indifferent (translate("npc.mood.Indifferent"), "npc.description.Indifferent", MoodType.NEUTRAL), // Desinteressiert

	// Negative Stimmungen
	ANXIOUS     (translate("npc.mood.ANXIOUS"), "npc.description.ANXIOUS", MoodType.NEGATIVE),    // Ängstlich
	ANGRY       (translate("npc.mood.ANGRY"), "npc.description.ANGRY", MoodType.NEGATIVE),      // Wütend
	/**
	 * This is a separate constant from ANXIOUS with its own keys.
	 */
	AFRAID      (translate("npc.mood.AFRAID"), "npc.description.AFRAID", MoodType.NEGATIVE),     // Ängstlich
	SAD         (translate("npc.mood.SAD"), "npc.description.SAD", MoodType.NEGATIVE),        // Traurig
	HOSTILE 	(translate("npc.mood.HOSTILE"), "npc.description.HOSTILE", MoodType.NEGATIVE),     // Feindselig
	DISAPPOINTED (translate("npc.mood.DISAPPOINTED"), "npc.description.DISAPPOINTED", MoodType.NEGATIVE), // Enttäuscht
	ENVIOUS     (translate("npc.mood.ENVIOUS"), "npc.description.ENVIOUS", MoodType.NEGATIVE),    // Neidisch
	IRRITATED   (translate("npc.mood.IRRITATED"), "npc.description.IRRITATED", MoodType.NEGATIVE),  // Gereizt
	GRUMPY      (translate("npc.mood.GRUMPY"), "npc.description.GRUMPY", MoodType.NEGATIVE),     // Griesgrämig 
	/**
	 * FATIGUED counts as NEGATIVE, so it takes part in negative random picks.
	 */
	FATIGUED	(translate("npc.mood.FATIGUED"), "npc.description.FATIGUED", MoodType.NEGATIVE),

	// Sonderstimmungen (Spezielle Interaktion)
	ROMANTIC (translate("npc.mood.ROMANTIC"), "npc.description.ROMANTIC", MoodType.SPECIAL),       // Flirten
	SCHADENFREUDE (translate("npc.mood.SCHADENFREUDE"), "npc.description.SCHADENFREUDE", MoodType.SPECIAL);  // Schadenfreude

	// Deklariere die finalen Felder, um sie unveränderlich zu machen
	private final String displayName; // Angepasst auf "displayName" für Benutzer-Anzeige
	private final String description; // Beschreibung der Stimmung
	private final MoodType moodType;

	NPC_Mood(String displayName, String description, MoodType moodType) {
		this.displayName = displayName; // Setze den angepassten Namen
		this.description = description; // Setze die Beschreibung
		this.moodType = moodType;
	}

	// Übersetzt den Schlüssel; ohne Client-Klasse (dedizierter Server) wird der Schlüssel selbst verwendet
	private static String translate(String key) {
		try {
			return I18n.func_135052_a(key, new Object[0]);
		} catch (NoClassDefFoundError e) {
			return key;
		}
	}

	// Methode zum Abrufen des Anzeigenamens der Stimmung
	public String getName() {
		return displayName; // Verwende den angepassten Namen
	}

	// Methode zum Abrufen der Beschreibung der Stimmung
	public String getDescription() {
		return description; // Gib die Beschreibung zurück
	}

	// Methode zum Abrufen des MoodType
	public MoodType getMoodType() {
		return moodType;
	}

	// Methode zum Abrufen einer Stimmung basierend auf ihrem Anzeigenamen
	public static NPC_Mood getMoodByName(String name) {
		// This compares against the translated display name, so the input must be in the current
		// language. A null or unknown name returns null.
		for (NPC_Mood mood : NPC_Mood.values()) {
			if (mood.getName().equalsIgnoreCase(name)) { // Verwende equalsIgnoreCase für Groß-/Kleinschreibung
				return mood;
			}
		}
		return null; // Gibt null zurück, wenn keine passende Stimmung gefunden wurde
	}

	// Methode zum Zufällig auswählen einer Stimmung basierend auf ihrem Typ
	public static NPC_Mood getRandomMoodByType(MoodType type) {
		// Filtere Stimmungen nach dem gewünschten Typ
		List<NPC_Mood> filteredMoods = new ArrayList<>();
		// A null type matches nothing and yields null. Every current type has at least two moods.
		for (NPC_Mood mood : values()) {
			if (mood.getMoodType() == type) {
				filteredMoods.add(mood);
			}
		}

		// Wenn es Stimmungen des angegebenen Typs gibt, wähle eine zufällig aus
		if (!filteredMoods.isEmpty()) {
			Random random = new Random();
			// Each mood of the type is equally likely, e.g. one of the six POSITIVE moods, each
			// with chance 1/6.
			return filteredMoods.get(random.nextInt(filteredMoods.size()));
		}

		// Falls keine Stimmungen des angegebenen Typs gefunden wurden
		return null;
	}
}
