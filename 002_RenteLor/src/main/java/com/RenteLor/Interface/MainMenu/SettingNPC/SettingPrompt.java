/*
 * Builds a scrollable editor screen for one global prompt record with three inputs (main prompt,
 * single-line player name, player info), loaded from and saved as pretty-printed UTF-8 JSON at the
 * file PromptPathUtil returns. Layout runs in two steps: layout() turns the rectangle constants
 * into pixel rects shifted by the page scroll offset, then rebuildWidgets() recreates every widget
 * at those rects, snapshotting and restoring text, caret, scroll and focus when asked. Mouse wheel
 * input goes first to a text area under the pointer, then to the world list with Shift held, and
 * otherwise scrolls the page. The world list gathers directories from PromptUpdateService so one
 * field can be mass-updated across the selected worlds, and results are posted as a text component
 * or shown as a timed banner.
 */
package com.RenteLor.Interface.MainMenu.SettingNPC;

import com.RenteLor.network.GPT_Modul.GPT_Context;
import com.RenteLor.network.GPT_Modul.GlobalPromptModel;
import com.RenteLor.network.GPT_Modul.PromptPathUtil;
import com.RenteLor.network.GPT_Modul.PromptUpdateService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextComponentString;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * SettingPrompt — редактор глобального промта
 *
 * Точки правки геометрии:
 *
 *  1) Ряд кнопок массового обновления промтов:
 *     - ROW_UPDATE.y — положение ряда кнопок.
 *
 *  2) Общая ширина списка миров и его кнопок:
 *     - R_WORLD.w — ширина правого блока (и ширина ряда кнопок).
 *
 *  3) Нижние кнопки («СОХРАНИТЬ»/«НАЗАД»):
 *     - ROW_BOTTOM.y — положение линейки; SAVE_W/BACK_W — ширины кнопок.
 *
 * Общие константы:
 *  - BTN_H=20 — высота кнопок.
 */
public class SettingPrompt extends GuiScreen {

    // ===================== ПРОКРУТКА СТРАНИЦЫ =====================
    private static final boolean PAGE_SCROLL_USE_FIXED = true;

        /**
         * Picks how resolveRect reads a RectSpec: REL values are multiplied by the screen size (x
         * and w by field_146294_l, y and h by field_146295_m), ABS values are rounded and used as
         * pixels.
         */
        private enum Mode { ABS, REL } // ABS = пиксели, REL = доли экрана 0..1

        /** Прямоугольник: позиция и размер в режиме Mode */
        private static final class RectSpec {
            /**
             * Immutable layout input; REL values above 1.0 are allowed and place a block below the
             * first screen, where it is reached only by page scrolling.
             */
            final Mode mode; final float x,y,w,h;
            RectSpec(Mode m,float x,float y,float w,float h){mode=m;this.x=x;this.y=y;this.w=w;this.h=h;}
        }
        /**
         * Mutable pixel rectangle produced by resolveRect and layout(); the widgets copy its
         * values when they are built, so changing a RectI afterwards moves nothing until
         * rebuildWidgets runs again.
         */
        private static final class RectI { int x,y,w,h; RectI(int x,int y,int w,int h){this.x=x;this.y=y;this.w=w;this.h=h;} }

        // Режим якоря прокрутки страницы
        private static final Mode PAGE_SCROLL_MODE = Mode.REL;

        // ===== ЯКОРЬ ДЛЯ ПРОКРУТКИ СТРАНИЦЫ =====
        // ABS: пиксели/REL: доли экрана.
        private static final float PAGE_SCROLL_TO_VAL = 1.35f;

        private static final int PAGE_SCROLL_MARGIN_PX = 20;

        // ===================== ЕДИНЫЙ НАБОР ПРЯМОУГОЛЬНИКОВ (локальные) =====================
        // Изменяй ТОЛЬКО здесь: x/y/w/h в нужном Mode.

        // СЛЕВА: основной промт
        private static final RectSpec   L_MAIN   = new RectSpec(Mode.REL, 0.02f, 0.12f, 0.62f, 0.70f);

        // ИМЯ ИГРОКА
        private static final RectSpec   L_NAME   = new RectSpec(Mode.REL, 0.02f, 0.88f, 0.20f, 0.04f);

        // Информация об игроке
        private static final RectSpec   L_INFO   = new RectSpec(Mode.REL, 0.02f, 1.00f, 0.62f, 0.23f);

        // СПРАВА — список миров и его кнопки
        private static final RectSpec   R_WORLD  = new RectSpec(Mode.REL, 0.66f, 0.12f, 0.32f, 0.76f);

        // Ряд кнопок массового обновления промтов
        private static final RectSpec   ROW_UPDATE = new RectSpec(Mode.REL, 0.70f, 0.90f, 0.62f, 0.04f);

        // НИЖНИЕ КНОПКИ — «СОХРАНИТЬ» и «НАЗАД»
        private static final RectSpec   ROW_BOTTOM = new RectSpec(Mode.REL, 0.05f, 1.25f, 0.96f, 0.04f);

        // ===== Размеры в пикселях (для рядов кнопок) =====
        private static final int UPDATE_GAP_PX   = 10;  // зазор между кнопками
        /**
         * Lower bound for the computed width of one update-row button; with narrow rows the bound
         * wins, e.g. a 144 px row gives (144-20)/3 = 41, raised to 110.
         */
        private static final int UPDATE_MIN_BTN_W= 110; // минимальная ширина кнопки

        /**
         * Shared by the save/back and update buttons; the world-list buttons use a literal 20 that
         * matches it.
         */
        private static final int BTN_H = 20;            // стандартная высота

        // Размеры нижних кнопок
        private static final int SAVE_W = 120;  // ширина «СОХРАНИТЬ»
        private static final int BACK_W = 120;  // ширина «НАЗАД»
        /**
         * The back button starts at rcBottom.x + SAVE_W + BOTTOM_GAP_PX, so with the values here
         * it sits 140 px to the right of the save button's left edge.
         */
        private static final int BOTTOM_GAP_PX = 20; // расстояние между кнопками

        /**
         * Screen shown again when the back button or Escape is handled.
         */
        private final GuiScreen parent;
    // ===================== ТЕКУЩИЕ ПРЯМОУГОЛЬНИКИ (в пикселях) =====================
    private RectI rcMain, rcName, rcInfo, rcWorld, rcUpd, rcBottom;

    // ===================== ПОСТРАНИЧНАЯ ПРОКРУТКА (колесо вне текстовых блоков) =====================
    private int pageScroll = 0;      // сколько пикселей страницы прокручено вниз; 0..pageScrollMax
    /**
     * Rewritten by every layout() call from the screen height, and pageScroll is clamped into
     * 0..pageScrollMax there and after each wheel step.
     */
    private int pageScrollMax = 0;   // вычисляется в layout()

    // ===================== СОБСТВЕННЫЕ ВИДЖЕТЫ =====================
    private GuiTextAreaAdv taMainSystem;
    /**
     * Only the two GuiTextAreaAdv fields have their caret, scroll and focus captured across
     * rebuilds; for this field only the text is carried over.
     */
    private GuiTextField   tfPlayerName; // однострочный
    private GuiTextAreaAdv taPlayerInfo;

    /**
     * Recreated on every rebuild, so the identity checks in the button handler always compare
     * against the instances currently registered in field_146292_n.
     */
    private GuiButton btnSave, btnBack, btnUpdMain, btnUpdName, btnUpdInfo, btnResetPrompt;

    // Правый список миров
    private WorldListPanel worldPanel;
    /**
     * The panel itself survives rebuilds (it is created once), while these three buttons are
     * recreated with the rest.
     */
    private GuiButton btnWorldRefresh, btnWorldSelectAll, btnWorldClear;

    // Модель
    private GlobalPromptModel model;

    // ===== Баннер-уведомления =====
    private int bannerTicks = 0;
    /**
     * bannerText is drawn while bannerTicks is positive; notifyUser sets both and the draw method
     * counts bannerTicks down once per frame.
     */
    private String bannerText = null;

    /**
     * Widgets and rects stay null until the first layout() and rebuildWidgets(false) run, so
     * drawing or input before that would reach null fields.
     */
    public SettingPrompt(GuiScreen parent) { this.parent = parent; }

