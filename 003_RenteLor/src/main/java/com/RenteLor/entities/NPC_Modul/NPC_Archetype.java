/*
 * Lists NPC personality archetypes, each pairing a display name translated once when the enum
 * class loads with a raw description key. getRandomArchetype picks uniformly among all constants
 * with one shared Random. getArchetypeByName compares against those translated names, so a lookup
 * depends on the language that was active when the enum was first initialized, not on the current
 * one.
 */
package com.RenteLor.entities.NPC_Modul;

import java.util.Random;

import net.minecraft.util.text.translation.I18n;

public enum NPC_Archetype {
    /**
     * Only the name argument is translated here; the description is stored as a raw key that
     * callers must translate themselves.
     */
    CHOLERIC(I18n.func_74837_a("npc.archetype.CHOLERIC", new Object[0]), "npc.description.CHOLERIC"),  // Cholerisch
    OPTIMIST(I18n.func_74837_a("npc.archetype.OPTIMIST", new Object[0]), "npc.description.OPTIMIST"),  // Optimist
    SKEPTIC(I18n.func_74837_a("npc.archetype.SKEPTIC", new Object[0]), "npc.description.SKEPTIC"),   // Skeptiker
    MELANHOL(I18n.func_74837_a("npc.archetype.MELANHOL", new Object[0]), "npc.description.MELANHOL"),  // Melancholiker
    PESSIMIST(I18n.func_74837_a("npc.archetype.PESSIMIST", new Object[0]), "npc.description.PESSIMIST"), // Pessimist
    GOODMAN(I18n.func_74837_a("npc.archetype.GOODMAN", new Object[0]), "npc.description.GOODMAN"),   // Gutmensch
    CHATTERBOX(I18n.func_74837_a("npc.archetype.CHATTERBOX", new Object[0]), "npc.description.CHATTERBOX"), // Plaudertasche
    HERMIT(I18n.func_74837_a("npc.archetype.HERMIT", new Object[0]), "npc.description.HERMIT"),   // Einsiedler
    BULLY(I18n.func_74837_a("npc.archetype.BULLY", new Object[0]), "npc.description.BULLY"),     // Mobber
    COWARD(I18n.func_74837_a("npc.archetype.COWARD", new Object[0]), "npc.description.COWARD"),    // Angsthase
    CYNIC(I18n.func_74837_a("npc.archetype.CYNIC", new Object[0]), "npc.description.CYNIC"),     // Zyniker
    HEDONIST(I18n.func_74837_a("npc.archetype.HEDONIST", new Object[0]), "npc.description.HEDONIST"), // Hedonist
    ROMANTIC(I18n.func_74837_a("npc.archetype.ROMANTIC", new Object[0]), "npc.description.ROMANTIC"), // Romantiker
    RIDDLE(I18n.func_74837_a("npc.archetype.RIDDLE", new Object[0]), "npc.description.RIDDLE"),   // Rätselmensch
    SKEPTI(I18n.func_74837_a("npc.archetype.SKEPTI", new Object[0]), "npc.description.SKEPTI"),   // Skeptiker
    GRUMBLER(I18n.func_74837_a("npc.archetype.GRUMBLER", new Object[0]), "npc.description.GRUMBLER"), // Nörgler
    PHLEGMATIC(I18n.func_74837_a("npc.archetype.PHLEGMATIC", new Object[0]), "npc.description.PHLEGMATIC"), // Phlegmatiker
    JOKER(I18n.func_74837_a("npc.archetype.JOKER", new Object[0]), "npc.description.JOKER"),     // Scherzkeks
    SANGUINE(I18n.func_74837_a("npc.archetype.SANGUINE", new Object[0]), "npc.description.SANGUINE"), // Sanguiniker
    VISIONARY(I18n.func_74837_a("npc.archetype.VISIONARY", new Object[0]), "npc.description.VISIONARY"), // Visionär
    PERFECTIONIST(I18n.func_74837_a("npc.archetype.PERFECTIONIST", new Object[0]), "npc.description.PERFECTIONIST"), // Perfektionist
    CONSERVATIVE(I18n.func_74837_a("npc.archetype.CONSERVATIVE", new Object[0]), "npc.description.CONSERVATIVE"), // Konservativer
    VETERAN(I18n.func_74837_a("npc.archetype.VETERAN", new Object[0]), "npc.description.VETERAN");  // Veteran

    /**
     * These fields are not final, but in the code shown they are assigned only in the constructor.
     */
    private String name;
    private String description;
    /**
     * A single Random created at class initialization and shared by every constant.
     */
    private static final Random RANDOM = new Random();

    // Constructor
    NPC_Archetype(String name, String description) {
        this.name = name;
        this.description = description;
    }

    // Method to get the name of the Archetype
    public String getName() {
        return name;
    }

    // Method to get the description of the Archetype
    public String getDescription() {
        return description;
    }

    // Method to get a random Archetype
    public static NPC_Archetype getRandomArchetype() {
        // values() returns a new copy of the constant array on each call; with 23 constants,
        // nextInt gives an index from 0 to 22.
        NPC_Archetype[] archetypes = NPC_Archetype.values();
        return archetypes[RANDOM.nextInt(archetypes.length)]; // Get a random archetype
    }

    // Method to get an Archetype by name (case insensitive)
    public static NPC_Archetype getArchetypeByName(String name) {
        // The match is against the translated name, not the constant identifier, so "CHOLERIC"
        // matches only if its translation equals that text when case is ignored; the first match
        // in declaration order wins.
        for (NPC_Archetype archetype : NPC_Archetype.values()) {
            // For a null argument equalsIgnoreCase returns false for every constant, so the loop
            // finishes and null is returned.
            if (archetype.getName().equalsIgnoreCase(name)) {
                return archetype;
            }
        }
        return null; // Return null if no match was found
    }
}
