/*
 * Edits per-event on/off flags and cooldown seconds stored under the Minecraft data directory in
 * config/RenteLor.cfg. The constructor loads values into enabledFlags and cooldownValues, writing
 * defaults for any missing keys. func_73866_w_ builds one toggle button and one text field per
 * Row, and func_73863_a moves them to the scrolled y every frame and hides toggles outside the
 * visible band. Toggling a flag or pressing back writes all rows with saveConfig and then calls
 * NPC_Main.loadNPCSettingsFromConfig. The mouse wheel shifts rows by LINE_HEIGHT, clamped to
 * maxScroll.
 */
package com.RenteLor.Interface.MainMenu.SettingNPC;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.common.config.Configuration;

import org.lwjgl.input.Mouse;

/**
 * One row per event type, with an on/off button and a cooldown field. Values live in category
 * "filterGPT" of config/RenteLor.cfg, and every map is keyed by Row.id.
 */
public class SettingFilterGPT extends GuiScreen {
    private static final String CAT = "filterGPT";
    private static final int BACK_BUTTON_ID = 100;
    private static final int LINE_HEIGHT = 25;

    /**
     * Left edge of the row layout, recomputed in func_73866_w_ as half of field_146294_l minus
     * 155.
     */
    private int startX;
    private static final int WIDTH_TOTAL = 310;

    private final GuiScreen parent;

    /**
     * enabledFlags and cooldownValues survive func_73866_w_, while checkboxes and cooldownFields
     * are rebuilt on each call.
     */
    private final Map<Integer, Boolean> enabledFlags = new HashMap<>();
    private final Map<Integer, GuiTextField> cooldownFields = new HashMap<>();
    /**
     * Holds loaded or last saved values; typed edits live only in the text fields until saveConfig
     * parses them.
     */
    private final Map<Integer, Integer> cooldownValues = new HashMap<>();
    private final Map<Integer, GuiButton> checkboxes = new HashMap<>();

    /**
     * Kept within 0..maxScroll by the clamp in func_146274_d.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;

    /**
     * id is reused as the id of both the toggle button and the text field; key prefixes the
     * "Enabled" and "Cooldown" config entries.
     */
    private static class Row {
        final int id;
        final String label;
        final String key;
        final boolean defaultEnabled;
        final int defaultSeconds;
        final String description;

        Row(int id, String label, String key, boolean defaultEnabled, int defaultSeconds, String descKey) {
            this.id = id;
            this.label = label;
            this.key = key;
            this.defaultEnabled = defaultEnabled;
            this.defaultSeconds = defaultSeconds;
            // Descriptions, like labels, are localized once when the Row is built.
            this.description = I18n.func_135052_a(descKey);
        }
    }

    /**
     * List order, not id, decides on-screen position; no id collides with BACK_BUTTON_ID.
     */
    private final List<Row> rows = Arrays.asList(
        new Row(1, I18n.func_135052_a("McM.FilterGPT_1"), "greeting", true, 0, "McM.Desc.Greeting"),
        new Row(2, I18n.func_135052_a("McM.FilterGPT_2"), "idle", true, 300, "McM.Desc.Idle"),
        new Row(3, I18n.func_135052_a("McM.FilterGPT_3"), "companionIdle", true, 300, "McM.Desc.CompIdle"),
        new Row(9, I18n.func_135052_a("McM.FilterGPT_Dynamic"), "dynamic", true, 120, "McM.Desc.Dynamic"),
        new Row(6, I18n.func_135052_a("McM.FilterGPT_6"), "achievement", true, 300, "McM.Desc.Achievement"),
        new Row(4, I18n.func_135052_a("McM.FilterGPT_4"), "biome", true, 420, "McM.Desc.Biome"),
        new Row(5, I18n.func_135052_a("McM.FilterGPT_5"), "structure", true, 240, "McM.Desc.Structure"),
        new Row(7, I18n.func_135052_a("McM.FilterGPT_7"), "mob", true, 120, "McM.Desc.Mob"),
        new Row(10,I18n.func_135052_a("McM.FilterGPT_KillMob"), "killMob", true, 150,"McM.Desc.KillMob"),
        new Row(8, I18n.func_135052_a("McM.FilterGPT_8"), "cave", true, 300, "McM.Desc.Cave")
    );

    public SettingFilterGPT(GuiScreen parent) {
        this.parent = parent;
        // Loading here means the flags and values exist before func_73866_w_ first builds the
        // widgets.
        loadConfig();
    }

