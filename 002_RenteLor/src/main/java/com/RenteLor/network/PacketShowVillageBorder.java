/*
 * Receives a village-field center, radius and display time on the client and hands them to
 * VillageBorderRenderer, which draws the frame. On the wire the position is one packed long
 * followed by two ints, and fromBytes must read them in the same order toBytes writes them. The
 * handler does not call the renderer from the network thread; it queues that call for the game
 * thread.
 */
package com.RenteLor.network;

import com.RenteLor.world.VillageBorderRenderer;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Показывает рамку поля деревни в мире.
 */
public class PacketShowVillageBorder implements IMessage {

    private BlockPos center;
    private int radius;
    private int durationSeconds;

    public PacketShowVillageBorder() {}

    public PacketShowVillageBorder(BlockPos center, int radius, int durationSeconds) {
        this.center = center;
        this.radius = radius;
        this.durationSeconds = durationSeconds;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // The position is packed into a single long, so this unpack must mirror the pack in
        // toBytes.
        center = BlockPos.func_177969_a(buf.readLong());
        radius = buf.readInt();
        durationSeconds = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeLong(center.func_177986_g());
        buf.writeInt(radius);
        buf.writeInt(durationSeconds);
    }

    public static class Handler implements IMessageHandler<PacketShowVillageBorder, IMessage> {

        @Override
        public IMessage onMessage(PacketShowVillageBorder message, MessageContext ctx) {
            // Only queues the work for the client's main thread; null means no reply packet is
            // sent.
            Minecraft.func_71410_x().func_152344_a(() -> handleClientSide(message));
            return null;
        }

        @SideOnly(Side.CLIENT)
        private static void handleClientSide(PacketShowVillageBorder msg) {
            VillageBorderRenderer.setTarget(msg.center, msg.radius, msg.durationSeconds);
        }
    }
}
