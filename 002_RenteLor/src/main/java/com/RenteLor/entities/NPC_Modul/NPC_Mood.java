/*
 * Enum of NPC moods, each with a name translation key, a description key and a MoodType group
 * (positive, neutral, negative or special). getMoodByName maps a translated name back to a
 * constant. The two random pickers choose uniformly, either within one MoodType or across every
 * constant.
 */
package com.RenteLor.entities.NPC_Modul;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.text.translation.I18n;

/**
 * Display names are translated when requested through getName, as NPC_Class does. The description
 * stays a translation key for the caller to format.
 */
public enum NPC_Mood {
    // Positive Moods
    CHEERFUL("npc.mood.CHEERFUL", "npc.description.CHEERFUL", MoodType.POSITIVE),
    CURIOUS("npc.mood.CURIOUS", "npc.description.CURIOUS", MoodType.POSITIVE),
    JOYFUL("npc.mood.JOYFUL", "npc.description.JOYFUL", MoodType.POSITIVE),
    CALM("npc.mood.CALM", "npc.description.CALM", MoodType.POSITIVE),
    ENGAGED("npc.mood.ENGAGED", "npc.description.ENGAGED", MoodType.POSITIVE),
    RELAXED("npc.mood.RELAXED", "npc.description.RELAXED", MoodType.POSITIVE),

    // Neutral Moods
    NEUTRAL("npc.mood.NEUTRAL", "npc.description.NEUTRAL", MoodType.NEUTRAL),
    CONFUSED("npc.mood.CONFUSED", "npc.description.CONFUSED", MoodType.NEUTRAL),
    SKEPTICAL("npc.mood.SKEPTICAL", "npc.description.SKEPTICAL", MoodType.NEUTRAL),
    SLEEPY("npc.mood.SLEEPY", "npc.description.SLEEPY", MoodType.NEUTRAL),
    /**
     * The only constant in mixed case; its keys use the same casing, so lookups go through
     * "npc.mood.Indifferent".
     */
    Indifferent("npc.mood.Indifferent", "npc.description.Indifferent", MoodType.NEUTRAL),

    // Negative Moods
    ANXIOUS("npc.mood.ANXIOUS", "npc.description.ANXIOUS", MoodType.NEGATIVE),
    ANGRY("npc.mood.ANGRY", "npc.description.ANGRY", MoodType.NEGATIVE),
    AFRAID("npc.mood.AFRAID", "npc.description.AFRAID", MoodType.NEGATIVE),
    SAD("npc.mood.SAD", "npc.description.SAD", MoodType.NEGATIVE),
    HOSTILE("npc.mood.HOSTILE", "npc.description.HOSTILE", MoodType.NEGATIVE),
    DISAPPOINTED("npc.mood.DISAPPOINTED", "npc.description.DISAPPOINTED", MoodType.NEGATIVE),
    ENVIOUS("npc.mood.ENVIOUS", "npc.description.ENVIOUS", MoodType.NEGATIVE),
    IRRITATED("npc.mood.IRRITATED", "npc.description.IRRITATED", MoodType.NEGATIVE),
    GRUMPY("npc.mood.GRUMPY", "npc.description.GRUMPY", MoodType.NEGATIVE),
    FATIGUED("npc.mood.FATIGUED", "npc.description.FATIGUED", MoodType.NEGATIVE),

    // Special Moods
    ROMANTIC("npc.mood.ROMANTIC", "npc.description.ROMANTIC", MoodType.SPECIAL),
    SCHADENFREUDE("npc.mood.SCHADENFREUDE", "npc.description.SCHADENFREUDE", MoodType.SPECIAL);

    /**
     * Holds a translation key, not display text; getName translates it.
     */
    private final String displayName;
    private final String description;
    private final MoodType moodType;

    NPC_Mood(String displayName, String description, MoodType moodType) {
        this.displayName = displayName;
        this.description = description;
        this.moodType = moodType;
    }

    public String getName() {
        return I18n.func_74838_a(displayName);
    }

    public String getDescription() {
        return description;
    }

    public MoodType getMoodType() {
        return moodType;
    }

    // Utility methods
    public static NPC_Mood getMoodByName(String name) {
        for (NPC_Mood mood : NPC_Mood.values()) {
            if (mood.getName().equalsIgnoreCase(name)) {
                return mood;
            }
        }
        return null;
    }

    // Метод для получения случайного настроения по MoodType
    public static NPC_Mood getRandomMoodByType(MoodType type) {
        // The filtered list is rebuilt on each call in declaration order. NEUTRAL has 5 members,
        // so the index comes from nextInt(5); SPECIAL has 2.
        List<NPC_Mood> moodsByType = new ArrayList<>();
        for (NPC_Mood mood : NPC_Mood.values()) {
            if (mood.getMoodType() == type) {
                moodsByType.add(mood);
            }
        }
        // A null type matches no constant, so the list stays empty and null is returned.
        if (!moodsByType.isEmpty()) {
            // A new Random is created on each call, not shared.
            Random random = new Random();
            return moodsByType.get(random.nextInt(moodsByType.size()));
        }
        return null;
    }

    // Метод для получения случайного настроения (без учета типа)
    public static NPC_Mood getRandomMood() {
        // Picks uniformly over all 23 constants, so a negative mood (10 of them) comes up 10 times
        // in 23. The result is never null, since the array is never empty.
        NPC_Mood[] moods = NPC_Mood.values();
        Random random = new Random();
        return moods[random.nextInt(moods.length)];
    }
}
