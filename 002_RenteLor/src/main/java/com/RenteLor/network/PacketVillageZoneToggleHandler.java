/*
 * Applies a PacketVillageZoneToggle on the client by switching VillageZoneDebugState, as a task
 * queued on the client's main thread.
 */
package com.RenteLor.network;

import com.RenteLor.commands.VillageZoneDebugState;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketVillageZoneToggleHandler
        implements IMessageHandler<PacketVillageZoneToggle, IMessage> {

    @Override
    public IMessage onMessage(PacketVillageZoneToggle msg, MessageContext ctx) {
        Minecraft.func_71410_x().func_152344_a(() -> {
            // A disabled packet ignores its coordinates; only an enabled one passes dimension,
            // center and radius to enable.
            if (!msg.enabled) {
                VillageZoneDebugState.disable();
            } else {
                VillageZoneDebugState.enable(msg.dim, msg.cx, msg.cz, msg.radius);
            }
        });
        return null;
    }
}
