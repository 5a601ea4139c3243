/*
 * A screen for picking the active API backend and reaching each backend's own settings screen. The
 * constructor reads the stored mode from config/RenteLor.cfg. func_73866_w_ builds a cycling mode
 * button, one button per backend and a back button, and func_146284_a acts on the pressed button's
 * id. Pressing the mode button advances apiMode, relabels the kept toggleApiButton, writes the
 * value back to the file and asks ConfigHandler to reload. Each settings screen it opens gets this
 * screen as its parent.
 */
package com.RenteLor.Interface.MainMenu;

import com.RenteLor.Config.ConfigHandler;
import java.io.File;
import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.common.config.Configuration;

public class ModConfigGuiAPISetting extends GuiScreen {
    private final GuiScreen parent;
    private static final int BTN_TOGGLE_API = 1;
    private static final int BTN_OPENAI = 2;
    private static final int BTN_PROXY = 3;
    private static final int BTN_OLLAMA = 4;
    private static final int BTN_OPENROUTER = 5;
    private static final int BTN_BACK = 6;
    private static final int BTN_PLAYER2 = 7;

    /**
     * Index of the active backend, 0 to 4 as cycled by the toggle. A stored value outside that
     * range is kept as read and gets its label from the default branch of getApiModeText.
     */
    private int apiMode = 0;
    /**
     * Kept in a field so the press handler can change this button's label in place without
     * rebuilding the list.
     */
    private GuiButton toggleApiButton;

    public ModConfigGuiAPISetting(GuiScreen parent) {
        this.parent = parent;
        loadApiMode();
    }

    @Override
    public void func_73866_w_() {
        // Clearing first means a repeat call rebuilds the list rather than adding a second set of
        // buttons.
        this.field_146292_n.clear();
        int x = this.field_146294_l / 2 - 100;
        int y = this.field_146295_m / 2 - 100;

        this.toggleApiButton = new GuiButton(BTN_TOGGLE_API, x, y, 200, 20, getApiModeText());
        this.field_146292_n.add(this.toggleApiButton);

        this.field_146292_n.add(new GuiButton(BTN_OPENAI, x, y + 40, 200, 20, "OpenAI Settings"));
        this.field_146292_n.add(new GuiButton(BTN_PROXY, x, y + 70, 200, 20, "Proxy Settings"));
        this.field_146292_n.add(new GuiButton(BTN_OLLAMA, x, y + 100, 200, 20, "oLlama Settings"));
        this.field_146292_n.add(new GuiButton(BTN_OPENROUTER, x, y + 130, 200, 20, "OpenRouter Settings"));
        this.field_146292_n.add(new GuiButton(BTN_PLAYER2, x, y + 160, 200, 20, "Player2 Settings"));
        this.field_146292_n.add(new GuiButton(BTN_BACK, x, y + 200, 200, 20, I18n.func_135052_a("McM.ConfOpenAI.back", new Object[0])));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        switch (button.field_146127_k) {
            case BTN_TOGGLE_API:
                // Wraps 4 back to 0. A value read from the file such as 7 becomes (7 + 1) % 5 = 3,
                // so the cycle rejoins the valid range after one press.
                this.apiMode = (this.apiMode + 1) % 5;
                this.toggleApiButton.field_146126_j = getApiModeText();
                saveApiMode();
                break;
            case BTN_OPENAI:
                this.field_146297_k.func_147108_a(new ModConfigGuiAPI(this));
                break;
            case BTN_PROXY:
                this.field_146297_k.func_147108_a(new ModConfigGuiAPIProxy(this));
                break;
            case BTN_OLLAMA:
                this.field_146297_k.func_147108_a(new ModConfigGuiOLlama(this));
                break;
            case BTN_OPENROUTER:
                this.field_146297_k.func_147108_a(new ModConfigGuiAPIOpenRouter(this));
                break;
            case BTN_BACK:
                this.field_146297_k.func_147108_a(parent);
                break;
            case BTN_PLAYER2:
                this.field_146297_k.func_147108_a(new ModConfigGuiPlayer2(this));
                break;
        }
    }

    private String getApiModeText() {
        switch (this.apiMode) {
            case 0:
                return I18n.func_135052_a("McM.ApiMode.OpenAI", new Object[0]);
            case 1:
                return I18n.func_135052_a("McM.ApiMode.ProxyOpenAI", new Object[0]);
            case 2:
                return I18n.func_135052_a("McM.ApiMode.oLlama", new Object[0]);
            case 3:
                return I18n.func_135052_a("McM.ApiMode.OpenRouter", new Object[0]);
            case 4:
                return I18n.func_135052_a("McM.ApiMode.Player2", new Object[0]);
            default:
                return I18n.func_135052_a("McM.ApiMode.DefOpenAI", new Object[0]);
        }
    }

    private void saveApiMode() {
        // The whole file is loaded before the one key is set, so the save keeps every other
        // section. The reload afterwards lets ConfigHandler pick up the new mode.
        File configFile = new File(this.field_146297_k.field_71412_D, "config/RenteLor.cfg");
        Configuration config = new Configuration(configFile);
        config.load();
        config.get("api", "mode", 0).set(this.apiMode);
        config.save();
        ConfigHandler.reload();
    }

    private void loadApiMode() {
        // Runs from the constructor and reaches the game through Minecraft.func_71410_x() rather
        // than field_146297_k. When the file is absent, apiMode keeps its initial 0, which matches
        // the default passed to config.get.
        File configFile = new File(Minecraft.func_71410_x().field_71412_D, "config/RenteLor.cfg");
        if (configFile.exists()) {
            Configuration config = new Configuration(configFile);
            config.load();
            this.apiMode = config.get("api", "mode", 0).getInt();
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Painted before the super call so the buttons that super draws sit on top of it.
        this.func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
