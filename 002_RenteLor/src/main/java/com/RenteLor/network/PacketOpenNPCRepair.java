/*
 * Message handled on the server, asking it to open the repair screen for one NPC. Only an int
 * entity id travels on the wire, written by toBytes and read back by fromBytes in the same order.
 * The handler resolves that id in the sending player's world and opens GUI 2 with the NPC id in
 * the x argument, or sends the player a chat line when nothing is found.
 */
package com.RenteLor.network;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketOpenNPCRepair implements IMessage {

    private int npcId;

    /**
     * The no-argument constructor lets the message exist before fromBytes fills npcId.
     */
    public PacketOpenNPCRepair() {}

    public PacketOpenNPCRepair(int npcId) {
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

    public static class Handler implements IMessageHandler<PacketOpenNPCRepair, IMessage> {

        @Override
        public IMessage onMessage(PacketOpenNPCRepair message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                NPC_Main npc = (NPC_Main) player.field_70170_p.func_73045_a(message.npcId);
                if (npc != null) {
                    // Открываем GUI для ремонта
                    player.openGui(RenteLor.instance, 2, player.field_70170_p, npc.func_145782_y(), 0, 0);
                } else {
                    // Reached only when the id resolves to no entity in the player's world.
                    player.func_145747_a(new TextComponentString("Не удалось найти NPC для ремонта."));
                }
            });
            // Returning null sends no reply message back to the client.
            return null;
        }
    }
}
