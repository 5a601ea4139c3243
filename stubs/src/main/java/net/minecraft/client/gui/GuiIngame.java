// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiIngame: the in-game overlay; here it only holds the chat.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiIngame extends Gui {
    private final GuiNewChat persistantChatGUI;

    public GuiIngame(Minecraft mcIn) {
        this.persistantChatGUI = new GuiNewChat(mcIn);
    }

    /** getChatGUI */
    public GuiNewChat func_146158_b() {
        return persistantChatGUI;
    }
}
