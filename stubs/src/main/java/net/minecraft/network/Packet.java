// Stand-in for Minecraft 1.12.2's net.minecraft.network.Packet: a message for the given handler type (here packets are plain objects handed across in-process).
package net.minecraft.network;

public interface Packet<T extends INetHandler> {
}
