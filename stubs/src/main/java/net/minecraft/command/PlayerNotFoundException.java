// Stand-in for Minecraft 1.12.2's net.minecraft.command.PlayerNotFoundException: a command needs a player that is not there.
package net.minecraft.command;

public class PlayerNotFoundException extends CommandException {
    public PlayerNotFoundException(String message, Object... replacements) {
        super(message, replacements);
    }
}
