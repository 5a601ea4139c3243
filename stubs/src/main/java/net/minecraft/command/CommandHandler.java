// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandHandler: the server's command table.
package net.minecraft.command;

import java.util.Arrays;
import java.util.Collections;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;

/**
 * Finds a typed command by its name or an alias, checks the sender's permission and runs it; a
 * failure is told to the sender in red, as the game does.
 */
public class CommandHandler implements ICommandManager {
    private final Map<String, ICommand> commandMap = new HashMap<String, ICommand>();
    private final MinecraftServer server;

    public CommandHandler(MinecraftServer serverIn) {
        this.server = serverIn;
    }

    @Override
    public int func_71556_a(ICommandSender sender, String rawCommand) {
        String line = rawCommand.trim();
        if (line.startsWith("/")) line = line.substring(1);
        String[] words = line.split(" ");
        String name = words[0];
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        ICommand command = this.commandMap.get(name);
        if (command == null) {
            sendError(sender, I18n.func_74838_a("commands.generic.notFound"));
            return 0;
        }
        if (!command.func_184882_a(this.server, sender)) {
            sendError(sender, I18n.func_74838_a("commands.generic.permission"));
            return 0;
        }
        try {
            command.func_184881_a(this.server, sender, args);
            return 1;
        } catch (WrongUsageException e) {
            sendError(sender, I18n.func_74837_a("commands.generic.usage", translate(e.getMessage(), e.func_74844_a())));
        } catch (CommandException e) {
            sendError(sender, translate(e.getMessage(), e.func_74844_a()));
        } catch (Throwable t) {
            sendError(sender, I18n.func_74838_a("commands.generic.exception"));
            t.printStackTrace();
        }
        return 0;
    }

    /** The message in the loaded language (the game's own language file holds the generic command messages). */
    private static String translate(String key, Object[] args) {
        return I18n.func_74837_a(key, args);
    }

    private static void sendError(ICommandSender sender, String text) {
        sender.func_145747_a(new TextComponentString(TextFormatting.RED + text));
    }

    /** registerCommand: under its name and each alias that is still free. */
    public ICommand func_71560_a(ICommand command) {
        this.commandMap.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a()) {
            ICommand existing = this.commandMap.get(alias);
            if (existing == null || !existing.func_71517_b().equals(alias)) {
                this.commandMap.put(alias, command);
            }
        }
        return command;
    }

    /** getTabCompletions: command names for the first word, else what the command offers for its arguments. */
    @Override
    public List<String> func_180524_a(ICommandSender sender, String input, @Nullable BlockPos pos) {
        String[] words = input.split(" ", -1);
        if (words.length == 1) {
            List<String> names = new ArrayList<String>();
            for (Map.Entry<String, ICommand> e : this.commandMap.entrySet()) {
                if (CommandBase.func_71523_a(words[0], e.getKey()) && e.getValue().func_184882_a(this.server, sender)) names.add(e.getKey());
            }
            return names;
        }
        ICommand command = this.commandMap.get(words[0]);
        if (command == null || !command.func_184882_a(this.server, sender)) return Collections.<String>emptyList();
        return command.func_184883_a(this.server, sender, Arrays.copyOfRange(words, 1, words.length), pos);
    }
}
