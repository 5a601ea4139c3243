// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityTracker: sends entity packets to the players that see it.
package net.minecraft.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.Packet;
import net.minecraft.world.WorldServer;

public class EntityTracker {
    /** Blocks within which a player tracks an entity. */
    private static final double TRACKING_RANGE = 80.0D;

    private final WorldServer world;

    public EntityTracker(WorldServer theWorldIn) {
        this.world = theWorldIn;
    }

    /** Sends a packet about an entity to every player tracking it (within range) and, for a player, to the player itself. */
    public void func_151248_b(Entity entityIn, Packet<?> packetIn) {
        for (EntityPlayer player : new java.util.ArrayList<EntityPlayer>(this.world.field_73010_i)) {
            if (player instanceof EntityPlayerMP && ((EntityPlayerMP) player).field_71135_a != null
                    && (player == entityIn || player.func_70068_e(entityIn) <= TRACKING_RANGE * TRACKING_RANGE)) {
                ((EntityPlayerMP) player).field_71135_a.func_147359_a(packetIn);
            }
        }
    }
}
