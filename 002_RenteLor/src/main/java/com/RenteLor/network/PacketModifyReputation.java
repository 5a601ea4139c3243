package com.RenteLor.network;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/**
 * Client -> server: a reputation change made on the client's copy of an NPC (talk, actions, the
 * chat dialog's sentiment) is applied to the server's NPC, whose synced value the client shows.
 */
public class PacketModifyReputation implements IMessage {

    private static final int MAX_CHANGE = 30;

    private int entityId;
    private int amount;

    public PacketModifyReputation() {}

    public PacketModifyReputation(int entityId, int amount) {
        this.entityId = entityId;
        this.amount = amount;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeInt(amount);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        amount = buf.readInt();
    }

    public static class Handler implements IMessageHandler<PacketModifyReputation, IMessage> {
        @Override
        public IMessage onMessage(PacketModifyReputation msg, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                Entity entity = player.field_70170_p.func_73045_a(msg.entityId);
                // Only an NPC within 8 blocks, as for PacketNPCMenuAction, and no more than the
                // largest change a screen makes (a handshake or a gift).
                if (!(entity instanceof NPC_Main) || player.func_70068_e(entity) > 64.0D) return;
                ((NPC_Main) entity).modifyReputation(Math.max(-MAX_CHANGE, Math.min(MAX_CHANGE, msg.amount)));
            });
            return null;
        }
    }
}
