/*
 * A screen for the NPC dialogue settings: the easy GPT mode switch and entry points to the prompt,
 * filter and lore archive screens. Two booleans, easyGptModeEnabled and scriptedRepliesEnabled,
 * are read from the general section of config/RenteLor.cfg when the screen is constructed and
 * written back whenever the switch is pressed. A toggle goes through handleEasyGptModeToggle,
 * which pushes the new mode to DialogGPT and Checking_GPT_ReplicasGenerator. It then goes through
 * saveConfig, which persists both flags, reloads ConfigHandler and sets DialogGPT again. Drawing
 * adds colour-coded tooltips for every button except back.
 */
package com.RenteLor.Interface.MainMenu;

import com.RenteLor.Config.ConfigHandler;
import com.RenteLor.Interface.MainMenu.SettingNPC.SettingFilterGPT;
import com.RenteLor.Interface.MainMenu.SettingNPC.SettingLoreArchive;
import com.RenteLor.Interface.MainMenu.SettingNPC.SettingPrompt;
import com.RenteLor.events.Checking_GPT_ReplicasGenerator;
import com.RenteLor.network.DialogGPT;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.config.Configuration;

public class ModConfigGuiNPC extends GuiScreen {
    /**
     * Both keys live in this section, while ModConfigGuiAPISetting and ModConfigGuiOLlama use the
     * api and ollama sections of the same file.
     */
    private static final String CAT = "general";
    private static final String KEY_GPT = "easyGptModeEnabled";
    private static final String KEY_SCRIPT = "scriptedRepliesEnabled";

    private static final int BACK_BUTTON_ID = 0;
    private static final int EASY_GPT_MODE_BUTTON_ID = 1;
    private static final int PROMPT_BUTTON_ID = 2;
    private static final int FILTER_BUTTON_ID = 3;
    private static final int LORE_ARCHIVE_BUTTON_ID = 4;

    private final GuiScreen parentScreen;
    /**
     * The initial values match the defaults passed to config.get, so a missing file and missing
     * keys give the same state.
     */
    private boolean easyGptModeEnabled = false;
    private boolean scriptedRepliesEnabled = true;

    public ModConfigGuiNPC(GuiScreen parentScreen) {
        this.parentScreen = parentScreen;
        loadConfig();
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        int x = this.field_146294_l / 2 - 100;
        int y = this.field_146295_m / 2 - 60;

        // The switch sits 50 above y while the other buttons start 30 below it, leaving an
        // 80-pixel gap; back is placed further down at y + 150.
        this.field_146292_n.add(new GuiButton(EASY_GPT_MODE_BUTTON_ID, x, y - 50, 200, 20, this.getCheckboxLabel(I18n.func_135052_a("McM.EASY_GPT_MODE", new Object[0]), this.easyGptModeEnabled)));
        this.field_146292_n.add(new GuiButton(PROMPT_BUTTON_ID, x, y + 30, 200, 20, "Prompt Setting"));
        this.field_146292_n.add(new GuiButton(FILTER_BUTTON_ID, x, y + 55, 200, 20, "GPT-Filter"));
        this.field_146292_n.add(new GuiButton(LORE_ARCHIVE_BUTTON_ID, x, y + 80, 200, 20, "Lore Archive"));

        this.field_146292_n.add(new GuiButton(BACK_BUTTON_ID, x, y + 150, 200, 20, I18n.func_135052_a("McM.ConfOpenAI.back", new Object[0])));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        switch (button.field_146127_k) {
            case EASY_GPT_MODE_BUTTON_ID:
                // Order matters: the label is updated, then the side effects run, then saveConfig
                // writes both flags. The file therefore gets the scriptedRepliesEnabled value that
                // handleEasyGptModeToggle may just have cleared.
                this.easyGptModeEnabled = !this.easyGptModeEnabled;
                button.field_146126_j = this.getCheckboxLabel(I18n.func_135052_a("McM.EASY_GPT_MODE", new Object[0]), this.easyGptModeEnabled);
                this.handleEasyGptModeToggle(this.easyGptModeEnabled);
                this.saveConfig();
                break;

            case BACK_BUTTON_ID:
                this.field_146297_k.func_147108_a(this.parentScreen);
                break;

            case PROMPT_BUTTON_ID:
                this.field_146297_k.func_147108_a(new SettingPrompt(this));
                break;

            case FILTER_BUTTON_ID:
                this.field_146297_k.func_147108_a(new SettingFilterGPT(this));
                break;

            case LORE_ARCHIVE_BUTTON_ID:
                this.field_146297_k.func_147108_a(new SettingLoreArchive(this));
                break;

            default:
                break;
        }
    }

    private void handleEasyGptModeToggle(boolean isEnabled) {
        // Turning easy mode on forces scripted replies off. Turning it off leaves
        // scriptedRepliesEnabled as it was, so after on then off it stays false.
        if (isEnabled) {
            this.scriptedRepliesEnabled = false;
        }
        // Both classes are told in either direction, so the runtime flags follow the switch before
        // the file is written.
        DialogGPT.setEasyModeActive(isEnabled);
        Checking_GPT_ReplicasGenerator.setEasyModeEnabled(isEnabled);
    }

