// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiTextField: a real editable one-line text box; drawing records its text.
package net.minecraft.client.gui;

import org.lwjgl.input.Keyboard;

public class GuiTextField extends Gui {
    private final FontRenderer fontRenderer;
    /** x, y, width, height */
    public int field_146209_f;
    public int field_146210_g;
    public int field_146218_h;
    public int field_146219_i;

    private String text = "";
    private int maxStringLength = 32;
    private int cursorPosition;
    private int selectionEnd;
    private boolean focused;

    public GuiTextField(int componentId, FontRenderer fontRenderer, int x, int y, int width, int height) {
        this.fontRenderer = fontRenderer;
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.field_146218_h = width;
        this.field_146219_i = height;
    }

    /** setText: cut to the maximum length; the cursor goes to the end. */
    public void func_146180_a(String textIn) {
        String t = textIn == null ? "" : textIn;
        this.text = t.length() > maxStringLength ? t.substring(0, maxStringLength) : t;
        this.cursorPosition = this.text.length();
        this.selectionEnd = this.cursorPosition;
    }

    /** getText */
    public String func_146179_b() {
        return text;
    }

    /** setFocused */
    public void func_146195_b(boolean isFocused) {
        this.focused = isFocused;
    }

    /** isFocused */
    public boolean func_146206_l() {
        return focused;
    }

    /** setMaxStringLength: a longer text is cut. */
    public void func_146203_f(int length) {
        this.maxStringLength = length;
        if (text.length() > length) {
            text = text.substring(0, length);
            cursorPosition = Math.min(cursorPosition, length);
            selectionEnd = Math.min(selectionEnd, length);
        }
    }

    /** updateCursorCounter: no caret is drawn, so nothing blinks. */
    public void func_146178_a() {
    }

    /** drawTextBox: records the text (the part that fits the box). */
    public void func_146194_f() {
        if (!text.isEmpty()) {
            // The recorded text always starts at the first character, while Minecraft's box
            // scrolls so that the cursor stays in view and may show a later part of a long text.
            fontRenderer.func_175063_a(fontRenderer.func_78269_a(text, Math.max(0, field_146218_h - 8)),
                    (float) (field_146209_f + 4), (float) (field_146210_g + (field_146219_i - 8) / 2), 0xE0E0E0);
        }
    }

    /** mouseClicked: focuses the box when the click is inside it and moves the cursor there. */
    public boolean func_146192_a(int mouseX, int mouseY, int mouseButton) {
        boolean inside = mouseX >= field_146209_f && mouseX < field_146209_f + field_146218_h
                && mouseY >= field_146210_g && mouseY < field_146210_g + field_146219_i;
        // Focus always follows the click here, while Minecraft's box changes focus only when it
        // can lose focus, which its chat screen turns off.
        func_146195_b(inside);
        if (inside && mouseButton == 0) {
            String shown = fontRenderer.func_78269_a(text, Math.max(0, mouseX - field_146209_f - 4));
            cursorPosition = shown.length();
            selectionEnd = cursorPosition;
        }
        return inside;
    }

    private String selectedText() {
        int a = Math.min(cursorPosition, selectionEnd);
        int b = Math.max(cursorPosition, selectionEnd);
        return text.substring(a, b);
    }

    /** Replaces the selection (or inserts at the cursor) with the allowed characters of the input. */
    private void writeText(String input) {
        StringBuilder allowed = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (isAllowed(c)) {
                allowed.append(c);
            }
        }
        int a = Math.min(cursorPosition, selectionEnd);
        int b = Math.max(cursorPosition, selectionEnd);
        int room = maxStringLength - text.length() + (b - a);
        String add = allowed.length() > room ? allowed.substring(0, Math.max(0, room)) : allowed.toString();
        text = text.substring(0, a) + add + text.substring(b);
        cursorPosition = a + add.length();
        selectionEnd = cursorPosition;
    }

    private static boolean isAllowed(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private void deleteChars(int direction) {
        if (selectionEnd != cursorPosition) {
            writeText("");
            return;
        }
        if (direction < 0 && cursorPosition > 0) {
            text = text.substring(0, cursorPosition - 1) + text.substring(cursorPosition);
            cursorPosition--;
        } else if (direction > 0 && cursorPosition < text.length()) {
            text = text.substring(0, cursorPosition) + text.substring(cursorPosition + 1);
        }
        selectionEnd = cursorPosition;
    }

    private void moveCursorTo(int pos, boolean select) {
        cursorPosition = Math.max(0, Math.min(text.length(), pos));
        if (!select) {
            selectionEnd = cursorPosition;
        }
    }

    /** textboxKeyTyped: editing keys and printable characters; true when the key was used. */
    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!focused) {
            return false;
        }
        if (GuiScreen.func_175278_g(keyCode)) {
            cursorPosition = text.length();
            selectionEnd = 0;
            return true;
        }
        if (GuiScreen.func_175280_f(keyCode)) {
            GuiScreen.func_146275_d(selectedText());
            return true;
        }
        if (GuiScreen.func_175279_e(keyCode)) {
            writeText(GuiScreen.func_146277_j());
            return true;
        }
        if (GuiScreen.func_175277_d(keyCode)) {
            GuiScreen.func_146275_d(selectedText());
            writeText("");
            return true;
        }
        boolean shift = GuiScreen.func_146272_n();
        // Ctrl with Backspace, Delete, Left or Right acts on one character here, while Minecraft's
        // text box acts on whole words.
        switch (keyCode) {
            case Keyboard.KEY_BACK:
                deleteChars(-1);
                return true;
            case Keyboard.KEY_DELETE:
                deleteChars(1);
                return true;
            case Keyboard.KEY_HOME:
                moveCursorTo(0, shift);
                return true;
            case Keyboard.KEY_END:
                moveCursorTo(text.length(), shift);
                return true;
            case Keyboard.KEY_LEFT:
                moveCursorTo(cursorPosition - 1, shift);
                return true;
            case Keyboard.KEY_RIGHT:
                moveCursorTo(cursorPosition + 1, shift);
                return true;
            default:
                if (isAllowed(typedChar)) {
                    writeText(Character.toString(typedChar));
                    return true;
                }
                return false;
        }
    }
}
