/*
 * Lets the client ask the server for a narrator action, optionally aimed at one NPC. The message
 * holds a single entity id, where −1 means no target. On the server thread the handler turns the
 * id into an `NPC_Main` when it can. It then calls `NarratorBridge.requestNarratorAction` with
 * that NPC or null, along with the sending player.
 */
package com.RenteLor.network;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.NARRATOR.NarratorBridge;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketNarratorRequest implements IMessage {

    private int targetEntityId; // ID NPC, к которому стучится игрок (или -1, если ивент сам найдет исполнителя)

    public PacketNarratorRequest() {}

    /**
     * Pass −1 to leave the choice of NPC to the narrator side.
     */
    public PacketNarratorRequest(int targetEntityId) {
        this.targetEntityId = targetEntityId;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // A single int, 4 bytes, matching `toBytes`.
        this.targetEntityId = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.targetEntityId);
    }

    public static class Handler implements IMessageHandler<PacketNarratorRequest, IMessage> {
        @Override
        public IMessage onMessage(PacketNarratorRequest message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;

            // Выполняем в основном серверном потоке
            player.func_71121_q().func_152344_a(() -> {
                // Stays null for −1, for an unknown id and for an entity that is not an
                // `NPC_Main`.
                NPC_Main targetNPC = null;

                // Ищем NPC в мире, если игрок к нему напрямую обратился
                if (message.targetEntityId != -1) {
                    // The lookup uses the sender's current world, so only NPCs in that dimension
                    // can be found.
                    Entity entity = player.field_70170_p.func_73045_a(message.targetEntityId);
                    if (entity instanceof NPC_Main) {
                        targetNPC = (NPC_Main) entity;
                    }
                }

                System.out.println("[SERVER] Narrator Request received from " + player.func_70005_c_());
                
                // The request is always forwarded, even with a null NPC.
                NarratorBridge.requestNarratorAction(targetNPC, player);
            });

            return null;
        }
    }
}
