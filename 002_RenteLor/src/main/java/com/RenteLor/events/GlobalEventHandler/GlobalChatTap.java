/*
 * Records an NPC chat line as an NPC_CHAT event at the NPC's block position, stamped with the
 * world's tick and dimension. The event is filed under the listening player's UUID through
 * GlobalEventLog.record.
 */
package com.RenteLor.events.GlobalEventHandler;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class GlobalChatTap {

    public static void logNpcChat(NPC_Main npc, EntityPlayer player, String text) {
        if (npc == null || player == null || text == null) return;

        World w = player.field_70170_p;
        // Nothing is logged when the world is missing or its field_72995_K flag is set.
        if (w == null || w.field_72995_K) return;

        BlockPos pos = npc.func_180425_c();

        GlobalEvent ge = GlobalEvent.of(
                w.func_82737_E(),
                w.field_73011_w.getDimension(),
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                GlobalEventType.NPC_CHAT,
                npc.func_110124_au().toString(), // actor = NPC
                "npc_chat",
                1,
                text
        );

        GlobalEventLog.record(w, player.func_110124_au(), ge, false);
    }
}
