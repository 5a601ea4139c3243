/*
 * Enum of NPC professions, each pairing a translation key, a texture folder name and male and
 * female skin counts. getName translates the key on every call, and fromName uses that translation
 * to map a display string back to a constant. getMaleSkin and getFemaleSkin pick a random texture
 * on each call from one static Random shared by all constants, so the same profession can yield
 * different skins across calls.
 */
package com.RenteLor.entities.NPC_Modul;

import java.util.Random;

import net.minecraft.util.text.translation.I18n;
import net.minecraft.util.ResourceLocation;

public enum NPC_Class {
    /**
     * Display names are translated when requested through getName, so loading the enum needs no
     * client classes; fromName matches against the current translation. The two numbers are the
     * male and female skin counts; each must be at least 1.
     */
    ADVENTURER("npc.class.ADVENTURER", "adventurer", 6, 6),
    ALCHEMIST("npc.class.ALCHEMIST", "alchemist", 6, 6),
    ARMOURER("npc.class.ARMOURER", "armourer", 7, 7),
    BAKER("npc.class.BAKER", "baker", 9, 9),
    BLACKSMITH("npc.class.BLACKSMITH", "blacksmith", 11, 6),
    ENCHANTER("npc.class.ENCHANTER", "enchanter", 5, 5),
    FARMER("npc.class.FARMER", "farmer", 21, 36),
    FORESTER("npc.class.FORESTER", "forester", 3, 3),
    GOLEM_COLLECTOR("npc.class.GOLEM_COLLECTOR", "golem_collector", 3, 3),
    MINER("npc.class.MINER", "miner", 9, 3),
    PHARMACIST("npc.class.PHARMACIST", "pharmacist", 7, 7),
    PRIEST("npc.class.PRIEST", "priest", 8, 7),
    SHEPHERD("npc.class.SHEPHERD", "shepherd", 10, 10),
    MONEYMAN("npc.class.MONEYMAN", "moneyman", 4, 4),
    STONEMASON("npc.class.STONEMASON", "stonemason", 9, 9),
    AWAKENED("npc.class.AWAKENED", "awakened", 5, 5),
    GUARD("npc.class.GUARD", "guard", 21, 24),
    BANDIT("npc.class.BANDIT", "bandit", 1, 1);

    /**
     * Translation key of the display name; type is the texture folder and file prefix.
     */
    private final String name;
    private final String type;
    private final int maleSkinCount;
    private final int femaleSkinCount;
    /**
     * One generator shared by every constant and by both skin methods.
     */
    private static final Random random = new Random();

    NPC_Class(String name, String type, int maleSkinCount, int femaleSkinCount) {
        this.name = name;
        this.type = type;
        this.maleSkinCount = maleSkinCount;
        this.femaleSkinCount = femaleSkinCount;
    }

    public String getName() {
        return I18n.func_74838_a(name);
    }

    public String getType() {
        return type;
    }

    public int getMaleSkinCount() {
        return maleSkinCount;
    }

    public int getFemaleSkinCount() {
        return femaleSkinCount;
    }

    public ResourceLocation getMaleSkin() {
        // nextInt gives 0 to count minus 1, and the +1 makes skin numbers start at 1. For
        // BLACKSMITH the male count of 11 yields 1 to 11, for example
        // ".../male/blacksmith/blacksmith_M_7.png"; a count of 0 would make nextInt throw.
        int skinIndex = random.nextInt(maleSkinCount) + 1;
        return new ResourceLocation("rentelor", "textures/entity/metanpc_skins/male/" + type + "/" + type + "_M_" + skinIndex + ".png");
    }

    public ResourceLocation getFemaleSkin() {
        int skinIndex = random.nextInt(femaleSkinCount) + 1;
        return new ResourceLocation("rentelor", "textures/entity/metanpc_skins/female/" + type + "/" + type + "_F_" + skinIndex + ".png");
    }

    /**
     * Compares each constant's current translation, ignoring case, in declaration order, and
     * returns the first match. A string saved under one language fails to match after the language
     * changes. A null or unknown name returns null.
     */
    public static NPC_Class fromName(String localizedName) {
        for (NPC_Class cl : values()) {
            if (cl.getName().equalsIgnoreCase(localizedName)) {
                return cl;
            }
        }
        return null;
    }
}
