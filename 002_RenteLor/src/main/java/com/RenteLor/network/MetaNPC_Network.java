/*
 * Holds the "metanpc_net" channel and registers two messages on it: a server-to-client message
 * that opens the meta profile creator and a client-to-server message that saves a meta profile
 * pack. register() must run before either is sent, and the registered flag makes later calls
 * return at once.
 */
package com.RenteLor.network;

import com.RenteLor.network.msg.C2S_SaveMetaProfilePack;
import com.RenteLor.network.msg.S2C_OpenMetaProfileCreator;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public final class MetaNPC_Network {

    private MetaNPC_Network() {}

    // Канал можно назвать чем угодно, но важно, чтобы он был уникален
    public static final SimpleNetworkWrapper CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("metanpc_net");

    private static boolean registered = false;

    public static void register() {
        if (registered) return;

        // Discriminators follow registration order starting at 0, so client and server must
        // register in the same order for the ids to match.
        int id = 0;

        // S2C: открыть окно Meta Profile
        CHANNEL.registerMessage(
                S2C_OpenMetaProfileCreator.Handler.class,
                S2C_OpenMetaProfileCreator.class,
                id++,
                Side.CLIENT
        );

        // C2S: сохранить пакет Meta Profile
        CHANNEL.registerMessage(
                C2S_SaveMetaProfilePack.Handler.class,
                C2S_SaveMetaProfilePack.class,
                id++,
                Side.SERVER
        );

        registered = true;
    }
}