    // ===================== ЛОКАЛЬНЫЙ РЕЗОЛВЕР РАЗМЕРОВ/ПОЗИЦИЙ =====================
    private RectI resolveRect(RectSpec s) {
        // Converts a spec into pixels and keeps the result at least 1x1 and inside the screen
        // horizontally; vertically it is trimmed only when the rect starts on screen and runs past
        // the bottom.
        int x, y, w, h;
        // Example on a 480x270 screen for L_MAIN (0.02, 0.12, 0.62, 0.70): x = round(9.6) = 10, y
        // = round(32.4) = 32, w = round(297.6) = 298, h = 189.
        if (s.mode == Mode.REL) {
            x = Math.round(s.x * this.field_146294_l);
            y = Math.round(s.y * this.field_146295_m);
            w = Math.round(s.w * this.field_146294_l);
            h = Math.round(s.h * this.field_146295_m);
        } else {
            // ABS values are still passed through Math.round because the spec stores floats.
            x = Math.round(s.x);
            y = Math.round(s.y);
            w = Math.round(s.w);
            h = Math.round(s.h);
        }

        // Zero or negative sizes are raised to 1 so later divisions and width-based loops in the
        // widgets never see an empty box.
        if (w < 1) w = 1; if (h < 1) h = 1;
        if (x < 0) x = 0; if (y < 0) y = 0;
        // Right edge is pulled back to the screen edge; for ROW_UPDATE at 0.70 with width 0.62 on
        // a 480 px screen, x = 336 and w drops from 298 to 144.
        if (x + w > this.field_146294_l)  { w = this.field_146294_l - x; if (w < 1) w = 1; }
        // Rects that begin at or below the bottom edge (L_INFO at 1.00, ROW_BOTTOM at 1.25) keep
        // their full height, because they are meant to be scrolled into view rather than squeezed
        // to nothing.
        if (y < this.field_146295_m && y + h > this.field_146295_m) { h = this.field_146295_m - y; if (h < 1) h = 1; }

        // Page scroll is not applied here; layout() subtracts it afterwards so every block moves
        // by the same amount.
        return new RectI(x, y, w, h);
    }

    /**
     * Must run before rebuildWidgets, which reads rcMain, rcName, rcInfo, rcWorld, rcUpd and
     * rcBottom; any caller changing pageScroll or the screen size calls the two in that order.
     */
    private void layout() {
        // базовые прямоугольники
        RectI baseMain = resolveRect(L_MAIN);   // Промт
        // Each base rect is resolved at scroll 0; only the copies below get the offset, so
        // repeated calls never accumulate shifts.
        RectI baseName = resolveRect(L_NAME);   // Имя
        RectI baseInfo = resolveRect(L_INFO);   // Информация
        RectI baseWorld= resolveRect(R_WORLD);  // Список миров
        RectI baseUpd  = resolveRect(ROW_UPDATE); // Ряд кнопок обновления
        RectI baseBot  = resolveRect(ROW_BOTTOM);

        // ===== ЯКОРЬ СКРОЛЛА: нижняя граница страницы =====
        final int viewportH = this.field_146295_m;

        // The anchor marks where the page content ends; in REL mode it is 1.35 screen heights,
        // e.g. round(1.35 * 270) = 365 on a 270 px screen, giving pageScrollMax = 365 - 270 = 95.
        int anchorY;
        if (PAGE_SCROLL_MODE == Mode.REL) {
            // доли высоты экрана
            anchorY = Math.round(PAGE_SCROLL_TO_VAL * viewportH);
        } else {
            // пиксели
            anchorY = Math.round(PAGE_SCROLL_TO_VAL);
        }
        // Максимальная прокрутка — насколько страница выходит за экран
        pageScrollMax = Math.max(0, anchorY - viewportH);

        // ===== КЛАМП ТЕКУЩЕГО СКРОЛЛА =====
        if (pageScroll > pageScrollMax) pageScroll = pageScrollMax;
        // Clamping here matters after a resize: a shorter screen lowers pageScrollMax, and the old
        // offset would otherwise push blocks past the new limit.
        if (pageScroll < 0)             pageScroll = 0;

        // ===== ПРИМЕНЯЕМ СМЕЩЕНИЕ СТРАНИЦЫ — ЕДИНСТВЕННОЕ МЕСТО =====
        rcMain   = new RectI(baseMain.x,   baseMain.y   - pageScroll, baseMain.w,   baseMain.h);
        // With the 95 px maximum from the example, ROW_BOTTOM's base y of 338 becomes 243, which
        // brings the save and back buttons onto a 270 px screen.
        rcName   = new RectI(baseName.x,   baseName.y   - pageScroll, baseName.w,   baseName.h);
        rcInfo   = new RectI(baseInfo.x,   baseInfo.y   - pageScroll, baseInfo.w,   baseInfo.h);
        rcWorld  = new RectI(baseWorld.x,  baseWorld.y  - pageScroll, baseWorld.w,  baseWorld.h);
        rcUpd    = new RectI(baseUpd.x,    baseUpd.y    - pageScroll, baseUpd.w,    baseUpd.h);
        rcBottom = new RectI(baseBot.x,    baseBot.y    - pageScroll, baseBot.w,    baseBot.h);
    }

