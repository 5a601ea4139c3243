/*
 * The /narrator command works only for a player sender. It passes the NPC_Main that func_72857_a
 * returns, searching the player's box grown by 15, to NarratorBridge.requestNarratorAction
 * together with the player. Any other sender gets neither an effect nor a message.
 */
package com.RenteLor.commands;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.NARRATOR.NarratorBridge;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;

public class CommandNarrator extends CommandBase {
    @Override
    public String func_71517_b() { return "narrator"; }
    @Override
    public String func_71518_a(ICommandSender sender) { return "/narrator"; }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        if (sender instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer) sender;
            
            NPC_Main closest = (NPC_Main) player.field_70170_p.func_72857_a(NPC_Main.class, player.func_174813_aQ().func_186662_g(15.0), player);
            NarratorBridge.requestNarratorAction(closest, player);
        }
    }
}
