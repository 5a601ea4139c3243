// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.toasts.GuiToast: added toasts are drawn once and printed as "[toast] title: subtitle".
package net.minecraft.client.gui.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;

public class GuiToast extends Gui {
    private final Minecraft mc;
    /** The toasts added, oldest first. */
    private final List<IToast> toasts = new ArrayList<IToast>();

    public GuiToast(Minecraft mcIn) {
        this.mc = mcIn;
    }

    /** getMinecraft */
    public Minecraft func_192989_b() {
        return mc;
    }

    /**
     * add: keeps the toast and shows it: it is drawn once (what it draws is taken out of the font
     * renderer's record) and printed as "[toast] title: subtitle".
     */
    public void func_192988_a(IToast toastIn) {
        synchronized (toasts) {
            toasts.add(toastIn);
        }
        List<String> texts = new ArrayList<String>();
        FontRenderer fr = mc.field_71466_p;
        if (fr != null) {
            synchronized (fr.drawn) {
                int before = fr.drawn.size();
                toastIn.func_193653_a(this, 0L);
                List<String> added = fr.drawn.subList(Math.min(before, fr.drawn.size()), fr.drawn.size());
                texts.addAll(added);
                added.clear();
            }
        }
        System.out.println("[toast] " + describe(toastIn, texts));
    }

    private static String describe(IToast toast, List<String> drawnTexts) {
        if (toast instanceof SystemToast) {
            SystemToast st = (SystemToast) toast;
            StringBuilder body = new StringBuilder();
            if (st.standinSubtitle() != null && !st.standinSubtitle().isEmpty()) {
                body.append(st.standinSubtitle());
            }
            for (String t : drawnTexts) {
                if (t.equals(st.standinTitle()) || t.equals(st.standinSubtitle())) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append(' ');
                }
                body.append(t);
            }
            return body.length() == 0 ? st.standinTitle() : st.standinTitle() + ": " + body;
        }
        return String.join(": ", drawnTexts);
    }
}