    /**
     * With preserveState false the fields are filled from the JSON file; with true the current
     * text, caret, first visible line and focus of both text areas, the name text and the world
     * panel's scroll and selection are captured first and put back after the widgets are
     * recreated.
     */
    private void rebuildWidgets(boolean preserveState) {
        // 1) Снимок состояния
        String savedMain = null, savedInfo = null, savedName = null;
        int savedMainCaret = 0, savedInfoCaret = 0;
        int savedMainTop = 0, savedInfoTop = 0;
        boolean savedMainFocus = false, savedInfoFocus = false;
        WorldListPanel.Snapshot worldsSnap = null;

        // The null checks cover the first call, when no widgets exist yet.
        if (preserveState) {
            if (taMainSystem != null) {
                savedMain = taMainSystem.getText();
                savedMainCaret = taMainSystem.getCaret();
                savedMainTop = taMainSystem.getFirstVisibleLine();
                savedMainFocus = taMainSystem.isFocused();
            }
            if (tfPlayerName != null) {
                savedName = tfPlayerName.func_146179_b();
            }
            if (taPlayerInfo != null) {
                savedInfo = taPlayerInfo.getText();
                savedInfoCaret = taPlayerInfo.getCaret();
                savedInfoTop = taPlayerInfo.getFirstVisibleLine();
                savedInfoFocus = taPlayerInfo.isFocused();
            }
            if (worldPanel != null) {
                worldsSnap = worldPanel.snapshot();
            }
        }

        // 2) Полная пересборка
        this.field_146292_n.clear();

        // Используем УЖЕ СМЕЩЁННЫЕ rcMain/rcName/rcInfo/rcWorld/rcUpd/rcBottom
        this.taMainSystem = new GuiTextAreaAdv(this.field_146289_q, rcMain.x, rcMain.y, rcMain.w, rcMain.h); // Промт (основной)
        // Widgets are rebuilt at the already shifted rects rather than moved, because their
        // coordinates are fixed at construction.
        this.tfPlayerName = new GuiTextField(2, this.field_146289_q, rcName.x, rcName.y, rcName.w, Math.min(rcName.h, 22)); // Имя
        // Applied to every newly built name field, since the old instance and its setting are
        // discarded.
        this.tfPlayerName.func_146203_f(512);
        this.taPlayerInfo = new GuiTextAreaAdv(this.field_146289_q, rcInfo.x, rcInfo.y, rcInfo.w, rcInfo.h); // Информация об игроке

        // ===== Нижние кнопки: «СОХРАНИТЬ» слева, «НАЗАД» — через зазор =====
        this.btnSave = new GuiButton(10, rcBottom.x, rcBottom.y, SAVE_W, BTN_H,
                I18n.func_135052_a("McM.SettingPrompt_Save"));
        this.btnBack = new GuiButton(11, rcBottom.x + SAVE_W + BOTTOM_GAP_PX, rcBottom.y, BACK_W, BTN_H,
                I18n.func_135052_a("McM.SettingPrompt_Back"));

        // ===== Кнопки массового обновления промтов =====
        int gap = UPDATE_GAP_PX;
        // Divides the update row into three widths with two gaps between them; the result only
        // feeds x2 and x3.
        int computed = (rcUpd.w - 2*gap) / 3;     // ширина для трёх кнопок
        // Не меньше UPDATE_MIN_BTN_W
        int bw = Math.max(UPDATE_MIN_BTN_W, computed);

        // x1 is offset 18 px left of the row, matching the heading drawn at rcUpd.x - 18 in the
        // draw method.
        int x1 = rcUpd.x - 18, x2 = rcUpd.x + bw + gap, x3 = rcUpd.x + 2*(bw + gap), y = rcUpd.y;

        // Четыре кнопки столбиком, начиная от ряда обновления
        int y1 = rcUpd.y - 10, y2 = rcUpd.y + 18, y3 = rcUpd.y + 46, y4 = rcUpd.y + 74;
        // The four update buttons share one fixed width instead of the computed bw, and their y
        // values step by 28 px: a 20 px button plus 8 px spacing.
        int BW = 152;                            // ширина кнопки

        // IDs 21 to 24 are not read by the click handler, which compares button instances instead.
        this.btnUpdMain = new GuiButton(21, x1, y1, BW, BTN_H,
                I18n.func_135052_a("McM.SettingPrompt_UpdMainPrompt"));
        this.btnUpdName = new GuiButton(22, x1, y2, BW, BTN_H,
                I18n.func_135052_a("McM.SettingPrompt_UpdPlayerName"));
        this.btnUpdInfo = new GuiButton(23, x1, y3, BW, BTN_H,
                I18n.func_135052_a("McM.SettingPrompt_UpdPlayerInfo"));
        this.btnResetPrompt = new GuiButton(24, x1, y4, BW, BTN_H,
                I18n.func_135052_a("McM.SettingPrompt_ResetPrompt"));

        // ===== Правый список миров (единый блок) =====
        if (worldPanel == null) worldPanel = new WorldListPanel(this.field_146289_q);
        // The panel is given 24 px less height than rcWorld, leaving a band at the bottom for the
        // three list buttons placed at rcWorld.y + rcWorld.h - 20.
        worldPanel.setBounds(rcWorld.x, rcWorld.y, rcWorld.w, rcWorld.h - 24);
        // Restoring also calls reloadWorlds, so every rebuild, including each page-scroll step,
        // lists the world directories again through PromptUpdateService.
        if (worldsSnap != null) worldPanel.restore(worldsSnap);
        else worldPanel.reloadWorlds();

        // Нижний ряд кнопок списка миров
        int rightBtnY = rcWorld.y + rcWorld.h - 20;
        // Each list button gets a third of the panel width but at least 60 px; e.g. a 154 px panel
        // gives third = max(60, 51) = 60, so refresh and select-all are 58 px wide and clear gets
        // 154 - 122 = 32 px.
        int third = Math.max(60, rcWorld.w/3);
        this.btnWorldRefresh   = new GuiButton(31, rcWorld.x, rightBtnY, third-2, 20, "Обновить список");
        this.btnWorldSelectAll = new GuiButton(32, rcWorld.x + third, rightBtnY, third-2, 20, "Выбрать все");
        this.btnWorldClear     = new GuiButton(33, rcWorld.x + 2*third, rightBtnY, rcWorld.w - (2*third+2), 20, "Снять выбор");

        // Регистрируем кнопки
        this.field_146292_n.add(btnSave); this.field_146292_n.add(btnBack);
        this.field_146292_n.add(btnUpdMain); this.field_146292_n.add(btnUpdName);
        this.field_146292_n.add(btnUpdInfo);
        this.field_146292_n.add(btnResetPrompt);
        this.field_146292_n.add(btnWorldRefresh); this.field_146292_n.add(btnWorldSelectAll); this.field_146292_n.add(btnWorldClear);

        // 3) Восстановление состояния или первичная загрузка
        if (!preserveState) {
            // First build only; this also creates the model used later by the save handler.
            loadModelIntoFields();
        } else {
            // Text is restored before caret and scroll because setCaret and setFirstVisibleLine
            // clamp against the current text length and wrapped line count.
            if (savedMain != null) taMainSystem.setText(savedMain);
            taMainSystem.setCaret(savedMainCaret);
            // Set after setCaret, whose ensureCaretVisible call may move the scroll; this restores
            // the saved top line instead.
            taMainSystem.setFirstVisibleLine(savedMainTop);
            taMainSystem.setFocused(savedMainFocus);

            // When no name was captured, falls back to the loaded model value, then to an empty
            // string.
            tfPlayerName.func_146180_a(savedName != null ? savedName
                    : (model != null && model.PlayerName != null ? model.PlayerName : ""));

            if (savedInfo != null) taPlayerInfo.setText(savedInfo);
            taPlayerInfo.setCaret(savedInfoCaret);
            taPlayerInfo.setFirstVisibleLine(savedInfoTop);
            taPlayerInfo.setFocused(savedInfoFocus);
        }
    }

    @Override
    public void func_73866_w_() {
        // Key repeat is turned on while this screen is open and turned off again in the close
        // override below.
        Keyboard.enableRepeatEvents(true);
        layout();
        // The first build loads the model from disk; later rebuilds keep what the user has typed.
        rebuildWidgets(false);
    }

    @Override
    public void func_175273_b(Minecraft mc, int w, int h) {
        // The new client and size are stored before layout() so the rects are resolved against the
        // new dimensions.
        this.field_146297_k = mc;
        this.field_146294_l = w;
        this.field_146295_m = h;
        // Пересчёт + пересоздание виджетов с сохранением состояния
        layout();
        // Passing true keeps unsaved edits across the resize.
        rebuildWidgets(true);
    }

    @Override
    public void func_146281_b() {
        // Undoes the repeat setting made when the screen was built.
        Keyboard.enableRepeatEvents(false);
        super.func_146281_b();
    }

    // ===================== ВВОД/ЛОГИКА =====================
    private void loadModelIntoFields() {
        // A missing, unreadable or unparsable file yields null, and an empty default model is used
        // so the fields show empty strings.
        this.model = readGlobalPrompt();
        if (this.model == null) this.model = new GlobalPromptModel();
        // подставляем данные
        taMainSystem.setText(model.MainSystem != null ? model.MainSystem : "");
        // Each null field in the model is shown as an empty string; the model itself keeps its
        // nulls until the next save overwrites them.
        tfPlayerName.func_146180_a(model.PlayerName != null ? model.PlayerName : "");
        taPlayerInfo.setText(model.PlayerInfo != null ? model.PlayerInfo : "");
    }

