// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.server.SPacketCollectItem: an entity picks up an item entity (the pickup animation).
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;

public class SPacketCollectItem implements Packet<INetHandler> {
    public SPacketCollectItem(int collectedItemEntityIdIn, int entityIdIn, int quantity) {
    }
}
