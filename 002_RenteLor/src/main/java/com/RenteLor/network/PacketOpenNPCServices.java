/*
 * Message handled on the server, carrying one int entity id, written by toBytes and read by
 * fromBytes. The handler looks that id up in the sending player's world and passes the NPC, the
 * player and the world to CheckingTheProfession.checkProfession, which decides what to offer.
 */
package com.RenteLor.network;

import com.RenteLor.Interface.Special.CheckingTheProfession;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketOpenNPCServices implements IMessage {

    private int npcId;

    public PacketOpenNPCServices() {}

    public PacketOpenNPCServices(int npcId) {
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

    public static class Handler implements IMessageHandler<PacketOpenNPCServices, IMessage> {

        @Override
        public IMessage onMessage(PacketOpenNPCServices message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                NPC_Main npc = (NPC_Main) player.field_70170_p.func_73045_a(message.npcId);
                // Unlike the repair and smelting handlers, a missing NPC is ignored without any
                // message to the player.
                if (npc != null) {
                    // Используем CheckingTheProfession для проверки профессии
                    CheckingTheProfession.checkProfession(npc, player, player.field_70170_p);
                }
            });
            // Null means no reply message is sent.
            return null;
        }
    }
}
