// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData: extra bytes sent with an entity's spawn.
package net.minecraftforge.fml.common.registry;

import io.netty.buffer.ByteBuf;

public interface IEntityAdditionalSpawnData {
    /** Called on the server when the entity is sent to a client. */
    void writeSpawnData(ByteBuf buffer);

    /** Called on the client copy with the bytes writeSpawnData wrote. */
    void readSpawnData(ByteBuf additionalData);
}
