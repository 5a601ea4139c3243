/*
 * An operator command that places a rentelor structure near the calling player. It reads an id and
 * two optional integers and calls StructurePlacer.placeOnNearestPlains with no rotation and no
 * mirror, then reports the boolean result in chat.
 */
package com.RenteLor.commands;

import com.RenteLor.util.StructurePlacer;

import java.util.Collections;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;

/**
 * Calls StructurePlacer.placeOnNearestPlains for a rentelor structure id, searching around the
 * issuing player.
 */
public class CmdPlaceStructure extends CommandBase {

    @Override
    public String func_71517_b() {
        return "metanpc_place";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/metanpc_place <id> [radius=96] [maxYVar=2]";
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.emptyList();
    }

    @Override
    public int func_82362_a() {
        return 2; // OP
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Other senders are rejected because the world and the search centre both come from the
        // player.
        if (!(sender instanceof EntityPlayerMP)) throw new CommandException("Команда только от лица игрока.");
        if (args.length < 1) throw new WrongUsageException(func_71518_a(sender));

        EntityPlayerMP player = (EntityPlayerMP) sender;
        String idStr = args[0];
        // Missing arguments default to 96 and 2; given ones pass through func_175764_a with bounds
        // 16..512 and 0..16. For example, "/metanpc_place tower 40" gives radius 40 and maxYVar 2.
        int radius = (args.length >= 2) ? func_175764_a(args[1], 16, 512) : 96;
        int maxYVar = (args.length >= 3) ? func_175764_a(args[2], 0, 16) : 2;

        // Only the path is typed; the domain is always rentelor.
        ResourceLocation id = new ResourceLocation("rentelor", idStr);
        BlockPos center = player.func_180425_c();

        boolean ok = StructurePlacer.placeOnNearestPlains(
                player.func_130014_f_(),
                center,
                id,
                radius,
                maxYVar,
                Rotation.NONE,
                Mirror.NONE,
                true
        );

        // The message is sent whether or not placement worked, so a failure shows only as "=
        // false".
        player.func_145747_a(new TextComponentString("[MetaNPC] placeOnNearestPlains(" + id + ") = " + ok + "  radius=" + radius + "  var=" + maxYVar));
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        // The permission check reuses level 2 from func_82362_a together with the command name.
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos targetPos) {
        // No argument position offers completions.
        return Collections.emptyList();
    }
}
