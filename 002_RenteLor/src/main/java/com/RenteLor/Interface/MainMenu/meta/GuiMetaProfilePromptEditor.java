/*
 * Full-screen editor for two prompt texts, a main system prompt and player info, whose edits go
 * only into the static fields of ProfilePromptDraft. Opening calls layout() then rebuild(false),
 * which fills both text areas from the draft or, if both draft fields are empty, from the global
 * prompt JSON file. Wheel input either scrolls the text area under the cursor or shifts the whole
 * page, and every page shift reruns layout() and rebuild(true) so widgets move while keeping their
 * text, caret, scroll and focus. Save and Ctrl+S copy the text into the draft, Cancel and Escape
 * return to the parent screen, and the lock button flips ProfilePromptDraft.lockPrompt at once.
 * GuiTextAreaAdv is a self-contained multi-line editor that re-wraps its text on demand for
 * drawing, caret placement and scrolling.
 */
package com.RenteLor.Interface.MainMenu.meta;

import com.RenteLor.network.GPT_Modul.GlobalPromptModel;
import com.RenteLor.network.GPT_Modul.PromptPathUtil;
import com.RenteLor.profilepkg.ProfilePromptDraft;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Редактор промптов профиля: правки сохраняются в in-memory ProfilePromptDraft.
 */
public class GuiMetaProfilePromptEditor extends GuiTranceBase {

    // === LAYOUT ===
    private static final class L {
        /**
         * Fixed layout constants; they are static non-final ints, read afresh by every layout()
         * call.
         */
        static int LEFT_X = 14;
        static int LEFT_W = 420;
        static int TOP_Y = 36;
        static int GAP_Y = 10;

        static int MAIN_H = 200;
        static int INFO_H = 120;
        static int BTN_ROW_H  = 24;

        // Page scroll: насколько далеко можно скроллить вниз
        static int PAGE_SCROLL_STEP = 28;   // пикселей за "щелчок" колёсика
        /**
         * Caps pageScroll, so seven notches down from the top give 196, which is clamped to 175.
         */
        static int PAGE_SCROLL_MAX  = 175;  // максимум вниз
    }

    // Вычисляемые границы
    private int MAIN_X, MAIN_Y, MAIN_W, MAIN_H;
    /**
     * Screen-space rectangles of the two text areas, recomputed by layout() from the screen width
     * and pageScroll.
     */
    private int INFO_X, INFO_Y, INFO_W, INFO_H;
    private int BTN_ROW_Y;

    // Page scroll
    private int pageScroll = 0;

    // Виджеты
    private GuiTextAreaAdv taMainSystem;
    private GuiTextAreaAdv taPlayerInfo;

    private GuiButton btnSave;
    private GuiButton btnCancel;

    private int LEFT_Y;

    /**
     * Screen shown again on Cancel or Escape.
     */
    private final GuiScreen parent;

    // Notices
    private int bannerTicks = 0;
    /**
     * Banner text drawn while bannerTicks is positive; the render pass lowers the count by one per
     * frame.
     */
    private String bannerText = null;



    private GuiButton btnToggleLock;

    public GuiMetaProfilePromptEditor(GuiScreen parent) {
        this.parent = parent;
    }

    /**
     * Computes every position from the current width and pageScroll; it must run before rebuild(),
     * which reads these fields to place widgets. Example with width 854 and no scroll: MAIN_W =
     * max(280, min(826, 420)) = 420, MAIN_X = 217, MAIN_Y = 36, INFO_Y = 246, BTN_ROW_Y = 376.
     * With width 300 the 280 floor wins and MAIN_X becomes 10.
     */
    private void layout() {
        int contentTop = L.TOP_Y - pageScroll;
        LEFT_Y = contentTop;

        // Основной блок по центру экрана
        MAIN_W = Math.max(280, Math.min(field_146294_l - L.LEFT_X * 2, L.LEFT_W));
        MAIN_X = (field_146294_l - MAIN_W) / 2;
        MAIN_Y = contentTop;
        MAIN_H = L.MAIN_H;

        INFO_X = MAIN_X;
        INFO_W = MAIN_W;
        INFO_Y = MAIN_Y + MAIN_H + L.GAP_Y;
        INFO_H = L.INFO_H;

        BTN_ROW_Y = INFO_Y + INFO_H + L.GAP_Y;
    }



