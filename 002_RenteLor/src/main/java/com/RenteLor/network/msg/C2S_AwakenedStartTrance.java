/*
 * Handles an empty client request on the server. The handler plays a quiet sound at the sending
 * player's position and gives that player a fresh effect of MobEffects.field_76431_k. Both steps
 * go into a lambda passed to func_152344_a on the player's world rather than running directly in
 * the handler.
 */
package com.RenteLor.network.msg;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.init.SoundEvents;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.SoundCategory;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;

public class C2S_AwakenedStartTrance implements IMessage {
    public C2S_AwakenedStartTrance() {}

    @Override public void toBytes(ByteBuf buf) {}
    @Override public void fromBytes(ByteBuf buf) {}

    public static class Handler implements IMessageHandler<C2S_AwakenedStartTrance, IMessage> {
        @Override
        public IMessage onMessage(final C2S_AwakenedStartTrance msg, MessageContext ctx) {
            // Messages that arrive on any other side are dropped, and the handler never sends back
            // a reply message.
            if (ctx.side != Side.SERVER) return null;
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                // Короткий звук
                player.field_70170_p.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                        SoundEvents.field_187812_eh, SoundCategory.PLAYERS, 0.2f, 1.0f);

                // Эффект: стартуем сразу
                player.func_184596_c(MobEffects.field_76431_k); // снять, если уже есть
                // The effect is removed on the line above, so a repeated request always starts the
                // full 200 ticks again at amplifier 2.
                player.func_70690_d(new PotionEffect(MobEffects.field_76431_k, 200, 2, false, false)); // 200t=10с
            });
            return null;
        }
    }
}
