/*
 * Client-to-server message that sets or clears the workzone name of an NPC_Main given by entity id
 * and reports the result to the sender. The handler defers its work to the sender's world task
 * queue, looks the entity up there, and ignores ids that do not resolve to an NPC_Main.
 */
package com.RenteLor.network;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketAssignWorkzoneToNPC implements IMessage {

    private int npcId;
    private String zoneName;

    public PacketAssignWorkzoneToNPC() {}

    public PacketAssignWorkzoneToNPC(int npcId, String zoneName) {
        this.npcId = npcId;
        this.zoneName = zoneName;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.npcId = buf.readInt();
        this.zoneName = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.npcId);
        // A null name is written as an empty string, so on the server null and "" arrive alike.
        ByteBufUtils.writeUTF8String(buf, this.zoneName != null ? this.zoneName : "");
    }

    public static class Handler implements IMessageHandler<PacketAssignWorkzoneToNPC, IMessage> {

        @Override
        public IMessage onMessage(PacketAssignWorkzoneToNPC message, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;

            // Scheduled instead of run inline because message handlers are called off the main
            // server thread, and entity lookup and changes belong on the world thread.
            player.func_71121_q().func_152344_a(() -> {
                Entity e = player.func_71121_q().func_73045_a(message.npcId);
                if (!(e instanceof NPC_Main)) return;

                NPC_Main npc = (NPC_Main) e;

                String name = message.zoneName;
                // An empty name becomes null, so sending "" removes the NPC's assignment.
                if (name != null && name.isEmpty()) name = null; // пусть пустая строка = снять

                npc.setAssignedWorkzoneName(name);

                // Фидбэк
                if (name != null) {
                    // Feedback is built from translation keys with the NPC name and the zone name
                    // appended; the clear case ends with a different key and no zone name.
                    player.func_145747_a(new TextComponentTranslation("workzone.assign.not.1")
                            .func_150258_a(" " + npc.func_70005_c_() + " ")
                            .func_150257_a(new TextComponentTranslation("workzone.assign.not.2"))
                            .func_150258_a(" " + name));
                } else {
                    player.func_145747_a(new TextComponentTranslation("workzone.assign.not.1")
                            .func_150258_a(" " + npc.func_70005_c_() + " ")
                            .func_150257_a(new TextComponentTranslation("workzone.assign.not.3")));
                }
            });

            // No reply message is sent back.
            return null;
        }
    }
}
