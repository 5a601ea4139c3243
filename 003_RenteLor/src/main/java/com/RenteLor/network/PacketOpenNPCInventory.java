/*
 * Message handled on the server, asking to open an NPC's inventory screen, gated by reputation.
 * Its wire form is one int entity id. The handler finds the entity in the sender's world; with
 * reputation 200 or more it opens GUI 0 for that NPC id, below 200 it sends the NPC's name
 * followed by a translated refusal, and if nothing is found it does nothing.
 */
package com.RenteLor.network;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketOpenNPCInventory implements IMessage {

    private int npcId;

    public PacketOpenNPCInventory() {
        // Пустой конструктор, необходимый для Forge
    }

    public PacketOpenNPCInventory(int npcId) {
        this.npcId = npcId;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.npcId = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.npcId);
    }

    public static class Handler implements IMessageHandler<PacketOpenNPCInventory, IMessage> {

        @Override
        public IMessage onMessage(PacketOpenNPCInventory message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                NPC_Main npc = (NPC_Main) player.field_70170_p.func_73045_a(message.npcId);
                // The bound is inclusive: a reputation of 200 opens the screen, 199 falls to the
                // refusal branch.
                if (npc != null && npc.getReputation() >= 200) {
                    player.openGui(RenteLor.instance, 0, player.field_70170_p, npc.func_145782_y(), 0, 0);
                } else if (npc != null) {
                    // The translated text is appended right after the name, with no separator
                    // added here.
                    player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("npc.chat.PacketOpenNPCInventory.failed", new Object[0])));
                }
            });
            return null;
        }
    }
}
