// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiNewChat: chat lines are printed to standard output as "[chat] <text>" and kept.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.ITextComponent;

public class GuiNewChat extends Gui {
    /** The lines shown, oldest first. */
    private final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
    /** The messages the player sent (the chat history). */
    private final List<String> sentMessages = new ArrayList<String>();

    public GuiNewChat(Minecraft mcIn) {
    }

    /** printChatMessage: shows the line (standard output) and keeps it. */
    public void func_146227_a(ITextComponent chatComponent) {
        String text = chatComponent == null ? "" : chatComponent.func_150260_c();
        lines.add(text);
        System.out.println("[chat] " + net.minecraft.util.text.TextFormatting.func_110646_a(text));
    }

    /** addToSentMessages */
    public void func_146239_a(String message) {
        if (sentMessages.isEmpty() || !sentMessages.get(sentMessages.size() - 1).equals(message)) {
            sentMessages.add(message);
        }
    }

    /** The chat lines shown so far. */
    public List<String> standinLines() {
        synchronized (lines) {
            return new ArrayList<String>(lines);
        }
    }
}
