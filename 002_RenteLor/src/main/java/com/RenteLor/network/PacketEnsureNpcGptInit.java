/*
 * Client-to-server request to prepare an NPC_Main for GPT dialog, after which the server sends the
 * NPC's memory folder name back to the requester in a PacketSyncNpcFolder. On the world thread the
 * handler resolves the entity id. It then ensures, in order, the global prompt, the NPC's copy of
 * it, its biography and its memory directory, and finally sends the folder. A throwable in any
 * step is logged and skips the remaining steps, so no folder sync is sent for that request.
 */
package com.RenteLor.network;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.Biography_modul.BiographyManager;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.GPT_Modul.GPT_Context;
import com.RenteLor.network.GPT_Modul.Memory.MemoryPathUtil;
import com.RenteLor.network.GPT_Modul.PromptInstaller;

import io.netty.buffer.ByteBuf;

import java.io.File;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketEnsureNpcGptInit implements IMessage {
    /**
     * Public so the handler reads it directly; it travels as a single int.
     */
    public int npcEntityId;
    public PacketEnsureNpcGptInit() {}
    public PacketEnsureNpcGptInit(int npcEntityId){ this.npcEntityId = npcEntityId; }

    @Override public void toBytes(ByteBuf buf){ buf.writeInt(npcEntityId); }
    @Override public void fromBytes(ByteBuf buf){ npcEntityId = buf.readInt(); }

    public static class ServerHandler implements IMessageHandler<PacketEnsureNpcGptInit, IMessage> {
        @Override public IMessage onMessage(PacketEnsureNpcGptInit msg, MessageContext ctx){
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            WorldServer ws = player.func_71121_q();
            ws.func_152344_a(() -> {
                // An id that does not resolve to an NPC_Main in the sender's world is logged to
                // stderr and dropped.
                Entity e = ws.func_73045_a(msg.npcEntityId);
                if (!(e instanceof NPC_Main)) {
                    System.err.println("[MetaNPC][EnsureInit] NPC resolve FAILED id=" + msg.npcEntityId);
                    return;
                }
                NPC_Main npc = (NPC_Main) e;
                try {
                    System.out.println("[MetaNPC][EnsureInit] NPC uuid=" + npc.func_110124_au() + " name=" + npc.getLastName() + " " + npc.getFirstName());

                    // 1) Гарантия глобального промпта
                    GPT_Context.ensureGlobalPromptInitialized(null);

                    // 2) Копия глобального промпта для NPC
                    PromptInstaller.ensureNpcPromptFromGlobal(npc, false);

                    // 3) Биография
                    BiographyManager.ensureBiography(npc);

                    // 4) Папка памяти NPC
                    File mem = MemoryPathUtil.getNpcMemoryDir(npc);
                    // The directory is created only when missing, and a null directory is skipped.
                    if (mem != null && !mem.exists()) mem.mkdirs();

                    // 5) Папка памяти → назад клиенту
                    String folder = npc.getAssignedMemoryFolder();
                    // The folder name is read after all setup steps and sent as is, even when it
                    // is null.
                    RenteLor.network.sendTo(
                            new PacketSyncNpcFolder(npc.func_145782_y(), folder),
                            player
                    );
                    System.out.println("[MetaNPC][EnsureInit] OK for " + npc.func_70005_c_() + " folder=" + folder);
                } catch (Throwable t) {
                    System.err.println("[MetaNPC][EnsureInit] FAILED for " + npc.func_70005_c_());
                    t.printStackTrace();
                }
            });
            return null;
        }
    }
}