    private GlobalPromptModel readGlobalPrompt() {
        // The same path is used for reading and writing, so the save handler overwrites exactly
        // the file loaded here.
        File f = PromptPathUtil.getGlobalPromptFile();
        // A missing file is not an error and produces no stack trace, unlike a read or parse
        // failure.
        if (!f.exists()) return null;
        try {
            byte[] bytes = Files.readAllBytes(f.toPath());
            String json = new String(bytes, StandardCharsets.UTF_8);
            Gson gson = new Gson();
            // Gson returns null for empty input, which the caller treats the same as a missing
            // file.
            return gson.fromJson(json, GlobalPromptModel.class);
        } catch (Throwable t) {
            // Any Throwable, including Gson syntax errors, is printed and reported as null.
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true only when the JSON was fully written and the writer closed without error.
     */
    private boolean writeGlobalPrompt(GlobalPromptModel m) {
        File f = PromptPathUtil.getGlobalPromptFile();
        try {
            File dir = f.getParentFile();
            // Parent directories are created on demand so the first save works on a fresh install.
            if (dir != null && !dir.exists()) dir.mkdirs();
            // Pretty printing keeps the file readable by hand; the default Gson used for reading
            // accepts the same format.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // FileOutputStream truncates an existing file, so the whole file is replaced with the
            // serialized model; try-with-resources closes the writer before success is reported.
            try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
                w.write(gson.toJson(m));
            }
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    // ===================== КОЛЕСО МЫШИ: ПРИОРИТЕТ ТЕКСТОВЫХ БЛОКОВ =====================
    @Override
    public void func_146274_d() throws IOException {
        // The base handling runs first, then this method adds wheel routing on top of it.
        super.func_146274_d();

        // Zero means the event carried no wheel movement (a click or move), so nothing is
        // scrolled.
        int dWheel = Mouse.getEventDWheel();
        if (dWheel == 0) return;

        // Converts raw display pixels to screen coordinates; LWJGL counts Y from the bottom, so my
        // is flipped. E.g. display 1920x1080, screen 480x270, raw (800, 1000) gives mx = 200 and
        // my = 270 - 250 - 1 = 19.
        int mx = Mouse.getEventX() * this.field_146294_l  / this.field_146297_k.field_71443_c;
        int my = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
        // A positive wheel delta (rolling forward) becomes -3 lines, scrolling content up; each
        // event moves three lines regardless of how large the delta is.
        int lines = -Integer.signum(dWheel) * 3; // скроллим по строкам вниз/вверх

        // Если курсор внутри текстового блока — этот блок скроллится как обычно.
        if (taMainSystem.contains(mx, my) && taMainSystem.canScroll()) {
            // A text area only takes the wheel when it has more wrapped lines than fit; otherwise
            // the event falls through to the page.
            taMainSystem.scrollLines(lines);
            return;
        }
        if (taPlayerInfo.contains(mx, my) && taPlayerInfo.canScroll()) {
            taPlayerInfo.scrollLines(lines);
            return;
        }
        // Список миров: только при SHIFT
        boolean shift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT)
                || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
        // Shift is required so an unmodified wheel over the list still scrolls the page.
        if (shift && worldPanel != null && worldPanel.contains(mx, my)) {
            worldPanel.onMouseWheel(lines);
            return;
        }

        // Если НИКОГО не задели — ступенчатый скролл страницы.
        final int PAGE_STEP_PX = 24;
        // Page steps are 24 px per event; e.g. from 90 with a maximum of 95, scrolling down gives
        // 114, clamped back to 95.
        pageScroll += -Integer.signum(dWheel) * PAGE_STEP_PX;
        if (pageScroll < 0) pageScroll = 0;
        if (pageScroll > pageScrollMax) pageScroll = pageScrollMax;

        // Пересчёт координат
        layout();
        // Positions are baked into the widgets, so scrolling the page requires a full rebuild that
        // keeps the current text and selection.
        rebuildWidgets(true);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Handlers are checked by instance and each returns, so exactly one action runs per click.
        if (button == btnBack) {
            this.field_146297_k.func_147108_a(parent);
            return;
        }

        // Saving copies all three inputs into the model as they are, including empty strings, and
        // writes the whole model, not just the changed fields.
        if (button == btnSave) {
            // Текст берём как есть
            model.MainSystem = taMainSystem.getText();
            model.PlayerName = tfPlayerName.func_146179_b();
            model.PlayerInfo = taPlayerInfo.getText();

            // Если пусто — подставляем безопасные значения
            if (model.lang == null || model.lang.isEmpty()) model.lang = "en";
            // Missing language and non-positive version are filled in only at save time, so a file
            // loaded without them is rewritten with "en" and 1.
            if (model.version <= 0) model.version = 1;

            // The result only chooses which message is shown; the model in memory keeps the new
            // values even when the write fails.
            boolean ok = writeGlobalPrompt(model);
            // Уведомление о результате сохранения
            notifyUser(ok ? I18n.func_135052_a("McM.SettingPrompt_UpdNotify_1") : I18n.func_135052_a("McM.SettingPrompt_UpdNotify_2"));
            return;
        }

        // Reloading keeps the selection for worlds that are still listed.
        if (button == btnWorldRefresh) {
            worldPanel.reloadWorlds();
            return;
        }
        if (button == btnWorldSelectAll) {
            worldPanel.selectAll();
            return;
        }
        if (button == btnWorldClear) {
            worldPanel.clearSelection();
            return;
        }

        // The keys passed here are the model's field names as strings; the text currently in the
        // editor is not passed along.
        if (button == btnUpdMain)  { doMassUpdate("MainSystem"); return; }
        if (button == btnUpdName)  { doMassUpdate("PlayerName"); return; }
        if (button == btnUpdInfo)  { doMassUpdate("PlayerInfo"); return; }
        // Fills the editors with the defaults for the client language without writing anything;
        // the save button must be used to persist them.
        if (button == btnResetPrompt) {
            // The language string comes from the client's field_71474_y.field_74363_ab setting.
            String lang = Minecraft.func_71410_x().field_71474_y.field_74363_ab;
            GlobalPromptModel defModel = GPT_Context.createDefaultModel(lang);
            taMainSystem.setText(defModel.MainSystem);
            tfPlayerName.func_146180_a(defModel.PlayerName);
            taPlayerInfo.setText(defModel.PlayerInfo);
            notifyUser(I18n.func_135052_a("McM.SettingPrompt_ResetPromptNot"));
            return;
        }
    }

    /**
     * Sends the chosen field key and the selected world directories to PromptUpdateService and
     * reports its UpdateResult through toString().
     */
    private void doMassUpdate(String fieldKey) {
        // The list follows the panel's display order, not the order in which worlds were clicked.
        List<File> worlds = worldPanel.getSelectedDirs();
        // An empty selection stops here with a notice, so the service is never called with no
        // worlds.
        if (worlds.isEmpty()) {
            notifyUser(I18n.func_135052_a("McM.SettingPrompt_UpdNotify_3")); // не выбрано ни одного мира
            return;
        }
        // What value is copied into each world is decided inside PromptUpdateService; this screen
        // supplies only the key and the directories.
        PromptUpdateService.UpdateResult res = PromptUpdateService.updateFieldAcrossWorlds(fieldKey, worlds);
        // Краткое уведомление о массовом апдейте: покажем результат
         notifyUser(I18n.func_135052_a("McM.SettingPrompt_UpdNotify_4") + fieldKey + "]: " + res.toString());
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // CTRL+S — сохранить
        if ((Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL))
                && keyCode == Keyboard.KEY_S) {
            // Save and back shortcuts are checked before field input, so a focused field can never
            // swallow Ctrl+S or Escape.
            this.func_146284_a(btnSave);
            return;
        }
        // ESC — назад
        if (keyCode == Keyboard.KEY_ESCAPE) {
            // Escape is routed through the back handler instead of the base behaviour, so it
            // returns to parent.
            this.func_146284_a(btnBack);
            return;
        }

        // ======= ПРИОРИТЕТ ВВОДА В АКТИВНОЕ ПОЛЕ =======
        if (taMainSystem != null && taMainSystem.isFocused()) {
            // Input goes to the first focused field that consumes it; a consumed key ends
            // handling, an unconsumed one falls through to Tab cycling and the base handler.
            if (taMainSystem.keyTyped(typedChar, keyCode)) return;
        }
        // The name field is checked with its own focus query because it is a plain GuiTextField.
        if (tfPlayerName != null && tfPlayerName.func_146206_l()) {
            if (tfPlayerName.func_146201_a(typedChar, keyCode)) return;
        }
        if (taPlayerInfo != null && taPlayerInfo.isFocused()) {
            if (taPlayerInfo.keyTyped(typedChar, keyCode)) return;
        }

        // Переключение фокуса между полями по Tab (Промт -> Имя -> Информация -> Промт)
        if (keyCode == Keyboard.KEY_TAB) {
            // Cycling reaches here only when no focused field consumed the key; a focused text
            // area consumes Tab by inserting four spaces. With nothing focused, Tab focuses the
            // main prompt.
            if (taMainSystem != null && taMainSystem.isFocused()) {
                taMainSystem.setFocused(false);
                if (tfPlayerName != null) tfPlayerName.func_146195_b(true);
            } else if (tfPlayerName != null && tfPlayerName.func_146206_l()) {
                tfPlayerName.func_146195_b(false);
                if (taPlayerInfo != null) taPlayerInfo.setFocused(true);
            } else if (taPlayerInfo != null && taPlayerInfo.isFocused()) {
                taPlayerInfo.setFocused(false);
                if (taMainSystem != null) taMainSystem.setFocused(true);
            } else if (taMainSystem != null) {
                taMainSystem.setFocused(true);
            }
            return;
        }
        // Keys nobody used are passed to the base screen.
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // ALWAYS forward click to all input widgets regardless of hover position.
        if (taMainSystem != null) taMainSystem.mouseClicked(mouseX, mouseY, mouseButton);
        // Every input receives the click so the ones outside the pointer clear their own focus,
        // leaving at most one focused text area.
        if (tfPlayerName != null) tfPlayerName.func_146192_a(mouseX, mouseY, mouseButton);
        if (taPlayerInfo != null) taPlayerInfo.mouseClicked(mouseX, mouseY, mouseButton);

        // WorldListPanel still only reacts to clicks inside its bounds.
        if (worldPanel != null && worldPanel.contains(mouseX, mouseY)) {
            // The panel toggles the row under the pointer, and the base call still runs so the
            // list buttons keep working.
            worldPanel.onClick(mouseX, mouseY);
            super.func_73864_a(mouseX, mouseY, mouseButton);
            return;
        }

        // The base call dispatches clicks to the registered buttons.
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        // Both areas receive the drag; each one ignores it unless it is focused and a drag started
        // inside it.
        taMainSystem.mouseDragged(mouseX, mouseY);
        taPlayerInfo.mouseDragged(mouseX, mouseY);
        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        // The heading is centered at y = 10 and does not scroll with the page.
        func_73732_a(this.field_146289_q, I18n.func_135052_a("McM.SettingPrompt_Heading_1"), this.field_146294_l / 2, 10, 0xFFFFFF);

        // Заголовки полей
        func_73731_b(this.field_146289_q, I18n.func_135052_a("McM.SettingPrompt_Heading_2"), rcMain.x, rcMain.y - 10, 0xA0A0A0);
        // Field labels sit 10 px (13 for the info field) above their rects and move with the page
        // scroll because they use the shifted rects.
        taMainSystem.draw();

        func_73731_b(this.field_146289_q, I18n.func_135052_a("McM.SettingPrompt_Heading_3"), rcName.x, rcName.y - 10, 0xA0A0A0);
        tfPlayerName.func_146194_f();

        func_73731_b(this.field_146289_q, I18n.func_135052_a("McM.SettingPrompt_Heading_4"), rcInfo.x, rcInfo.y - 13, 0xA0A0A0);
        taPlayerInfo.draw();

        // Uses the same -18 px offset as the update buttons so the label lines up with their
        // column.
        func_73731_b(this.field_146289_q, I18n.func_135052_a("McM.SettingPrompt_Heading_5"), rcUpd.x - 18, rcUpd.y - 25, 0xA0A0A0);

        worldPanel.draw();

        // Баннер уведомления
        if (bannerTicks > 0 && bannerText != null) {
            // Banner width is the text width plus 20, at least 200 and at most 40 px less than the
            // screen; e.g. 150 px text on a 480 px screen gives 200 wide at bx = 140.
            int bw = Math.min(this.field_146294_l - 40, Math.max(200, field_146289_q.func_78256_a(bannerText) + 20));
            int bx = (this.field_146294_l - bw) / 2;
            // Placed just under the heading line so it never covers the editors' top edge on a
            // normal layout.
            int by = 14 + field_146289_q.field_78288_b + 6;
            func_73734_a(bx, by, bx + bw, by + 18, 0x90000000);
            func_73732_a(field_146289_q, bannerText, this.field_146294_l / 2, by + 5, 0xFFFFFF);
            // The countdown is per drawn frame, so 120 ticks last about two seconds at 60 frames
            // per second.
            bannerTicks--;
        }

        // Drawn last so the buttons appear over the panels and the banner.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * Chooses between two outputs: a TextComponentString added through field_71456_v's
     * func_146158_b() when field_146297_k.field_71439_g is present, otherwise the on-screen
     * banner.
     */
    private void notifyUser(String msg) {
        // Both checks are needed; field_71439_g is read through field_146297_k, which may be null.
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_146297_k.field_71456_v.func_146158_b().func_146227_a(new TextComponentString(msg));
        } else {
            // A new message replaces the current banner and restarts its countdown.
            bannerText = msg;
            bannerTicks = 120; // число кадров отрисовки
        }
    }

    @Override public boolean func_73868_f() { return false; }

    // ===================== ВНУТРЕННИЙ: ПРОСТОЙ МНОГОСТРОЧНЫЙ ТЕКСТБОКС =====================
    /** Мини-редактор с переносом по ширине, прокруткой и выделением мышью. */
    private static class GuiTextAreaAdv {
        /**
         * A multi-line editor that keeps its text in a StringBuilder and character indices for
         * caret and anchor; the selection is the range between them, and wrap() is recomputed on
         * every call that needs line geometry.
         */
        private final FontRenderer fr;
        int x, y, w, h; // внешние границы
        private final int pad = 4;
        private final int lineGap = 2;
        /**
         * Row height is the font height plus lineGap; with a 9 px font each row is 11 px, so a 189
         * px box shows (189 - 8) / 11 = 16 rows.
         */
        private final int lineH;

        private StringBuilder text = new StringBuilder();
        private boolean focused = false;

        // Каретка и выделение (в символах)
        private int caret = 0, anchor = 0;
        /**
         * Clamped to 0..(wrapped lines - visible rows) by setFirstVisibleLine and
         * clampFirstVisible.
         */
        private int firstVisibleLine = 0;      // индекс первой ВИДИМОЙ строки

        // Внутреннее состояние
        private int desiredCaretX = -1;        // для up/down (пиксели)
        /**
         * Set by a click inside the box and cleared in draw() once mouse button 0 is released, so
         * only a drag that started inside selects text.
         */
        private boolean dragging = false;

        /**
         * Fixed size for life; the owning screen builds a new instance whenever the layout
         * changes.
         */
        GuiTextAreaAdv(FontRenderer fr, int x, int y, int w, int h) {
            this.fr = fr; this.x = x; this.y = y; this.w = w; this.h = h; this.lineH = fr.field_78288_b + lineGap;
        }

        // --- публичные методы ---
        void setText(String s) { text.setLength(0); if (s != null) text.append(s); clampCaret(); }
        /**
         * Returns a fresh String each call, so callers cannot change the buffer through it.
         */
        String getText() { return text.toString(); }

        /**
         * Clears any selection by moving the anchor to the caret, then scrolls so the caret row is
         * shown.
         */
        void setCaret(int c) { this.caret = Math.max(0, Math.min(c, text.length())); this.anchor = this.caret; ensureCaretVisible(); }
        int getCaret() { return caret; }

        void setFocused(boolean f) { this.focused = f; }
        boolean isFocused() { return focused; }

        /**
         * Edges are inclusive, so a box w wide accepts w + 1 columns of pointer positions.
         */
        boolean contains(int mx, int my) { return mx >= x && mx <= x + w && my >= y && my <= y + h; }

        /**
         * Used by the wheel routing to let the page scroll when the whole text already fits.
         */
        boolean canScroll() {
            return wrap().size() > visibleLines();
        }

        /**
         * Example: 20 wrapped lines with 16 visible allow tops 0 to 4; a request for 7 becomes 4
         * and -2 becomes 0.
         */
        void setFirstVisibleLine(int ln) {
            this.firstVisibleLine = Math.max(0, Math.min(ln, Math.max(0, wrap().size() - visibleLines())));
        }
        int getFirstVisibleLine() { return firstVisibleLine; }

        /**
         * Moves only the view; the caret stays where it was.
         */
        void scrollLines(int delta) { setFirstVisibleLine(firstVisibleLine + delta); }

        // --- ввод ---
        boolean keyTyped(char c, int keyCode) {
            // An unfocused area reports false so the screen can route the key elsewhere.
            if (!focused) return false;

            // Modifier state is read directly from LWJGL because the key event carries only the
            // character and key code.
            boolean ctrl = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
            boolean shift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);

            // ⏎ как перенос
            if (c == '\r') c = '\n';

            // ⌫
            if (c == '\b') {
                // A backspace character is handled before the key switch and returns, so the
                // KEY_BACK case below runs only when the character differs.
                if (hasSelection()) { replaceSelection(""); }
                else if (caret > 0) {
                    text.deleteCharAt(caret - 1); caret--; anchor = caret; ensureCaretVisible();
                }
                return true;
            }

            // Editing keys return true whether or not they changed anything, so they never reach
            // the screen.
            switch (keyCode) {
                case Keyboard.KEY_BACK:
                    if (hasSelection()) { replaceSelection(""); }
                    else if (caret > 0) {
                        text.deleteCharAt(caret - 1); caret--; anchor = caret; ensureCaretVisible();
                    }
                    return true;

                case Keyboard.KEY_DELETE:
                    if (hasSelection()) { replaceSelection(""); }
                    else if (caret < text.length()) { text.deleteCharAt(caret); ensureCaretVisible(); }
                    return true;

                case Keyboard.KEY_LEFT:  moveLeft(shift);   return true;
                case Keyboard.KEY_RIGHT: moveRight(shift);  return true;
                case Keyboard.KEY_UP:    moveUp(shift);     return true;
                case Keyboard.KEY_DOWN:  moveDown(shift);   return true;

                case Keyboard.KEY_HOME:  moveHome(shift);   return true;
                case Keyboard.KEY_END:   moveEnd(shift);    return true;

                // Page keys move the view by one row less than a full page, keeping one row of
                // overlap; the caret does not move.
                case Keyboard.KEY_PRIOR: scrollLines(-(visibleLines()-1)); return true; // PageUp
                case Keyboard.KEY_NEXT:  scrollLines(  visibleLines()-1);  return true; // PageDown

                // Without Ctrl these cases break out and the character is typed normally below.
                case Keyboard.KEY_A:
                    if (ctrl) { anchor = 0; caret = text.length(); ensureCaretVisible(); return true; }
                    break;
                case Keyboard.KEY_C:
                    // With no selection an empty string is passed along.
                    if (ctrl) { String sel = getSelectedText(); GuiScreen.func_146275_d(sel); return true; }
                    break;
                case Keyboard.KEY_X:
                    if (ctrl) { String tx = getSelectedText(); GuiScreen.func_146275_d(tx); replaceSelection(""); return true; }
                    break;
                case Keyboard.KEY_V:
                    // Pasted text replaces the selection, or is inserted at the caret when there
                    // is none; a null result leaves the text unchanged.
                    if (ctrl) { String clip = GuiScreen.func_146277_j(); if (clip != null) replaceSelection(clip); return true; }
                    break;
            }

            // Tab
            if (c == '\t') { replaceSelection("    "); return true; }

            // Печатные
            if (c >= 32 || c == '\n') { replaceSelection(String.valueOf(c)); return true; }

            // Other control characters are reported as unused.
            return false;
        }

        /**
         * The focus becomes whether the click landed inside, so clicking elsewhere unfocuses this
         * area.
         */
        void mouseClicked(int mx, int my, int btn) {
            boolean inside = contains(mx, my);
            setFocused(inside);
            if (!inside) return;
            System.out.println("[SettingPrompt][GuiTextAreaAdv] mouseClicked inside at " + x + "," + y + " w=" + w + " h=" + h);
            int clickCaret = caretFromMouse(mx, my);
            boolean shift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
            // Shift-click moves only the caret and keeps the anchor, extending the selection from
            // its old start.
            if (shift) { caret = clickCaret; }
            else { caret = clickCaret; anchor = caret; }
            // A click resets the remembered column used by up/down moves.
            desiredCaretX = -1; dragging = true;
            ensureCaretVisible();
        }

        void mouseDragged(int mx, int my) {
            if (!dragging || !focused) return;
            // Dragging past the top or bottom edge scrolls one row per drag event so the selection
            // can grow beyond the visible rows.
            if (!contains(mx, my)) {
                if (my < y + 4) scrollLines(-1);
                if (my > y + h - 4) scrollLines(+1);
            }
            // caretFromMouse clamps the row to the visible range, so a pointer above the box
            // selects into the first visible row.
            caret = caretFromMouse(mx, my);
        }

        // --- отрисовка ---
        void draw() {
            // рамка
            GuiScreen.func_73734_a(x - 1, y - 1, x + w + 1, y + h + 1, 0x80000000);
            // A darker fill marks the focused area.
            GuiScreen.func_73734_a(x, y, x + w, y + h, focused ? 0x80202020 : 0x80101010);

            // Text starts pad px inside the box; maxY stops rows and the caret from drawing into
            // the bottom padding.
            int cx = x + pad, cy = y + pad;
            int maxY = y + h - pad;

            // Построим строки с позициями
            List<Span> spans = wrap();
            // start is also limited by the current wrapped count, in case the text shrank since
            // the scroll was last clamped.
            int start = Math.min(firstVisibleLine, Math.max(0, spans.size() - 1));
            int end = Math.min(spans.size(), start + visibleLines());

            // Выделение
            if (this.hasSelection()) {
                // a and b order the selection, since the anchor may sit after the caret when
                // selecting backwards.
                int a = Math.min(this.anchor, this.caret);
                int b = Math.max(this.anchor, this.caret);
                // Рисуем смену фона по строкам
                for (int i = start; i < end; i++) {
                    Span sp = spans.get(i);
                    // Сужаем диапазон выделения к пределам строки
                    int ia = Math.max(sp.start, Math.min(sp.end(), a));
                    int ib = Math.max(sp.start, Math.min(sp.end(), b));
                    if (ia < ib) {
                        // Highlight offset and width come from measured text widths, so they
                        // follow variable character widths.
                        int dx = fr.func_78256_a(text.substring(sp.start, ia));
                        int dw = fr.func_78256_a(text.substring(ia, ib));
                        int yy = cy + (i - start) * lineH;
                        GuiScreen.func_73734_a(cx + dx, yy - 1, cx + dx + dw, yy + fr.field_78288_b + 1, 0x60FFFFFF);
                    }
                }
            }

            // Текст
            for (int i = start; i < end; i++) {
                Span sp = spans.get(i);
                int yy = cy + (i - start) * lineH;
                // Rows whose top would pass maxY are skipped even if visibleLines() allowed them.
                if (yy > maxY) break;
                String ln = text.substring(sp.start, sp.end());
                fr.func_78276_b(ln, cx, yy, 0xFFFFFF);
            }

            // Каретка
            if (focused && (System.currentTimeMillis() / 500) % 2 == 0) {
                // The caret blinks on a 500 ms half-period taken from the system clock.
                int[] pos = caretXY(spans);
                int caretX = cx + pos[0];
                int caretY = cy + (pos[1] - start) * lineH;
                // The caret is drawn only when its row is within the visible band.
                if (caretY >= cy - 1 && caretY <= maxY) {
                    GuiScreen.func_73734_a(caretX, caretY - 1, caretX + 1, caretY + fr.field_78288_b + 1, 0xFFFFFFFF);
                }
            }

            // Если отпустили кнопку мыши — выключаем drag
            if (!Mouse.isButtonDown(0)) dragging = false;
        }

        // --- служебные ---
        private boolean hasSelection() { return this.caret != this.anchor; }

        /**
         * With no selection a == b, so this inserts at the caret. E.g. anchor 5, caret 2, ins
         * "ab": characters 2..4 are replaced and the caret ends at 4.
         */
        private void replaceSelection(String ins) {
            int a = Math.min(this.anchor, this.caret);
            int b = Math.max(this.anchor, this.caret);
            text.replace(a, b, ins != null ? ins : "");
            // The caret lands after the inserted text and the selection collapses.
            this.caret = a + (ins != null ? ins.length() : 0);
            this.anchor = this.caret;
            ensureCaretVisible();
        }

        /**
         * Home and End act on the wrapped row holding the caret, not on the whole hard line.
         */
        private void moveHome(boolean sel) {
            // начало текущей строки (с учётом переноса)
            List<Span> spans = wrap();
            int[] pos = caretXY(spans); // [x,lineIdx]
            int line = pos[1];
            // The row index is clamped in case the caret row lies outside the current span list.
            int startIdx = spans.get(Math.max(0, Math.min(line, spans.size()-1))).start;
            setCaretSel(startIdx, sel);
            desiredCaretX = -1;
        }
        private void moveEnd(boolean sel) {
            List<Span> spans = wrap();
            int[] pos = caretXY(spans);
            int line = pos[1];
            int endIdx = spans.get(Math.max(0, Math.min(line, spans.size()-1))).end();
            setCaretSel(endIdx, sel);
            desiredCaretX = -1;
        }
        /**
         * Horizontal moves forget the remembered column so the next vertical move starts from the
         * caret's actual x.
         */
        private void moveLeft(boolean sel) {
            if (caret > 0) setCaretSel(caret - 1, sel);
            desiredCaretX = -1;
        }
        private void moveRight(boolean sel) {
            if (caret < text.length()) setCaretSel(caret + 1, sel);
            desiredCaretX = -1;
        }
        /**
         * Up and down target the same pixel column on the neighbouring row; desiredCaretX keeps it
         * across short rows. E.g. from x = 60 through a 40 px row the caret stops at that row's
         * end, and the next move up again aims at 60.
         */
        private void moveUp(boolean sel) {
            List<Span> spans = wrap();
            int[] pos = caretXY(spans); // [px, lineIdx]
            int line = pos[1];
            // The first vertical move records the current x; later moves reuse it until a
            // horizontal move or click resets it.
            int xpx = (desiredCaretX >= 0) ? desiredCaretX : pos[0];
            if (line > 0) {
                // indexAtX picks the last character boundary at or left of the column.
                int target = indexAtX(spans.get(line - 1), xpx);
                setCaretSel(target, sel);
                desiredCaretX = xpx;
            } else setCaretSel(0, sel);
            ensureCaretVisible();
        }
        /**
         * On the last row a move down goes to the end of the text.
         */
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

        /**
         * With sel false the anchor follows the caret and any selection is dropped; with true the
         * anchor stays and the selection grows.
         */
        private void setCaretSel(int newCaret, boolean sel) {
            caret = Math.max(0, Math.min(newCaret, text.length()));
            if (!sel) anchor = caret;
            ensureCaretVisible();
        }

        /**
         * Scrolls by the least amount that shows the caret row. E.g. 16 visible rows, top 0, caret
         * on row 20: the top becomes 20 - 16 + 1 = 5.
         */
        private void ensureCaretVisible() {
            List<Span> spans = wrap();
            int[] pos = caretXY(spans); // [px, lineIdx]
            int line = Math.max(0, Math.min(pos[1], Math.max(0, spans.size() - 1)));
            int vis = visibleLines();
            if (line < firstVisibleLine) firstVisibleLine = line;
            else if (line >= firstVisibleLine + vis) firstVisibleLine = line - vis + 1;
            // Also keeps the top within range after text was deleted.
            clampFirstVisible(spans.size(), vis);
        }

        /**
         * Called after setText so indices from the old text cannot point past the new end.
         */
        private void clampCaret() { this.caret = Math.max(0, Math.min(this.caret, text.length())); this.anchor = Math.max(0, Math.min(this.anchor, text.length())); }
        private void clampFirstVisible(int total, int vis) {
            int maxTop = Math.max(0, total - vis);
            if (firstVisibleLine > maxTop) firstVisibleLine = maxTop;
            if (firstVisibleLine < 0) firstVisibleLine = 0;
        }

        /**
         * At least one row is reported even for a box shorter than the padding, so page-key
         * scrolling and clamping still work.
         */
        private int visibleLines() { return Math.max(1, (h - pad * 2) / lineH); }
        private int contentWidth() { return Math.max(1, w - pad * 2); }

        /**
         * Returns the selected range in text order, or an empty string with no selection.
         */
        private String getSelectedText() {
            if (!hasSelection()) return "";
            int a = Math.min(anchor, caret);
            int b = Math.max(anchor, caret);
            return text.substring(a, b);
        }

        /**
         * Returns {x offset in pixels, row index} for the caret. At a soft-wrap boundary the caret
         * index equals both one row's end and the next row's start; the loop finds the earlier row
         * first, so the caret is shown at the end of that row.
         */
        private int[] caretXY(List<Span> spans) {
            // Находим строку, содержащую caret
            int idx = caret;
            for (int i = 0; i < spans.size(); i++) {
                Span sp = spans.get(i);
                // Both ends are inclusive so a caret at the end of a row, or on an empty row, is
                // found.
                if (idx >= sp.start && idx <= sp.end()) {
                    int xpx = fr.func_78256_a(text.substring(sp.start, idx));
                    return new int[]{xpx, i};
                }
            }
            // В конце — последняя строка
            if (!spans.isEmpty()) {
                // Fallback when no span matched: the caret is placed at the end of the last row.
                Span last = spans.get(spans.size() - 1);
                int xpx = fr.func_78256_a(text.substring(last.start, last.end()));
                return new int[]{xpx, spans.size() - 1};
            }
            return new int[]{0,0};
        }

        /**
         * Maps a pointer position to a text index: row from the vertical offset, then character
         * from the horizontal offset.
         */
        private int caretFromMouse(int mx, int my) {
            List<Span> spans = wrap();
            int cy = my - (y + pad);
            // Row is limited to the visible rows, e.g. with 11 px rows and pad 4, a pointer 30 px
            // below y is row (30 - 4) / 11 = 2.
            int relLine = Math.max(0, Math.min(visibleLines() - 1, cy / lineH));
            int line = Math.max(0, Math.min(firstVisibleLine + relLine, Math.max(0, spans.size() - 1)));
            // wrap() never returns an empty list, so the empty-span branch is only a guard.
            Span sp = spans.isEmpty() ? new Span(0,0) : spans.get(line);
            int xrel = Math.max(0, mx - (x + pad));
            return indexAtX(sp, xrel);
        }

        /**
         * Binary search for the longest prefix of the row whose width is at most xPixels. E.g.
         * "hello" at 6 px per char and x = 14 returns start + 2, the boundary left of the
         * character under the pointer.
         */
        private int indexAtX(Span sp, int xPixels) {
            String s = getText().substring(sp.start, sp.end());
            // бинарный поиск по ширине
            int lo = 0, hi = s.length();
            while (lo < hi) {
                // Rounding mid up ensures the range shrinks when lo = mid, so the loop always
                // ends.
                int mid = (lo + hi + 1) >>> 1;
                int w = fr.func_78256_a(s.substring(0, mid));
                if (w <= xPixels) lo = mid; else hi = mid - 1;
            }
            return sp.start + lo;
        }

        /**
         * A row as a start index and length into the text; newline characters are never part of a
         * span, so the index of a '\n' falls between two spans.
         */
        private static class Span {
            final int start; final int len;
            Span(int s, int l) { start = s; len = l; }
            int end() { return start + len; }
        }

        /**
         * Splits the text at '\n' and then by width into rows. E.g. "ab\n" gives (0,2) and (3,0);
         * "a\n\nb" gives (0,1), (2,0), (3,1); empty text gives one (0,0).
         */
        private List<Span> wrap() {
            List<Span> out = new ArrayList<Span>();
            String full = getText();
            int i = 0;
            int cw = contentWidth();
            // Each pass handles one hard line starting at i.
            while (i <= full.length()) {
                int nl = full.indexOf('\n', i);
                String chunk = (nl >= 0) ? full.substring(i, nl) : full.substring(i);
                if (chunk.isEmpty()) {
                    out.add(new Span(i, 0));
                } else {
                    int offset = 0;
                    String rest = chunk;
                    while (!rest.isEmpty()) {
                        // func_78269_a's result is used as the prefix of rest placed on this row;
                        // rest then continues after it.
                        String part = fr.func_78269_a(rest, cw);
                        // At least one character is taken per row, so a character wider than the
                        // content width cannot stall the loop.
                        if (part.isEmpty()) part = rest.substring(0, Math.min(1, rest.length()));
                        out.add(new Span(i + offset, part.length()));
                        offset += part.length();
                        rest = rest.substring(part.length());
                    }
                }
                // The last hard line has no newline after it, which ends the scan.
                if (nl < 0) break;
                i = nl + 1;
                // A trailing newline gets an empty row so the caret can sit after it.
                if (i == full.length()) { out.add(new Span(i, 0)); break; }
            }
            // Guarantees at least one row, which callers rely on when indexing spans.
            if (out.isEmpty()) out.add(new Span(0,0));
            return out;
        }
    }

