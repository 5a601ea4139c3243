// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.toasts.SystemToast: a title and subtitle shown for five seconds.
package net.minecraft.client.gui.toasts;

import javax.annotation.Nullable;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.text.ITextComponent;

public class SystemToast implements IToast {
    private final String title;
    private final String subtitle;

    public SystemToast(SystemToast.Type typeIn, ITextComponent titleComponent, @Nullable ITextComponent subtitleComponent) {
        this.title = titleComponent.func_150260_c();
        this.subtitle = subtitleComponent == null ? null : subtitleComponent.func_150260_c();
    }

    /** draw: the title and subtitle through the font renderer; hidden after 5 seconds. */
    @Override
    public IToast.Visibility func_193653_a(GuiToast toastGui, long delta) {
        FontRenderer fontRenderer = toastGui.func_192989_b().field_71466_p;
        fontRenderer.func_78276_b(title, 18, subtitle == null ? 12 : 7, 0xFFFF00);
        if (subtitle != null) {
            fontRenderer.func_78276_b(subtitle, 18, 18, 0xFFFFFF);
        }
        return delta < 5000L ? IToast.Visibility.SHOW : IToast.Visibility.HIDE;
    }

    public String standinTitle() {
        return title;
    }

    /** The subtitle text, or null when there is none. */
    public String standinSubtitle() {
        return subtitle;
    }

    public enum Type {
        TUTORIAL_HINT,
        NARRATOR_TOGGLE,
        WORLD_BACKUP
    }
}
