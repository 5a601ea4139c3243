// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.event.FMLServerStartingEvent: server start, where commands are added.
package net.minecraftforge.fml.common.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.command.ICommand;
import net.minecraft.server.MinecraftServer;

/**
 * Made by the launcher when the integrated server starts. The commands the mod registers are kept in order; the
 * launcher reads them with {@link #getRegisteredCommands()} and adds them to the server's command handler.
 */
public class FMLServerStartingEvent {
    private final List<ICommand> commands = new ArrayList<ICommand>();

    public FMLServerStartingEvent(MinecraftServer server) {
    }

    public void registerServerCommand(ICommand command) {
        commands.add(command);
    }

    /** The commands registered through this event, in registration order. */
    public List<ICommand> getRegisteredCommands() {
        return Collections.unmodifiableList(commands);
    }
}
