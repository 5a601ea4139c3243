// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.server.SPacketCollectItem: an entity picks up an item entity (the pickup animation).
package net.minecraft.network.play.server;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;

public class SPacketCollectItem implements Packet<INetHandler> {
    private final int collectedItemEntityId;
    private final int entityId;
    private final int collectedQuantity;

    public SPacketCollectItem(int collectedItemEntityIdIn, int entityIdIn, int quantity) {
        this.collectedItemEntityId = collectedItemEntityIdIn;
        this.entityId = entityIdIn;
        this.collectedQuantity = quantity;
    }

    /** getCollectedItemEntityID */
    public int func_149354_c() {
        return collectedItemEntityId;
    }

    /** getEntityID: the collector. */
    public int func_149353_d() {
        return entityId;
    }

    /** getAmount */
    public int func_191208_c() {
        return collectedQuantity;
    }
}
