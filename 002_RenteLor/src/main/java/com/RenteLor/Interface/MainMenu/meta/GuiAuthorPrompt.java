/*
 * Modal prompt that asks for an author nickname in one text field and reports the result through
 * Callback. The field and the OK and Cancel buttons are built when the screen initializes. OK
 * passes the trimmed text, or null when it is blank, and Cancel always passes null; both then
 * switch the displayed screen to null. Keys and clicks reach the text field before the base
 * screen.
 */
package com.RenteLor.Interface.MainMenu.meta;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiTextField;

public class GuiAuthorPrompt extends GuiTranceBase {

    /**
     * Receives the answer once per button press; the callback may be null, and both buttons check
     * for that.
     */
    public interface Callback { void onAuthorProvided(String author); }
    private final Callback callback;
    private GuiTextField tfAuthor;
    private String initialText;

    public GuiAuthorPrompt(Callback cb, String initialValue) {
        this.callback = cb;
        // A null initial value becomes "", so the field is always filled with a non-null string.
        this.initialText = initialValue == null ? "" : initialValue;
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.clear();
        int w = 200;
        int h = 20;
        int cx = field_146294_l / 2;
        int cy = field_146295_m / 2;
        // Centred on the screen: for a width of 400, cx is 200 and the 200-px field spans x
        // 100..300.
        this.tfAuthor = new GuiTextField(0, field_146289_q, cx - w/2, cy - 10, w, h);
        this.tfAuthor.func_146203_f(64);
        this.tfAuthor.func_146180_a(initialText);
        this.field_146292_n.add(new GuiButton(1, cx - 100, cy + 20, 90, 20, "OK"));
        this.field_146292_n.add(new GuiButton(2, cx + 10, cy + 20, 90, 20, "Cancel"));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button.field_146127_k == 1) {
            String val = tfAuthor.func_146179_b().trim();
            // Input such as "   " trims to empty and is reported as null, the same as Cancel.
            if (callback != null) callback.onAuthorProvided(val.isEmpty() ? null : val);
            field_146297_k.func_147108_a(null);
        } else if (button.field_146127_k == 2) {
            if (callback != null) callback.onAuthorProvided(null);
            field_146297_k.func_147108_a(null);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // A key the field consumes is not passed on to the base screen.
        if (tfAuthor.func_146201_a(typedChar, keyCode)) return;
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        tfAuthor.func_146192_a(mouseX, mouseY, mouseButton);
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        String title = "Author name (nickname):";
        func_73732_a(field_146289_q, title, field_146294_l/2, field_146295_m/2 - 30, 0xFFFFFF);
        tfAuthor.func_146194_f();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    public boolean func_73868_f() { return false; }
}
