// Stand-in for Minecraft 1.12.2's net.minecraft.util.ChatAllowedCharacters: which characters chat text may hold.
package net.minecraft.util;

public class ChatAllowedCharacters {
    /** isAllowedCharacter: no section sign, no control characters, no DEL. */
    public static boolean func_71566_a(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }
}