    @Override
    public void func_73866_w_() {
        startX = field_146294_l / 2 - 155;
        field_146292_n.clear();
        checkboxes.clear();
        cooldownFields.clear();

        int contentHeight = rows.size() * LINE_HEIGHT;
        int visibleHeight = field_146295_m - 80;
        // Ten rows give 250 pixels of content; with height 240 the visible band is 160 and
        // maxScroll is 90, while any height above 330 gives 0 and disables scrolling.
        maxScroll = Math.max(0, contentHeight - visibleHeight);

        // Widgets are placed unscrolled here; func_73863_a moves them by scrollOffset each frame.
        int y = 40;
        for (Row r : rows) {
            // The toggle's id equals the row id, which is how func_146284_a tells toggles from the
            // back button.
            GuiButton check = new GuiButton(r.id, startX + 110, y, 20, 20, "");
            updateCheckText(check, r.id);
            field_146292_n.add(check);
            checkboxes.put(r.id, check);

            GuiTextField field = new GuiTextField(r.id,field_146289_q, startX + 250, y + 1, 55, 18);
            // At most 6 characters, so the largest typed cooldown is 999999.
            field.func_146203_f(6);
            // Falls back to the Row default when no value was loaded for the id.
            field.func_146180_a(String.valueOf(cooldownValues.getOrDefault(r.id, r.defaultSeconds)));
            cooldownFields.put(r.id, field);

            y += LINE_HEIGHT;
        }

        field_146292_n.add(new GuiButton(BACK_BUTTON_ID, field_146294_l / 2 - 100, field_146295_m - 30, 200, 20, I18n.func_135052_a("McM.SettingPrompt_Back")));
    }

