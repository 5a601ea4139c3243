/*
 * Full-screen editor for two multi-line text areas whose text is loaded from and saved to the
 * static biography and goal fields of ProfileMemoryDraft. On init, layout() computes pixel
 * geometry from the screen size, then rebuildWidgets() recreates both areas and the Save/Cancel
 * buttons; a resize repeats both steps but keeps the typed text. Save (button or Ctrl+S) writes
 * both texts back and returns to the parent screen, while Cancel or Escape returns without
 * writing. Key, click, drag, release, wheel and tick events are forwarded to the nested
 * GuiTextArea, which wraps its text into visual lines and keeps caret, selection and scroll
 * consistent.
 */
package com.RenteLor.Interface.MainMenu.meta;

import com.RenteLor.profilepkg.ProfileMemoryDraft;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ChatAllowedCharacters;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Редактор Биографии и Цели с двумя многострочными полями.
 * Вертикальная раскладка: ~60% под Биографию, ~35% под Цель, ~5% между блоками.
 */
public class GuiMetaBiographyEditor extends GuiTranceBase {

    private final GuiScreen parent;

    // Геометрия (вычисляется в layout())
    private int BIO_X, BIO_Y, BIO_W, BIO_H;
    /**
     * Pixel rectangles of the two areas; set only by layout() and read by rebuildWidgets() and the
     * label drawing, so layout() must run before either.
     */
    private int GOAL_X, GOAL_Y, GOAL_W, GOAL_H;
    private int BTN_ROW_Y;

    // Виджеты
    private GuiTextArea taBiography;
    private GuiTextArea taGoal;
    private GuiButton btnSave, btnCancel;

    public GuiMetaBiographyEditor(GuiScreen parent) { this.parent = parent; }

    // ===== Layout / (re)build =====
    /**
     * Пересчитывает геометрию раскладки с учётом текущих width/height:
     *  - Биография ~60% доступной высоты
     *  - Цель ~35%
     *  - Промежуток между ними ~5% от доступной высоты
     */
    private void layout() {
        final int margin = 12;

        // Оставляем место под кнопки внизу
        final int bottomBarH = 24;

        // Example for a 400x240 screen: BIO_W is 376 and availableH is 170, giving bio height 102,
        // a gap of 8, goal at y 144 with height 60, and buttons at y 210.
        BIO_X = margin;
        BIO_Y = 34; // чуть ниже заголовка
        // The minimum of 260 keeps the areas usable on very narrow screens even if they then
        // extend past the right edge.
        BIO_W = Math.max(260, this.field_146294_l - margin * 2);

        // Доступная высота под оба поля
        int availableH = Math.max(120, this.field_146295_m - BIO_Y - bottomBarH - margin);

        // Пропорции:
        int bioTarget  = (int)(availableH * 0.60); // ~60% на биографию
        int goalTarget = (int)(availableH * 0.35); // ~35% на цель
        // The gap never drops below 6 px, so the goal label drawn 10 px above GOAL_Y still has
        // some room.
        int gap        = Math.max(6, (int)(availableH * 0.05)); // ~5% между полями

        BIO_H  = Math.max(80, bioTarget);

        GOAL_X = BIO_X;
        GOAL_W = BIO_W;
        GOAL_Y = BIO_Y + BIO_H + gap;
        // Heights have floors of 80 and 60, so on small screens the sum can exceed availableH.
        GOAL_H = Math.max(60, goalTarget);

        // Линия кнопок
        BTN_ROW_Y = this.field_146295_m - bottomBarH - margin / 2;
    }

    private void rebuildWidgets() {
        // Clearing first keeps the button list from accumulating duplicates on each init or
        // resize.
        this.field_146292_n.clear();

        // Поля
        this.taBiography = new GuiTextArea(this.field_146289_q, BIO_X, BIO_Y, BIO_W, BIO_H);
        // Always loads from the draft, which is why a resize must restore the typed text
        // afterwards.
        this.taBiography.setText(ProfileMemoryDraft.biography);
        // Only the biography starts focused; clicks and Tab change focus later.
        this.taBiography.setFocused(true); // стартовая фокусировка

        this.taGoal = new GuiTextArea(this.field_146289_q, GOAL_X, GOAL_Y, GOAL_W, GOAL_H);
        this.taGoal.setText(ProfileMemoryDraft.goal);

        // Кнопки
        this.btnSave   = new GuiButton(10, BIO_X, BTN_ROW_Y, 120, 20, "Save");
        this.btnCancel = new GuiButton(11, BIO_X + 140, BTN_ROW_Y, 120, 20, "Cancel");
        this.field_146292_n.add(btnSave);
        this.field_146292_n.add(btnCancel);
    }