    // ===================== ВНУТРЕННИЙ: СПИСОК МИРОВ (SCROLLABLE + МНОЖЕСТВЕННЫЙ ВЫБОР) =====================
    private static class WorldListPanel {
        /**
         * Scrollable multi-select list of world directories; the selection is stored as absolute
         * paths so it survives reloading the directory list.
         */
        private final FontRenderer fr;
        private int x, y, w, h;
        private int pad = 6;
        /**
         * Row height is the font height plus 4, e.g. 13 px for a 9 px font.
         */
        private int itemH;
        /**
         * Index of the first listed world shown; kept in 0..(count - visible rows) by setFirst and
         * clampFirst.
         */
        private int first = 0; // первая ВИДИМАЯ строка

        private final java.util.List<File> worldDirs = new java.util.ArrayList<File>();
        private final java.util.List<String> worldNames = new java.util.ArrayList<String>();
        /**
         * Insertion-ordered set of absolute paths; entries for worlds no longer listed are removed
         * in reloadWorlds.
         */
        private final java.util.LinkedHashSet<String> selected = new java.util.LinkedHashSet<String>(); // по абс. пути

        /**
         * Bounds start at zero until setBounds is called, which rebuildWidgets does before any
         * drawing.
         */
        WorldListPanel(FontRenderer fr) { this.fr = fr; this.itemH = fr.field_78288_b + 4; }
        void setBounds(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; }
        boolean contains(int mx, int my) { return mx >= x && mx <= x + w && my >= y && my <= y + h; }

