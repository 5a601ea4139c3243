// Stand-in for Minecraft 1.12.2's net.minecraft.network.NetworkManager: the connection object; here client and server share one process, so it is always local.
package net.minecraft.network;

public class NetworkManager {
    private boolean open = true;

    /** isLocalChannel */
    public boolean func_150731_c() {
        return true;
    }

    /** isChannelOpen */
    public boolean func_150724_d() {
        return open;
    }

    /** closeChannel */
    public void func_150718_a(net.minecraft.util.text.ITextComponent message) {
        open = false;
    }
}
