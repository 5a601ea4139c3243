/*
 * A screen of three on/off switches for experimental features: event logging, the lore archive and
 * the narrator. It keeps no copy of their state, and its labels read the static flags
 * NPC_Main.EVENT_LOGGING_ENABLED, NPC_Main.LORE_ARCHIVE_ENABLED and ConfigHandler.narratorEnabled
 * directly. A press flips one flag by passing all three values to
 * ConfigHandler.updateExperimentalConfig, then rebuilds that button's label. Drawing adds a title
 * and a multi-line description tooltip for the switch whose func_146115_a() reports true.
 */
package com.RenteLor.Interface.MainMenu;

import com.RenteLor.Config.ConfigHandler;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class ModConfigGuiExperimental extends GuiScreen {
    private final GuiScreen parent;
    private static final int LOGGING_TOGGLE_ID = 1;
    private static final int LORE_TOGGLE_ID = 3;
    private static final int NARRATOR_TOGGLE_ID = 4;
    /**
     * Ids do not follow layout order: back is 2 even though it is placed last, below toggles 1, 3
     * and 4.
     */
    private static final int BACK_BUTTON_ID = 2;

    public ModConfigGuiExperimental(GuiScreen parent) {
        this.parent = parent;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        int centerX = this.field_146294_l / 2 - 100;
        int startY = this.field_146295_m / 2 - 50;
        int spacing = 25;

        this.field_146292_n.add(new GuiButton(LOGGING_TOGGLE_ID, centerX, startY, 200, 20, getLoggingButtonText()));
        this.field_146292_n.add(new GuiButton(LORE_TOGGLE_ID, centerX, startY + spacing, 200, 20, getLoreButtonText()));
        this.field_146292_n.add(new GuiButton(NARRATOR_TOGGLE_ID, centerX, startY + (spacing * 2), 200, 20, getNarratorButtonText()));
        // Placed at startY + 85, which is three 25-pixel steps plus 10 extra, leaving a gap below
        // the narrator switch.
        this.field_146292_n.add(new GuiButton(BACK_BUTTON_ID, centerX, startY + (spacing * 3) + 10, 200, 20, I18n.func_135052_a("McM.ConfOpenAI.back", new Object[0])));
    }

    private String getLoggingButtonText() {
        String status = NPC_Main.EVENT_LOGGING_ENABLED ? I18n.func_135052_a("McM.Exp_Enabled", new Object[0]) : I18n.func_135052_a("McM.Exp_Disabled", new Object[0]);
        return I18n.func_135052_a("McM.Exp_EventLogging", new Object[0]) + ": " + status;
    }

    private String getLoreButtonText() {
        String status = NPC_Main.LORE_ARCHIVE_ENABLED ? I18n.func_135052_a("McM.Exp_Enabled", new Object[0]) : I18n.func_135052_a("McM.Exp_Disabled", new Object[0]);
        return I18n.func_135052_a("McM.Exp_LoreArchive", new Object[0]) + ": " + status;
    }

    private String getNarratorButtonText() {
        String status = ConfigHandler.narratorEnabled ? I18n.func_135052_a("McM.Exp_Enabled", new Object[0]) : I18n.func_135052_a("McM.Exp_Disabled", new Object[0]);
        return I18n.func_135052_a("McM.Exp_Narrator", new Object[0]) + ": " + status;
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == LOGGING_TOGGLE_ID) {
            boolean newVal = !NPC_Main.EVENT_LOGGING_ENABLED;
            // Only the flipped value changes. The other two are passed as currently held, so the
            // update call receives all three together.
            ConfigHandler.updateExperimentalConfig(newVal, NPC_Main.LORE_ARCHIVE_ENABLED, ConfigHandler.narratorEnabled);
            // Rebuilt after the update call, so the label shows the static flag as it stands at
            // that point rather than newVal itself.
            button.field_146126_j = getLoggingButtonText();
        }
        else if (button.field_146127_k == LORE_TOGGLE_ID) {
            boolean newVal = !NPC_Main.LORE_ARCHIVE_ENABLED;
            ConfigHandler.updateExperimentalConfig(NPC_Main.EVENT_LOGGING_ENABLED, newVal, ConfigHandler.narratorEnabled);
            button.field_146126_j = getLoreButtonText();
        }
        else if (button.field_146127_k == NARRATOR_TOGGLE_ID) {
            boolean newVal = !ConfigHandler.narratorEnabled;
            ConfigHandler.updateExperimentalConfig(NPC_Main.EVENT_LOGGING_ENABLED, NPC_Main.LORE_ARCHIVE_ENABLED, newVal);
            button.field_146126_j = getNarratorButtonText();
        }
        else if (button.field_146127_k == BACK_BUTTON_ID) {
            this.field_146297_k.func_147108_a(parent);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        // The title is drawn before super and the tooltips after it, so tooltips appear above the
        // buttons.
        this.func_73732_a(this.field_146289_q, I18n.func_135052_a("McM.EXPERIMENTAL_SETTINGS", new Object[0]), this.field_146294_l / 2, 40, 16777215);
        super.func_73863_a(mouseX, mouseY, partialTicks);

        for (net.minecraft.client.gui.GuiButton button : this.field_146292_n) {
            if (button.func_146115_a()) {
                // Stays empty for the back button, which therefore gets no tooltip.
                String tooltipKey = "";

                if (button.field_146127_k == LOGGING_TOGGLE_ID) tooltipKey = "McM.Exp.Desc.Logging";
                if (button.field_146127_k == LORE_TOGGLE_ID) tooltipKey = "McM.Exp.Desc.Lore";
                if (button.field_146127_k == NARRATOR_TOGGLE_ID) tooltipKey = "McM.Exp.Desc.Narrator";

                if (!tooltipKey.isEmpty()) {
                    // Translations hold a literal backslash followed by n. Turning that pair into
                    // a real newline and splitting gives one list entry per line, so A, backslash,
                    // n, B becomes the two lines A and B.
                    String translatedText = I18n.func_135052_a(tooltipKey, new Object[0]).replace("\\n", "\n");
                    List<String> lines = Arrays.asList(translatedText.split("\n"));
                    this.func_146283_a(lines, mouseX, mouseY);
                }
            }
        }
    }
}