        /**
         * Returns selected worlds in list order, by matching each listed directory's absolute
         * path.
         */
        java.util.List<File> getSelectedDirs() {
            java.util.List<File> out = new java.util.ArrayList<File>();
            // A path in selected that is not in worldDirs is not returned.
            for (File f : worldDirs) if (selected.contains(f.getAbsolutePath())) out.add(f);
            return out;
        }

        /**
         * Lists the world directories again and keeps only the selected paths that are still
         * present.
         */
        void reloadWorlds() {
            java.util.List<File> fresh = PromptUpdateService.listWorldDirs();
            // The old selection is copied first because selected is cleared below.
            java.util.Set<String> keep = new java.util.LinkedHashSet<String>(selected);
            worldDirs.clear(); worldNames.clear();
            for (File f : fresh) {
                // Null entries and plain files from the service are dropped.
                if (f == null || !f.isDirectory()) continue;
                String nm = f.getName();
                // Не показываем служебную папку GlobalPrompt
                if ("GlobalPrompt".equalsIgnoreCase(nm)) continue;
                worldDirs.add(f); worldNames.add(nm);
            }
            // Сохраняем выбор, если мир всё ещё существует
            selected.clear();
            // Selection is matched by absolute path, so a renamed or removed world drops out of
            // it.
            for (File f : worldDirs) if (keep.contains(f.getAbsolutePath())) selected.add(f.getAbsolutePath());
            // The list may have shrunk, so the top row is brought back into range.
            clampFirst();
        }

