package com.RenteLor.entities.NPC_Modul;

import java.util.Random;

import net.minecraft.util.text.translation.I18n;
import net.minecraft.util.ResourceLocation;

/**
 * Each class has a texture folder named by its type, plus a male and a female skin count.
 */
public enum NPC_Class {

	ADVENTURER(I18n.func_74837_a("npc.class.ADVENTURER", new Object[0]), "adventurer", 6, 6),    // Abenteurer
    ALCHEMIST(I18n.func_74837_a("npc.class.ALCHEMIST", new Object[0]), "alchemist", 6, 6),      // Alchemist
    ARMOURER(I18n.func_74837_a("npc.class.ARMOURER", new Object[0]), "armourer", 7, 7),          // Rüstungsschmied
    BAKER(I18n.func_74837_a("npc.class.BAKER", new Object[0]), "baker", 9, 9),              // Bäcker
    BLACKSMITH(I18n.func_74837_a("npc.class.BLACKSMITH", new Object[0]), "blacksmith", 11, 6),      // Schmied
    ENCHANTER(I18n.func_74837_a("npc.class.ENCHANTER", new Object[0]), "enchanter", 5, 5),        // Verzauberer
    FARMER(I18n.func_74837_a("npc.class.FARMER", new Object[0]), "farmer", 21, 36),            // Bauer
    FORESTER(I18n.func_74837_a("npc.class.FORESTER", new Object[0]), "forester", 3, 3),          // Förster
    GOLEM_COLLECTOR (I18n.func_74837_a("npc.class.GOLEM_COLLECTOR", new Object[0]), "golem_collector", 3, 3),// Golemsammler
    MINER(I18n.func_74837_a("npc.class.MINER", new Object[0]), "miner", 9, 3),               // Bergarbeiter
    PHARMACIST(I18n.func_74837_a("npc.class.PHARMACIST", new Object[0]), "pharmacist", 7, 7),    // Apotheker
    PRIEST(I18n.func_74837_a("npc.class.PRIEST", new Object[0]), "priest", 8, 7),            // Priester
    SHEPHERD(I18n.func_74837_a("npc.class.SHEPHERD", new Object[0]), "shepherd", 10, 10),        // Schäfer
    MONEYMAN(I18n.func_74837_a("npc.class.MONEYMAN", new Object[0]), "moneyman", 4, 4),        // Geldverleiher
    STONEMASON(I18n.func_74837_a("npc.class.STONEMASON", new Object[0]), "stonemason", 9, 9);  // Steinmetz
   
    private final String name;
    private final String type; // Das wird für den Verzeichnisnamen verwendet
    private final int maleSkinCount;
    private final int femaleSkinCount;

    private static final Random random = new Random();

    // Konstruktor für die enum
    NPC_Class(String name, String type, int maleSkinCount, int femaleSkinCount) {
        this.name = name;
        this.type = type;
        this.maleSkinCount = maleSkinCount;
        this.femaleSkinCount = femaleSkinCount;
    }

    // Gibt den Namen der Klasse zurück
    public String getName() {
        return name;
    }

    // Gibt den Typ der Klasse zurück
    public String getType() {
        return type;
    }

    public int getMaleSkinCount() {
        return maleSkinCount;
    }

    public int getFemaleSkinCount() {
        return femaleSkinCount;
    }

    /**
     * Männliche Skin-Datei basierend auf der Anzahl der verfügbaren Skins und des Klassentyps.
     */
    public ResourceLocation getMaleSkin() {
        // The count must be at least 1, or nextInt throws. The index runs from 1 to the count, so
        // files must be numbered from 1 without gaps. Each call picks again, so store the result
        // to keep one skin.
        int skinIndex = random.nextInt(maleSkinCount) + 1; // Zufallszahl, die bei 1 beginnt.
        return new ResourceLocation("rentelor", "textures/entity/metanpc_skins/male/" + type + "/" + type + "_M_" + skinIndex + ".png");
    }

    /**
     * Weibliche Skin-Datei basierend auf der Anzahl der verfügbaren Skins und des Klassentyps.
     */
    public ResourceLocation getFemaleSkin() {
        // For example, FARMER picks farmer_F_1 to farmer_F_36 here.
        int skinIndex = random.nextInt(femaleSkinCount) + 1; // Zufallszahl, die bei 1 beginnt.
        return new ResourceLocation("rentelor", "textures/entity/metanpc_skins/female/" + type + "/" + type + "_F_" + skinIndex + ".png");
    }
}
