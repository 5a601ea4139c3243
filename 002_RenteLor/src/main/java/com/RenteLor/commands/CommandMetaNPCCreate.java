/*
 * A server command that takes no arguments: when a player runs it, it sends one
 * S2C_OpenMetaProfileCreator message over MetaNPC_Network.CHANNEL to that player alone, and args
 * are ignored.
 */
package com.RenteLor.commands;

import com.RenteLor.network.MetaNPC_Network;
import com.RenteLor.network.msg.S2C_OpenMetaProfileCreator;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

/**
 * Opens the MetaProfile creator on the calling player's client.
 */
public class CommandMetaNPCCreate extends CommandBase {

    @Override
    public String func_71517_b() {
        return "metanpc_create";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/metanpc_create";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // The console, command blocks and other senders that are not EntityPlayerMP get a
        // CommandException, and nothing is sent.
        if (!(sender instanceof EntityPlayerMP)) {
            throw new CommandException("Команда доступна только игрокам.");
        }
        MetaNPC_Network.CHANNEL.sendTo(new S2C_OpenMetaProfileCreator(), (EntityPlayerMP) sender);
    }
}
