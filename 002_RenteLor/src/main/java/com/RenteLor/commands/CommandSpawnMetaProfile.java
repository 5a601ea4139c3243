/*
 * A player-only command that turns its arguments into a file under PROFILES_DIR, checks that it is
 * a regular file, and passes it with the player's world and position to
 * MetaProfileSpawner.spawnFromZip. The tab completer lists the same directory without the
 * extension, so its suggestions resolve back to the same files.
 */
package com.RenteLor.commands;

import com.RenteLor.profile.MetaProfileSpawner;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.WorldServer;

/**
 * Spawns an NPC at the player's position from a ".MetaProfile" file in
 * config/RenteLor/MetaProfiles. That path is relative to the process working directory.
 */
public class CommandSpawnMetaProfile extends CommandBase {

    private static final java.io.File PROFILES_DIR = new java.io.File("config/RenteLor/MetaProfiles");
    private static final String EXTENSION = ".MetaProfile";

    @Override
    public String func_71517_b() {
        return "metanpc_spawnprofile";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/metanpc_spawnprofile <имя_файла>";
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (!(sender instanceof EntityPlayerMP)) {
            throw new CommandException("Команда доступна только игрокам.");
        }

        if (args.length < 1) {
            throw new WrongUsageException(func_71518_a(sender));
        }

        // Creates the folder on first use so profiles can be dropped into it. If creation fails,
        // the lookup below simply reports the file as not found.
        if (!PROFILES_DIR.exists()) {
            PROFILES_DIR.mkdirs();
        }

        // The extension is optional: "guard" and "guard.MetaProfile" both resolve to
        // guard.MetaProfile. The words are joined, as the creator names packs "First Last".
        String fileName = String.join(" ", args);
        if (!fileName.endsWith(EXTENSION)) {
            fileName = fileName + EXTENSION;
        }

        java.io.File profileFile = new java.io.File(PROFILES_DIR, fileName);

        // Both checks are needed: a directory named like a profile fails isFile and goes to the
        // not-found branch, which also prints the absolute path that was searched.
        if (profileFile.exists() && profileFile.isFile()) {
            EntityPlayerMP player = (EntityPlayerMP) sender;
            // The success message appears only if spawnFromZip returns normally. Any exception is
            // printed and rethrown as a CommandException carrying its message, so the player sees
            // the failure in chat.
            try {
                MetaProfileSpawner.spawnFromZip(
                        (WorldServer) player.field_70170_p,
                        player.func_180425_c(),
                        player,
                        profileFile
                );
                sender.func_145747_a(new TextComponentString(
                        TextFormatting.GREEN + "NPC успешно создан из профиля: " + profileFile.getName()
                ));
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new CommandException(TextFormatting.RED + "Ошибка спавна: " + ex.getMessage());
            }
        } else {
            throw new CommandException(TextFormatting.RED + "Файл не найден: " + fileName + "\nПуть поиска: " + profileFile.getAbsolutePath());
        }
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        // Only the first argument is completed, using profile names without the extension; for
        // example, "guard.MetaProfile" is suggested as "guard", and the command adds the extension
        // back. A name containing spaces is offered as one suggestion, while the command joins all
        // its arguments with spaces.
        if (args.length == 1) {
            List<String> fileNames = new ArrayList<>();
            if (PROFILES_DIR.exists() && PROFILES_DIR.isDirectory()) {
                // listFiles can return null on an I/O error, which the check below covers.
                java.io.File[] files = PROFILES_DIR.listFiles((dir, name) -> name.endsWith(EXTENSION));
                if (files != null) {
                    for (java.io.File f : files) {
                        String name = f.getName();
                        if (name.endsWith(EXTENSION)) {
                            name = name.substring(0, name.length() - EXTENSION.length());
                        }
                        fileNames.add(name);
                    }
                }
            }
            return func_175762_a(args, fileNames);
        }
        // Later argument positions fall back to CommandBase's default completion.
        return super.func_184883_a(server, sender, args, targetPos);
    }
}
