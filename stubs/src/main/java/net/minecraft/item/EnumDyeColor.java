// Stand-in for Minecraft 1.12.2's net.minecraft.item.EnumDyeColor: the 16 colours (wool metadata and dye damage run opposite).
package net.minecraft.item;

import net.minecraft.util.IStringSerializable;

public enum EnumDyeColor implements IStringSerializable {
    WHITE(0, "white", "white"),
    ORANGE(1, "orange", "orange"),
    MAGENTA(2, "magenta", "magenta"),
    LIGHT_BLUE(3, "light_blue", "lightBlue"),
    YELLOW(4, "yellow", "yellow"),
    LIME(5, "lime", "lime"),
    PINK(6, "pink", "pink"),
    GRAY(7, "gray", "gray"),
    SILVER(8, "silver", "silver"),
    CYAN(9, "cyan", "cyan"),
    PURPLE(10, "purple", "purple"),
    BLUE(11, "blue", "blue"),
    BROWN(12, "brown", "brown"),
    GREEN(13, "green", "green"),
    RED(14, "red", "red"),
    BLACK(15, "black", "black");

    private final int meta;
    private final String name;
    private final String unlocalizedName;

    EnumDyeColor(int meta, String name, String unlocalizedName) {
        this.meta = meta;
        this.name = name;
        this.unlocalizedName = unlocalizedName;
    }

    /** getMetadata: the wool/block metadata. */
    public int func_176765_a() {
        return meta;
    }

    /** getDyeDamage: the dye item damage (15 - metadata). */
    public int func_176767_b() {
        return 15 - meta;
    }

    /** byMetadata */
    public static EnumDyeColor func_176764_b(int meta) {
        return values()[(meta < 0 || meta >= 16) ? 0 : meta];
    }

    @Override
    public String func_176610_l() {
        return name;
    }

    @Override
    public String toString() {
        return unlocalizedName;
    }
}
