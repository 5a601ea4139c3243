// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiScreen: buttons, input dispatch and screen life cycle; drawing records text only.
package net.minecraft.client.gui;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {
    /** The stand-in clipboard (the game runs without a display). */
    private static String clipboard = "";

    /** buttonList */
    protected List<GuiButton> field_146292_n = new ArrayList<GuiButton>();
    /** width, height */
    public int field_146294_l;
    public int field_146295_m;
    /** mc */
    public Minecraft field_146297_k;
    /** fontRenderer */
    protected FontRenderer field_146289_q;
    /** the button pressed and not yet released */
    private GuiButton selectedButton;

    /** drawScreen: draws every button. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : new ArrayList<GuiButton>(field_146292_n)) {
            button.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
        }
    }

    /** keyTyped: Escape closes the screen. */
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(null);
            if (field_146297_k.field_71462_r == null) {
                field_146297_k.func_71381_h();
            }
        }
    }

    /** mouseClicked: a left click on an enabled, visible button performs its action. */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) {
            return;
        }
        for (GuiButton button : new ArrayList<GuiButton>(field_146292_n)) {
            if (button.func_146116_c(field_146297_k, mouseX, mouseY)) {
                selectedButton = button;
                func_146284_a(button);
                return;
            }
        }
    }

    /** mouseReleased */
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (selectedButton != null && state == 0) {
            selectedButton.func_146118_a(mouseX, mouseY);
            selectedButton = null;
        }
    }

    /** mouseClickMove (drag) */
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
    }

    /** actionPerformed */
    protected void func_146284_a(GuiButton button) throws IOException {
    }

    /** setWorldAndResolution: binds the screen to the game and size, then builds it (initGui). */
    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        this.field_146292_n.clear();
        this.func_73866_w_();
    }

    /** onResize */
    public void func_175273_b(Minecraft mc, int width, int height) {
        func_146280_a(mc, width, height);
    }

    /** initGui */
    public void func_73866_w_() {
    }

    /** handleMouseInput: turns the current mouse event into click, release or drag. */
    public void func_146274_d() throws IOException {
        int displayWidth = Math.max(1, field_146297_k.field_71443_c);
        int displayHeight = Math.max(1, field_146297_k.field_71440_d);
        int x = Mouse.getEventX() * field_146294_l / displayWidth;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / displayHeight - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            func_73864_a(x, y, button);
        } else if (button != -1) {
            func_146286_b(x, y, button);
        }
    }

    /** handleKeyboardInput: a key press (or a typed character) goes to keyTyped. */
    public void func_146282_l() throws IOException {
        char c = Keyboard.getEventCharacter();
        if ((Keyboard.getEventKey() == Keyboard.KEY_NONE && c >= ' ') || Keyboard.getEventKeyState()) {
            func_73869_a(c, Keyboard.getEventKey());
        }
    }

    /** updateScreen */
    public void func_73876_c() {
    }

    /** onGuiClosed */
    public void func_146281_b() {
    }

    /** drawDefaultBackground */
    public void func_146276_q_() {
        func_146270_b(0);
    }

    /** drawWorldBackground: in a world a translucent shade, else the dirt background. */
    public void func_146270_b(int tint) {
        if (field_146297_k == null || field_146297_k.field_71441_e == null) {
            func_146278_c(tint);
        }
    }

    /** drawBackground (nothing is drawn) */
    public void func_146278_c(int tint) {
    }

    /** doesGuiPauseGame */
    public boolean func_73868_f() {
        return true;
    }

    /** drawHoveringText: each line goes through the font renderer. */
    public void func_146283_a(List<String> textLines, int x, int y) {
        if (textLines == null || field_146289_q == null) {
            return;
        }
        int lineY = y - 12;
        for (String line : textLines) {
            field_146289_q.func_175063_a(line, (float) (x + 12), (float) lineY, 0xFFFFFF);
            lineY += 10;
        }
    }

    /** sendChatMessage */
    public void func_175275_f(String msg) {
        func_175281_b(msg, true);
    }

    /** sendChatMessage: Forge's ClientChatEvent may change or cancel it; the player then sends it. */
    public void func_175281_b(String msg, boolean addToChat) {
        ClientChatEvent event = new ClientChatEvent(msg);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        String message = event.getMessage();
        if (message == null || message.isEmpty()) {
            return;
        }
        if (addToChat && field_146297_k.field_71456_v != null) {
            field_146297_k.field_71456_v.func_146158_b().func_146239_a(message);
        }
        if (field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.func_71165_d(message);
        }
    }

    /** getClipboardString */
    public static String func_146277_j() {
        return clipboard;
    }

    /** setClipboardString */
    public static void func_146275_d(String copyText) {
        if (copyText != null && !copyText.isEmpty()) {
            clipboard = copyText;
        }
    }

    /** isCtrlKeyDown */
    public static boolean func_146271_m() {
        return Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
    }

    /** isShiftKeyDown */
    public static boolean func_146272_n() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }

    private static boolean ctrlCombo(int keyCode, int key) {
        return keyCode == key && func_146271_m() && !func_146272_n();
    }

    /** isKeyComboCtrlX */
    public static boolean func_175277_d(int keyCode) {
        return ctrlCombo(keyCode, Keyboard.KEY_X);
    }

    /** isKeyComboCtrlA */
    public static boolean func_175278_g(int keyCode) {
        return ctrlCombo(keyCode, Keyboard.KEY_A);
    }

    /** isKeyComboCtrlV */
    public static boolean func_175279_e(int keyCode) {
        return ctrlCombo(keyCode, Keyboard.KEY_V);
    }

    /** isKeyComboCtrlC */
    public static boolean func_175280_f(int keyCode) {
        return ctrlCombo(keyCode, Keyboard.KEY_C);
    }

    // ---- helpers for the stand-in console (not Minecraft names) ----

    /** The buttons of this screen, in order. */
    public List<GuiButton> standinButtons() {
        return field_146292_n;
    }

    /**
     * Clicks the button with this id as the player would: a left press and release in its centre,
     * through handleMouseInput. Returns false when no visible, enabled button has the id.
     */
    public boolean standinClick(int buttonId) throws IOException {
        GuiButton target = null;
        for (GuiButton b : field_146292_n) {
            if (b.field_146127_k == buttonId && b.field_146125_m && b.field_146124_l) {
                target = b;
                break;
            }
        }
        if (target == null) {
            return false;
        }
        int x = target.field_146128_h + target.field_146120_f / 2;
        int y = target.field_146129_i + target.field_146121_g / 2;
        standinMouse(x, y, 0);
        return true;
    }

    /** A left/right press and release at screen coordinates, through handleMouseInput. */
    public void standinMouse(int x, int y, int mouseButton) throws IOException {
        int displayWidth = Math.max(1, field_146297_k.field_71443_c);
        int displayHeight = Math.max(1, field_146297_k.field_71440_d);
        int w = Math.max(1, field_146294_l);
        int h = Math.max(1, field_146295_m);
        int ex = (x * displayWidth + w - 1) / w;
        int ey = ((h - y - 1) * displayHeight + h - 1) / h;
        Mouse.x = ex;
        Mouse.y = ey;
        Mouse.eventX = ex;
        Mouse.eventY = ey;
        Mouse.eventDWheel = 0;
        Mouse.eventButton = mouseButton;
        Mouse.eventButtonState = true;
        Mouse.buttonsDown[mouseButton] = true;
        func_146274_d();
        if (field_146297_k.field_71462_r == this) {
            Mouse.eventButtonState = false;
            Mouse.buttonsDown[mouseButton] = false;
            func_146274_d();
        }
        Mouse.buttonsDown[mouseButton] = false;
        Mouse.eventButton = -1;
        Mouse.eventButtonState = false;
    }

    /** A key press (with its typed character) through handleKeyboardInput, then its release. */
    public void standinKey(int keyCode, char typedChar) throws IOException {
        Keyboard.standinEvent(keyCode, typedChar, true);
        Keyboard.next();
        func_146282_l();
        Keyboard.standinEvent(keyCode, typedChar, false);
        Keyboard.next();
    }

    /** Types the text one character at a time, as keyboard events. */
    public void standinType(String text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            if (field_146297_k.field_71462_r != this) {
                return;
            }
            standinKey(Keyboard.KEY_NONE, text.charAt(i));
        }
    }

    /** The text fields this screen holds in its fields (the focused one takes typing). */
    public List<GuiTextField> standinTextFields() {
        List<GuiTextField> out = new ArrayList<GuiTextField>();
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(this);
                    if (v instanceof GuiTextField && !out.contains(v)) {
                        out.add((GuiTextField) v);
                    } else if (v instanceof Iterable) {
                        for (Object o : (Iterable<?>) v) {
                            if (o instanceof GuiTextField && !out.contains(o)) {
                                out.add((GuiTextField) o);
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // unreadable field: skipped
                }
            }
        }
        return out;
    }
}
