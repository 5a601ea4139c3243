/*
 * Sends a MetaProfile zip and a file-name base from client to server, where
 * ProfileStorage.saveMetaProfile stores them. On the client, saveProfileClient builds the name
 * from an NPC_Main and sends the message over MetaNetwork.NET. On the wire the name and then the
 * zip are each written as an int length followed by the raw bytes. The server handler queues the
 * save through func_152344_a on the sender's world and only logs failures.
 */
package com.RenteLor.network.msg;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.MetaNetwork;
import com.RenteLor.profilepkg.ProfileStorage;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** Клиент -> Сервер: сохранить zip MetaProfile */
public class C2S_SaveMetaProfilePack implements IMessage {
    private byte[] zipBytes;
    private String fileNameBase;

    public C2S_SaveMetaProfilePack() {}

    public C2S_SaveMetaProfilePack(byte[] zipBytes, String fileNameBase) {
        this.zipBytes = zipBytes;
        this.fileNameBase = fileNameBase;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // Both fields must be non-null, as the two-argument constructor sets them; the no-argument
        // constructor leaves them for fromBytes to fill.
        byte[] name = fileNameBase.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(name.length);
        buf.writeBytes(name);

        buf.writeInt(zipBytes.length);
        buf.writeBytes(zipBytes);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        int nlen = buf.readInt();
        // The declared length is checked before anything is allocated: 1000000 with only 10
        // readable bytes throws instead of creating a large array.
        if (nlen < 0 || nlen > buf.readableBytes()) throw new IllegalArgumentException("Invalid name length: " + nlen);
        byte[] nb = new byte[nlen];
        buf.readBytes(nb);
        fileNameBase = new String(nb, StandardCharsets.UTF_8);

        // The zip block is read after the name, in the same order toBytes writes them; changing
        // the order on only one side would read zip bytes as the name.
        int zlen = buf.readInt();
        if (zlen < 0 || zlen > buf.readableBytes()) throw new IllegalArgumentException("Invalid zip length: " + zlen);
        zipBytes = new byte[zlen];
        buf.readBytes(zipBytes);
    }

    public static class Handler implements IMessageHandler<C2S_SaveMetaProfilePack, IMessage> {
        @Override
        public IMessage onMessage(C2S_SaveMetaProfilePack msg, MessageContext ctx) {
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                try {
                    ProfileStorage.saveMetaProfile(msg.fileNameBase, msg.zipBytes);
                } catch (Exception e) {
                    // The client gets no reply whether the save succeeds or fails.
                    System.err.println("Failed to save MetaProfile '" + msg.fileNameBase + "'");
                    e.printStackTrace();
                }
            });
            return null;
        }
    }

    /**
     * Uses the entity name, then getFirstName, then "NPC_Profile", and treats blank strings the
     * same as null. The characters \ / : * ? " < > | become underscores, so "Bob/Smith?" becomes
     * "Bob_Smith_".
     */
    private static String deriveFileNameBase(NPC_Main npc) {
        // 1) Имя сущности (func_70005_c_)
        String base = npc != null ? npc.func_70005_c_() : null;
        // 2) Если пусто — из данных сущности
        if (base == null || base.trim().isEmpty()) {
            base = npc != null ? npc.getFirstName() : null;
        }
        // 3) Если совсем пусто — дефолт
        if (base == null || base.trim().isEmpty()) base = "NPC_Profile";
        // Экранируем недопустимые для имени файла символы
        base = base.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
        if (base.isEmpty()) base = "NPC_Profile";
        return base;
    }

    /** Клиент: построить и отправить Save на сервер */
    public static void saveProfileClient(NPC_Main npc, byte[] zipBytes) {
        // A null or empty archive is dropped on the client, so nothing is sent.
        if (zipBytes == null || zipBytes.length == 0) return;
        String fileNameBase = deriveFileNameBase(npc);
        MetaNetwork.NET.sendToServer(new C2S_SaveMetaProfilePack(zipBytes, fileNameBase));
    }
}
