/*
 * Pushes a PNG skin for one NPC from the server to the client. The client decodes it into a
 * dynamic texture, points the NPC's skin path at it, and releases the texture previously
 * registered for that entity id. The packet is the entity id, a varint length of at most five
 * bytes, then the raw PNG bytes. The handler body runs on the client's main thread, and any
 * exception inside it is printed and the skin update abandoned.
 */
package com.RenteLor.network;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import io.netty.buffer.ByteBuf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class SyncNpcSkinS2C implements IMessage {

    public int entityId;
    public byte[] png;

    public SyncNpcSkinS2C() {}

    public SyncNpcSkinS2C(int entityId, byte[] png) {
        this.entityId = entityId;
        this.png = png;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        ByteBufUtils.writeVarInt(buf, png.length, 5);
        buf.writeBytes(png);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        int len = ByteBufUtils.readVarInt(buf, 5);
        png = new byte[len];
        buf.readBytes(png);
    }

    public static class Handler implements IMessageHandler<SyncNpcSkinS2C, IMessage> {
        /**
         * Maps each entity id to the texture location last registered for it, so the previous
         * texture can be released when a new skin arrives. Entries are only added or replaced,
         * never removed.
         */
        private static final Map<Integer, ResourceLocation> LAST_SKINS = new HashMap<>();

        @SideOnly(Side.CLIENT)
        @Override
        public IMessage onMessage(SyncNpcSkinS2C msg, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                try {
                    Entity e = Minecraft.func_71410_x().field_71441_e.func_73045_a(msg.entityId);
                    if (!(e instanceof NPC_Main)) return;

                    NPC_Main npc = (NPC_Main) e;

                    BufferedImage img = ImageIO.read(new ByteArrayInputStream(msg.png));
                    // ImageIO returns null when no reader recognises the bytes, so unreadable data
                    // leaves the NPC's current skin in place.
                    if (img == null) return;

                    // создаём новую текстуру
                    DynamicTexture dyn = new DynamicTexture(img);
                    ResourceLocation rl = Minecraft.func_71410_x()
                            .func_110434_K()
                            .func_110578_a("metanpc_profile_" + msg.entityId, dyn);

                    // назначаем сущности
                    npc.setSkinPath(rl.toString());

                    ResourceLocation old = LAST_SKINS.put(msg.entityId, rl);
                    // The old texture is deleted only after the NPC has been given the new path,
                    // and only when the locations differ. That way the NPC is not left pointing at
                    // a released texture.
                    if (old != null && !old.equals(rl)) {
                        Minecraft.func_71410_x().func_110434_K().func_147645_c(old);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            return null;
        }
    }
}
