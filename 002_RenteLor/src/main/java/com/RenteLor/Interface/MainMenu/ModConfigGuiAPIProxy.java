/*
 * Edits the "proxy" section of config/RenteLor.cfg: a URL, a key, and two model choices stored as
 * indexes into fixed option arrays. func_73866_w_ reads the indexes, clamped to each array, and
 * fills the text fields through loadProxyUrl and loadProxyKey. It then adds two cycling model
 * buttons and the save and back buttons. A model button click advances its index, relabels the
 * button and writes that index at once, while the save button writes only the URL and key. Each
 * write loads the file, sets values, saves, then calls ConfigHandler.reload(), and func_73863_a
 * draws fields, buttons, descriptions and a per-option tooltip.
 */
package com.RenteLor.Interface.MainMenu;

import com.RenteLor.Config.ConfigHandler;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;

public class ModConfigGuiAPIProxy extends GuiScreen {

    private GuiTextField proxyUrlField;
    private GuiTextField proxyKeyField;
    private final GuiScreen parentScreen;

    // Main model options
    private static final String[] MAIN_MODEL_OPTIONS = {"gpt-3.5-turbo", "gpt-4", "gpt-4-turbo", "gpt-4-32k", "gpt-4o"};

    // Summary model options
    private static final String[] SUMMARY_MODEL_OPTIONS = {"gpt-3.5-turbo", "gpt-4o-mini", "gpt-4-turbo", "gpt-4o"};

    // Current indexes
    private static int currentMainModelIndex = 0;
    /**
     * Both indexes are static, so a choice is shared by every instance and outlives the screen.
     * When the file exists, func_73866_w_ overwrites them with the saved values.
     */
    private static int currentSummaryModelIndex = 0;

    // Buttons
    private GuiButton mainModelSwitchButton;
    /**
     * Held as fields so func_146284_a can relabel them and func_73863_a can test hover on them.
     */
    private GuiButton summaryModelSwitchButton;

    public ModConfigGuiAPIProxy(GuiScreen parentScreen) {
        this.parentScreen = parentScreen;
    }

