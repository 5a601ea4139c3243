// Stand-in for Minecraft 1.12.2's net.minecraft.client.multiplayer.WorldClient: the client's copy of the world (isRemote true).
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;

public class WorldClient extends World {

    /**
     * The client world of a server world in the same process: it shows the same blocks and the
     * same world info (time, spawn), as the server keeps the client in step.
     */
    public WorldClient(World serverWorld) {
        super(serverWorld.func_72912_H(), true);
        shareBlocksFrom(serverWorld);
    }
}
