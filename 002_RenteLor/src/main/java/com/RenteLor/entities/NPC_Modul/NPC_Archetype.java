/*
 * Lists NPC personality archetypes, each holding a translation key for its display name and one
 * for its description. getName translates at call time through I18n, while getDescription hands
 * back the raw key. Lookups go by constant name, ignoring case, or by translated name.
 * getRandomArchetype picks any of the 23 constants with equal odds from one shared Random.
 */
package com.RenteLor.entities.NPC_Modul;

import java.util.Locale;
import java.util.Random;

import net.minecraft.util.text.translation.I18n;

/**
 * Архетипы личности NPC.
 */
public enum NPC_Archetype {
    /**
     * The display name is translated when requested through getName, as NPC_Class does. The
     * description holds only the translation key.
     */
    CHOLERIC("npc.archetype.CHOLERIC", "npc.description.CHOLERIC"),
    OPTIMIST("npc.archetype.OPTIMIST", "npc.description.OPTIMIST"),
    SKEPTIC("npc.archetype.SKEPTIC", "npc.description.SKEPTIC"),
    MELANHOL("npc.archetype.MELANHOL", "npc.description.MELANHOL"),
    PESSIMIST("npc.archetype.PESSIMIST", "npc.description.PESSIMIST"),
    GOODMAN("npc.archetype.GOODMAN", "npc.description.GOODMAN"),
    CHATTERBOX("npc.archetype.CHATTERBOX", "npc.description.CHATTERBOX"),
    HERMIT("npc.archetype.HERMIT", "npc.description.HERMIT"),
    BULLY("npc.archetype.BULLY", "npc.description.BULLY"),
    COWARD("npc.archetype.COWARD", "npc.description.COWARD"),

    CYNIC("npc.archetype.CYNIC", "npc.description.CYNIC"),
    HEDONIST("npc.archetype.HEDONIST", "npc.description.HEDONIST"),
    ROMANTIC("npc.archetype.ROMANTIC", "npc.description.ROMANTIC"),
    RIDDLE("npc.archetype.RIDDLE", "npc.description.RIDDLE"),
    SKEPTI("npc.archetype.SKEPTI", "npc.description.SKEPTI"),
    GRUMBLER("npc.archetype.GRUMBLER", "npc.description.GRUMBLER"),
    PHLEGMATIC("npc.archetype.PHLEGMATIC", "npc.description.PHLEGMATIC"),
    JOKER("npc.archetype.JOKER", "npc.description.JOKER"),
    SANGUINE("npc.archetype.SANGUINE", "npc.description.SANGUINE"),
    VISIONARY("npc.archetype.VISIONARY", "npc.description.VISIONARY"),
    PERFECTIONIST("npc.archetype.PERFECTIONIST", "npc.description.PERFECTIONIST"),
    CONSERVATIVE("npc.archetype.CONSERVATIVE", "npc.description.CONSERVATIVE"),
    VETERAN("npc.archetype.VETERAN", "npc.description.VETERAN");

    /**
     * This field holds the display name's translation key, separate from Enum.name(). getName
     * returns the translated text, and getId returns the constant name.
     */
    private String name;
    private String description;
    /**
     * One Random for the whole enum, created when the class loads and shared by every caller of
     * getRandomArchetype.
     */
    private static final Random RANDOM = new Random();

    NPC_Archetype(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        // Translation happens on each call, so the result follows whatever language is current.
        return I18n.func_74838_a(name);
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return this.name();
    }

    public static NPC_Archetype getArchetypeById(String id) {
        if (id == null || id.trim().isEmpty()) return null;
        // Only the emptiness check trims. So "optimist" returns OPTIMIST, but " optimist"
        // upper-cases to " OPTIMIST", which valueOf rejects, and null comes back.
        try { return valueOf(id.toUpperCase(Locale.ROOT)); } catch (IllegalArgumentException ex) { return null; }
    }

    public static NPC_Archetype getRandomArchetype() {
        NPC_Archetype[] values = NPC_Archetype.values();
        // With 23 constants, nextInt yields 0 to 22, one index per constant.
        return values[RANDOM.nextInt(values.length)];
    }

    public static NPC_Archetype getArchetypeByName(String name) {
        if (name == null) return null;
        // Try id first
        NPC_Archetype byId = getArchetypeById(name);
        // A constant-name match wins before translated names are compared, so a constant name
        // resolves to its own archetype even if another archetype's translation happens to equal
        // it.
        if (byId != null) return byId;
        // Then by localized name
        for (NPC_Archetype a : NPC_Archetype.values()) {
            // Names are checked in declaration order ignoring case, so the first archetype whose
            // current translation matches is returned.
            if (a.getName().equalsIgnoreCase(name)) return a;
        }
        return null;
    }
}