    @Override
    public void func_73866_w_() {
        // Layout anchor: 100 left of centre for 200-wide widgets and 80 above centre. The model
        // buttons sit at y-30 and y, the fields at y+52 and y+92, and save and back at y+140 and
        // y+170.
        int x = this.field_146294_l / 2 - 100;
        int y = this.field_146295_m / 2 - 80;

        File configFile = new File(this.field_146297_k.field_71412_D, "config/RenteLor.cfg");
        if (configFile.exists()) {
            Configuration config = new Configuration(configFile);
            config.load();
            // Clamps the stored index into its array, so an edited file cannot push it out of
            // bounds. For example, 7 becomes 4 for the five main options and -2 becomes 0.
            currentMainModelIndex = Math.max(0, Math.min(config.get("proxy", "mainModelIndex", 0).getInt(), MAIN_MODEL_OPTIONS.length - 1));
            currentSummaryModelIndex = Math.max(0, Math.min(config.get("proxy", "summaryModelIndex", 0).getInt(), SUMMARY_MODEL_OPTIONS.length - 1));
        }

        // Proxy URL field
        this.proxyUrlField = new GuiTextField(0, this.field_146289_q, x, y + 52, 200, 20);
        // The URL accepts up to 500 characters and the key up to 200.
        this.proxyUrlField.func_146203_f(500);
        this.proxyUrlField.func_146180_a(loadProxyUrl());

        // Proxy Key field
        this.proxyKeyField = new GuiTextField(1, this.field_146289_q, x, y + 52 + 40, 200, 20);
        this.proxyKeyField.func_146203_f(200);
        this.proxyKeyField.func_146180_a(loadProxyKey());

        // Main model switch button
        this.mainModelSwitchButton = new GuiButton(2, x, y - 30, 200, 20, "Main Model: " + MAIN_MODEL_OPTIONS[currentMainModelIndex]);
        // The label text is built from the option array in the same "Main Model: " format that
        // func_146284_a uses after a click.
        this.field_146292_n.add(this.mainModelSwitchButton);

        // Summary model switch button
        this.summaryModelSwitchButton = new GuiButton(5, x, y - 30 + 30, 200, 20, "Summary Model: " + SUMMARY_MODEL_OPTIONS[currentSummaryModelIndex]);
        this.field_146292_n.add(this.summaryModelSwitchButton);

        // Save API button
        this.field_146292_n.add(new GuiButton(3, x, y + 140, 200, 20, I18n.func_135052_a("McM.ConfProxyOpenAI.SaveAPI")));

        // Back button
        this.field_146292_n.add(new GuiButton(4, x, y + 170, 200, 20, I18n.func_135052_a("McM.ConfOpenAI.back")));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Ids 2 and 5 cycle the model choices, 3 saves the URL and key, and 4 goes back; any other
        // id is ignored.
        switch (button.field_146127_k) {
            case 2:
                // Wraps past the last option: from index 4, (4+1) % 5 = 0. The summary cycle wraps
                // at its own length of 4.
                currentMainModelIndex = (currentMainModelIndex + 1) % MAIN_MODEL_OPTIONS.length;
                mainModelSwitchButton.field_146126_j = "Main Model: " + MAIN_MODEL_OPTIONS[currentMainModelIndex];
                try {
                    // Saved on every click, separately from the save button. An IOException is
                    // only printed, leaving the new index in memory and on the label.
                    saveSelectedMainModel(currentMainModelIndex);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                currentSummaryModelIndex = (currentSummaryModelIndex + 1) % SUMMARY_MODEL_OPTIONS.length;
                summaryModelSwitchButton.field_146126_j = "Summary Model: " + SUMMARY_MODEL_OPTIONS[currentSummaryModelIndex];
                try {
                    saveSelectedSummaryModel(currentSummaryModelIndex);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // Writes the fields' current text as-is, even when empty, and shows no confirmation.
            case 3:
                // Save proxy settings
                saveProxySettings(proxyUrlField.func_146179_b(), proxyKeyField.func_146179_b());
                break;
            case 4:
                // Back to parent screen
                this.field_146297_k.func_147108_a(this.parentScreen);
                break;
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        super.func_73869_a(typedChar, keyCode);
        if (proxyUrlField.func_146206_l()) {
            proxyUrlField.func_146201_a(typedChar, keyCode);
        }
        if (proxyKeyField.func_146206_l()) {
            proxyKeyField.func_146201_a(typedChar, keyCode);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        proxyUrlField.func_146192_a(mouseX, mouseY, mouseButton);
        proxyKeyField.func_146192_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The tooltip is only chosen here and drawn at the very end, so it overlays everything
        // else.
        this.func_146276_q_();
        String hoverTooltip = null;

        // Tooltip for the main model button
        if (mainModelSwitchButton.func_146115_a()) {
            String tooltip = "";
            // Each index has its own description key. If both buttons reported hover, the summary
            // text would win because it is assigned second.
            switch (currentMainModelIndex) {
                case 0:
                    tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.GPT-3.5");
                    break;
                case 1:
                    tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.GPT-4");
                    break;
                case 2:
                    tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.GPT-4T");
                    break;
                case 3:
                    tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.GPT-432k");
                    break;
                case 4:
                    tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.GPT-4o");
                    break;
            }
            hoverTooltip = tooltip;
        }

        // Tooltip for the summary model button
        if (summaryModelSwitchButton.func_146115_a()) {
            String tooltip = "";
            switch (currentSummaryModelIndex) {
                case 0:
                    tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.Summary.GPT-3.5");
                    break;
                case 1:
                    tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.Summary.GPT-4omini");
                    break;
                case 2:
                    tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.Summary.GPT-4T");
                    break;
                case 3:
                    tooltip = I18n.func_135052_a("McM.ConfOpenAI.Description.Summary.GPT-4o");
                    break;
            }
            hoverTooltip = tooltip;
        }

        proxyUrlField.func_146194_f();
        proxyKeyField.func_146194_f();

        // Draw buttons
        mainModelSwitchButton.func_191745_a(this.field_146297_k, mouseX, mouseY, partialTicks);
        summaryModelSwitchButton.func_191745_a(this.field_146297_k, mouseX, mouseY, partialTicks);

        // Draw description text
        FontRenderer fontRenderer = this.field_146289_q;
        String proxyText = I18n.func_135052_a("McM.ConfProxyOpenAI.Description");
        int x = this.field_146294_l / 2 - 100;
        int y = this.field_146295_m / 2 - 50;
        // Wraps the description at 500 px, and each following line moves down by the font height
        // plus 2.
        List<String> wrappedText = fontRenderer.func_78271_c(proxyText, 500);

        for (String line : wrappedText) {
            this.func_73731_b(fontRenderer, line, x, y, 0xFFFFFF);
            y += fontRenderer.field_78288_b + 2;
        }

        // Draw additional descriptions
        this.func_73731_b(fontRenderer, I18n.func_135052_a("McM.ConfProxyOpenAI.Description1"), this.field_146294_l / 2 - 96, this.field_146295_m / 2 - 40, 0xFFFFFF);

        this.func_73731_b(fontRenderer, I18n.func_135052_a("McM.ConfProxyOpenAI.Description2"), this.field_146294_l / 2 - 100, this.field_146295_m / 2, 0xFFFFFF);

        // super draws the whole button list, including the two model buttons already drawn above.
        super.func_73863_a(mouseX, mouseY, partialTicks);

        if (hoverTooltip != null) {
            this.func_146283_a(Collections.singletonList(hoverTooltip), mouseX, mouseY);
        }
    }

    /**
     * Loads first so other entries survive, sets both proxy values, saves, then reloads
     * ConfigHandler against the written file.
     */
    private void saveProxySettings(String url, String key) {
        File configFile = new File(this.field_146297_k.field_71412_D, "config/RenteLor.cfg");
        Configuration config = new Configuration(configFile);
        config.load();

        config.get("proxy", "proxyUrl", "").set(url);
        config.get("proxy", "proxyKey", "").set(key);

        config.save();
        ConfigHandler.reload();
    }

    /**
     * Writes only mainModelIndex. Loading first keeps every other entry in the saved file.
     */
    private void saveSelectedMainModel(int modelIndex) throws IOException {
        File configFile = new File(this.field_146297_k.field_71412_D, "config/RenteLor.cfg");
        Configuration config = new Configuration(configFile);
        config.load();

        Property modelProp = config.get("proxy", "mainModelIndex", 0);
        modelProp.set(modelIndex);

        config.save();
        ConfigHandler.reload();
    }

    /**
     * Same load, set, save and reload sequence as saveSelectedMainModel, but for
     * summaryModelIndex.
     */
    private void saveSelectedSummaryModel(int modelIndex) throws IOException {
        File configFile = new File(this.field_146297_k.field_71412_D, "config/RenteLor.cfg");
        Configuration config = new Configuration(configFile);
        config.load();

        Property summaryModelProp = config.get("proxy", "summaryModelIndex", 0);
        summaryModelProp.set(modelIndex);

        config.save();
        ConfigHandler.reload();
    }

    /**
     * Returns "" when the file is absent, otherwise the stored proxyUrl with "" as the default for
     * a missing entry.
     */
    private String loadProxyUrl() {
        File configFile = new File(this.field_146297_k.field_71412_D, "config/RenteLor.cfg");
        if (configFile.exists()) {
            Configuration config = new Configuration(configFile);
            config.load();
            return config.get("proxy", "proxyUrl", "").getString();
        }
        return "";
    }

    /**
     * Same lookup as loadProxyUrl, but for proxyKey.
     */
    private String loadProxyKey() {
        File configFile = new File(this.field_146297_k.field_71412_D, "config/RenteLor.cfg");
        if (configFile.exists()) {
            Configuration config = new Configuration(configFile);
            config.load();
            return config.get("proxy", "proxyKey", "").getString();
        }
        return "";
    }

    private void displayInGameMessage(String message) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.field_71439_g.func_145747_a(new TextComponentString(message));
    }
}
