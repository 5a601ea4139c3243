package com.RenteLor.entities.NPC_Modul;

import java.util.Locale;
import java.util.Random;

import net.minecraft.util.text.translation.I18n;

/**
 * Архетипы личности NPC.
 */
public enum NPC_Archetype {
    /**
     * The display name is translated once, when the enum is first loaded, and keeps that language
     * afterwards. The description holds only the translation key.
     */
    CHOLERIC(I18n.func_74838_a("npc.archetype.CHOLERIC"), "npc.description.CHOLERIC"),
    OPTIMIST(I18n.func_74838_a("npc.archetype.OPTIMIST"), "npc.description.OPTIMIST"),
    SKEPTIC(I18n.func_74838_a("npc.archetype.SKEPTIC"), "npc.description.SKEPTIC"),
    MELANHOL(I18n.func_74838_a("npc.archetype.MELANHOL"), "npc.description.MELANHOL"),
    PESSIMIST(I18n.func_74838_a("npc.archetype.PESSIMIST"), "npc.description.PESSIMIST"),
    GOODMAN(I18n.func_74838_a("npc.archetype.GOODMAN"), "npc.description.GOODMAN"),
    CHATTERBOX(I18n.func_74838_a("npc.archetype.CHATTERBOX"), "npc.description.CHATTERBOX"),
    HERMIT(I18n.func_74838_a("npc.archetype.HERMIT"), "npc.description.HERMIT"),
    BULLY(I18n.func_74838_a("npc.archetype.BULLY"), "npc.description.BULLY"),
    COWARD(I18n.func_74838_a("npc.archetype.COWARD"), "npc.description.COWARD"),

    CYNIC(I18n.func_74838_a("npc.archetype.CYNIC"), "npc.description.CYNIC"),
    HEDONIST(I18n.func_74838_a("npc.archetype.HEDONIST"), "npc.description.HEDONIST"),
    ROMANTIC(I18n.func_74838_a("npc.archetype.ROMANTIC"), "npc.description.ROMANTIC"),
    RIDDLE(I18n.func_74838_a("npc.archetype.RIDDLE"), "npc.description.RIDDLE"),
    SKEPTI(I18n.func_74838_a("npc.archetype.SKEPTI"), "npc.description.SKEPTI"),
    GRUMBLER(I18n.func_74838_a("npc.archetype.GRUMBLER"), "npc.description.GRUMBLER"),
    PHLEGMATIC(I18n.func_74838_a("npc.archetype.PHLEGMATIC"), "npc.description.PHLEGMATIC"),
    JOKER(I18n.func_74838_a("npc.archetype.JOKER"), "npc.description.JOKER"),
    SANGUINE(I18n.func_74838_a("npc.archetype.SANGUINE"), "npc.description.SANGUINE"),
    VISIONARY(I18n.func_74838_a("npc.archetype.VISIONARY"), "npc.description.VISIONARY"),
    PERFECTIONIST(I18n.func_74838_a("npc.archetype.PERFECTIONIST"), "npc.description.PERFECTIONIST"),
    CONSERVATIVE(I18n.func_74838_a("npc.archetype.CONSERVATIVE"), "npc.description.CONSERVATIVE"),
    VETERAN(I18n.func_74838_a("npc.archetype.VETERAN"), "npc.description.VETERAN");

    /**
     * This field is separate from Enum.name(). getName returns the translated text, and getId
     * returns the constant name.
     */
    private String name;
    private String description;
    private static final Random RANDOM = new Random();

    NPC_Archetype(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return this.name();
    }

    public static NPC_Archetype getArchetypeById(String id) {
        // Null or blank input returns null. Matching ignores case through a ROOT upper-case, so
        // "choleric" gives CHOLERIC.
        if (id == null || id.trim().isEmpty()) return null;
        try { return valueOf(id.toUpperCase(Locale.ROOT)); } catch (IllegalArgumentException ex) { return null; }
    }

    public static NPC_Archetype getRandomArchetype() {
        NPC_Archetype[] values = NPC_Archetype.values();
        // The pick is uniform over all 23 constants.
        return values[RANDOM.nextInt(values.length)];
    }

    /**
     * Tries the constant name first, then the translated display name.
     */
    public static NPC_Archetype getArchetypeByName(String name) {
        if (name == null) return null;
        // Try id first
        NPC_Archetype byId = getArchetypeById(name);
        if (byId != null) return byId;
        // Then by localized name
        for (NPC_Archetype a : NPC_Archetype.values()) {
            // Comparison ignores case, and the first match in declaration order wins.
            if (a.getName().equalsIgnoreCase(name)) return a;
        }
        return null;
    }
}
