// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.FontRenderer: fixed 6 px glyphs; every string drawn is recorded for the console.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontRenderer {
    /** Width of every glyph, spacing included. */
    public static final int CHAR_WIDTH = 6;

    /** FONT_HEIGHT */
    public int field_78288_b = 9;

    /** Every string drawn (formatting codes removed), in drawing order; the console reads and clears it. */
    public final List<String> drawn = Collections.synchronizedList(new ArrayList<String>());

    public FontRenderer() {
    }

    /** Returns a copy of what was drawn since the last call and clears the record. */
    public List<String> standinTakeDrawn() {
        synchronized (drawn) {
            List<String> copy = new ArrayList<String>(drawn);
            drawn.clear();
            return copy;
        }
    }

    private void record(String text) {
        if (text == null) {
            return;
        }
        String plain = stripFormatting(text);
        if (!plain.trim().isEmpty()) {
            drawn.add(plain);
        }
    }

    /** Removes the two-character formatting codes (section sign plus one character). */
    public static String stripFormatting(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i++;
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** drawStringWithShadow */
    public int func_175063_a(String text, float x, float y, int color) {
        return func_175065_a(text, x, y, color, true);
    }

    /** drawString */
    public int func_78276_b(String text, int x, int y, int color) {
        return func_175065_a(text, (float) x, (float) y, color, false);
    }

    /** drawString(text, x, y, color, dropShadow): records the text; returns the x after it. */
    public int func_175065_a(String text, float x, float y, int color, boolean dropShadow) {
        record(text);
        return (int) x + func_78256_a(text) + (dropShadow ? 1 : 0);
    }

    /** drawSplitString: wraps the text to the width and draws each line. */
    public void func_78279_b(String text, int x, int y, int wrapWidth, int color) {
        int lineY = y;
        for (String line : func_78271_c(text, wrapWidth)) {
            func_78276_b(line, x, lineY, color);
            lineY += field_78288_b;
        }
    }

    /** getStringWidth: 6 px per character, formatting codes count nothing. */
    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i++;
                continue;
            }
            width += func_78263_a(c);
        }
        return width;
    }

    /** getCharWidth */
    public int func_78263_a(char c) {
        return c == '\u00a7' ? 0 : CHAR_WIDTH;
    }

    /** trimStringToWidth: the longest start of the text that fits in the width. */
    public String func_78269_a(String text, int width) {
        if (text == null) {
            return "";
        }
        int used = 0;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i = Math.min(text.length(), i + 2);
                continue;
            }
            int w = func_78263_a(c);
            if (used + w > width) {
                break;
            }
            used += w;
            i++;
        }
        return text.substring(0, i);
    }

    /** listFormattedStringToWidth: splits on newlines, then wraps each part at spaces to the width. */
    public List<String> func_78271_c(String text, int wrapWidth) {
        List<String> lines = new ArrayList<String>();
        if (text == null) {
            return lines;
        }
        for (String paragraph : text.split("\n", -1)) {
            wrapParagraph(paragraph, wrapWidth, lines);
        }
        return lines;
    }

    private void wrapParagraph(String paragraph, int wrapWidth, List<String> out) {
        String rest = paragraph;
        while (func_78256_a(rest) > wrapWidth) {
            String fit = func_78269_a(rest, wrapWidth);
            if (fit.isEmpty()) {
                fit = rest.substring(0, 1);
            }
            int cut = fit.length();
            int space = fit.lastIndexOf(' ');
            if (space > 0 && cut < rest.length()) {
                cut = space;
            }
            out.add(rest.substring(0, cut));
            rest = rest.substring(cut);
            if (rest.startsWith(" ")) {
                rest = rest.substring(1);
            }
        }
        out.add(rest);
    }
}
