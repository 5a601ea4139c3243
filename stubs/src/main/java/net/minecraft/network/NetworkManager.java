// Stand-in for Minecraft 1.12.2's net.minecraft.network.NetworkManager: the connection object; here client and server share one process, so it is always local.
package net.minecraft.network;

public class NetworkManager {
}
