// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiChat: the chat input line; Enter sends the text, Escape closes.
package net.minecraft.client.gui;

import java.io.IOException;

import org.lwjgl.input.Keyboard;

public class GuiChat extends GuiScreen {
    private String defaultInputFieldText = "";
    /** inputField */
    protected GuiTextField field_146415_a;

    public GuiChat(String defaultText) {
        this.defaultInputFieldText = defaultText == null ? "" : defaultText;
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        field_146415_a = new GuiTextField(0, field_146289_q, 4, field_146295_m - 12, field_146294_l - 4, 12);
        field_146415_a.func_146203_f(256);
        field_146415_a.func_146195_b(true);
        field_146415_a.func_146180_a(defaultInputFieldText);
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public void func_73876_c() {
        field_146415_a.func_146178_a();
    }

    /**
     * Up and Down do not recall sent messages and Tab does not complete names in this stub, unlike
     * Minecraft's GuiChat, which handles those keys; here they go to the text field.
     */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
        } else if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
            String text = field_146415_a.func_146179_b().trim();
            if (!text.isEmpty()) {
                func_175275_f(text);
            }
            field_146297_k.func_147108_a(null);
        } else {
            field_146415_a.func_146201_a(typedChar, keyCode);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        field_146415_a.func_146192_a(mouseX, mouseY, mouseButton);
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        field_146415_a.func_146194_f();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
