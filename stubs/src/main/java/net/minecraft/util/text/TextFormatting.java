// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextFormatting: the section-sign formatting codes.
package net.minecraft.util.text;

import java.util.regex.Pattern;

public enum TextFormatting {
    BLACK("BLACK", '0', 0),
    DARK_BLUE("DARK_BLUE", '1', 1),
    DARK_GREEN("DARK_GREEN", '2', 2),
    DARK_AQUA("DARK_AQUA", '3', 3),
    DARK_RED("DARK_RED", '4', 4),
    DARK_PURPLE("DARK_PURPLE", '5', 5),
    GOLD("GOLD", '6', 6),
    GRAY("GRAY", '7', 7),
    DARK_GRAY("DARK_GRAY", '8', 8),
    BLUE("BLUE", '9', 9),
    GREEN("GREEN", 'a', 10),
    AQUA("AQUA", 'b', 11),
    RED("RED", 'c', 12),
    LIGHT_PURPLE("LIGHT_PURPLE", 'd', 13),
    YELLOW("YELLOW", 'e', 14),
    WHITE("WHITE", 'f', 15),
    OBFUSCATED("OBFUSCATED", 'k', -1),
    BOLD("BOLD", 'l', -1),
    STRIKETHROUGH("STRIKETHROUGH", 'm', -1),
    UNDERLINE("UNDERLINE", 'n', -1),
    ITALIC("ITALIC", 'o', -1),
    RESET("RESET", 'r', -1);

    private static final Pattern CODE_PATTERN = Pattern.compile("(?i)\u00a7[0-9A-FK-OR]");

    private final String controlString;

    /**
     * Only the code is kept; name and colour index are dropped, whereas Minecraft's TextFormatting
     * stores them (for example for getColorIndex).
     */
    TextFormatting(String name, char code, int colorIndex) {
        this.controlString = "\u00a7" + code;
    }

    /** getTextWithoutFormattingCodes */
    public static String func_110646_a(String text) {
        return text == null ? null : CODE_PATTERN.matcher(text).replaceAll("");
    }


    @Override
    public String toString() {
        return controlString;
    }
}
