/*
 * Carries a village-zone debug toggle: an on/off flag plus the dimension, center x and z, and
 * radius. The fields are public because a separate handler class reads them directly. fromBytes
 * reads one boolean and four ints in the order toBytes writes them.
 */
package com.RenteLor.network;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class PacketVillageZoneToggle implements IMessage {

    public boolean enabled;
    public int dim;
    public int cx;
    public int cz;
    public int radius;

    public PacketVillageZoneToggle() {}

    public PacketVillageZoneToggle(boolean enabled, int dim, int cx, int cz, int radius) {
        this.enabled = enabled;
        this.dim = dim;
        this.cx = cx;
        this.cz = cz;
        this.radius = radius;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        enabled = buf.readBoolean();
        dim = buf.readInt();
        cx = buf.readInt();
        cz = buf.readInt();
        radius = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeBoolean(enabled);
        buf.writeInt(dim);
        buf.writeInt(cx);
        buf.writeInt(cz);
        buf.writeInt(radius);
    }
}
