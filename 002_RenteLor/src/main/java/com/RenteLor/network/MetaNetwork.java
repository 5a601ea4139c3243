/*
 * Holds a second SimpleNetworkWrapper on the "metanpc" channel and registers on it one
 * server-to-client skin sync message and three client-to-server messages for saving, summoning and
 * starting trance. The inited flag makes init() assign the ids only once.
 */
package com.RenteLor.network;

import com.RenteLor.network.msg.C2S_AwakenedStartTrance;
import com.RenteLor.network.msg.C2S_SaveMetaProfilePack;
import com.RenteLor.network.msg.C2S_SummonFromMetaProfile;

import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public final class MetaNetwork {
    public static final String CHANNEL = "metanpc";
    public static final SimpleNetworkWrapper NET =
            NetworkRegistry.INSTANCE.newSimpleChannel(CHANNEL);

    private static boolean inited=false;

    public static void init(){
        if(inited) return;
        // Ids 0 to 3 follow the order of the calls below, and reordering them changes the
        // discriminators both sides must agree on.
        int id=0;
        // S -> C
        NET.registerMessage(SyncNpcSkinS2C.Handler.class, SyncNpcSkinS2C.class, id++, Side.CLIENT);
        // C -> S
        NET.registerMessage(C2S_SaveMetaProfilePack.Handler.class, C2S_SaveMetaProfilePack.class, id++, Side.SERVER);
        NET.registerMessage(C2S_SummonFromMetaProfile.Handler.class, C2S_SummonFromMetaProfile.class, id++, Side.SERVER);
        NET.registerMessage(C2S_AwakenedStartTrance.Handler.class, C2S_AwakenedStartTrance.class, id++, Side.SERVER);
        inited=true;
    }
}
