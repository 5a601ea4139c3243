// Stand-in for Minecraft 1.12.2's net.minecraft.server.integrated.IntegratedServer: the single-player server inside the client.
package net.minecraft.server.integrated;

import java.io.File;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(File savesDir, String folderName) {
        super(savesDir, folderName);
    }
}