    /**
     * Recreates all widgets at the fields layout() just set. With preserveTextState the old areas'
     * text, caret, first visible line and focus are captured first and put into the new areas;
     * without it content comes from loadDefaultsOrDraft().
     */
    private void rebuild(boolean preserveTextState) {
        String mainText = null, infoText = null;
        int mainCaret = 0, infoCaret = 0;
        int mainTop = 0, infoTop = 0;
        boolean mainFocus = false, infoFocus = false;

        if (preserveTextState) {
            if (taMainSystem != null) { mainText=taMainSystem.getText(); mainCaret=taMainSystem.getCaret(); mainTop=taMainSystem.getFirstVisibleLine(); mainFocus=taMainSystem.isFocused(); }
            if (taPlayerInfo != null) { infoText=taPlayerInfo.getText(); infoCaret=taPlayerInfo.getCaret(); infoTop=taPlayerInfo.getFirstVisibleLine(); infoFocus=taPlayerInfo.isFocused(); }
        }

        // The button list is emptied so repeated rebuilds do not stack copies of the three
        // buttons.
        this.field_146292_n.clear();

        taMainSystem = new GuiTextAreaAdv(field_146289_q, MAIN_X, MAIN_Y, MAIN_W, MAIN_H);
        taPlayerInfo = new GuiTextAreaAdv(field_146289_q, INFO_X, INFO_Y, INFO_W, INFO_H);

        // Кнопки
        int btnW = 120, btnH = 20, gap = 10;
        btnSave = new GuiButton(10, MAIN_X, BTN_ROW_Y, btnW, btnH, I18n.func_135052_a("farmer.settings.save"));
        btnCancel = new GuiButton(11, MAIN_X + btnW + gap, BTN_ROW_Y, btnW, btnH, I18n.func_135052_a("farmer.settings.cancel"));
        // The lock button sits at the right edge of the content column, its label taken from the
        // current lockPrompt value.
        btnToggleLock = new GuiButton(12, MAIN_X + MAIN_W - 140, BTN_ROW_Y, 140, btnH,
                com.RenteLor.profilepkg.ProfilePromptDraft.lockPrompt
                        ? I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_ON")
                        : I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_OFF"));
        this.field_146292_n.add(btnSave);
        this.field_146292_n.add(btnCancel);
        this.field_146292_n.add(btnToggleLock);


        // Контент
        if (!preserveTextState) {
            loadDefaultsOrDraft();
        } else {
            if (mainText != null) taMainSystem.setText(mainText);
            // Caret is restored before the scroll position, because setCaret() scrolls to show the
            // caret; setting the first visible line afterwards keeps the old view.
            taMainSystem.setCaret(mainCaret);
            taMainSystem.setFirstVisibleLine(mainTop);
            taMainSystem.setFocused(mainFocus);

            if (infoText != null) taPlayerInfo.setText(infoText);
            taPlayerInfo.setCaret(infoCaret);
            taPlayerInfo.setFirstVisibleLine(infoTop);
            taPlayerInfo.setFocused(infoFocus);
        }
    }

    @Override
    public void func_73866_w_() {
        // Repeat events let a held key, such as Backspace or an arrow, keep acting.
        Keyboard.enableRepeatEvents(true);
        layout();
        rebuild(false);
    }


    @Override
    public void func_146281_b() {
        // Switches key repeat back off when the screen closes.
        Keyboard.enableRepeatEvents(false);
        super.func_146281_b();
    }

    @Override
    public void func_175273_b(Minecraft mcIn, int w, int h) {
        // The base resize call re-runs initialization, which would replace both areas with fresh
        // ones loaded from the draft. Keeping the old references and restoring them afterwards
        // lets rebuild(true) copy the unsaved text, caret, scroll and focus into the resized
        // widgets.
        GuiTextAreaAdv oldMain = taMainSystem, oldInfo = taPlayerInfo;
        super.func_175273_b(mcIn, w, h);
        taMainSystem = oldMain;
        taPlayerInfo = oldInfo;
        layout();
        rebuild(true);
    }

    // ===== Data bootstrap =====

    private void loadDefaultsOrDraft() {
        // A draft counts as present when either field is non-empty, so one saved field is enough
        // to skip the global file, and the other field then starts empty.
        boolean hasDraft = (ProfilePromptDraft.mainSystem != null && !ProfilePromptDraft.mainSystem.isEmpty())
                || (ProfilePromptDraft.playerInfo != null && !ProfilePromptDraft.playerInfo.isEmpty());

        if (!hasDraft) {
            // 1) Пытаемся подтянуть существующие глобальные prompt-данные
            GlobalPromptModel model = readGlobal();

            // A missing model or missing field yields an empty string, so both areas always get
            // non-null text.
            String ms = (model != null && model.MainSystem != null) ? model.MainSystem : "";
            String pi = (model != null && model.PlayerInfo != null) ? model.PlayerInfo : "";

            // 2) Кладём текущие значения в оба поля
            taMainSystem.setText(ms);
            taPlayerInfo.setText(pi);
        } else {
            taMainSystem.setText(ProfilePromptDraft.mainSystem == null ? "" : ProfilePromptDraft.mainSystem);
            taPlayerInfo.setText(ProfilePromptDraft.playerInfo == null ? "" : ProfilePromptDraft.playerInfo);
        }
    }

    /**
     * Читаем глобальный prompt-файл через PromptPathUtil.
     * Если файла нет или чтение не удалось — вернём null.
     */
    private GlobalPromptModel readGlobal() {
        try {
            // Any failure, from a missing path to bad JSON, ends in null, so opening the screen
            // never throws from here.
            File f = PromptPathUtil.getGlobalPromptFile();
            if (!f.exists()) return null;
            byte[] bytes = Files.readAllBytes(f.toPath());
            return new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), GlobalPromptModel.class);
        } catch (Throwable t) {
            // не мешаем открытию экрана
            return null;
        }
    }



    @Override
    public void func_146274_d() {
        // стандартный обработчик GUI
        try { super.func_146274_d(); } catch (Throwable ignored) {}

        // колёсико LWJGL2
        int dWheel = Mouse.getEventDWheel();
        // Most mouse events carry no wheel movement and stop here.
        if (dWheel == 0) return;

        // координаты курсора
        int mx = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        // Converts raw window pixels to scaled GUI coordinates and flips Y, since the window
        // origin is bottom-left and the GUI origin top-left. Example: window width 1708 with GUI
        // width 854 turns eventX 400 into mx 200.
        int my = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;

        // направление колеса
        int linesDelta = -Integer.signum(dWheel) * 3;

        // 1) Приоритет: внутренний скролл текстовых областей под курсором
        if (taMainSystem.contains(mx, my) && taMainSystem.canScroll()) {
            // A text area only takes the wheel when its wrapped text is longer than its visible
            // rows; otherwise the page scrolls even with the cursor over it.
            taMainSystem.scrollLines(linesDelta);
            return;
        }
        if (taPlayerInfo.contains(mx, my) && taPlayerInfo.canScroll()) {
            taPlayerInfo.scrollLines(linesDelta);
            return;
        }

        // 2) Иначе — скроллим всю страницу
        pageScroll -= Integer.signum(dWheel) * L.PAGE_SCROLL_STEP;
        if (pageScroll < 0) pageScroll = 0;
        if (pageScroll > L.PAGE_SCROLL_MAX) pageScroll = L.PAGE_SCROLL_MAX;

        // Widgets are fixed-position objects, so moving the page means recomputing rectangles and
        // rebuilding with state kept.
        layout();
        rebuild(true);
    }


    // ===== Input =====

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Both areas get every click: each focuses itself when hit and unfocuses otherwise, so a
        // click elsewhere leaves neither focused.
        taMainSystem.mouseClicked(mouseX, mouseY, mouseButton);
        taPlayerInfo.mouseClicked(mouseX, mouseY, mouseButton);
        try { super.func_73864_a(mouseX, mouseY, mouseButton); } catch (Throwable ignored) {}
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        // Forwards drags so a selection started in an area can extend, including auto-scroll when
        // the pointer leaves it.
        taMainSystem.mouseDragged(mouseX, mouseY);
        taPlayerInfo.mouseDragged(mouseX, mouseY);
        try { super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick); } catch (Throwable ignored) {}
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Ctrl+S — быстрое «Сохранить»
        if ((Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL)) && keyCode == Keyboard.KEY_S) {
            saveDraft();
            return;
        }

        // ESC — закрыть
        if (keyCode == Keyboard.KEY_ESCAPE) {
            // Leaves without touching the draft, so unsaved edits are dropped.
            field_146297_k.func_147108_a(parent);
            return;
        }

        // Ввод в текстовые области
        if (taMainSystem.keyTyped(typedChar, keyCode)) return;
        // Each area returns false when unfocused or for a key it does not use, letting the key
        // fall through to the checks below.
        if (taPlayerInfo.keyTyped(typedChar, keyCode)) return;

        // Tab — переключение фокуса
        if (keyCode == Keyboard.KEY_TAB) {
            // Reached only when neither area consumed the key; with nothing focused the main area
            // gets focus.
            if (taMainSystem.isFocused()) { taMainSystem.setFocused(false); taPlayerInfo.setFocused(true); }
            else if (taPlayerInfo.isFocused()) { taPlayerInfo.setFocused(false); taMainSystem.setFocused(true); }
            else taMainSystem.setFocused(true);
            return;
        }

        try { super.func_73869_a(typedChar, keyCode); } catch (Throwable ignored) {}
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        // Cancel returns to the parent without saving.
        if (button == btnCancel) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        if (button == btnSave) {
            // Save writes the draft but keeps the screen open.
            saveDraft();
            return;
        }
        // The lock flag changes immediately on click, independent of Save or Cancel, and only the
        // label is refreshed, so no rebuild is needed.
        if (button == btnToggleLock) {
            // переключаем флаг
            com.RenteLor.profilepkg.ProfilePromptDraft.lockPrompt = !com.RenteLor.profilepkg.ProfilePromptDraft.lockPrompt;
            // обновляем подпись кнопки
            btnToggleLock.field_146126_j = com.RenteLor.profilepkg.ProfilePromptDraft.lockPrompt
                    ? I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_ON")
                    : I18n.func_135052_a("gui.Awakened.MetaCreator.Protect_OFF");
            return;
        }


    }


    // ===== Save =====

    private void saveDraft() {
        // Берём строки из текстовых областей в память, без записи на диск
        ProfilePromptDraft.mainSystem = taMainSystem.getText();
        // Only the static draft fields change; nothing is written to disk here.
        ProfilePromptDraft.playerInfo = taPlayerInfo.getText();
    }

    // ===== Render =====

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        // Заголовок (плывёт со скроллом)
        int headerY = 12 - pageScroll;
        func_73732_a(field_146289_q, "Prompt Editor", field_146294_l / 2, headerY, 0xFFFFFF);


        // Лейблы + панели (под их Y тоже учитываем pageScroll, т.к. layout() уже скорректировал MAIN_Y/INFO_Y)
        func_73731_b(field_146289_q, I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting.Main"), MAIN_X, MAIN_Y - 10, 0xA0A0A0);
        taMainSystem.draw();

        func_73731_b(field_146289_q, I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting.PlayerInfo"), INFO_X, INFO_Y - 10, 0xA0A0A0);
        taPlayerInfo.draw();

        // Баннер (чуть ниже заголовка)
        if (bannerTicks > 0 && bannerText != null) {
            // Banner width is the text width plus 20, at least 200, but never more than the screen
            // width minus 40, centred horizontally.
            int bw = Math.min(field_146294_l - 40, Math.max(200, field_146289_q.func_78256_a(bannerText) + 20));
            int bx = (field_146294_l - bw) / 2;
            int by = 14 + field_146289_q.field_78288_b + 6;
            func_73734_a(bx, by, bx + bw, by + 18, 0x90000000);
            func_73732_a(field_146289_q, bannerText, field_146294_l / 2, by + 5, 0xFFFFFF);
            // The countdown runs per rendered frame, so a 100-tick banner lasts 100 frames.
            bannerTicks--;
        }

        // Buttons are drawn by the base render, after the areas, so they appear on top.
        try { super.func_73863_a(mouseX, mouseY, partialTicks); } catch (Throwable ignored) {}

        // The tooltip is built only while the pointer is over the lock button and reflects the
        // current lock state.
        if (btnToggleLock.func_146115_a()) {
            java.util.List<String> tooltip = new java.util.ArrayList<>();

            if (com.RenteLor.profilepkg.ProfilePromptDraft.lockPrompt) {
                // StatusOn
                tooltip.add(TextFormatting.YELLOW + I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting.Protect_ON.Desc.1"));
                tooltip.add("");
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting.Protect_ON.Desc.3"));
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting.Protect_ON.Desc.4"));
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting.Protect_ON.Desc.5"));
                String warn = I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting.Protect_ON.Desc.6");
                // The optional sixth line is shown only when the lookup yields something other
                // than an empty string or the key itself, meaning a translation exists.
                if (!warn.isEmpty() && !warn.equals("gui.Awakened.MetaCreator.PromptSetting.Protect_ON.Desc.6"))
                    tooltip.add(TextFormatting.YELLOW + warn);
            } else {
                // StatusOff
                tooltip.add(TextFormatting.YELLOW + I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting.Protect_OFF.Desc.1"));
                tooltip.add("");
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting.Protect_OFF.Desc.3"));
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting.Protect_OFF.Desc.4"));
                tooltip.add(TextFormatting.GRAY + I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting.Protect_OFF.Desc.5"));
                String warn = I18n.func_135052_a("gui.Awakened.MetaCreator.PromptSetting.Protect_OFF.Desc.6");
                if (!warn.isEmpty() && !warn.equals("gui.Awakened.MetaCreator.PromptSetting.Protect_OFF.Desc.6"))
                    tooltip.add(TextFormatting.YELLOW + warn);
            }

            func_146283_a(tooltip, mouseX, mouseY);
        }

    }

    private void notifyUser(String msg) {
        // Messages go to the chat panel when a player exists; otherwise they are shown as the
        // on-screen banner for 100 frames.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) field_146297_k.field_71456_v.func_146158_b().func_146227_a(new TextComponentString(msg));
        else { bannerText = msg; bannerTicks = 100; }
    }

    /**
     * Returning false means the game keeps running while this screen is open.
     */
    @Override
    public boolean func_73868_f() { return false; }

    // ===================== TEXT AREA IMPLEMENTATION =====================

    private static class GuiTextAreaAdv {
        /**
         * Multi-line text editor that keeps the text in a StringBuilder and the caret and
         * selection anchor as character indices into it. Wrapping is not cached: wrap() recomputes
         * the visual lines from the text and width whenever drawing, scrolling or caret logic
         * needs them.
         */
        private final FontRenderer fr;
        int x, y, w, h;

        private final int pad = 4;           // внутренний отступ для текста
        private final int lineGap = 2;

        private StringBuilder text = new StringBuilder();

        private boolean focused = false;
        /**
         * Caret and anchor bound the selection in either order; they are equal when nothing is
         * selected.
         */
        private int caret = 0;               // позиция каретки в символах text
        private int anchor = 0;              // для выделения
        /**
         * Counted in wrapped visual lines, not newline-separated lines.
         */
        private int firstVisibleLine = 0;    // верхняя видимая строка (в wrap)
        /**
         * Pixel X to aim for on Up/Down moves; -1 means take it from the caret's current position.
         */
        private int desiredCaretX = -1;      // желаемая X для перемещений Up/Down
        private boolean dragging = false;

        private final int lineH;

        GuiTextAreaAdv(FontRenderer fr, int x, int y, int w, int h) {
            this.fr = fr; this.x = x; this.y = y; this.w = w; this.h = h;
            // Row height is font height plus 2, so with a 9-pixel font each row is 11 pixels.
            this.lineH = fr.field_78288_b + lineGap;
        }

        // === API ===
        void setText(String s) { text.setLength(0); if (s != null) text.append(s); clampCaret(); }
        String getText() { return text.toString(); }

        void setFocused(boolean f) { this.focused = f; }
        boolean isFocused() { return focused; }

        /**
         * Edges are inclusive on all four sides.
         */
        boolean contains(int mx, int my) { return mx >= x && mx <= x + w && my >= y && my <= y + h; }
        boolean canScroll() { return wrap().size() > visibleLines(); }
        void scrollLines(int delta) { setFirstVisibleLine(firstVisibleLine + delta); }
        /**
         * Clamps the top row to between 0 and total rows minus visible rows, so the view never
         * scrolls past the last full page.
         */
        void setFirstVisibleLine(int ln) { firstVisibleLine = Math.max(0, Math.min(ln, Math.max(0, wrap().size() - visibleLines()))); }
        int getFirstVisibleLine() { return firstVisibleLine; }
        int getCaret() { return caret; }
        /**
         * Setting the caret also collapses any selection and scrolls it into view.
         */
        void setCaret(int c) { caret = Math.max(0, Math.min(c, text.length())); anchor = caret; ensureCaretVisible(); }

        // === INPUT ===
        boolean keyTyped(char c, int keyCode) {
            // Unfocused areas ignore every key, returning false so the screen can handle it.
            if (!focused) return false;

            boolean ctrl = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
            boolean shift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);

            switch (keyCode) {
                case Keyboard.KEY_BACK:
                    if (hasSelection()) replaceSelection("");
                    else if (caret > 0) { text.deleteCharAt(caret - 1); caret--; anchor = caret; ensureCaretVisible(); }
                    return true;

                case Keyboard.KEY_DELETE:
                    if (hasSelection()) replaceSelection("");
                    else if (caret < text.length()) { text.deleteCharAt(caret); ensureCaretVisible(); }
                    return true;

                case Keyboard.KEY_LEFT:  moveLeft(shift);  return true;
                case Keyboard.KEY_RIGHT: moveRight(shift); return true;
                case Keyboard.KEY_UP:    moveUp(shift);    return true;
                case Keyboard.KEY_DOWN:  moveDown(shift);  return true;
                case Keyboard.KEY_HOME:  moveHome(shift);  return true;
                case Keyboard.KEY_END:   moveEnd(shift);   return true;

                case Keyboard.KEY_C:
                    // Copy with no selection places an empty string on the clipboard.
                    if (ctrl) { String sel = getSelectedText(); GuiScreen.func_146275_d(sel); return true; }
                    // Without Ctrl these letters fall through and are typed as normal characters.
                    break;
                case Keyboard.KEY_X:
                    if (ctrl) { String sel = getSelectedText(); GuiScreen.func_146275_d(sel); replaceSelection(""); return true; }
                    break;
                case Keyboard.KEY_V:
                    if (ctrl) { String clip = GuiScreen.func_146277_j(); if (clip != null) replaceSelection(clip); return true; }
                    break;
                case Keyboard.KEY_A:
                    // Select-all puts the anchor at 0 and the caret at the end.
                    if (ctrl) { anchor = 0; caret = text.length(); ensureCaretVisible(); return true; }
                    break;
                case Keyboard.KEY_PRIOR:
                    // Page keys scroll by one page less one row so a line of context stays
                    // visible, without moving the caret.
                    scrollLines(-visibleLines() + 1); return true;
                case Keyboard.KEY_NEXT:
                    scrollLines(visibleLines() - 1); return true;
            }

            // Carriage return is normalised to newline so Enter inserts a line break.
            if (c == '\r') c = '\n';
            if (c == '\t') { replaceSelection("    "); return true; }
            // Other control characters are rejected with false, letting the screen handle them.
            if (c < 32 && c != '\n') return false;

            // With no selection, replaceSelection() is a plain insert at the caret.
            replaceSelection(String.valueOf(c));
            return true;
        }

        void mouseClicked(int mx, int my, int btn) {
            boolean inside = contains(mx, my);
            setFocused(inside);
            if (!inside) return;

            int clickCaret = caretFromMouse(mx, my);
            boolean shift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);

            // Shift-click moves only the caret and keeps the anchor, extending the selection.
            if (shift) caret = clickCaret;
            else { caret = clickCaret; anchor = caret; }

            // A click resets the vertical-move target so the next Up/Down starts from the new X.
            desiredCaretX = -1;
            dragging = true;
            ensureCaretVisible();
        }

        void mouseDragged(int mx, int my) {
            if (!dragging) return;
            if (!focused) return;
            // Dragging above or below the area scrolls one row per drag event toward the pointer,
            // letting a selection grow past the visible rows.
            if (!contains(mx, my)) {
                if (my < y + pad) scrollLines(-1);
                if (my > y + h - pad) scrollLines(1);
            }
            // Only the caret follows the pointer; the anchor stays at the press point, forming the
            // selection.
            caret = caretFromMouse(mx, my);
        }

        // === RENDER ===
        void draw() {
            // A one-pixel dark border, then a fill that is lighter while focused.
            GuiScreen.func_73734_a(x - 1, y - 1, x + w + 1, y + h + 1, 0x80000000);
            GuiScreen.func_73734_a(x, y, x + w, y + h, focused ? 0x80202020 : 0x80101010);

            int cx = x + pad, cy = y + pad;
            int maxY = y + h - pad;

            List<Span> spans = wrap();
            // The start row is clamped to the last existing span so a stale scroll value still
            // draws something.
            int start = Math.min(firstVisibleLine, Math.max(0, spans.size() - 1));
            int end = Math.min(spans.size(), start + visibleLines());

            if (hasSelection()) {
                // Each visible span highlights the part of [a, b) that falls inside it, measured
                // in pixels from the span start.
                int a = Math.min(anchor, caret), b = Math.max(anchor, caret);
                for (int i = start; i < end; i++) {
                    Span sp = spans.get(i);
                    int ia = Math.max(sp.start, Math.min(sp.end(), a));
                    int ib = Math.max(sp.start, Math.min(sp.end(), b));
                    if (ia < ib) {
                        int dx = fr.func_78256_a(text.substring(sp.start, ia));
                        int dw = fr.func_78256_a(text.substring(ia, ib));
                        int yy = cy + (i - start) * lineH;
                        GuiScreen.func_73734_a(cx + dx, yy - 1, cx + dx + dw, yy + fr.field_78288_b + 1, 0x60ffffff);
                    }
                }
            }

            for (int i = start; i < end; i++) {
                Span sp = spans.get(i);
                int yy = cy + (i - start) * lineH;
                if (yy > maxY) break;
                String ln = text.substring(sp.start, sp.end());
                fr.func_78276_b(ln, cx, yy, 0xFFFFFF);
            }

            // The caret blinks, shown during alternate 500 ms periods.
            if (focused && (System.currentTimeMillis() / 500) % 2 == 0) {
                int[] pos = caretXY(spans);
                int caretX = cx + pos[0];
                int caretY = cy + (pos[1] - start) * lineH;
                if (caretY >= cy - 1 && caretY <= maxY) {
                    GuiScreen.func_73734_a(caretX, caretY - 1, caretX + 1, caretY + fr.field_78288_b + 1, 0xFFFFFFFF);
                }
            }

            // Drawing runs every frame, so releasing the left button ends a drag even when no
            // release event reaches the area.
            if (!Mouse.isButtonDown(0)) dragging = false;
        }

        // === INTERNALS ===
        private void replaceSelection(String ins) {
            // Works for both selection directions and inserts at the caret when the range is
            // empty.
            int a = Math.min(anchor, caret), b = Math.max(anchor, caret);
            text.replace(a, b, ins == null ? "" : ins);
            caret = a + (ins == null ? 0 : ins.length());
            anchor = caret;
            ensureCaretVisible();
        }

        private boolean hasSelection() { return caret != anchor; }

        /**
         * Home and End act on the wrapped visual line holding the caret, not on the whole
         * newline-separated line.
         */
        private void moveHome(boolean sel) {
            int[] p = caretXY(wrap());
            int line = p[1];
            int start = wrap().get(Math.max(0, Math.min(line, wrap().size() - 1))).start;
            setCaretSel(start, sel);
            desiredCaretX = -1;
        }

        private void moveEnd(boolean sel) {
            int[] p = caretXY(wrap());
            int line = p[1];
            int end = wrap().get(Math.max(0, Math.min(line, wrap().size() - 1))).end();
            setCaretSel(end, sel);
            desiredCaretX = -1;
        }

        /**
         * Horizontal moves clear the remembered X so the next vertical move uses the new position.
         */
        private void moveLeft(boolean sel) { if (caret > 0) setCaretSel(caret - 1, sel); desiredCaretX = -1; }
        private void moveRight(boolean sel) { if (caret < text.length()) setCaretSel(caret + 1, sel); desiredCaretX = -1; }

        private void moveUp(boolean sel) {
            List<Span> spans = wrap();
            int[] pos = caretXY(spans);
            int line = pos[1];
            // Reusing desiredCaretX keeps the column steady while moving through shorter lines.
            int xpx = (desiredCaretX >= 0) ? desiredCaretX : pos[0];
            if (line > 0) {
                int target = indexAtX(spans.get(line - 1), xpx);
                setCaretSel(target, sel);
                desiredCaretX = xpx;
            } else setCaretSel(0, sel);
            ensureCaretVisible();
        }

        private void moveDown(boolean sel) {
            List<Span> spans = wrap();
            int[] pos = caretXY(spans);
            int line = pos[1];
            int xpx = (desiredCaretX >= 0) ? desiredCaretX : pos[0];
            if (line < spans.size() - 1) {
                int target = indexAtX(spans.get(line + 1), xpx);
                setCaretSel(target, sel);
                desiredCaretX = xpx;
            } else setCaretSel(text.length(), sel);
            ensureCaretVisible();
        }

        private void setCaretSel(int c, boolean sel) {
            caret = Math.max(0, Math.min(c, text.length()));
            if (!sel) anchor = caret;
            ensureCaretVisible();
        }

        /**
         * Scrolls by the least amount: up so the caret row is the top row, or down so it is the
         * bottom row.
         */
        private void ensureCaretVisible() {
            List<Span> spans = wrap();
            int[] pos = caretXY(spans);
            int line = Math.max(0, Math.min(pos[1], Math.max(0, spans.size() - 1)));
            int vis = visibleLines();
            if (line < firstVisibleLine) firstVisibleLine = line;
            else if (line >= firstVisibleLine + vis) firstVisibleLine = line - vis + 1;
            clampFirstVisible(spans.size(), vis);
        }

        private void clampCaret() { caret = Math.max(0, Math.min(caret, text.length())); anchor = Math.max(0, Math.min(anchor, text.length())); }
        private void clampFirstVisible(int total, int vis) {
            int maxTop = Math.max(0, total - vis);
            if (firstVisibleLine > maxTop) firstVisibleLine = maxTop;
            if (firstVisibleLine < 0) firstVisibleLine = 0;
        }

        /**
         * Example: height 200 with padding 4 and 11-pixel rows gives 192 / 11 = 17 rows; never
         * fewer than 1.
         */
        private int visibleLines() { return Math.max(1, (h - pad * 2) / lineH); }
        private int contentWidth() { return Math.max(1, w - pad * 2); }

        private String getSelectedText() {
            if (!hasSelection()) return "";
            int a = Math.min(anchor, caret), b = Math.max(anchor, caret);
            return text.substring(a, b);
        }

        /**
         * Returns {pixel X within the row, wrapped row index}. A caret at a wrap boundary matches
         * the earlier span first because end() is inclusive here, so it is drawn at the end of the
         * upper row.
         */
        private int[] caretXY(List<Span> spans) {
            int idx = caret;
            for (int i = 0; i < spans.size(); i++) {
                Span sp = spans.get(i);
                if (idx >= sp.start && idx <= sp.end()) {
                    int xpx = fr.func_78256_a(text.substring(sp.start, idx));
                    return new int[]{ xpx, i };
                }
            }
            if (!spans.isEmpty()) {
                Span last = spans.get(spans.size()-1);
                int xpx = fr.func_78256_a(text.substring(last.start, last.end()));
                return new int[]{ xpx, spans.size()-1 };
            }
            return new int[]{ 0, 0 };
        }

        /**
         * Clicks below the last visible row map to that row, and rows beyond the text map to the
         * last span.
         */
        private int caretFromMouse(int mx, int my) {
            List<Span> spans = wrap();
            int cy = my - (y + pad);
            int relLine = Math.max(0, Math.min(visibleLines() - 1, cy / lineH));
            int line = Math.max(0, Math.min(firstVisibleLine + relLine, Math.max(0, spans.size()-1)));
            Span sp = spans.isEmpty() ? new Span(0,0) : spans.get(line);
            int xrel = Math.max(0, mx - (x + pad));
            return indexAtX(sp, xrel);
        }

        /**
         * Binary search for the longest span prefix no wider than xPixels; rounding mid up
         * guarantees progress. Example with three 6-pixel characters and xPixels 13: mid 2 gives
         * width 12, so lo = 2; mid 3 gives 18, so hi = 2; the result is start + 2, so clicks round
         * toward the left character edge.
         */
        private int indexAtX(Span sp, int xPixels) {
            String s = getText().substring(sp.start, sp.end());
            int lo = 0, hi = s.length();
            while (lo < hi) {
                int mid = (lo + hi + 1) >>> 1;
                int w = fr.func_78256_a(s.substring(0, mid));
                if (w <= xPixels) lo = mid; else hi = mid - 1;
            }
            return sp.start + lo;
        }

        /**
         * Splits the text at newlines, then cuts each line into pieces that fit the content width.
         * Newline characters belong to no span. Example: "ab\n" gives Span(0,2) for "ab", then
         * Span(3,0) for the empty line after the final newline, so a caret there still has a row.
         */
        private List<Span> wrap() {
            List<Span> out = new ArrayList<>();
            String full = getText();
            int i = 0;
            int cw = contentWidth(); // ширина контента, а не всего прямоугольника
            while (i <= full.length()) {
                int nl = full.indexOf('\n', i);
                String chunk = nl >= 0 ? full.substring(i, nl) : full.substring(i);
                if (chunk.isEmpty()) {
                    // Blank lines still take one zero-length row at their position.
                    out.add(new Span(i, 0));
                } else {
                    int offset = 0;
                    String rest = chunk;
                    while (!rest.isEmpty()) {
                        String part = fr.func_78269_a(rest, cw);
                        // If no character fits the width, one is taken anyway so the loop always
                        // advances.
                        if (part.isEmpty()) part = rest.substring(0, Math.min(1, rest.length())); // минимум один символ на строку
                        out.add(new Span(i + offset, part.length()));
                        offset += part.length();
                        rest = rest.substring(part.length());
                    }
                }
                if (nl < 0) break;
                i = nl + 1;
                if (i == full.length()) { out.add(new Span(i, 0)); break; }
            }
            // Empty text still yields one row, so callers can index span 0 without checks.
            if (out.isEmpty()) out.add(new Span(0, 0));
            return out;
        }

        /**
         * A wrapped row as a start index and length into the text; end() is exclusive for
         * substring use.
         */
        private static class Span {
            final int start; final int len;
            Span(int s, int l) { start = s; len = l; }
            int end() { return start + len; }
        }
    }
}
