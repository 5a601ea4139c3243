/*
 * A screen for editing three Ollama settings: the server URL, the main model name and the summary
 * model. func_73866_w_ creates three text fields filled from the ollama section of
 * config/RenteLor.cfg, plus a save button and a back button. Key and mouse input is passed to
 * every field. The save button writes all three texts back to the file and reloads ConfigHandler
 * without leaving the screen.
 */
package com.RenteLor.Interface.MainMenu;

import com.RenteLor.Config.ConfigHandler;
import java.io.File;
import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.common.config.Configuration;

public class ModConfigGuiOLlama extends GuiScreen {
    /**
     * The three fields are created only in func_73866_w_, so the input and draw methods below rely
     * on it having run first.
     */
    private GuiTextField serverUrlField;
    private GuiTextField modelNameField;
    private GuiTextField summaryModelField;
    private final GuiScreen parentScreen;

    public ModConfigGuiOLlama(GuiScreen parentScreen) {
        this.parentScreen = parentScreen;
    }

    @Override
    public void func_73866_w_() {
        // Fields sit at y, y + 40 and y + 80, each 20 high, which leaves room for the label drawn
        // 15 pixels above each one.
        int x = this.field_146294_l / 2 - 100;
        int y = this.field_146295_m / 2 - 70;
        this.serverUrlField = new GuiTextField(0, this.field_146289_q, x, y, 200, 20);
        this.serverUrlField.func_146203_f(500);
        this.serverUrlField.func_146180_a(loadServerUrl());
        this.modelNameField = new GuiTextField(1, this.field_146289_q, x, y + 40, 200, 20);
        this.modelNameField.func_146203_f(200);
        this.modelNameField.func_146180_a(loadModelName());
        this.summaryModelField = new GuiTextField(2, this.field_146289_q, x, y + 80, 200, 20);
        this.summaryModelField.func_146203_f(200);
        this.summaryModelField.func_146180_a(loadSummaryModel());
        // Ids 3 and 4 follow the text fields' ids 0 to 2, and they are the only ids func_146284_a
        // handles.
        this.field_146292_n.add(new GuiButton(3, x, y + 120, 200, 20, I18n.func_135052_a("McM.ConfProxyOpenAI.SaveAPI", new Object[0])));
        this.field_146292_n.add(new GuiButton(4, x, y + 150, 200, 20, I18n.func_135052_a("McM.ConfOpenAI.back", new Object[0])));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        switch (button.field_146127_k) {
            case 3:
                // Saves the current text of all three fields together, including unchanged ones,
                // and the screen stays open afterwards.
                saveSettings(this.serverUrlField.func_146179_b(), this.modelNameField.func_146179_b(), this.summaryModelField.func_146179_b());
                break;
            case 4:
                this.field_146297_k.func_147108_a(this.parentScreen);
                break;
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        super.func_73869_a(typedChar, keyCode);
        // Each key is passed to all three fields, in this order, after super has handled it.
        this.serverUrlField.func_146201_a(typedChar, keyCode);
        this.modelNameField.func_146201_a(typedChar, keyCode);
        this.summaryModelField.func_146201_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        // Each click is passed to all three fields after super has processed it.
        this.serverUrlField.func_146192_a(mouseX, mouseY, mouseButton);
        this.modelNameField.func_146192_a(mouseX, mouseY, mouseButton);
        this.summaryModelField.func_146192_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        // Fields are drawn after the background and before super, so the buttons drawn by super
        // lie above them.
        this.serverUrlField.func_146194_f();
        this.modelNameField.func_146194_f();
        this.summaryModelField.func_146194_f();
        // Each label sits 15 above its field: field_146295_m / 2 - 85 against a field at
        // field_146295_m / 2 - 70, and likewise -45 against -30 and -5 against +10.
        this.func_73731_b(this.field_146289_q, I18n.func_135052_a("McM.ConfOLlama.Description", new Object[0]), this.field_146294_l / 2 - 100, this.field_146295_m / 2 - 85, 16777215);
        this.func_73731_b(this.field_146289_q, I18n.func_135052_a("McM.ConfOLlama.Description2", new Object[0]), this.field_146294_l / 2 - 100, this.field_146295_m / 2 - 45, 16777215);
        this.func_73731_b(this.field_146289_q, I18n.func_135052_a("McM.ConfOLlama.Description3", new Object[0]), this.field_146294_l / 2 - 100, this.field_146295_m / 2 - 5, 16777215);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void saveSettings(String serverUrl, String modelName, String summaryModel) {
        // Loading before setting keeps the other sections of the shared file when it is saved. The
        // reload lets ConfigHandler see the new values.
        File configFile = new File(this.field_146297_k.field_71412_D, "config/RenteLor.cfg");
        Configuration config = new Configuration(configFile);
        config.load();
        config.get("ollama", "serverUrl", "").set(serverUrl);
        config.get("ollama", "modelName", "").set(modelName);
        config.get("ollama", "summaryModel", "").set(summaryModel);
        config.save();
        ConfigHandler.reload();
    }

    /**
     * Each loader opens and parses the file on its own. With no file, the URL and model name come
     * back empty.
     */
    private String loadServerUrl() {
        File configFile = new File(this.field_146297_k.field_71412_D, "config/RenteLor.cfg");
        if (configFile.exists()) {
            Configuration config = new Configuration(configFile);
            config.load();
            return config.get("ollama", "serverUrl", "").getString();
        }
        return "";
    }

    private String loadModelName() {
        File configFile = new File(this.field_146297_k.field_71412_D, "config/RenteLor.cfg");
        if (configFile.exists()) {
            Configuration config = new Configuration(configFile);
            config.load();
            return config.get("ollama", "modelName", "").getString();
        }
        return "";
    }

    private String loadSummaryModel() {
        File configFile = new File(this.field_146297_k.field_71412_D, "config/RenteLor.cfg");
        if (configFile.exists()) {
            Configuration config = new Configuration(configFile);
            config.load();
            // The summary model falls back to the same default ConfigHandler reads, while the other
            // two fall back to empty text.
            return config.get("ollama", "summaryModel", "llama3.2:3b").getString();
        }
        return "llama3.2:3b";
    }
}
