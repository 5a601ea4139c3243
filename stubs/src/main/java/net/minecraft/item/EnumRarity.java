// Stand-in for Minecraft 1.12.2's net.minecraft.item.EnumRarity: the item rarities.
package net.minecraft.item;

import net.minecraft.util.text.TextFormatting;

public enum EnumRarity {
    COMMON(TextFormatting.WHITE, "Common"),
    UNCOMMON(TextFormatting.YELLOW, "Uncommon"),
    RARE(TextFormatting.AQUA, "Rare"),
    EPIC(TextFormatting.LIGHT_PURPLE, "Epic");

    EnumRarity(TextFormatting color, String name) {
    }
}
