package com.RenteLor.entities.NPC_Modul;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.resources.I18n;

/**
 * Each mood has a display name translated once at enum initialization, a raw description key, and
 * a type used for random selection.
 */
public enum NPC_Mood {

	// Positive Stimmungen
	CHEERFUL(I18n.func_135052_a("npc.mood.CHEERFUL", new Object[0]), "npc.description.CHEERFUL", MoodType.POSITIVE), // Froh
	CURIOUS (I18n.func_135052_a("npc.mood.CURIOUS", new Object[0]), "npc.description.CURIOUS", MoodType.POSITIVE),    // Neugierig
	JOYFUL  (I18n.func_135052_a("npc.mood.JOYFUL", new Object[0]), "npc.description.JOYFUL", MoodType.POSITIVE),     // Freudig
	CALM    (I18n.func_135052_a("npc.mood.CALM", new Object[0]), "npc.description.CALM", MoodType.POSITIVE),       // Ruhig
	ENGAGED (I18n.func_135052_a("npc.mood.ENGAGED", new Object[0]), "npc.description.ENGAGED", MoodType.POSITIVE),   // Beteiligt
	RELAXED (I18n.func_135052_a("npc.mood.RELAXED", new Object[0]), "npc.description.RELAXED", MoodType.POSITIVE),   // Entspannt

	// Neutrale Stimmungen
	NEUTRAL     (I18n.func_135052_a("npc.mood.NEUTRAL", new Object[0]), "npc.description.NEUTRAL", MoodType.NEUTRAL),     // Neutral
	CONFUSED    (I18n.func_135052_a("npc.mood.CONFUSED", new Object[0]), "npc.description.CONFUSED", MoodType.NEUTRAL),    // Verwirrt
	SKEPTICAL   (I18n.func_135052_a("npc.mood.SKEPTICAL", new Object[0]), "npc.description.SKEPTICAL", MoodType.NEUTRAL),   // Skeptisch
	SLEEPY      (I18n.func_135052_a("npc.mood.SLEEPY", new Object[0]), "npc.description.SLEEPY", MoodType.NEUTRAL),      // Schläfrig
	/**
	 * The constant and its keys use this mixed case, so the translation entries must match it
	 * exactly.
	 */
	Indifferent (I18n.func_135052_a("npc.mood.Indifferent", new Object[0]), "npc.description.Indifferent", MoodType.NEUTRAL), // Desinteressiert

	// Negative Stimmungen
	ANXIOUS     (I18n.func_135052_a("npc.mood.ANXIOUS", new Object[0]), "npc.description.ANXIOUS", MoodType.NEGATIVE),    // Ängstlich
	ANGRY       (I18n.func_135052_a("npc.mood.ANGRY", new Object[0]), "npc.description.ANGRY", MoodType.NEGATIVE),      // Wütend
	/**
	 * This is a separate constant from ANXIOUS with its own keys.
	 */
	AFRAID      (I18n.func_135052_a("npc.mood.AFRAID", new Object[0]), "npc.description.AFRAID", MoodType.NEGATIVE),     // Ängstlich
	SAD         (I18n.func_135052_a("npc.mood.SAD", new Object[0]), "npc.description.SAD", MoodType.NEGATIVE),        // Traurig
	HOSTILE 	(I18n.func_135052_a("npc.mood.HOSTILE", new Object[0]), "npc.description.HOSTILE", MoodType.NEGATIVE),     // Feindselig
	DISAPPOINTED (I18n.func_135052_a("npc.mood.DISAPPOINTED", new Object[0]), "npc.description.DISAPPOINTED", MoodType.NEGATIVE), // Enttäuscht
	ENVIOUS     (I18n.func_135052_a("npc.mood.ENVIOUS", new Object[0]), "npc.description.ENVIOUS", MoodType.NEGATIVE),    // Neidisch
	IRRITATED   (I18n.func_135052_a("npc.mood.IRRITATED", new Object[0]), "npc.description.IRRITATED", MoodType.NEGATIVE),  // Gereizt
	GRUMPY      (I18n.func_135052_a("npc.mood.GRUMPY", new Object[0]), "npc.description.GRUMPY", MoodType.NEGATIVE),     // Griesgrämig 
	/**
	 * FATIGUED counts as NEGATIVE, so it takes part in negative random picks.
	 */
	FATIGUED	(I18n.func_135052_a("npc.mood.FATIGUED", new Object[0]), "npc.description.FATIGUED", MoodType.NEGATIVE),

	// Sonderstimmungen (Spezielle Interaktion)
	ROMANTIC (I18n.func_135052_a("npc.mood.ROMANTIC", new Object[0]), "npc.description.ROMANTIC", MoodType.SPECIAL),       // Flirten
	SCHADENFREUDE (I18n.func_135052_a("npc.mood.SCHADENFREUDE", new Object[0]), "npc.description.SCHADENFREUDE", MoodType.SPECIAL);  // Schadenfreude

	// Deklariere die finalen Felder, um sie unveränderlich zu machen
	private final String displayName; // Angepasst auf "displayName" für Benutzer-Anzeige
	private final String description; // Beschreibung der Stimmung
	private final MoodType moodType;

	NPC_Mood(String displayName, String description, MoodType moodType) {
		this.displayName = displayName; // Setze den angepassten Namen
		this.description = description; // Setze die Beschreibung
		this.moodType = moodType;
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
