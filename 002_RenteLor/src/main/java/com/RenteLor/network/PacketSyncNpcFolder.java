/*
 * Delivers the memory folder assigned to an NPC to the client. The handler applies it to the world
 * entity and also to the NPC instance held by the open DialogGPT window. It then takes any message
 * DialogGPT queued for that NPC id and passes it to the active dialog, so a message held back
 * until the folder arrives is handled after the update. On the wire the folder is an int id
 * followed by a UTF-8 string.
 */
package com.RenteLor.network;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.EasyGPT_EventHandler;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSyncNpcFolder implements IMessage {

    private int npcEntityId;
    private String folder;

    public PacketSyncNpcFolder() {} // forge

    public PacketSyncNpcFolder(int npcEntityId, String folder) {
        this.npcEntityId = npcEntityId;
        // Normalising null here keeps toBytes from handing a null string to the UTF-8 writer.
        this.folder = folder == null ? "" : folder;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(npcEntityId);
        ByteBufUtils.writeUTF8String(buf, folder);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        npcEntityId = buf.readInt();
        folder = ByteBufUtils.readUTF8String(buf);
    }

    public static class ClientHandler implements IMessageHandler<PacketSyncNpcFolder, IMessage> {
        @Override
        public IMessage onMessage(PacketSyncNpcFolder msg, MessageContext ctx) {

            Minecraft.func_71410_x().func_152344_a(() -> {

                World w = Minecraft.func_71410_x().field_71441_e;
                if (w == null) return;

                // 1. Обновляем реальный NPC (на всякий случай)
                Entity e = w.func_73045_a(msg.npcEntityId);
                if (e instanceof NPC_Main) {
                    ((NPC_Main) e).setAssignedMemoryFolder(msg.folder);
                }

                // 2. Если это ТОТ САМЫЙ NPC, что сейчас открыт в окне диалога —
                //    обновляем именно его экземпляр, который видит UI.
                DialogGPT active = EasyGPT_EventHandler.getActiveDialog();
                // The match is by entity id, not by reference, so a separate NPC object held by
                // the dialog still gets the folder.
                if (active != null && active.getNPC().func_145782_y() == msg.npcEntityId) {
                    active.getNPC().setAssignedMemoryFolder(msg.folder);
                    System.out.println("[MetaNPC][SyncFolder] Force updated folder for ACTIVE dialog NPC instance.");
                }

                System.out.println("[MetaNPC][SyncFolder] client folder for ID " + msg.npcEntityId + " = " + msg.folder);
                // The pending message is fetched and cleared before the dialog check. In the
                // mismatch branch it is only logged and not kept for a later sync.
                String waitingMsg = DialogGPT.getAndClearPendingMessage(msg.npcEntityId);
                if (waitingMsg != null) {

                    if (active != null && active.getNPC().func_145782_y() == msg.npcEntityId) {
                        System.out.println("[MetaNPC] Sending queued message after sync: " + waitingMsg);
                        active.handleDelayedMessage(waitingMsg);
                    } else {
                        System.out.println("[MetaNPC] Queued message ignored: Active dialog mismatch or null.");
                    }
                }
            });

            return null;
        }
    }
}
