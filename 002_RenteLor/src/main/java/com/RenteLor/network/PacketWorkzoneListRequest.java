/*
 * Answers a client's request for the workzone list; the request itself carries no payload. The
 * server handler reloads every zone from disk for the sender's world and copies each zone's name,
 * min and max into a PacketWorkzoneListData. It then sends that packet back to the requesting
 * player. All of this runs as a task on the player's server world, so the reload and send happen
 * on the server thread.
 */
package com.RenteLor.network;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.Workzones.ServerWorkzone;
import com.RenteLor.Interface.Workzones.ServerWorkzoneManager;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketWorkzoneListRequest implements IMessage {

    public PacketWorkzoneListRequest() {}

    @Override
    public void toBytes(ByteBuf buf) {}

    @Override
    public void fromBytes(ByteBuf buf) {}

    public static class Handler implements IMessageHandler<PacketWorkzoneListRequest, IMessage> {
        @Override
        public IMessage onMessage(PacketWorkzoneListRequest msg, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            WorldServer world = player.func_71121_q();

            world.func_152344_a(() -> {
                System.out.println("[Workzones] ListRequest from=" + player.func_70005_c_()
                        + " world=" + world.field_73011_w.getDimension());

                // 1) Всегда перечитываем все зоны с диска перед отправкой
                ServerWorkzoneManager.reloadAll(world);
                int count = ServerWorkzoneManager.getAllZones().size();
                System.out.println("[Workzones] Loaded zones count=" + count);

                // 2) Формируем пакет только с минимумом данных для клиента
                PacketWorkzoneListData resp = new PacketWorkzoneListData();
                for (ServerWorkzone wz : ServerWorkzoneManager.getAllZones()) {
                    resp.add(wz.getName(), wz.getMin(), wz.getMax());
                }
                System.out.println("[Workzones] Sending zones=" + resp.getCount());

                // The reply goes to the requester through the mod's channel and not as this
                // handler's return value, which stays null.
                RenteLor.network.sendTo(resp, player);
            });

            return null;
        }
    }
}
