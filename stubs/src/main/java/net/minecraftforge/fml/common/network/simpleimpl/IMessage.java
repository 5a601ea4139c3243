// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.network.simpleimpl.IMessage: a message written to and read from bytes.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;

public interface IMessage {
    /** Reads the message's fields from the buffer, in the order toBytes wrote them. */
    void fromBytes(ByteBuf buf);

    /** Writes the message's fields to the buffer. */
    void toBytes(ByteBuf buf);
}
