// Stand-in for Minecraft 1.12.2's net.minecraft.command.ICommandManager: runs typed commands.
package net.minecraft.command;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.util.math.BlockPos;

public interface ICommandManager {
    /** executeCommand: 1 if the command ran, 0 if not. */
    int func_71556_a(ICommandSender sender, String rawCommand);

    /** getTabCompletions: what the typed line (without "/") may go on with. */
    List<String> func_180524_a(ICommandSender sender, String input, @Nullable BlockPos pos);
}
