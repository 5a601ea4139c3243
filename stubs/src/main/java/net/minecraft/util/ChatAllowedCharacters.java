// Stand-in for Minecraft 1.12.2's net.minecraft.util.ChatAllowedCharacters: which characters chat text may hold.
package net.minecraft.util;

public class ChatAllowedCharacters {
    /** isAllowedCharacter: no section sign, no control characters, no DEL. */
    public static boolean func_71566_a(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    /** filterAllowedCharacters */
    public static String func_71565_a(String input) {
        StringBuilder sb = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (func_71566_a(c)) sb.append(c);
        }
        return sb.toString();
    }
}
