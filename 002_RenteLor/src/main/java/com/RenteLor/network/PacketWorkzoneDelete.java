/*
 * Carries one workzone name from client to server. The handler checks the name, deletes <world
 * save>/_RenteLor/_Workzones/<name>.json and has ServerWorkzoneManager reload. The name is written
 * as an int byte count followed by UTF-8 bytes, which PacketWorkzoneSave.readString reads back, so
 * the two formats must stay in step.
 */
package com.RenteLor.network;

import com.RenteLor.Interface.Workzones.ServerWorkzoneManager;

import io.netty.buffer.ByteBuf;

import java.io.File;
import java.nio.charset.StandardCharsets;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.SaveHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/**
 * Client -> server: delete the named workzone's file and reload the zones.
 */
public class PacketWorkzoneDelete implements IMessage {

    private String name;

    public PacketWorkzoneDelete() {}

    public PacketWorkzoneDelete(String name) {
        this.name = name;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // name must be non-null here; only the handler copes with a null name.
        byte[] b = name.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(b.length);
        buf.writeBytes(b);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        name = PacketWorkzoneSave.readString(buf);
    }

    public static class Handler implements IMessageHandler<PacketWorkzoneDelete, IMessage> {

        @Override
        public IMessage onMessage(PacketWorkzoneDelete msg, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            WorldServer world = player.func_71121_q();

            world.func_152344_a(() -> {
                // Because of the trim, " farm " deletes farm.json, and a blank name does nothing.
                String name = msg.name == null ? "" : msg.name.trim();
                if (name.isEmpty()) return;
                // the name comes from the client: it must not leave the zones folder
                if (name.contains("/") || name.contains("\\")) return;

                // The folder comes from the save handler of world 0, whatever dimension the player
                // is in.
                ISaveHandler sh = world.func_73046_m().func_71218_a(0).func_72860_G();
                if (!(sh instanceof SaveHandler)) return;

                File file = new File(new File(new File(((SaveHandler) sh).func_75765_b(), "_RenteLor"), "_Workzones"), name + ".json");
                // A missing file still leads to a reload. Only a failed delete stops before the
                // reload.
                if (file.isFile() && !file.delete()) return;

                ServerWorkzoneManager.reloadAll(world);
            });

            return null;
        }
    }
}
