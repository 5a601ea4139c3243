// Stand-in for Minecraft 1.12.2's net.minecraft.command.WrongUsageException: the arguments do not fit; the message is the usage.
package net.minecraft.command;

public class WrongUsageException extends SyntaxErrorException {
    public WrongUsageException(String message, Object... replacements) {
        super(message, replacements);
    }
}
