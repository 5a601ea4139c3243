/*
 * Collects a password and returns it as a char array to the parent, which receives it only if it
 * implements Callback. SAVE shows two fields that must match; LOAD and EDIT show one. OK rejects
 * an empty first field and, in SAVE, a mismatch, storing a localized message that is drawn above
 * the buttons. Cancel reports null. Both accepted and cancelled paths switch back to parent. The
 * text fields are never drawn themselves: drawMaskedField paints a box and one asterisk per
 * character instead.
 */
package com.RenteLor.Interface.MainMenu.meta;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;

/**
 * Простое окно ввода пароля.
 * Использование:
 * - mode=SAVE → два поля (Пароль, Повтор). После OK возвращает пароль через callback; пустой пароль — ошибка.
 * - mode=LOAD/EDIT → одно поле. Возвращает введённую строку как пароль.
 */
public class GuiPasswordPrompt extends GuiScreen {
    public enum Mode { SAVE, LOAD, EDIT }

    public interface Callback {
        /**
         * @param mode режим доступа. password может быть null при отмене.
         * @param password введёный пароль (не пустой). Для LOAD не контролируется на равенство.
         */
        void onPasswordProvided(Mode mode, char[] password);
    }

    private final GuiScreen parent;
    private final Callback callback; // null, если parent не реализует Callback
    private final Mode mode;

    private GuiTextField tfPass1;
    private GuiTextField tfPass2; // только для SAVE
    private GuiButton btnOk;
    private GuiButton btnCancel;

    private String error = "";

    public GuiPasswordPrompt(GuiScreen parent, Mode mode) {
        this.parent = parent;
        // The callback is picked by type at construction, so a parent that does not implement
        // Callback gets no result at all.
        this.callback = parent instanceof Callback ? (Callback) parent : null;
        this.mode = mode;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        int w = 240;
        int h = 20;
        int x = (this.field_146294_l - w) / 2;
        // SAVE starts 30 px above centre to make room for the second field. At height 240, SAVE
        // puts the fields at y 90 and 118 and the buttons at 156. The other modes put the field at
        // 110 and the buttons at 146.
        int y = this.field_146295_m / 2 - (mode==Mode.SAVE ? 30 : 10);

        tfPass1 = new GuiTextField(0, this.field_146289_q, x, y, w, h);
        tfPass1.func_146203_f(256);
        if (mode==Mode.SAVE) {
            tfPass2 = new GuiTextField(1, this.field_146289_q, x, y + h + 8, w, h);
            tfPass2.func_146203_f(256);
        }

        btnOk = new GuiButton(10, x, y + (mode==Mode.SAVE ? 2* h + 26 : h + 26), 100, 20, "OK");
        btnCancel = new GuiButton(11, x + 120, y + (mode==Mode.SAVE ? 2* h + 26 : h + 26), 120, 20, "Cancel");

        this.field_146292_n.add(btnOk);
        this.field_146292_n.add(btnCancel);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button == btnCancel) {
            if (callback != null) callback.onPasswordProvided(mode, null);
            this.field_146297_k.func_147108_a(parent);
            return;
        }
        if (button == btnOk) {
            String p1 = tfPass1.func_146179_b();
            // A null text is treated as empty and so rejected with the first message.
            if (p1==null) p1 = "";
            if (p1.isEmpty()) {
                error = I18n.func_135052_a("gui.Awakened.MetaCreator.Password");
                return;
            }
            if (mode==Mode.SAVE) {
                // If the second field is absent, p2 is "". It can never equal a non-empty p1, so
                // the mismatch message shows.
                String p2 = tfPass2!=null? tfPass2.func_146179_b() : "";
                if (!p1.equals(p2)) {
                    error = I18n.func_135052_a("gui.Awakened.MetaCreator.Password_Error");
                    return;
                }
            }
            // Only reached with a non-empty password that passed the SAVE match check.
            if (callback != null) callback.onPasswordProvided(mode, p1.toCharArray());
            this.field_146297_k.func_147108_a(parent);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // The first field that consumes the key stops the event. Only unconsumed keys reach the
        // superclass.
        if (tfPass1.func_146201_a(typedChar, keyCode)) return;
        if (tfPass2!=null && tfPass2.func_146201_a(typedChar, keyCode)) return;
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // Every click is passed to each field, so focus follows the field under the mouse.
        tfPass1.func_146192_a(mouseX, mouseY, mouseButton);
        if (tfPass2!=null) tfPass2.func_146192_a(mouseX, mouseY, mouseButton);
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    private void drawMaskedField(GuiTextField tf) {
        // фон/бордер
        String text = tf.func_146179_b();
        int x = tf.field_146209_f;
        int y = tf.field_146210_g;
        int w = tf.field_146218_h;
        int h = tf.field_146219_i;
        this.func_73734_a(x-1, y-1, x+w+1, y+h+1, 0xFF000000);
        this.func_73734_a(x, y, x+w, y+h, 0xFF202020);
        // One '*' per character, so "abc" shows as "***". Only the length is shown, never the
        // text.
        String masked = text==null ? "" : new String(new char[text.length()]).replace('\0','*');
        this.field_146289_q.func_78276_b(masked, x+4, y+6, 0xFFFFFF);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        String title;
        if (mode==Mode.SAVE) {
            title = "Set password";
        } else if (mode==Mode.EDIT) {
            title = "Edit protection password";
        } else {
            title = "Enter password";
        }
        // SAVE lifts the title 20 px further, matching the extra 20 px its fields start above
        // centre.
        int dy = (mode==Mode.SAVE ? 56 : 36);
        this.func_73732_a(this.field_146289_q, title, this.field_146294_l/2, this.field_146295_m/2 - dy, 0xFFFFFFFF);
        // метка первого поля
        this.func_73731_b(this.field_146289_q, "Password", tfPass1.field_146209_f, tfPass1.field_146210_g - 10, 0xA0A0A0);
        drawMaskedField(tfPass1);
        if (mode==Mode.SAVE && tfPass2!=null) {
            this.func_73731_b(this.field_146289_q, "Repeat password", tfPass2.field_146209_f, tfPass2.field_146210_g - 10, 0xA0A0A0);
            drawMaskedField(tfPass2);
        }
        if (!error.isEmpty()) {
            // The error sits 16 px above the OK button, so it moves with the layout of each mode.
            this.func_73732_a(this.field_146289_q, error, this.field_146294_l/2, btnOk.field_146129_i - 16, 0xFFFF8080);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() { return false; }
}