        /**
         * Replaces the selection with every listed world.
         */
        void selectAll() { selected.clear(); for (File f : worldDirs) selected.add(f.getAbsolutePath()); }
        void clearSelection() { selected.clear(); }

        /**
         * The wheel delta from the screen arrives as lines, three per event.
         */
        void onMouseWheel(int lines) { setFirst(first + lines); }

        /**
         * Toggles the world under the pointer. With a 9 px font and pad 6 the header is 21 px; a
         * 181 px panel then shows (181 - 21 - 6) / 13 = 11 rows.
         */
        void onClick(int mx, int my) {
            if (!contains(mx, my)) return;
            int headerH = fr.field_78288_b + 6 + pad;
            int listY = y + headerH;
            int visible = Math.max(1, (h - headerH - pad) / itemH);
            // Clicks in the header or below the drawn rows are ignored.
            if (my < listY || my > listY + visible * itemH) return;
            // rel is the row inside the view and idx its index in the list after adding the scroll
            // offset.
            int rel = (my - listY) / itemH; int idx = first + rel;
            if (idx < 0 || idx >= worldDirs.size()) return;
            File f = worldDirs.get(idx);
            String k = f.getAbsolutePath();
            // A second click on the same world removes it again.
            if (selected.contains(k)) selected.remove(k); else selected.add(k);
        }