    @Override
    public void func_73866_w_() {
        // Repeat events let held keys such as Backspace or arrows act repeatedly; they are
        // switched off again when the screen closes.
        Keyboard.enableRepeatEvents(true);
        layout();
        rebuildWidgets();
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
        super.func_146281_b();
    }

    @Override
    public void func_175273_b(Minecraft mcIn, int w, int h) {
        // Geometry is recomputed and both areas are recreated. Their current text is carried over
        // rather than reloaded from ProfileMemoryDraft.
        String bio = taBiography != null ? taBiography.getText() : null;
        String goal = taGoal != null ? taGoal.getText() : null;
        super.func_175273_b(mcIn, w, h);
        layout();
        rebuildWidgets();
        // bio is non-null only when an earlier build existed, and that build also created taGoal,
        // so both texts are restored together.
        if (bio != null) { taBiography.setText(bio); taGoal.setText(goal); }
    }

    // ===== Buttons =====
    @Override
    protected void func_146284_a(GuiButton b) throws IOException {
        // Compared by reference against the buttons created by the latest rebuildWidgets().
        if (b == btnCancel) { field_146297_k.func_147108_a(parent); return; }
        if (b == btnSave)   { doSave(); return; }
    }

    /**
     * Overwrites both draft fields with the current text, then returns to the parent.
     */
    private void doSave() {
        ProfileMemoryDraft.biography = taBiography.getText();
        ProfileMemoryDraft.goal      = taGoal.getText();
        field_146297_k.func_147108_a(parent);
    }