    private void updateCheckText(GuiButton b, int id) {
        // A missing id counts as enabled, the same default used when toggling and saving.
        b.field_146126_j = enabledFlags.getOrDefault(id, true) ? "\u2714" : "\u274c";
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getDWheel();
        if (wheel != 0) {
            // Wheel up moves toward the top; each event moves one row regardless of the wheel
            // delta's size.
            if (wheel > 0) scrollOffset -= LINE_HEIGHT;
            else scrollOffset += LINE_HEIGHT;
            scrollOffset = MathHelper.func_76125_a(scrollOffset, 0, maxScroll);
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == BACK_BUTTON_ID) {
            // Saving before the reload lets the reload read the edited file; toggles keep the same
            // order.
            saveConfig();
            NPC_Main.loadNPCSettingsFromConfig();
            this.field_146297_k.func_147108_a(parent);
            return;
        }
        // Any non-back button whose id is a row id is a toggle.
        if (checkboxes.containsKey(button.field_146127_k)) {
            boolean newState = !enabledFlags.getOrDefault(button.field_146127_k, true);
            enabledFlags.put(button.field_146127_k, newState);
            updateCheckText(button, button.field_146127_k);
            // Each toggle rewrites the whole category, including cooldown text currently typed in
            // the fields.
            saveConfig();
            NPC_Main.loadNPCSettingsFromConfig();
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();

        func_73732_a(field_146289_q, "§l" + I18n.func_135052_a("McM.GPTFilterTitle"), field_146294_l / 2, 15, 0xFFFFFF);

        int drawY = 40 - scrollOffset;
        Row hoveredRow = null;

        for (Row r : rows) {
            // A row is drawn only when its top lies strictly between y=30 and 50 above the bottom
            // edge, clear of the title and back button.
            if (drawY > 30 && drawY < field_146295_m - 50) {
                // The hover zone is the 100-by-20 label area; hovering it tints the label and
                // later shows the tooltip.
                boolean isMouseInName = mouseX >= startX && mouseX <= startX + 100 && mouseY >= drawY && mouseY <= drawY + 20;
                int color = isMouseInName ? 0xFFFFAA : 0xFFFFFF;

                field_146289_q.func_175063_a(r.label, startX, drawY + 6, color);
                field_146289_q.func_78276_b(I18n.func_135052_a("McM.FilterGPT_COOLDOWN"), startX + 140, drawY + 6, 0xAAAAAA);

                GuiButton check = checkboxes.get(r.id);
                // Moving the button each frame keeps clicks aligned with the scrolled row.
                check.field_146129_i = drawY;

                GuiTextField field = cooldownFields.get(r.id);
                field.field_146210_g = drawY + 1;
                field.func_146194_f();

                if (isMouseInName) {
                    hoveredRow = r;
                }
            } else {
                // The first loop only hides buttons; it never makes them visible again.
                checkboxes.get(r.id).field_146125_m = false;
            }
            drawY += LINE_HEIGHT;
        }

        // Recomputes every row's visibility from its list index, turning buttons back on once
        // their row scrolls into range.
        for (Row r : rows) {
            int currentY = 40 - scrollOffset + rows.indexOf(r) * LINE_HEIGHT;
            checkboxes.get(r.id).field_146125_m = currentY > 30 && currentY < field_146295_m - 50;
        }

        // Buttons draw after their positions and visibility are set, and the tooltip after them so
        // it overlays.
        super.func_73863_a(mouseX, mouseY, partialTicks);

        if (hoveredRow != null) {
            func_146283_a(Collections.singletonList(hoveredRow.description), mouseX, mouseY);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Keystrokes reach only focused fields.
        for (GuiTextField field : cooldownFields.values()) {
            if (field.func_146206_l()) field.func_146201_a(typedChar, keyCode);
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        for (Row r : rows) {
            GuiTextField field = cooldownFields.get(r.id);
            // The toggle's visibility stands in for the row's, so fields of rows outside the band
            // lose focus instead of taking the click.
            if (checkboxes.get(r.id).field_146125_m) field.func_146192_a(mouseX, mouseY, mouseButton);
            else field.func_146195_b(false);
        }
    }

    @Override
    public void func_73876_c() {
        // Every field is ticked, visible or not.
        for (GuiTextField field : cooldownFields.values()) field.func_146178_a();
    }

    private void loadConfig() {
        File cfgFile = new File(Minecraft.func_71410_x().field_71412_D, "config/RenteLor.cfg");
        Configuration cfg = new Configuration(cfgFile);

        // For a missing file the defaults are stored and written at once, creating the file
        // without reading anything.
        if (!cfgFile.exists()) {
            for (Row r : rows) {
                enabledFlags.put(r.id, r.defaultEnabled);
                cooldownValues.put(r.id, r.defaultSeconds);
                cfg.get(CAT, r.key + "Enabled", r.defaultEnabled).set(r.defaultEnabled);
                cfg.get(CAT, r.key + "Cooldown", r.defaultSeconds).set(r.defaultSeconds);
            }
            cfg.save();
            return;
        }

        cfg.load();
        for (Row r : rows) {
            // Absent keys fall back to Row defaults, and the lines below add them so the saved
            // file lists every row.
            boolean enabled = cfg.hasKey(CAT, r.key + "Enabled")
                ? cfg.get(CAT, r.key + "Enabled", r.defaultEnabled).getBoolean()
                : r.defaultEnabled;
            int seconds = cfg.hasKey(CAT, r.key + "Cooldown")
                ? cfg.get(CAT, r.key + "Cooldown", r.defaultSeconds).getInt()
                : r.defaultSeconds;

            enabledFlags.put(r.id, enabled);
            cooldownValues.put(r.id, seconds);

            if (!cfg.hasKey(CAT, r.key + "Enabled")) cfg.get(CAT, r.key + "Enabled", r.defaultEnabled).set(enabled);
            if (!cfg.hasKey(CAT, r.key + "Cooldown")) cfg.get(CAT, r.key + "Cooldown", r.defaultSeconds).set(seconds);
        }
        // The file is rewritten even when no key was missing.
        cfg.save();
    }
    
    private void saveConfig() {
        File cfgFile = new File(Minecraft.func_71410_x().field_71412_D, "config/RenteLor.cfg");
        Configuration cfg = new Configuration(cfgFile);
        // Loading first keeps other entries and categories in the file when it is saved below.
        cfg.load();
        for (Row r : rows) {
            boolean enabled = enabledFlags.getOrDefault(r.id, true);
            cfg.get(CAT, r.key + "Enabled", true).set(enabled);
        }
        for (Row r : rows) {
            GuiTextField field = cooldownFields.get(r.id);
            // 1000 is used only when the id has no stored value.
            int value = cooldownValues.getOrDefault(r.id, 1000);
            if (field != null) {
                try {
                    // Empty or non-numeric text keeps the previous value and negatives become 0:
                    // "-5" saves 0, while "abc" keeps 300 for a row holding 300.
                    value = Math.max(0, Integer.parseInt(field.func_146179_b()));
                } catch (NumberFormatException ignored) {}
            }
            cooldownValues.put(r.id, value);
            // The default passed to get matters only when the key is absent; set overwrites it
            // either way.
            cfg.get(CAT, r.key + "Cooldown", 1000).set(value);
        }
        cfg.save();
    }
}