        void draw() {
            // рамка панели
            GuiScreen.func_73734_a(x - 1, y - 1, x + w + 1, y + h + 1, 0x80000000);
            GuiScreen.func_73734_a(x, y, x + w, y + h, 0x80101010);

            String title = I18n.func_135052_a("McM.SettingPrompt_Heading_6");
            fr.func_78276_b(title, x + pad, y + pad, 0xFFFFFF);
            // The count line uses a fixed English format with Locale.ROOT so digits do not follow
            // the client locale.
            String sub = worldDirs.isEmpty() ? I18n.func_135052_a("McM.SettingPrompt_Heading_7") : String.format(java.util.Locale.ROOT, "(%d selected from %d)", selected.size(), worldDirs.size());
            // The count text is placed a fixed 68 px after the title's start.
            fr.func_78276_b(sub, x + pad + 68, y + pad, 0xA0A0A0);

            // Header height and visible row count are computed the same way in onClick, setFirst
            // and clampFirst, so drawn rows and clickable rows match.
            int headerH = fr.field_78288_b + 6 + pad;
            int listX = x + pad, listY = y + headerH;
            int listW = w - pad*2;
            int visible = Math.max(1, (h - headerH - pad) / itemH);
            // Clamped at draw time as well, since the panel bounds can change between reloads.
            clampFirst();

            // The background covers the whole visible area even when fewer worlds are listed.
            GuiScreen.func_73734_a(listX - 2, listY - 2, listX + listW + 2, listY + visible*itemH + 2, 0x80202020);

            for (int i = 0; i < visible; i++) {
                int idx = first + i; // абсолютный индекс
                int yy = listY + i*itemH;
                // Rows beyond the last world are drawn as empty stripes.
                if (idx >= worldDirs.size()) {
                    GuiScreen.func_73734_a(listX, yy, listX + listW, yy + itemH - 1, 0x20000000);
                    continue;
                }
                File f = worldDirs.get(idx);
                String name = worldNames.get(idx);
                boolean sel = selected.contains(f.getAbsolutePath());
                // Selected rows get a colored fill; others alternate between two slightly
                // different shades.
                int bg = sel ? 0x6030A060 : ((i % 2 == 0) ? 0x20000000 : 0x25000000);
                GuiScreen.func_73734_a(listX, yy, listX + listW, yy + itemH - 1, bg);

                // Обрезка длинных имён
                String shown = name;
                // Names are cut one character at a time until they fit 10 px less than the row
                // width or shrink to three characters; a cut name then has its last three
                // characters replaced by "...", e.g. "MyVeryLong" becomes "MyVeryL...".
                int maxW = listW - 10;
                while (fr.func_78256_a(shown) > maxW && shown.length() > 3) shown = shown.substring(0, shown.length() - 1);
                if (!shown.equals(name) && shown.length() >= 3) shown = shown.substring(0, shown.length() - 3) + "...";
                fr.func_78276_b(shown, listX + 6, yy + 2, sel ? 0xFFFFFF : 0xE0E0E0);
            }
        }

        /**
         * Sets the top row and clamps it; e.g. 20 worlds with 11 visible rows allow tops 0 to 9.
         */
        private void setFirst(int v) {
            int headerH = fr.field_78288_b + 6 + pad;
            int visible = Math.max(1, (h - headerH - pad) / itemH);
            int maxTop = Math.max(0, worldDirs.size() - visible);
            first = Math.max(0, Math.min(v, maxTop));
        }

        /**
         * Same bound as setFirst, applied to the current value.
         */
        private void clampFirst() {
            int headerH = fr.field_78288_b + 6 + pad;
            int visible = Math.max(1, (h - headerH - pad) / itemH);
            int maxTop = Math.max(0, worldDirs.size() - visible);
            if (first > maxTop) first = maxTop;
            if (first < 0) first = 0;
        }

        // Снимок/восстановление для rebuildWidgets()
        static class Snapshot {
            /**
             * Captures scroll position and selection so rebuildWidgets can put them back.
             */
            final int first; final java.util.LinkedHashSet<String> selected;
            /**
             * The set is copied, so later changes to the panel do not alter the snapshot.
             */
            Snapshot(int f, java.util.LinkedHashSet<String> s) { first = f; selected = new java.util.LinkedHashSet<String>(s); }
        }
        /**
         * The snapshot is built from the live set but the constructor copies it.
         */
        Snapshot snapshot() { return new Snapshot(first, selected); }
        /**
         * After restoring, the worlds are listed again, which removes vanished paths from the
         * selection and clamps first to the new list.
         */
        void restore(Snapshot s) { if (s != null) { first = s.first; selected.clear(); selected.addAll(s.selected); } reloadWorlds(); }
    }
}
