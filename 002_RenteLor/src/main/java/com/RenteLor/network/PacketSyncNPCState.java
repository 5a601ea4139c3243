/*
 * Keeps an NPC's follow, wait and companion flags in step between server and client, keyed by
 * entity id. On the server the handler finds the NPC in the sending player's world, sets or clears
 * its follow target, writes the three flags and calls syncState. On the client it only copies the
 * flags onto the local NPC for the UI. Both branches run as tasks queued on their side's main
 * thread. Both silently drop the message when the world or entity is missing or the entity is not
 * an NPC_Main.
 */
package com.RenteLor.network;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSyncNPCState implements IMessage {
    private int entityId;
    private boolean followMode;
    private boolean waitMode;
    private boolean companionMode;

    public PacketSyncNPCState() {}

    public PacketSyncNPCState(int entityId, boolean followMode, boolean waitMode, boolean companionMode) {
        this.entityId = entityId;
        this.followMode = followMode;
        this.waitMode = waitMode;
        this.companionMode = companionMode;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.entityId = buf.readInt();
        this.followMode = buf.readBoolean();
        this.waitMode = buf.readBoolean();
        this.companionMode = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.entityId);
        buf.writeBoolean(this.followMode);
        buf.writeBoolean(this.waitMode);
        buf.writeBoolean(this.companionMode);
    }

    public static class Handler implements IMessageHandler<PacketSyncNPCState, IMessage> {
        @Override
        public IMessage onMessage(final PacketSyncNPCState message, MessageContext ctx) {
            // --- СЕРВЕР: применяем состояние и синхронизируем ---
            if (ctx.side.isServer()) {
                // The task is queued on the player's server world, and the player is fetched again
                // inside it because the lambda runs later on the server thread.
                ctx.getServerHandler().field_147369_b.func_71121_q().func_152344_a(() -> {
                    EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
                    if (player == null) return;

                    World w = player.field_70170_p;
                    if (w == null) return;

                    Entity ent = w.func_73045_a(message.entityId);
                    if (!(ent instanceof NPC_Main)) return;

                    // The follow target is always the sender. followMode true binds the NPC to
                    // this player and false clears any target; this happens before the three flags
                    // are written.
                    NPC_Main npc = (NPC_Main) ent;

                    // Follow/target — ставим или снимаем цель следования
                    if (message.followMode) npc.setFollowTarget(player);
                    else npc.clearFollowTarget();

                    // Ставим режимы
                    npc.setFollowingPlayer(message.followMode);
                    npc.setWaitingForPlayer(message.waitMode);
                    npc.setCompanionMode(message.companionMode);

                    // Синхронизируем состояние, ошибки игнорируем
                    try {
                        // Any throwable from syncState is swallowed, so a failed sync still leaves
                        // the new flags set on the server.
                        npc.syncState();
                    } catch (Throwable ignored) {}
                });
                return null;
            }

            // --- КЛИЕНТ: только применяем значения для UI ---
            Minecraft.func_71410_x().func_152344_a(() -> {
                // The client path never touches the follow target; it changes only the flag values
                // the UI reads.
                World w = Minecraft.func_71410_x().field_71441_e;
                if (w == null) return;

                Entity ent = w.func_73045_a(message.entityId);
                if (!(ent instanceof NPC_Main)) return;

                NPC_Main npc = (NPC_Main) ent;
                npc.setFollowingPlayer(message.followMode);
                npc.setWaitingForPlayer(message.waitMode);
                npc.setCompanionMode(message.companionMode);
            });

            return null;
        }
    }
}
