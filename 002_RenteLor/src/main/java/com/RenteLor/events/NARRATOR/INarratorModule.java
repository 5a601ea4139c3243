/*
 * Contract for narrator modules: generate builds a NarratorEvent, execute applies it; npc may be
 * null.
 */
package com.RenteLor.events.NARRATOR;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.player.EntityPlayer;

public interface INarratorModule {
    /**
     * 生成事件数据
     */
    NarratorEvent generate(EntityPlayer player, NPC_Main npc);

    /**
     * 执行事件逻辑
     */
    void execute(EntityPlayer player, NPC_Main npc, NarratorEvent event);
}
