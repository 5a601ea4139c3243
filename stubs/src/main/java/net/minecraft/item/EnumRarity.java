// Stand-in for Minecraft 1.12.2's net.minecraft.item.EnumRarity: item rarity with its name colour.
package net.minecraft.item;

import net.minecraft.util.text.TextFormatting;

public enum EnumRarity {
    COMMON(TextFormatting.WHITE, "Common"),
    UNCOMMON(TextFormatting.YELLOW, "Uncommon"),
    RARE(TextFormatting.AQUA, "Rare"),
    EPIC(TextFormatting.LIGHT_PURPLE, "Epic");

    /** color */
    public final TextFormatting field_77937_e;
    /** rarityName */
    public final String field_77934_f;

    EnumRarity(TextFormatting color, String name) {
        this.field_77937_e = color;
        this.field_77934_f = name;
    }
}
