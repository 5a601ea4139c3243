// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandWeather: /weather clear|rain|thunder [duration in seconds].
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.storage.WorldInfo;

/** Sets the overworld's weather and tells the sender; the stand-in has no weather cycle, so the duration is only checked. */
public class CommandWeather extends CommandBase {
    /** getName */
    @Override
    public String func_71517_b() {
        return "weather";
    }

    /** getRequiredPermissionLevel */
    @Override
    public int func_82362_a() {
        return 2;
    }

    /** getUsage */
    @Override
    public String func_71518_a(ICommandSender sender) {
        return "commands.weather.usage";
    }

    /** execute */
    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length < 1 || args.length > 2) throw new WrongUsageException("commands.weather.usage");
        if (args.length == 2) func_175764_a(args[1], 1, 1000000);
        WorldInfo info = server.field_71305_c[0].func_72912_H();
        if ("clear".equalsIgnoreCase(args[0])) {
            // Only the two flags change; the game's command also sets the clear, rain and thunder
            // timers from the duration and reports to operators, not only the sender.
            info.func_76084_b(false);
            info.func_76069_a(false);
            sender.func_145747_a(new TextComponentTranslation("commands.weather.clear"));
        } else if ("rain".equalsIgnoreCase(args[0])) {
            info.func_76084_b(true);
            info.func_76069_a(false);
            sender.func_145747_a(new TextComponentTranslation("commands.weather.rain"));
        } else if ("thunder".equalsIgnoreCase(args[0])) {
            info.func_76084_b(true);
            info.func_76069_a(true);
            sender.func_145747_a(new TextComponentTranslation("commands.weather.thunder"));
        } else {
            throw new WrongUsageException("commands.weather.usage");
        }
    }
}