    /**
     * For example, featureName "Mode" with isEnabled true gives "Mode: " followed by the
     * McM.EASY_GPT_MODE_on translation.
     */
    private String getCheckboxLabel(String featureName, boolean isEnabled) {
        return featureName + ": " + (isEnabled ? I18n.func_135052_a("McM.EASY_GPT_MODE_on", new Object[0]) : I18n.func_135052_a("McM.EASY_GPT_MODE_off", new Object[0]));
    }

    /**
     * Runs from the constructor. With no file, both flags keep their field defaults and nothing
     * else is touched.
     */
    private void loadConfig() {
        File configFile = new File(Minecraft.func_71410_x().field_71412_D, "config/RenteLor.cfg");
        if (configFile.exists()) {
            Configuration config = new Configuration(configFile);
            config.load();
            // config.get adds a key with its default when that key is absent, so the save below
            // writes any missing keys back to the file.
            this.easyGptModeEnabled = config.get(CAT, KEY_GPT, false).getBoolean();
            this.scriptedRepliesEnabled = config.get(CAT, KEY_SCRIPT, true).getBoolean();
            // Only DialogGPT receives the loaded mode here; Checking_GPT_ReplicasGenerator is told
            // only through handleEasyGptModeToggle when the switch is pressed.
            DialogGPT.setEasyModeActive(this.easyGptModeEnabled);
            config.save();
            ConfigHandler.reload();
        }
    }

    private void saveConfig() {
        File configFile = new File(Minecraft.func_71410_x().field_71412_D, "config/RenteLor.cfg");
        // Loading first keeps every other key in the file intact when it is saved.
        Configuration config = new Configuration(configFile);
        config.load();
        config.get(CAT, KEY_GPT, false).set(this.easyGptModeEnabled);
        config.get(CAT, KEY_SCRIPT, true).set(this.scriptedRepliesEnabled);
        config.save();
        ConfigHandler.reload();
        // DialogGPT is set after the reload, so its easy mode ends up matching this screen
        // whatever the reload does.
        DialogGPT.setEasyModeActive(this.easyGptModeEnabled);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Each id has its own check, and a tooltip is built only for a button whose
        // func_146115_a() is true. Back has no entry here.
        for (net.minecraft.client.gui.GuiButton button : this.field_146292_n) {
            if (button.field_146127_k == EASY_GPT_MODE_BUTTON_ID && button.func_146115_a()) {
                List<String> tooltip = new ArrayList<>();
                tooltip.add(TextFormatting.YELLOW + I18n.func_135052_a("McM.EASY_GPT_MODE", new Object[0]));
                tooltip.add("");

                // The description lines follow the current flag, so after a press the tooltip
                // switches at once to the ON or OFF text.
                if (this.easyGptModeEnabled) {
                    tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.Desc.ON.1", new Object[0]));
                    tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.Desc.ON.2", new Object[0]));
                } else {
                    tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.Desc.OFF.1", new Object[0]));
                    tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.Desc.OFF.2", new Object[0]));
                }
                this.func_146283_a(tooltip, mouseX, mouseY);
            }

            if (button.field_146127_k == PROMPT_BUTTON_ID && button.func_146115_a()) {
                List<String> tooltip = new ArrayList<>();
                tooltip.add(TextFormatting.YELLOW + I18n.func_135052_a("McM.EASY_GPT_MODE.PromptSet.1", new Object[0]));
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.PromptSet.2", new Object[0]));
                tooltip.add("");
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.PromptSet.3", new Object[0]));
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.PromptSet.4", new Object[0]));
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.PromptSet.5", new Object[0]));
                this.func_146283_a(tooltip, mouseX, mouseY);
            }

            if (button.field_146127_k == FILTER_BUTTON_ID && button.func_146115_a()) {
                List<String> tooltip = new ArrayList<>();
                tooltip.add(TextFormatting.YELLOW + I18n.func_135052_a("McM.EASY_GPT_MODE.GPTFilter.1", new Object[0]));
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.GPTFilter.2", new Object[0]));
                tooltip.add("");
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.GPTFilter.3", new Object[0]));
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.GPTFilter.4", new Object[0]));
                this.func_146283_a(tooltip, mouseX, mouseY);
            }

            if (button.field_146127_k == LORE_ARCHIVE_BUTTON_ID && button.func_146115_a()) {
                List<String> tooltip = new ArrayList<>();
                // Unlike the other tooltips, this heading is a fixed string rather than a
                // translation key, and the last line below is coloured red.
                tooltip.add(TextFormatting.YELLOW + "Lore Archive");
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.LoreArch.2", new Object[0]));
                tooltip.add("");
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.LoreArch.3", new Object[0]));
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.LoreArch.4", new Object[0]));
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.LoreArch.5", new Object[0]));
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("McM.EASY_GPT_MODE.LoreArch.6", new Object[0]));
                tooltip.add("");
                tooltip.add(TextFormatting.RED + I18n.func_135052_a("McM.EASY_GPT_MODE.LoreArch.7", new Object[0]));
                this.func_146283_a(tooltip, mouseX, mouseY);
            }
        }
    }
}
