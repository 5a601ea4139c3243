/*
 * Client-side helper tied to one local player. When an NPC asks for a refresh, it writes the NPC's
 * state to NBT and reads it straight back. It also lists the NPC_Main entities in a cube around
 * the player, at most once per second per instance.
 */
package com.RenteLor.events;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.AxisAlignedBB;

public class MonitNPC_GPT {
    private final EntityPlayerSP player;
    private static long lastUpdateTime = 0;
    private static final long NPC_INTERACTION_DELAY = 2000; // 2 секунды
    private final Map<NPC_Main, Long> lastInteractionTime = new HashMap<>(); // Последнее взаимодействие с каждым NPC
    private long lastCheckTime = 0;

    public MonitNPC_GPT(EntityPlayerSP player) {
        this.player = player;
    }

    // Обработка логики NPC
    public void processNPC(NPC_Main npc) {
        if (npc == null) {
            return;
        }

        // Проверяем, если нужно обновить NPC
        if (!npc.needsRefresh()) {
            return;
        }

        // Записываем данные NPC в NBT и сразу перечитываем их
        NBTTagCompound nbt = new NBTTagCompound();
        // Writing into a fresh compound and reading that same compound back makes the NPC reapply
        // the state it just saved.
        npc.func_70014_b(nbt);
        npc.func_70037_a(nbt);
    }

    // Получаем ближайших NPC в радиусе 5 блоков
    public List<NPC_Main> getNearbyNPCs() {
        long currentTime = System.currentTimeMillis();
        // A call within 1000 ms of the last accepted check returns a new empty list, not the
        // previous result. For example, a check at t=5000 followed by one at t=5600 gives an empty
        // list.
        if (currentTime - lastCheckTime < 1000) { // 1 секунда между проверками
            return new ArrayList<>();
        }
        
        lastCheckTime = currentTime;
        double range = 5.0;
        // The box reaches 5 blocks from the player's position on each axis, so it is 10 blocks
        // across.
        AxisAlignedBB searchArea = new AxisAlignedBB(
            player.field_70165_t - range, player.field_70163_u - range, player.field_70161_v - range,
            player.field_70165_t + range, player.field_70163_u + range, player.field_70161_v + range
        );

        List<NPC_Main> nearbyNPCs = player.field_70170_p.<NPC_Main>func_72872_a(NPC_Main.class, searchArea);

        for (NPC_Main npc : nearbyNPCs) {
        }

        return nearbyNPCs;
    }
}
