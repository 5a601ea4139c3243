// Stand-in for Minecraft 1.12.2's net.minecraft.command.NumberInvalidException: a number argument is not valid.
package net.minecraft.command;

public class NumberInvalidException extends CommandException {
    public NumberInvalidException(String message, Object... replacements) {
        super(message, replacements);
    }
}
