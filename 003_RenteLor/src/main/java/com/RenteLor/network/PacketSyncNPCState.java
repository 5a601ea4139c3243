/*
 * Carries an NPC's follow and wait flags in both directions. A client sends it to the server,
 * whose ServerHandler applies the flags to the entity and rebroadcasts the resulting state to
 * every client; ClientHandler then applies the same flags to the client's copy of the entity. The
 * wire layout is an int id followed by two booleans, in the order toBytes writes and fromBytes
 * reads them, so both must change together.
 */
package com.RenteLor.network;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSyncNPCState implements IMessage {
    private int entityId;
    private boolean followingPlayer;
    private boolean waitingForPlayer;

    public PacketSyncNPCState() {}

    public PacketSyncNPCState(int entityId, boolean followingPlayer, boolean waitingForPlayer) {
        this.entityId = entityId;
        this.followingPlayer = followingPlayer;
        this.waitingForPlayer = waitingForPlayer;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeBoolean(followingPlayer);
        buf.writeBoolean(waitingForPlayer);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        followingPlayer = buf.readBoolean();
        waitingForPlayer = buf.readBoolean();
    }

    public static class ServerHandler implements IMessageHandler<PacketSyncNPCState, IMessage> {
        @Override
        public IMessage onMessage(PacketSyncNPCState message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;

            player.func_71121_q().func_152344_a(() -> {
                Entity entity = player.field_70170_p.func_73045_a(message.entityId);
                // An id that resolves to nothing or to another entity type fails the instanceof
                // check and is dropped without a reply or broadcast.
                if (entity instanceof NPC_Main) {
                    NPC_Main npc = (NPC_Main) entity;
                    npc.setFollowingPlayer(message.followingPlayer);
                    npc.setWaitingForPlayer(message.waitingForPlayer);
                    // The broadcast reads the flags back from the NPC instead of echoing the
                    // message, so clients get whatever the setters actually stored.
                    RenteLor.network.sendToAll(new PacketSyncNPCState(npc.func_145782_y(), npc.isFollowingPlayer(), npc.isWaitingForPlayer()));
                }
            });

            return null;
        }
    }

    public static class ClientHandler implements IMessageHandler<PacketSyncNPCState, IMessage> {
        @Override
        public IMessage onMessage(PacketSyncNPCState message, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                // The lookup uses the client's own world; if the id is not found there or is not
                // an NPC_Main, the update is dropped.
                Entity entity = Minecraft.func_71410_x().field_71441_e.func_73045_a(message.entityId);
                if (entity instanceof NPC_Main) {
                    NPC_Main npc = (NPC_Main) entity;
                    npc.setFollowingPlayer(message.followingPlayer);
                    npc.setWaitingForPlayer(message.waitingForPlayer);
                }
            });
            // No reply is sent from the client side.
            return null;
        }
    }
}
