// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.server.SPacketAnimation: an entity plays an animation (0 swings the main arm).
package net.minecraft.network.play.server;

import net.minecraft.entity.Entity;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;

public class SPacketAnimation implements Packet<INetHandler> {
    public SPacketAnimation(Entity entityIn, int typeIn) {
    }
}
