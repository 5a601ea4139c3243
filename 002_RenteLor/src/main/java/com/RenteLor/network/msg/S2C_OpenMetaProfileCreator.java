/*
 * Tells the client to open the MetaProfile creation screen. The message has no payload, and the
 * handler queues a lambda through func_152344_a on the Minecraft instance that makes a
 * GuiMetaProfileCreatorPack the current screen.
 */
package com.RenteLor.network.msg;

import com.RenteLor.Interface.MainMenu.meta.GuiMetaProfileCreatorPack;

import io.netty.buffer.ByteBuf;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/** Сервер -> Клиент: открыть GUI создания MetaProfile */
public class S2C_OpenMetaProfileCreator implements IMessage {
    @Override public void toBytes(ByteBuf buf) {}
    @Override public void fromBytes(ByteBuf buf) {}

    public static class Handler implements IMessageHandler<S2C_OpenMetaProfileCreator, IMessage> {
        @Override
        public IMessage onMessage(S2C_OpenMetaProfileCreator msg, MessageContext ctx) {
            // A new GuiMetaProfileCreatorPack is created for each message, so every request opens
            // a fresh screen.
            Minecraft.func_71410_x().func_152344_a(() ->
                    Minecraft.func_71410_x().func_147108_a(new GuiMetaProfileCreatorPack())
            );
            return null;
        }
    }
}
