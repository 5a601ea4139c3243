package com.RenteLor.events;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.items.ItemLetter;
import com.RenteLor.items.ModItems;
import com.RenteLor.world.VillageData;

import java.util.List;
import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Server-side tick handler. Once per second it checks each tagged letter in the player's main
 * inventory and either highlights the addressee or spawns them.
 */
public class CourierEventHandler {
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Работаем только на сервере и только в конце тика
        if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) return;

        // Оптимизация: проверяем не каждый тик, а раз в секунду (20 тиков)
        if (event.player.field_70173_aa % 20 != 0) return;

        EntityPlayer player = event.player;
        World world = player.field_70170_p;

        // Перебираем инвентарь в поисках письма
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            // Both the exact ModItems.letter item and any ItemLetter subclass count as letters.
            if (!stack.func_190926_b() && (stack.func_77973_b() == ModItems.letter || stack.func_77973_b() instanceof ItemLetter)) {
                // Untagged stacks are skipped, so the tag read in checkLetterDestination is never
                // null.
                if (stack.func_77942_o()) {
                    checkLetterDestination(player, world, stack);
                }
            }
        }
    }

    private void checkLetterDestination(EntityPlayer player, World world, ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        // This handler only reads Delivered and never sets it.
        if (tag.func_74767_n("Delivered")) return; // Уже доставлено, не проверяем

        // Missing keys read as 0, so a letter without a target looks the same as one addressed to
        // (0, 0).
        int tx = tag.func_74762_e("TargetX");
        int tz = tag.func_74762_e("TargetZ");
        String targetName = tag.func_74779_i("TargetNPC");

        // A letter aimed exactly at x=0, z=0 is therefore ignored as well.
        if (tx == 0 && tz == 0) return; // Нет координат

        // Проверяем расстояние до цели
        double distSq = player.func_180425_c().func_177954_c(tx, player.field_70163_u, tz);

        // The player's own Y is used for the target, so only horizontal distance counts; 80
        // squared is 6400.
        if (distSq < 80 * 80) { // 80 блоков - зона явления

            // 1. Ищем, есть ли уже живая сущность с таким именем рядом
            List<NPC_Main> npcs = world.func_72872_a(NPC_Main.class, player.func_174813_aQ().func_186662_g(100.0));
            boolean found = false;

            for (NPC_Main npc : npcs) {
                // Простое сравнение имени
                if (npc.func_70005_c_().trim().equalsIgnoreCase(targetName.trim())) {
                    found = true;

                    // Логика включения подсветки при приближении
                    if (!tag.func_74767_n("GlowTriggered")) {
                        npc.func_70690_d(new PotionEffect(MobEffects.field_188423_x, 200, 0, false, false)); // Свечение на 10 секунд
                        tag.func_74757_a("GlowTriggered", true);
                    }
                    break;
                }
            }

            // 2. Если НЕ нашли, спавним получателя
            if (!found) {
                // Y 0 is a placeholder; the spawn search uses only X and Z of this position.
                spawnReceiverNPC(world, new BlockPos(tx, 0, tz), targetName, player);
            }
        }
    }

    private void spawnReceiverNPC(World world, BlockPos targetCenter, String fullName, EntityPlayer player) {
        BlockPos spawnPos = findSafeSpawnPoint(world, targetCenter);

        if (spawnPos == null) {
            // Если не нашли места, спавним рядом с игроком (Fallback)
            spawnPos = player.func_180425_c();
        }

        NPC_Main npc = new NPC_Main(world);

        // Разбиваем имя
        String[] parts = fullName.split(" ");
        String first = parts.length > 0 ? parts[0] : fullName;
        String last = parts.length > 1 ? parts[1] : "";

        npc.setUniqueNameParts(first, last);
        npc.setProfileMode(true); // Режим профиля

        // Устанавливаем позицию
        npc.func_70107_b(spawnPos.func_177958_n() + 0.5, spawnPos.func_177956_o(), spawnPos.func_177952_p() + 0.5);
        npc.spawnSetHome(world, spawnPos);

        // === ИЩЕМ НАСЕЛЕНИЕ ДЕРЕВНИ ===
        // targetCenter — это координаты, куда адресовано письмо
        VillageData vData = VillageData.get(world);
        if (vData != null) {
            VillageData.VillageInfo info = vData.getVillageAt(targetCenter);

            if (info != null) {
                // Ищем нашего NPC в списке резидентов этой деревни
                VillageData.ResidentData resData = info.residents.get(fullName);

                if (resData != null) {
                    // === ВОССТАНАВЛИВАЕМ ПОЛ ===
                    npc.setSpecificGender(resData.isMale);

                    // Находим класс по имени профессии
                    NPC_Class jobClass = NPC_Class.fromName(resData.job);
                    if (jobClass != null) {
                        npc.setSpecificClass(jobClass);
                        System.out.println("[Courier] Restored: " + fullName + " (" + resData.job + ")");
                    }
                }
            }
        }
        // ==============================
        world.func_72838_d(npc);
        player.func_145747_a(new TextComponentString(TextFormatting.YELLOW + "[Квест] " + fullName + " ожидает вас!"));
    }

    private BlockPos findSafeSpawnPoint(World world, BlockPos center) {
        Random rand = new Random();
        // Пытаемся найти место в радиусе 8 блоков от центра
        for (int i = 0; i < 10; i++) {
            // nextInt(16)-8 gives offsets -8..7, so the search square is off-centre by one block.
            int x = center.func_177958_n() + rand.nextInt(16) - 8;
            int z = center.func_177952_p() + rand.nextInt(16) - 8;

            // Ищем верхний блок
            int startY = world.func_189649_b(x, z) + 2; // Чуть выше поверхности

            // Спускаемся ниже, если попали в пещеру/воздух
            for (int y = startY; y > 50; y--) {
                BlockPos pos = new BlockPos(x, y, z);

                // === ПРОВЕРКА БЕЗОПАСНОСТИ ===
                IBlockState state = world.func_180495_p(pos);
                Material mat = state.func_185904_a();

                // 1. Должно быть твердое основание
                if (state.func_185904_a().func_76220_a()) {

                    // 2. Запрещенные материалы
                    if (mat == Material.field_151575_d) continue;
                    if (mat == Material.field_151584_j) continue;
                    if (mat == Material.field_151585_k) continue;
                    if (mat == Material.field_151582_l) continue;

                    // 3. Разрешенные материалы
                    if (mat != Material.field_151577_b &&
                            mat != Material.field_151578_c &&
                            mat != Material.field_151576_e &&
                            mat != Material.field_151595_p &&
                            mat != Material.field_151597_y) {
                        continue; // Плохой фундамент
                    }

                    // 4. Над блоком должно быть два блока воздуха
                    BlockPos up1 = pos.func_177984_a();
                    BlockPos up2 = pos.func_177981_b(2);

                    if (world.func_175623_d(up1) && world.func_175623_d(up2)) {
                        // Returns the air block above the solid floor, where the NPC's feet go.
                        return pos.func_177984_a();
                    }
                }
            }
        }
        // Если не нашли, берём верхнюю точку над центром
        return world.func_175645_m(center);
    }
}
