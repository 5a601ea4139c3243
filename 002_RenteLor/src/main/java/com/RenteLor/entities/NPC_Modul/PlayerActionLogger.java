/*
 * Prints to standard output each statistic in StatList.field_75940_b that a server-side player has
 * above zero, at most once per key. It checks no more than once every 20 world ticks. The interval
 * timer and the set of printed keys are static, so all players calling it share them.
 */
package com.RenteLor.entities.NPC_Modul;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.stats.StatBase;
import net.minecraft.stats.StatList;
import net.minecraft.stats.StatisticsManagerServer;

public class PlayerActionLogger {
    private static final long LOG_INTERVAL = 20; // Интервал логирования в тиках (20 тиков = 1 секунда)
    private static long lastLogTime = 0;

    private static final Set<String> loggedActions = new HashSet<>();

    public static void logPlayerActions(EntityPlayer player) {
        long currentTime = player.field_70170_p.func_82737_E(); // Получаем текущее время в тиках

        if (currentTime - lastLogTime >= LOG_INTERVAL) {
            // Returning here skips the timestamp update, so a player that is not server-side does
            // not use up the interval.
            if (!(player instanceof EntityPlayerMP)) return;
            EntityPlayerMP playerMP = (EntityPlayerMP) player;
            StatisticsManagerServer stats = playerMP.func_147099_x();

            for (StatBase stat : StatList.field_75940_b) {
                if (stats.func_77444_a(stat) > 0) {
                    String statKey = stat.field_75975_e; // Получаем уникальный ключ статистики

                    // A printed key stays in the set, so later changes to that statistic's value
                    // are not printed.
                    if (!loggedActions.contains(statKey)) {
                        System.out.println("Player action key: " + statKey + ", value: " + stats.func_77444_a(stat));
                        loggedActions.add(statKey); // Добавляем ключ в Set, чтобы не повторять
                    }
                }
            }

            lastLogTime = currentTime; // Обновляем время последнего логирования
        }
    }
}
