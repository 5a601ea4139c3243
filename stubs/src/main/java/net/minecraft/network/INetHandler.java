// Stand-in for Minecraft 1.12.2's net.minecraft.network.INetHandler: one side's handler of a connection.
package net.minecraft.network;

import net.minecraft.util.text.ITextComponent;

public interface INetHandler {
    /** onDisconnect */
    void func_147231_a(ITextComponent reason);
}