    // ===== Input =====
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Ctrl+S — Save
        if ((Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL)) && keyCode == Keyboard.KEY_S) {
            // Checked before the areas see the key; otherwise the focused area would insert an
            // 's'.
            doSave(); return;
        }
        // ESC — отмена
        if (keyCode == Keyboard.KEY_ESCAPE) { field_146297_k.func_147108_a(parent); return; }

        // Передаём ввод активному полю
        if (taBiography.keyTyped(typedChar, keyCode)) return;
        // An unfocused area returns false, so in practice only the focused area consumes the key.
        if (taGoal.keyTyped(typedChar, keyCode)) return;

        // Tab — переключение фокуса между полями
        if (keyCode == Keyboard.KEY_TAB) {
            // Reached only when no area consumed Tab, which means neither is focused, because a
            // focused area inserts four spaces itself; toBio is then true.
            boolean toBio = !taBiography.isFocused();
            taBiography.setFocused(toBio);
            taGoal.setFocused(!toBio);
            return;
        }

        // Keys neither area used fall through to the base screen.
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        // Read after the base handling of the same mouse event; the wheel scrolls the focused area
        // wherever the pointer is.
        int d = Mouse.getEventDWheel();
        if (d != 0) {
            if (taBiography.isFocused()) taBiography.mouseWheel(d);
            else if (taGoal.isFocused()) taGoal.mouseWheel(d);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // Both areas get every click, and each sets its own focus by hit-test, so a click outside
        // both, including on a button, unfocuses both.
        taBiography.mouseClicked(mouseX, mouseY, mouseButton);
        taGoal.mouseClicked(mouseX, mouseY, mouseButton);
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
        // Each area ignores the drag unless it is focused and a left click inside it started
        // dragging.
        taBiography.mouseDrag(mouseX, mouseY);
        taGoal.mouseDrag(mouseX, mouseY);
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        super.func_146286_b(mouseX, mouseY, state);
        // Release clears dragging in both areas regardless of focus.
        taBiography.mouseReleased(mouseX, mouseY, state);
        taGoal.mouseReleased(mouseX, mouseY, state);
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Drives caret blinking in both areas.
        taBiography.update();
        taGoal.update();
    }

    // ===== Draw =====
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();

        // Заголовок
        func_73732_a(field_146289_q, "Biography & Goal", this.field_146294_l / 2, 10, 0xFFFFFF);

        // Биография
        func_73731_b(field_146289_q, I18n.func_135052_a("gui.Awakened.MetaCreator.Biography.Main"),
                BIO_X, BIO_Y - 10, 0xA0A0A0);
        taBiography.draw();

        // Цель
        func_73731_b(field_146289_q, I18n.func_135052_a("gui.Awakened.MetaCreator.Biography.Goal"),
                GOAL_X, GOAL_Y - 10, 0xA0A0A0);
        taGoal.draw();

        // Base drawing comes last, so it is painted over the areas.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    public boolean func_73868_f() { return false; }

    // ===== Inline GuiTextArea — многострочный редактор =====
    private static class GuiTextArea {
        /**
         * One font is used to measure wrapping and to draw, so the measured lines match the drawn
         * ones.
         */
        private final FontRenderer fr;

        /**
         * Rectangle in screen pixels; text is inset by pad on every side.
         */
        int x, y, w, h;
        private final StringBuilder text = new StringBuilder();
        /**
         * caret, selStart and selEnd are indices into text in 0..length; selStart is the anchor
         * and selEnd follows the caret while extending.
         */
        private int caret = 0;     // позиция каретки
        private int selStart = 0;  // селект начало
        private int selEnd = 0;    // селект конец (может быть < start — это обычный интервал)

        private boolean focused = false;

        /**
         * Index into the layoutLines() list, kept within 0..(lines - visible rows) by
         * ensureCaretVisible and mouseWheel.
         */
        private int firstVisibleLine = 0; // счёт с 0 (по визуальным строкам)
        private final int pad = 4;
        /**
         * Row height is font height plus 2; with a font height of 9, rows are 11 px apart.
         */
        private final int lineH;

        // мигание каретки
        private long blinkTimer = System.currentTimeMillis();
        private boolean blinkOn = true;

        // состояние DnD выделения мышью
        private boolean dragging = false;

        // для вертикальных перемещений по визуальным строкам
        private int desiredCaretPixelX = -1;
        /**
         * Together with desiredCaretPixelX, lets repeated Up/Down keep one pixel column; any other
         * caret move makes caret differ from vertCaret, so the column is re-measured.
         */
        private int vertCaret = -1; // caret position left by the last vertical move

        GuiTextArea(FontRenderer fr, int x, int y, int w, int h) {
            this.fr = fr; this.x = x; this.y = y; this.w = w; this.h = h;
            this.lineH = fr.field_78288_b + 2;
        }

        // ====== Public API ======
        void setText(String s) {
            text.setLength(0);
            if (s != null) text.append(s);
            // The old caret is kept but clamped: caret 10 with new text of length 4 becomes 4.
            caret = Math.min(caret, text.length());
            clearSelection();
            ensureCaretVisible();
        }
        String getText() { return text.toString(); }
        boolean isFocused() { return focused; }
        void setFocused(boolean f) { this.focused = f; }

        // ====== Internals ======

        // Нормализация выделения
        private boolean hasSelection() { return selStart != selEnd; }
        private int selMin() { return Math.min(selStart, selEnd); }
        private int selMax() { return Math.max(selStart, selEnd); }
        private void clearSelection() { selStart = selEnd = caret; }

        /**
         * Returns lo when v is below lo, otherwise at most hi.
         */
        private int clamp(int v, int lo, int hi) { return (v < lo ? lo : Math.min(v, hi)); }

        private void setCaret(int pos, boolean keepSelection) {
            pos = clamp(pos, 0, text.length());
            this.caret = pos;
            // With Shift, only selEnd follows the caret, so selStart stays as the anchor.
            if (keepSelection) selEnd = caret;
            else clearSelection();
            ensureCaretVisible();
            // Forgets the remembered column; moveVert saves and restores it around its own call.
            desiredCaretPixelX = -1;
        }

        private void deleteRange(int a, int b) {
            // Accepts the ends in either order and treats negatives as 0, so Backspace at caret 0
            // calls deleteRange(-1, 0) and removes nothing.
            int lo = Math.max(0, Math.min(a, b));
            int hi = Math.max(0, Math.max(a, b));
            if (hi > lo) {
                text.delete(lo, hi);
                // The caret lands where the removed range began.
                caret = lo;
                clearSelection();
                ensureCaretVisible();
            }
        }

        private void insertText(String s) {
            if (s == null || s.isEmpty()) return;
            if (hasSelection()) {
                // After deleteRange the caret sits at selMin, so the new text replaces the
                // selection in place.
                deleteRange(selMin(), selMax());
            }
            text.insert(caret, s);
            caret += s.length();
            clearSelection();
            ensureCaretVisible();
        }

        private String sanitize(String s) {
            if (s == null) return "";
            StringBuilder sb = new StringBuilder(s.length());
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // Dropping CR turns CRLF clipboard text into plain LF breaks.
                if (c == '\r') continue; // нормализуем CR
                // Besides newlines, only characters ChatAllowedCharacters accepts survive;
                // everything else is removed.
                if (c == '\n' || ChatAllowedCharacters.func_71566_a(c)) sb.append(c);
            }
            return sb.toString();
        }

        private void copySelection() {
            if (!hasSelection()) return;
            // Copies the half-open range selMin..selMax to the system clipboard.
            GuiScreen.func_146275_d(text.substring(selMin(), selMax()));
        }

        private void cutSelection() {
            if (!hasSelection()) return;
            // Copies before deleting, because the deletion collapses the selection.
            copySelection();
            deleteRange(selMin(), selMax());
        }

        private void pasteClipboard() {
            String cb = GuiScreen.func_146277_j();
            // Passes through insertText, so paste replaces any selection, and an empty sanitized
            // result changes nothing.
            insertText(sanitize(cb));
        }

        // Разбиение на визуальные строки с word-wrap
        private static class Line {
            /**
             * Document indices with end exclusive; newline characters belong to no line, and s is
             * the text shown for that row.
             */
            int start, end; // [start, end)
            String s;
        }

        /**
         * Example: "ab\n\ncd" gives [0,2) "ab", an empty [3,3] for the second newline and [4,6)
         * "cd"; "ab\n" gives "ab" plus a trailing empty line [3,3]; "" gives one empty [0,0].
         */
        private List<Line> layoutLines() {
            List<Line> out = new ArrayList<Line>();
            final int areaW = Math.max(1, w - pad * 2);
            int i = 0;
            final int N = text.length();

            while (i < N) {
                if (text.charAt(i) == '\n') {
                    Line ln = new Line();
                    ln.start = i; ln.end = i; ln.s = "";
                    out.add(ln);
                    i += 1;
                    continue;
                }
                // абзац до '\n' или до конца
                int nl = text.indexOf("\n", i);
                int blockEnd = nl == -1 ? N : nl;

                int blockPtr = i;
                while (blockPtr < blockEnd) {
                    String rem = text.substring(blockPtr, blockEnd);
                    // Takes the longest prefix of the rest of the paragraph that fits areaW
                    // pixels; that prefix becomes one visual line.
                    String part = fr.func_78269_a(rem, areaW);
                    // If not even one character fits, one is taken anyway so blockPtr always
                    // advances and the loop ends.
                    if (part.isEmpty()) part = rem.substring(0, 1);

                    Line ln = new Line();
                    ln.start = blockPtr;
                    ln.end = blockPtr + part.length();
                    ln.s = part;
                    out.add(ln);
                    blockPtr += part.length();
                }
                i = nl == -1 ? blockEnd : nl + 1; // перескочим сам '\n'
            }

            // если пусто или текст заканчивается на '\n', добавим пустую линию
            if (out.isEmpty() || (text.length() > 0 && text.charAt(text.length()-1) == '\n')) {
                Line ln = new Line();
                ln.start = text.length(); ln.end = text.length(); ln.s = "";
                out.add(ln);
            }
            return out;
        }

        /**
         * Whole rows that fit inside the padding, at least 1: h=102 with lineH 11 gives 94/11 = 8.
         */
        private int visibleLinesCount() { return Math.max(1, (h - pad * 2) / lineH); }

        /**
         * Returns the first line whose inclusive range [start, end] holds the index, so an index
         * where a wrapped line ends and the next begins maps to the earlier line, with the caret
         * drawn at its right end.
         */
        private int caretLineIndex(List<Line> lines, int index) {
            for (int li = 0; li < lines.size(); li++) {
                Line ln = lines.get(li);
                if (index >= ln.start && index <= ln.end) return li;
            }
            return Math.max(0, lines.size() - 1);
        }

        /**
         * Width in pixels of the line's text before the index, with the index clamped into the
         * line.
         */
        private int pixelXInLine(Line ln, int indexInDoc) {
            int inLine = clamp(indexInDoc - ln.start, 0, ln.s.length());
            return fr.func_78256_a(ln.s.substring(0, inLine));
        }

        private void ensureCaretVisible() {
            List<Line> lines = layoutLines();
            int cl = caretLineIndex(lines, caret);
            int vis = visibleLinesCount();
            if (cl < firstVisibleLine) firstVisibleLine = cl;
            else if (cl >= firstVisibleLine + vis) firstVisibleLine = cl - vis + 1;
            firstVisibleLine = clamp(firstVisibleLine, 0, Math.max(0, lines.size() - vis));
        }

        // ===== Input handling =====
        private int indexAt(int mx, int my) {
            // Layout is recomputed on every call, so hit-testing always matches the current text.
            List<Line> lines = layoutLines();

            // clamp mouse coords to area
            int mxClamped = Math.max(x + pad, Math.min(mx, x + w - pad));
            // Clamping lets a drag past an edge still select positions at the nearest border.
            int myClamped = Math.max(y + pad, Math.min(my, y + h - pad));

            // Example: a click 25 px below the padded top with lineH 11 gives row 2 plus the
            // scroll offset.
            int row = (myClamped - (y + pad)) / lineH + firstVisibleLine;
            row = clamp(row, 0, Math.max(0, lines.size() - 1));
            Line ln = lines.get(row);
            int localX = mxClamped - (x + pad);
            // ближайшая позиция в строке по ширине
            int best = ln.start;
            // Takes the first position whose prefix width reaches localX, so a click inside a
            // glyph puts the caret after it; clicks past the text end at the line's end.
            for (int i = 0; i <= ln.s.length(); i++) {
                int wch = fr.func_78256_a(ln.s.substring(0, i));
                if (wch >= localX) { best = ln.start + i; break; }
                best = ln.start + i;
            }
            return clamp(best, 0, text.length());
        }

        /**
         * Returns true when the key was consumed; an unfocused area returns false so the editor
         * can try the other area.
         */
        boolean keyTyped(char typedChar, int keyCode) {
            if (!focused) return false;

            // Сочетания Ctrl+...
            if (GuiScreen.func_175278_g(keyCode)) { // Ctrl+A
                // Select all: anchor at 0 and caret at the end.
                selStart = 0; selEnd = text.length(); caret = selEnd; ensureCaretVisible(); return true;
            }
            if (GuiScreen.func_175280_f(keyCode))      { copySelection(); return true; }
            if (GuiScreen.func_175279_e(keyCode))      { pasteClipboard(); return true; }
            if (GuiScreen.func_175277_d(keyCode))      { cutSelection(); return true; }

            // Shift turns arrow, Home and End moves into selection extension through setCaret.
            boolean shift = GuiScreen.func_146272_n();
            boolean ctrl  = GuiScreen.func_146271_m();

            switch (keyCode) {

                case Keyboard.KEY_BACK:
                    if (hasSelection()) deleteRange(selMin(), selMax());
                    else {
                        // Ctrl+Backspace deletes back to the start of the previous word.
                        if (ctrl) deleteRange(moveByWords(caret, -1), caret);
                        else deleteRange(caret - 1, caret);
                    }
                    return true;

                case Keyboard.KEY_DELETE:
                    if (hasSelection()) deleteRange(selMin(), selMax());
                    else {
                        // Ctrl+Delete deletes up to the start of the next word.
                        if (ctrl) deleteRange(caret, moveByWords(caret, 1));
                        else if (caret < text.length()) deleteRange(caret, caret + 1);
                    }
                    return true;

                case Keyboard.KEY_LEFT:
                    setCaret(ctrl ? moveByWords(caret, -1) : caret - 1, shift);
                    return true;

                case Keyboard.KEY_RIGHT:
                    setCaret(ctrl ? moveByWords(caret, 1) : caret + 1, shift);
                    return true;

                // Up and Down move by visual wrapped lines while keeping the pixel column.
                case Keyboard.KEY_UP:
                    moveVert(-1, shift);
                    return true;

                case Keyboard.KEY_DOWN:
                    moveVert(1, shift);
                    return true;

                case Keyboard.KEY_HOME:
                    // Home and End use the current wrapped line; with Ctrl they use the whole
                    // document.
                    setCaret(ctrl ? 0 : lineBoundary(false), shift);
                    return true;

                case Keyboard.KEY_END:
                    setCaret(ctrl ? text.length() : lineBoundary(true), shift);
                    return true;

                case Keyboard.KEY_RETURN:
                case Keyboard.KEY_NUMPADENTER:
                    insertText("\n");
                    return true;

                case Keyboard.KEY_TAB:
                    // Tab inserts four spaces, so the editor's own Tab branch is not reached while
                    // an area is focused.
                    insertText("    ");
                    return true;

                default:
                    // Accepts only printable characters; control codes below 32 and DEL return
                    // false and fall through to the editor.
                    if (typedChar >= 32 && typedChar != 127 && ChatAllowedCharacters.func_71566_a(typedChar)) {
                        insertText(String.valueOf(typedChar));
                        return true;
                    }
                    return false;
            }
        }

        void mouseClicked(int mx, int my, int btn) {
            // фокус по попаданию внутрь рамки
            focused = (mx >= x && mx <= x + w && my >= y && my <= y + h);
            if (!focused) return;

            if (btn == 0) {
                int idx = indexAt(mx, my);
                if (GuiScreen.func_146272_n()) {
                    // расширяем выделение от текущего каретка/якоря
                    caret = idx;
                    selEnd = caret; // якорь тот же местоположение, значит начнём перетаскивание
                } else {
                    caret = idx;
                    clearSelection();
                }
                // Starts a drag, so mouseDrag keeps moving selEnd until release.
                dragging = true;
                ensureCaretVisible();
            }
        }

        void mouseDrag(int mx, int my) {
            if (!focused || !dragging) return;
            caret = indexAt(mx, my);
            // selStart stays where the click set it, so dragging in either direction gives a
            // normal range.
            selEnd = caret; // как только тянем — якорь (selStart) уже задан при клике
            ensureCaretVisible();
        }

        void mouseReleased(int mx, int my, int state) {
            dragging = false;
        }

        void mouseWheel(int dWheel) {
            if (!focused) return;
            if (dWheel != 0) {
                // Each wheel notch scrolls three rows, upward for positive values, within the same
                // range ensureCaretVisible uses; the caret itself does not move and can scroll out
                // of view.
                int delta = dWheel > 0 ? -3 : 3;
                firstVisibleLine = clamp(firstVisibleLine + delta, 0, Math.max(0, layoutLines().size() - visibleLinesCount()));
            }
        }

        void update() {
            long now = System.currentTimeMillis();
            // Toggles the caret at most every 500 ms of wall-clock time, checked whenever update
            // is called.
            if (now - blinkTimer > 500) { blinkTimer = now; blinkOn = !blinkOn; }
        }

        // ===== Draw =====
        void draw() {
            int bg = focused ? 0x80202020 : 0x80101010;
            // A 1-px dark frame, then a fill that is lighter while focused.
            GuiScreen.func_73734_a(x - 1, y - 1, x + w + 1, y + h + 1, 0x80000000);
            GuiScreen.func_73734_a(x, y, x + w, y + h, bg);

            List<Line> lines = layoutLines();
            int vis = visibleLinesCount();
            int y0 = y + pad;

            // выделение
            if (hasSelection()) {
                int a = selMin(), b = selMax();
                for (int i = 0; i < vis; i++) {
                    int li = firstVisibleLine + i;
                    if (li < 0 || li >= lines.size()) break;
                    Line ln = lines.get(li);
                    // Intersects the selection with this row's index range and shades from the
                    // pixel x of the first shared index to that of the last.
                    int is = Math.max(ln.start, a);
                    int ie = Math.min(ln.end, b);
                    if (ie > is) {
                        int xs = x + pad + pixelXInLine(ln, is);
                        int xe = x + pad + pixelXInLine(ln, ie);
                        int yy = y0 + i * lineH;
                        GuiScreen.func_73734_a(xs, yy, xe, yy + fr.field_78288_b + 1, 0x804080FF);
                    }
                }
            }

            // текст
            for (int i = 0; i < vis; i++) {
                int li = firstVisibleLine + i;
                if (li < 0 || li >= lines.size()) break;
                Line ln = lines.get(li);
                fr.func_78276_b(ln.s, x + pad, y0 + i * lineH, 0xFFFFFF);
            }

            // каретка
            if (focused && blinkOn) {
                int cli = caretLineIndex(lines, caret);
                // The caret is drawn only while blinkOn is set and its line is scrolled into view.
                if (cli >= firstVisibleLine && cli < firstVisibleLine + vis) {
                    Line ln = lines.get(cli);
                    int cx = x + pad + pixelXInLine(ln, caret);
                    int cy = y0 + (cli - firstVisibleLine) * lineH;
                    GuiScreen.func_73734_a(cx, cy, cx + 1, cy + fr.field_78288_b + 1, 0xFFFFFFFF);
                }
            }
        }

        // ===== Utils =====
        private boolean isWs(int i) {
            // Positions outside the text count as whitespace, so word scans stop at both ends of
            // the document.
            if (i < 0 || i >= text.length()) return true;
            char c = text.charAt(i);
            return Character.isWhitespace(c);
        }

        private int moveByWords(int pos, int delta) {
            int p = pos;
            if (delta > 0) {
                for (int k = 0; k < delta; k++) p = skipWordRight(p);
            } else if (delta < 0) {
                for (int k = 0; k < -delta; k++) p = skipWordLeft(p);
            }
            return p;
        }

        /**
         * Example: with "foo bar" and caret 7, p goes to 6, then back to 4, the start of "bar";
         * with "foo  " and caret 5, the spaces and then "foo" are skipped, giving 0.
         */
        private int skipWordLeft(int p) {
            p = clamp(p, 0, text.length());
            if (p == 0) return 0;
            p--; // на символ влево
            while (p > 0 && isWs(p)) p--;          // пропустить пробелы
            while (p > 0 && !isWs(p - 1)) p--;     // дойти до начала слова
            return clamp(p, 0, text.length());
        }

        /**
         * Example: with "foo bar" from 0, "foo" is passed to 3 and the space to 4, landing at the
         * start of the next word.
         */
        private int skipWordRight(int p) {
            p = clamp(p, 0, text.length());
            int n = text.length();
            while (p < n && !isWs(p)) p++;         // пройти текущее слово
            while (p < n && isWs(p)) p++;          // пропустить пробелы
            return clamp(p, 0, n);
        }

        private void moveVert(int dir, boolean keepSel) {
            List<Line> lines = layoutLines();
            int cli = caretLineIndex(lines, caret);
            // Clamped, so Up on the first line or Down on the last stays on the same line.
            int target = clamp(cli + dir, 0, lines.size() - 1);
            Line cur = lines.get(cli);
            Line dst = lines.get(target);

            // Measures the column only on the first of a run of vertical moves; later moves reuse
            // it, so a trip from x 80 through a 30-px line returns near 80.
            if (desiredCaretPixelX < 0 || caret != vertCaret) desiredCaretPixelX = pixelXInLine(cur, caret);

            int best = dst.start;
            int bestDX = Integer.MAX_VALUE;
            // Picks the position on the target line whose pixel x is closest to the remembered
            // column.
            for (int i = 0; i <= dst.s.length(); i++) {
                int px = fr.func_78256_a(dst.s.substring(0, i));
                int dx = Math.abs(px - desiredCaretPixelX);
                if (dx < bestDX) { bestDX = dx; best = dst.start + i; }
            }
            int keepX = desiredCaretPixelX;
            // setCaret clears the remembered column, so it is saved before the call and restored
            // after.
            setCaret(best, keepSel);
            desiredCaretPixelX = keepX;
            vertCaret = caret;
        }

        private int lineBoundary(boolean end) {
            List<Line> lines = layoutLines();
            int cli = caretLineIndex(lines, caret);
            Line ln = lines.get(cli);
            // The end index is exclusive; on a wrapped line it equals the next line's start, which
            // caretLineIndex still maps to this line.
            return end ? ln.end : ln.start;
        }
    }
}
