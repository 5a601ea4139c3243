// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandBase: only the members the mod uses, plain behaviour.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand {
    /** getRequiredPermissionLevel: 4 (operators) unless a command says otherwise. */
    public int func_82362_a() {
        return 4;
    }

    /** getAliases: none. */
    @Override
    public List<String> func_71514_a() {
        return Collections.<String>emptyList();
    }

    /** checkPermission: the sender has the required level for this command's name. */
    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return sender.func_70003_b(this.func_82362_a(), this.func_71517_b());
    }

    /** getTabCompletions: none. */
    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        return Collections.<String>emptyList();
    }

    /** parseInt */
    public static int func_175755_a(String input) throws NumberInvalidException {
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", input);
        }
    }

    /** parseInt(input, min, max): a number outside the range is refused. */
    public static int func_175764_a(String input, int min, int max) throws NumberInvalidException {
        int i = func_175755_a(input);
        if (i < min) throw new NumberInvalidException("commands.generic.num.tooSmall", i, min);
        if (i > max) throw new NumberInvalidException("commands.generic.num.tooBig", i, max);
        return i;
    }

    /** doesStringStartWith (ignoring case) */
    public static boolean func_71523_a(String original, String region) {
        return region.regionMatches(true, 0, original, 0, original.length());
    }

    /** getListOfStringsMatchingLastWord: the possibilities that start with the last argument. */
    public static List<String> func_175762_a(String[] args, Collection<?> possibilities) {
        String last = args.length == 0 ? "" : args[args.length - 1];
        List<String> list = new ArrayList<String>();
        for (Object o : possibilities) {
            String s = String.valueOf(o);
            if (func_71523_a(last, s)) list.add(s);
        }
        return list;
    }

    /** Commands sort by name. */
    @Override
    public int compareTo(ICommand other) {
        return this.func_71517_b().compareTo(other.func_71517_b());
    }
}
