// Stand-in for Forge 1.12.2's net.minecraftforge.fml.client.config.GuiConfig: a config screen with a title and a Done button that returns to the parent screen.
package net.minecraftforge.fml.client.config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import org.lwjgl.input.Keyboard;

public class GuiConfig extends GuiScreen {
    /** Id of the Done button. */
    public static final int DONE_BUTTON_ID = 2000;

    public final GuiScreen parentScreen;
    public String title;
    public final List<IConfigElement> configElements;

    /**
     * In this stub modID and both restart flags are ignored, and configElements is only copied and
     * never shown as entries, unlike Forge's GuiConfig, which keeps those values and lists the
     * elements.
     */
    public GuiConfig(GuiScreen parentScreen, List<IConfigElement> configElements, String modID,
                     boolean allRequireWorldRestart, boolean allRequireMcRestart, String title) {
        this.parentScreen = parentScreen;
        this.configElements = new ArrayList<IConfigElement>(configElements);
        this.title = title;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.add(new GuiButton(DONE_BUTTON_ID, this.field_146294_l / 2 - 100, this.field_146295_m - 29,
                200, 20, I18n.func_135052_a("gui.done")));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == DONE_BUTTON_ID) {
            this.field_146297_k.func_147108_a(parentScreen);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            this.field_146297_k.func_147108_a(parentScreen);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        if (title != null) {
            this.func_73732_a(this.field_146289_q, title, this.field_146294_l / 2, 8, 0xFFFFFF);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
