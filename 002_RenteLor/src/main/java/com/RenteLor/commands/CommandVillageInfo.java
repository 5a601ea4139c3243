/*
 * Handles a server command that shows the village around the calling player, registering one first
 * if needed. With a "create" argument it registers a new village at the player's position at once.
 * Otherwise it looks the position up in VillageData, then in the world's VillageCollection, then
 * in the world's "Village" structure search, and registers the first hit. Whatever village ends up
 * in hand is printed to the player's chat, and its border is sent to that player as a
 * PacketShowVillageBorder on RenteLor.network.
 */
package com.RenteLor.commands;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.network.PacketShowVillageBorder;
import com.RenteLor.world.VillageData;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.village.Village;
import net.minecraft.village.VillageCollection;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class CommandVillageInfo extends CommandBase {

    @Override
    public String func_71517_b() { return "metanpc_villageinfo"; }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/metanpc_villageinfo [create <radius>]";
    }

    @Override
    public int func_82362_a() { return 2; } // Только для OP

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Only players get an answer, because the position, the world and the packet target all
        // come from the player; any other sender, such as a console, returns with no message.
        if (!(sender instanceof EntityPlayerMP)) return;
        EntityPlayerMP player = (EntityPlayerMP) sender;
        World world = player.field_70170_p;
        VillageData data = VillageData.get(world);
        BlockPos pos = player.func_180425_c();

        // КОМАНДА ПРИНУДИТЕЛЬНОГО СОЗДАНИЯ ДЕРЕВНИ
        if (args.length > 0 && args[0].equalsIgnoreCase("create")) {
            // A non-numeric second argument is swallowed by the empty catch, so "create abc" still
            // uses 32, while a parsed number is passed on as given.
            int radius = 32;
            if (args.length > 1) {
                try { radius = Integer.parseInt(args[1]); } catch (NumberFormatException e) {}
            }
            
            // Создаем данные
            VillageData.VillageInfo info = data.registerVillage(pos, radius);
            player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "[MetaNPC] Принудительно создана деревня: " + info.name));
            RenteLor.network.sendTo(new PacketShowVillageBorder(info.center, info.radius, 15), player);
            // Returning here keeps the create branch out of the lookup below, so a forced village
            // prints only its name line, not the full summary.
            return;
        }

        // 1. Ищем в нашей базе
        VillageData.VillageInfo info = data.getVillageAt(pos);

        // 2. Запрашиваем ванильные данные
        if (info == null) {
            VillageCollection collection = world.func_175714_ae();
            // A null collection counts as finding nothing, so the structure search runs; 128 is
            // passed along with the player's position.
            Village vanilla = (collection != null) ? collection.func_176056_a(pos, 128) : null;
            
            if (vanilla != null) {
                // Two values read from the vanilla Village are handed to VillageData, and the
                // returned entry becomes info for the summary at the end.
                info = data.registerVillage(vanilla.func_180608_a(), vanilla.func_75568_b());
                player.func_145747_a(new TextComponentString(TextFormatting.GREEN + "[MetaNPC] Найдена активная деревня! Зарегистрирована."));
            } else {
                // 3. Ищем структуру мира
                player.func_145747_a(new TextComponentString(TextFormatting.GRAY + "[Debug] Активных деревень нет. Сканируем структуры мира..."));
                
                // Outside a WorldServer nothing more is tried or reported, info stays null and the
                // player sees only the gray line above.
                if (world instanceof WorldServer) {
                    WorldServer ws = (WorldServer) world;
                    BlockPos structPos = ws.func_72863_F().func_180513_a(world, "Village", pos, false);
                    
                    if (structPos != null) {
                        // The square root of the call's result serves as the distance that is
                        // printed in metres and compared to 150. For example, a structure 90
                        // blocks away is registered with radius 64, while one 200 blocks away only
                        // gets the red message and a small marker border at the structure.
                        double dist = Math.sqrt(structPos.func_177951_i(pos));
                        player.func_145747_a(new TextComponentString(TextFormatting.GRAY + "[Debug] Структура найдена в: " + structPos + " (Дист: " + (int)dist + "м)"));
                        
                        // Если структура ближе 150м, регистрируем её
                        if (dist < 150) {
                            int defaultRadius = 64; // Берем базовый радиус
                            info = data.registerVillage(structPos, defaultRadius);
                            player.func_145747_a(new TextComponentString(TextFormatting.AQUA + "[MetaNPC] Структура зарегистрирована как деревня (R=" + defaultRadius + ")."));
                        } else {
                            player.func_145747_a(new TextComponentString(TextFormatting.RED + "[MetaNPC] Ближайшая структура слишком далеко."));
                            // Рисуем отладочную границу в месте структуры
                            RenteLor.network.sendTo(new PacketShowVillageBorder(structPos, 10, 5), player);
                        }
                    } else {
                        player.func_145747_a(new TextComponentString(TextFormatting.RED + "[Debug] Генератор мира не видит деревень поблизости."));
                    }
                }
            }
        }

        // Any branch that set info reaches this summary; when every search failed, the debug
        // messages above are the only output.
        if (info != null) {
            player.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== " + info.name + " ==="));
            player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Center: " + TextFormatting.WHITE + info.center.func_177958_n() + ", " + info.center.func_177956_o() + ", " + info.center.func_177952_p()));
            player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "Radius: " + TextFormatting.WHITE + info.radius));
            player.func_145747_a(new TextComponentString(TextFormatting.GRAY + "ID: " + info.id.toString()));

            // Отправляем границы деревни
            RenteLor.network.sendTo(new PacketShowVillageBorder(info.center, info.radius, 15), player);
        }
    }
}
