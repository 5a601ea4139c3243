/*
 * Periodically asks NarratorBridge for a narrator event on behalf of each player, on the server
 * side only. A per-player idle counter stops triggering after MAX_IDLE_SECONDS without enough
 * movement, and a per-player cooldown spaces requests INTERVAL_SECONDS passes apart. The three
 * maps share one key per player and are filled together on that player's first pass.
 */
package com.RenteLor.events.NARRATOR;

import com.RenteLor.Config.ConfigHandler;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

@Mod.EventBusSubscriber(modid = "rentelor")
public class NarratorAutoTrigger {

    // 【设定】 130 秒没动就不再触发
    private static final int MAX_IDLE_SECONDS = 130;

    // 【设定】 60 秒触发一次
    private static final int INTERVAL_SECONDS = 60;

    private static final Map<UUID, BlockPos> lastPosMap = new HashMap<>();
    private static final Map<UUID, Integer> idleSecondsMap = new HashMap<>();
    private static final Map<UUID, Integer> cooldownMap = new HashMap<>();
    private static final double IDLE_DISTANCE_SQ = 36.0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) return;
        // Runs on every 20th value of field_70173_aa, so each pass counts as one second in the
        // idle and cooldown counters.
        if (event.player.field_70173_aa % 20 != 0) return;

        EntityPlayer player = event.player;
        UUID pid = player.func_110124_au();
        BlockPos currentPos = player.func_180425_c();

        // 初始化
        if (!lastPosMap.containsKey(pid)) {
            lastPosMap.put(pid, currentPos);
            idleSecondsMap.put(pid, 0);
            // 初始冷却设为 INTERVAL_SECONDS (60秒)，避免刚进游戏就触发
            cooldownMap.put(pid, INTERVAL_SECONDS);
        }

        BlockPos lastPos = lastPosMap.get(pid);
        int idleSec = idleSecondsMap.get(pid);

        // The anchor moves only when the player crosses the 36.0 threshold, so small steps that
        // add up are measured from the old anchor and reset idleness only once the total distance
        // does.
        if (lastPos.func_177951_i(currentPos) < 36.0) {
            idleSec++;
        } else {
            idleSec = 0;
            lastPosMap.put(pid, currentPos);
        }
        idleSecondsMap.put(pid, idleSec);

        // 挂机过久则暂停
        if (idleSec > MAX_IDLE_SECONDS) return;

        // 冷却中
        int currentCooldown = cooldownMap.getOrDefault(pid, 0);
        // While idle past the limit the method returns earlier, so the cooldown is frozen, not
        // counted down. From a fresh start the cooldown of 60 falls to 0 over 60 passes and the
        // request fires on the 61st.
        if (currentCooldown > 0) {
            cooldownMap.put(pid, currentCooldown - 1);
            return;
        }

        // When the narrator is off the cooldown stays at 0, so this check repeats on each pass;
        // closest is null when no NPC_Main lies inside the box grown by 15.
        if (ConfigHandler.narratorEnabled && ConfigHandler.isEasyGptModeEnabled()) {
            // 寻找最近的 NPC (用于路由系统选中目标NPC，但不影响冷却逻辑)
            NPC_Main closest = (NPC_Main) player.field_70170_p.func_72857_a(NPC_Main.class, player.func_174813_aQ().func_186662_g(15.0), player);

            // 发起请求
            NarratorBridge.requestNarratorAction(closest, player);

            // 重置冷却
            cooldownMap.put(pid, INTERVAL_SECONDS);
        }
    }
}
