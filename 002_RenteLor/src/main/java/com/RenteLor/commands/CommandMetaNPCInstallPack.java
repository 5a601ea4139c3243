/*
 * Installs a profile pack file chosen by a player into that player's current world through
 * ProfilePackInstaller, then reports the resulting directory in chat. The arguments are joined
 * into a file name resolved under config/RenteLor/MetaProfiles. The canonical path must stay
 * inside that folder and name an existing regular file before installation runs. Each failure
 * surfaces to the sender as a CommandException.
 */
package com.RenteLor.commands;

import com.RenteLor.profilepkg.ProfilePackInstaller;

import java.io.File;
import java.io.IOException;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.Loader;

public class CommandMetaNPCInstallPack extends CommandBase {

    @Override
    public String func_71517_b() { return "metanpc_install"; }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/metanpc_install <FileName.MetaProfile>";
    }

    @Override
    public int func_82362_a() { return 2; }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException {
        if (!(sender instanceof EntityPlayerMP)) throw new CommandException("Только для игроков.");
        if (args.length < 1) throw new CommandException("Укажите файл .MetaProfile (из config/RenteLor/MetaProfiles).");

        EntityPlayerMP player = (EntityPlayerMP) sender;
        WorldServer world = player.func_71121_q();

        File base = new File(Loader.instance().getConfigDir(), "RenteLor/MetaProfiles");
        // Joining every argument with spaces keeps file names containing spaces intact, e.g. args
        // ["My","Pack.MetaProfile"] yields "My Pack.MetaProfile".
        File pack = new File(base, String.join(" ", args));
        try {
            // The trailing separator makes the prefix test reject sibling folders such as
            // MetaProfilesOld, and canonical paths resolve "..", so a name like
            // "../other.MetaProfile" fails the check.
            String basePath = base.getCanonicalPath() + File.separator;
            if (!pack.getCanonicalPath().startsWith(basePath)) {
                throw new CommandException("Файл не найден: " + pack.getName());
            }
        } catch (IOException e) {
            // Failure to canonicalize is reported with the same "not found" message as a path
            // outside the folder.
            throw new CommandException("Файл не найден: " + pack.getName());
        }
        if (!pack.isFile()) throw new CommandException("Файл не найден: " + pack.getName());

        try {
            File npcDir = ProfilePackInstaller.installToWorld(pack, world);
            player.func_145747_a(new net.minecraft.util.text.TextComponentString(
                    "[MetaNPC] Установлено в: " + npcDir.getAbsolutePath()));
        } catch (Exception e) {
            // Any exception from the installer is converted to a CommandException carrying its
            // message.
            throw new CommandException("Ошибка установки: " + e.getMessage());
        }
    }
}
