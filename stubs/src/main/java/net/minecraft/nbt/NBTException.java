// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTException: a text NBT (SNBT) parse error with its position.
package net.minecraft.nbt;

public class NBTException extends Exception {
    public NBTException(String message, String input, int cursor) {
        super(message + " at: " + slice(input, cursor));
    }

    private static String slice(String input, int cursor) {
        int end = Math.min(input.length(), cursor);
        int start = Math.max(0, end - 35);
        return (start > 0 ? "..." : "") + input.substring(start, end) + "<--[HERE]";
    }
}
