/*
 * Provides a screen for editing text fragments: a wrapping multiline editor on the left and a
 * paged, clickable list of fragment names on the right, with storage handled by the static methods
 * of ProfileMemoryDraft. Setup and resize follow a fixed order: layout computes the rectangles,
 * rebuildWidgets creates the widgets from them, and reloadList fills the name list and sizes the
 * pages from LIST_H. The editor is bound to a fragment through editingName, which Load,
 * double-click, Save and Delete read or change, while selectedName only tracks the highlighted
 * row. Saving an unbound editor opens a naming overlay; setModal disables the other buttons and
 * the input handlers route keys and clicks to the overlay until it closes. GuiTextArea keeps the
 * text, caret, selection and scroll offset and recomputes its wrapped lines from the text whenever
 * it needs them.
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
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.util.ChatAllowedCharacters;
import net.minecraft.util.text.TextComponentString;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Fragments Editor — multiline editor with caret navigation and selection, plus a paged list of saved fragments.
 */
public class GuiMetaFragmentsEditor extends GuiTranceBase {

    // Parent
    private final GuiScreen parent;

    // Layout (computed)
    private int EDIT_X, EDIT_Y, EDIT_W, EDIT_H;   // left editor (right: list separated by gap)
    private int LIST_X, LIST_Y, LIST_W, LIST_H;   // right list box
    private int BTN_ROW_Y;   // y of 'New/Save' row

    // Widgets
    private GuiTextArea taContent;
    private GuiButton btnNew, btnLoad, btnSave, btnDelete, btnCancel;
    private GuiButton btnPrev, btnNext; // page navigation

    // Name overlay
    private boolean namingOpen = false;
    private GuiTextField tfName;
    private GuiButton btnNameOk, btnNameCancel;

    // Data
    private final List<String> names = new ArrayList<>();
    private String selectedName = null;
    private String editingName = null;      // name currently bound to editor
    // List UI
    private static final int ROW_H = 16;
    private int page = 0;
    private int pageSize = 1;
    private int totalPages = 1;

    // Double-click tracking
    private long lastClickMs = 0L;
    private int lastClickRow = -1;

    public GuiMetaFragmentsEditor(GuiScreen parent) {
        this.parent = parent;
    }

    // =========================================================
    // Layout
    // =========================================================

    private void layout() {
        int margin = 12;
        int bottomBarH = 24;

        EDIT_Y = 34;
        EDIT_X = margin;
        // field_146294_l and field_146295_m set the usable extents; e.g. 400 and 300 give availW =
        // max(300, 364) = 364 and availH = max(100, 300 - 34 - 24 - 12) = 230.
        int availW = Math.max(300, field_146294_l - margin * 3);
        int availH = Math.max(100, field_146295_m - EDIT_Y - bottomBarH - margin);

        int rightW = 100;
        // The list shrinks so that at least 240 px are left for the editor: with availW = 300, 100
        // > 60, so rightW becomes 60 and EDIT_W = max(240, 228) = 240.
        if (rightW > availW - 240) rightW = availW - 240;
        EDIT_W = Math.max(240, availW - rightW - margin);
        EDIT_H = availH;

        LIST_W = rightW;
        // The 50 px under the list hold the paging and Load/Delete/Close rows; since availH is at
        // least 100, LIST_H is at least 50.
        LIST_H = availH - 50;

        LIST_X = EDIT_X + EDIT_W + margin;
        LIST_Y = EDIT_Y;

        // With the 400 x 300 example, EDIT_W = 252, LIST_X = 12 + 252 + 12 = 276, LIST_H = 180 and
        // this row sits at y = 268.
        BTN_ROW_Y = EDIT_Y + EDIT_H + 4;

    }

    /**
     * Needs layout to have run first, since every widget is placed from the computed rectangles;
     * clearing the button list drops the widgets of any earlier call, and a new editor starts with
     * caret 0 and no text.
     */
    private void rebuildWidgets() {
        this.field_146292_n.clear();

        // Editor (custom)
        taContent = new GuiTextArea(this.field_146289_q, EDIT_X, EDIT_Y, EDIT_W, EDIT_H);
        taContent.setText("");
        taContent.setFocused(true);

        // Bottom row: New | Save
        int btnMainW = 80, btnMainH = 20, btnGap = 8;
        btnNew  = new GuiButton(10, EDIT_X, BTN_ROW_Y, btnMainW, btnMainH, "New");
        btnSave = new GuiButton(12, EDIT_X + btnMainW + btnGap, BTN_ROW_Y, btnMainW, btnMainH, "Save");

        // Right: Prev/Next + Load/Delete/Close
        int pagingY = LIST_Y + LIST_H + 4;
        int smallW = 20, smallH = 20, smallGap = 60;
        btnPrev = new GuiButton(20, LIST_X, pagingY, smallW, smallH, "<");
        btnNext = new GuiButton(21, LIST_X + LIST_W - smallW, pagingY, smallW, smallH, ">");

        // The rows come out as: pagingY holds "<", Delete and ">"; listBtnY = pagingY + 26 holds
        // Load; Close sits 25 px below Load.
        int listBtnY = pagingY + smallH + 6;
        int listBtnH = 20;
        btnLoad   = new GuiButton(11, LIST_X, listBtnY, LIST_W, listBtnH, "Load");
        // listBtnY + 20 - 46 equals pagingY, so Delete shares the paging row, inset 20 px from
        // each side between the two arrow buttons.
        btnDelete = new GuiButton(13, LIST_X + 20, listBtnY + listBtnH - 46, LIST_W - 40, listBtnH, "Delete");
        btnCancel = new GuiButton(14, LIST_X, listBtnY + (listBtnH + 4)*2-23, LIST_W, listBtnH, "Close");

        this.field_146292_n.add(btnNew);
        this.field_146292_n.add(btnSave);
        this.field_146292_n.add(btnPrev);
        this.field_146292_n.add(btnNext);
        this.field_146292_n.add(btnLoad);
        this.field_146292_n.add(btnDelete);
        this.field_146292_n.add(btnCancel);

        // Name overlay widgets
        tfName = new GuiTextField(100, this.field_146289_q,
                this.field_146294_l / 2 - 90, this.field_146295_m / 2 - 10, 180, 20);
        // The name field accepts at most 64 characters here.
        tfName.func_146203_f(64);
        btnNameOk = new GuiButton(101, this.field_146294_l / 2 - 90, this.field_146295_m / 2 + 16, 85, 20, "Save");
        btnNameCancel = new GuiButton(102, this.field_146294_l / 2 + 5, this.field_146295_m / 2 + 16, 85, 20, "Cancel");
        this.field_146292_n.add(btnNameOk);
        this.field_146292_n.add(btnNameCancel);

        // The overlay starts closed, which also leaves every main button enabled after a rebuild.
        setModal(false);
    }

    /**
     * Every button except the two overlay buttons gets field_146124_l = !open, while those two get
     * field_146125_m = open; tfName must already exist when open is true because it is used
     * without a null check.
     */
    private void setModal(boolean open) {
        namingOpen = open;
        for (GuiButton b : this.field_146292_n)
            if (b != btnNameOk && b != btnNameCancel) b.field_146124_l = !open;

        if (btnNameOk != null)     btnNameOk.field_146125_m = open;
        if (btnNameCancel != null) btnNameCancel.field_146125_m = open;
        if (open) tfName.func_146195_b(true);
    }

    private void reloadList() {
        names.clear();
        // The editor text is not touched here; only the list contents and the page reset to the
        // first page.
        names.addAll(ProfileMemoryDraft.listFragmentNames());
        page = 0;
        recalcPages();
    }

    /**
     * pageSize is the number of whole 16 px rows in the list box, e.g. 180 / 16 = 11; 25 names
     * then give ceil(25 / 11) = 3 pages, and an empty list still counts as one page so page stays
     * at 0.
     */
    private void recalcPages() {
        pageSize = Math.max(1, LIST_H / ROW_H);
        totalPages = Math.max(1, (int)Math.ceil(names.size() / (double)pageSize));
        if (page >= totalPages) page = totalPages - 1;
    }

    /**
     * Fills the overlay name field ahead of time, so accepting the overlay untouched uses this
     * suggestion.
     */
    private void suggestNewName() {
        String next = ProfileMemoryDraft.nextNumericSuffix3();
        tfName.func_146180_a(next);
    }

    // =========================================================
    // Lifecycle
    // =========================================================

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        // Order matters: widgets need the layout, recalcPages inside reloadList needs LIST_H, and
        // suggestNewName needs tfName from rebuildWidgets.
        layout();
        rebuildWidgets();
        reloadList();
        editingName = null;
        selectedName = null;
        suggestNewName();
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
        super.func_146281_b();
    }

    @Override
    public void func_175273_b(Minecraft mcIn, int w, int h) {
        // A resize recreates every widget, closing the name overlay and returning to page 1.
        // Editor text and its bound name are carried over from the old editor.
        String keepName = editingName;
        // Both values are read before rebuildWidgets replaces taContent with a fresh, empty
        // editor; caret and selection are not carried over.
        String keepText = taContent.getText();
        super.func_175273_b(mcIn, w, h);
        layout();
        rebuildWidgets();
        reloadList();
        editingName = keepName;
        taContent.setText(keepText);
        suggestNewName();
    }

    // =========================================================
    // Buttons
    // =========================================================

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Close hands the parent screen to field_146297_k.func_147108_a and skips the remaining
        // checks.
        if (button == btnCancel) { field_146297_k.func_147108_a(parent); return; }

        // New unbinds the editor, so the next Save goes through the naming overlay instead of
        // overwriting a fragment.
        if (button == btnNew) {
            editingName = null;
            taContent.setText("");
            selectedName = null;
            suggestNewName();
            return;
        }

        // Load copies the highlighted fragment into the editor and binds it, so later Saves write
        // back under that name without asking.
        if (button == btnLoad) {
            if (selectedName != null) {
                taContent.setText(ProfileMemoryDraft.getFragment(selectedName));
                editingName = selectedName;
                if (field_146297_k.field_71439_g != null)
                    field_146297_k.field_71439_g.func_145747_a(new TextComponentString("Loaded: " + selectedName));
            }
            return;
        }

        if (button == btnSave) {
            // A bound editor is saved in place and the list reloaded, which also returns the list
            // to its first page.
            if (editingName != null) {
                ProfileMemoryDraft.putFragment(editingName, taContent.getText());
                if (field_146297_k.field_71439_g != null)
                    field_146297_k.field_71439_g.func_145747_a(new TextComponentString("Saved: " + editingName));
                reloadList();
            } else {
                // The name is suggested again just before opening the overlay, so a value left
                // from an earlier overlay is replaced.
                suggestNewName();
                setModal(true);
            }
            return;
        }

        if (button == btnDelete) {
            // Delete works on editingName, the fragment bound to the editor, not on the
            // highlighted row; with nothing bound it does nothing.
            if (editingName != null) {
                ProfileMemoryDraft.removeFragment(editingName);
                editingName = null;
                selectedName = null;
                taContent.setText("");
                reloadList();
                if (field_146297_k.field_71439_g != null)
                    field_146297_k.field_71439_g.func_145747_a(new TextComponentString("Deleted"));
            }
            return;
        }

        // Both page buttons clamp into 0 .. totalPages - 1, so with a single page they leave page
        // at 0.
        if (button == btnPrev) {
            page--;
            if (page < 0) page = 0;
            return;
        }
        if (button == btnNext) {
            page++;
            if (page >= totalPages) page = totalPages - 1;
            return;
        }

        if (button == btnNameCancel) { setModal(false); return; }

        // An empty or blank entry falls back to a fresh numeric suffix, and the result is passed
        // through normalizeName, so the stored name can differ from what was typed.
        if (button == btnNameOk) {
            String suffix = tfName.func_146179_b().trim();
            if (suffix.isEmpty()) suffix = ProfileMemoryDraft.nextNumericSuffix3();
            String fileName = ProfileMemoryDraft.normalizeName(suffix);

            // The editor is bound to the stored name and that row highlighted, so following Saves
            // update it in place.
            ProfileMemoryDraft.putFragment(fileName, taContent.getText()); // save immediately
            editingName = fileName;
            selectedName = fileName;

            reloadList();
            setModal(false);
            if (field_146297_k.field_71439_g != null)
                field_146297_k.field_71439_g.func_145747_a(new TextComponentString("Saved: " + fileName));
            return;
        }
    }

    // =========================================================
    // Input
    // =========================================================

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // While the overlay is open, tfName gets the key first; Enter and Escape stand in for the
        // overlay buttons, and every other key is dropped so neither the editor nor the superclass
        // sees it.
        if (namingOpen) {
            if (tfName.func_146201_a(typedChar, keyCode))
                return;
            if (keyCode == Keyboard.KEY_RETURN) { func_146284_a(btnNameOk); return; }
            if (keyCode == Keyboard.KEY_ESCAPE) { func_146284_a(btnNameCancel); return; }
            return;
        }

        // keyTyped returns false when the editor is unfocused or the key is not one it handles,
        // and only then does the key reach the superclass.
        if (taContent.keyTyped(typedChar, keyCode))
            return;

        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        // The wheel delta is read after the superclass has processed the event; it is ignored
        // while the overlay is open.
        int d = Mouse.getEventDWheel();
        if (d == 0 || namingOpen) return;

        // Focus decides the target: a click outside the editor unfocuses it, so the wheel then
        // pages the list, one page per event, with a negative delta moving forward.
        if (taContent.isFocused()) {
            taContent.mouseWheel(d);
        } else {
            // scrolling list page
            if (d < 0) { page++; if (page >= totalPages) page = totalPages - 1; }
            else { page--; if (page < 0) page = 0; }
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (namingOpen) {
            tfName.func_146192_a(mouseX, mouseY, mouseButton);
            super.func_73864_a(mouseX, mouseY, mouseButton);
            return;
        }

        // The editor sees every click first and sets its own focus from whether the point lies
        // inside it.
        taContent.mouseClicked(mouseX, mouseY, mouseButton);

        if (mouseX >= LIST_X && mouseX <= LIST_X + LIST_W && mouseY >= LIST_Y && mouseY <= LIST_Y + LIST_H) {
            int relY = mouseY - LIST_Y;
            // The box edges are inclusive, so a click on the bottom edge (relY = 180 with LIST_H =
            // 180) gives row 11 = pageSize and is rejected by the next check.
            int row = relY / ROW_H;
            int idx = page * pageSize + row;
            if (row < pageSize && idx >= 0 && idx < names.size()) {
                long now = System.currentTimeMillis();
                // A double-click is two hits on the same on-page row within 350 ms; the first
                // click of a pair only highlights the name.
                boolean dbl = (row == lastClickRow) && (now - lastClickMs) < 350L;
                lastClickMs = now;
                lastClickRow = row;

                selectedName = names.get(idx);

                // A double-click loads and binds the fragment just like the Load button.
                if (dbl) {
                    taContent.setText(ProfileMemoryDraft.getFragment(selectedName));
                    editingName = selectedName;
                    if (field_146297_k.field_71439_g != null)
                        field_146297_k.field_71439_g.func_145747_a(new TextComponentString("Loaded: " + selectedName));
                }
            }
        }

        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
        // Drag and release reach the editor only while the overlay is closed, so a drag started
        // before opening it cannot change the selection.
        if (!namingOpen) {
            taContent.mouseDrag(mouseX, mouseY);
        }
    }

    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        super.func_146286_b(mouseX, mouseY, state);
        if (!namingOpen) {
            taContent.mouseReleased(mouseX, mouseY, state);
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // The caret blink timer only advances while the overlay is closed.
        if (!namingOpen) taContent.update();
    }

    // =========================================================
    // Rendering
    // =========================================================

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Draw order: background, titles, editor, list, then the overlay panel, with the
        // superclass drawn last on top.
        this.func_146276_q_();

        func_73732_a(this.field_146289_q, "Fragments Editor", this.field_146294_l / 2, 10, 0xFFFFFF);

        // Labels
        func_73731_b(this.field_146289_q, "Fragment content", EDIT_X, EDIT_Y - 10, 0xA0A0A0);

        // Editor
        taContent.draw();

        // List label
        func_73731_b(this.field_146289_q, "Fragments", LIST_X, LIST_Y - 10, 0xA0A0A0);

        // List background
        func_73734_a(LIST_X - 1, LIST_Y - 1, LIST_X + LIST_W + 1, LIST_Y + LIST_H + 1, 0x80000000);

        // Only the current page's slice of names is drawn, with the selected name on a tinted row;
        // end is capped so the last page may be partly empty.
        int start = page * pageSize;
        int end = Math.min(start + pageSize, names.size());
        int y = LIST_Y;
        for (int i = start; i < end; i++) {
            String name = names.get(i);
            if (name.equals(selectedName)) {
                func_73734_a(LIST_X, y, LIST_X + LIST_W, y + ROW_H, 0x404080FF);
            }
            func_73731_b(this.field_146289_q, name, LIST_X + 6, y + 4, 0xFFFFFF);
            y += ROW_H;
        }

        // The page label is omitted when there is only one page and is one-based, e.g. "Page 2 /
        // 3" for page = 1.
        String pg = totalPages <= 1 ? "" : String.format("Page %d / %d", page + 1, totalPages);
        if (!pg.isEmpty())
            func_73732_a(this.field_146289_q, pg, (btnPrev.field_146128_h + btnPrev.field_146120_f + btnNext.field_146128_h) / 2, LIST_Y + LIST_H + 12, 0xA0A0A0);

        // Naming popup
        if (namingOpen) {
            // A dimming layer across the whole screen sits under the overlay panel.
            func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, 0x80000000);
            int w = 260, h = 90;
            int mx = this.field_146294_l / 2 - w / 2;
            int my = this.field_146295_m / 2 - h / 2;
            func_73734_a(mx, my, mx + w, my + h, 0xC0000000);
            func_73732_a(this.field_146289_q, "New fragment name (suffix after 'frag_')", this.field_146294_l / 2, my + 8, 0xFFFFFF);
            tfName.func_146194_f();
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() { return false; }

    // =========================================================
    // Inner: Caret TextArea (no gutter; custom caret/selection)
    // =========================================================
    private static class GuiTextArea {
        private final FontRenderer fr;
        int x, y, w, h;
        /**
         * Text is one StringBuilder; caret, selStart and selEnd are character offsets into it in 0
         * .. text.length().
         */
        private final StringBuilder text = new StringBuilder();
        private int caret = 0;
        /**
         * selStart is the anchor and selEnd follows the caret while a selection is extended; they
         * may be in either order, so readers use selMin and selMax.
         */
        private int selStart = 0, selEnd = 0; // selection [min..max)
        private boolean focused = false;

        // Scroll
        private int firstVisibleLine = 0;
        /**
         * Drawing, hit testing and wrapping use a hard-coded 4 px inset on each side.
         */
        private final int pad = 4;
        private final int lineH;

        // Caret blink
        private long blinkTimer = System.currentTimeMillis();
        /**
         * Toggled by update, and the caret is drawn only while it is true.
         */
        private boolean blinkOn = true;

        // Mouse
        private boolean dragging = false;

        // Desired caret pixel X for vertical movement
        private int desiredCaretPixelX = -1;
        /**
         * moveVert stores the caret here; when the caret is still at this offset on the next
         * vertical move, desiredCaretPixelX is reused instead of recomputed.
         */
        private int vertCaret = -1; // caret position left by the last vertical move

        GuiTextArea(FontRenderer fr, int x, int y, int w, int h) {
            this.fr = fr; this.x = x; this.y = y; this.w = w; this.h = h;
            // The row step is the font value fr.field_78288_b plus 2 px.
            this.lineH = fr.field_78288_b + 2;
        }

        void setText(String s) {
            text.setLength(0);
            if (s != null) text.append(s);
            // The caret is clamped rather than reset: caret 50 with a new 10-char text ends at 10,
            // while a shorter edit keeps its offset.
            caret = Math.min(caret, text.length());
            clearSelection();
            ensureCaretVisible();
        }
        String getText() { return text.toString(); }

        boolean isFocused() { return focused; }
        void setFocused(boolean f) { focused = f; }

        private boolean hasSelection() { return selStart != selEnd; }
        private int selMin() { return Math.min(selStart, selEnd); }
        private int selMax() { return Math.max(selStart, selEnd); }
        /**
         * Collapses the selection onto the caret, so an empty selection always sits where the
         * caret is.
         */
        private void clearSelection() { selStart = selEnd = caret; }

        private int clamp(int v, int lo, int hi) { return v < lo ? lo : (v > hi ? hi : v); }

        /**
         * keepSelection moves only selEnd, leaving the anchor in selStart; any caret move through
         * here also forgets the remembered column for vertical moves.
         */
        private void setCaret(int pos, boolean keepSelection) {
            pos = clamp(pos, 0, text.length());
            caret = pos;
            if (keepSelection) selEnd = caret; else clearSelection();
            ensureCaretVisible();
            desiredCaretPixelX = -1;
        }

        private void deleteRange(int a, int b) {
            // The bounds may come in either order and the low one is clamped to 0, so Backspace at
            // offset 0 gives deleteRange(-1, 0), which becomes 0..0 and deletes nothing; the high
            // bound is not clamped, so callers keep it within the text.
            int lo = Math.max(0, Math.min(a,b));
            int hi = Math.max(0, Math.max(a,b));
            if (hi > lo) {
                text.delete(lo, hi);
                caret = lo;
                clearSelection();
                ensureCaretVisible();
            }
        }

        private void insertText(String s) {
            if (s == null || s.isEmpty()) return;
            // Typing over a selection first removes it, so the new text lands at its start.
            if (hasSelection()) deleteRange(selMin(), selMax());
            text.insert(caret, s);
            caret += s.length();
            clearSelection();
            ensureCaretVisible();
        }

        // ----- Clipboard -----
        private String sanitize(String s) {
            // Carriage returns are dropped and newlines kept, and other characters stay only when
            // ChatAllowedCharacters.func_71566_a accepts them.
            if (s == null) return "";
            StringBuilder sb = new StringBuilder(s.length());
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\r') continue;
                if (c == '\n' || ChatAllowedCharacters.func_71566_a(c)) sb.append(c);
            }
            return sb.toString();
        }
        /**
         * Copy and cut act only on a non-empty selection; cut then deletes it with the caret
         * moving to its start.
         */
        private void copySelection() { if (hasSelection()) GuiScreen.func_146275_d(text.substring(selMin(), selMax())); }
        private void cutSelection() { if (hasSelection()) { GuiScreen.func_146275_d(text.substring(selMin(), selMax())); deleteRange(selMin(), selMax()); } }
        /**
         * Pasted text goes through sanitize and then insertText, so it replaces any selection.
         */
        private void pasteClipboard() { insertText(sanitize(GuiScreen.func_146277_j())); }

        // ----- Layout -----
        private static class Line { int start, end; String s; } // s without trailing '\n'

        /**
         * Rebuilt from scratch on every call; each Line covers start..end of the text and excludes
         * the newline, e.g. "ab\n\ncd" gives [0,2] "ab", [3,3] "" and [4,6] "cd".
         */
        private List<Line> layoutLines() {
            List<Line> out = new ArrayList<>();
            // Wrapping uses the same 4 px inset on each side that drawing uses.
            final int areaW = Math.max(1, w - 8); // inner padding
            int i = 0, N = text.length();
            while (i < N) {
                // A newline at the start of a step means an empty logical line, such as the second
                // of two consecutive newlines.
                if (text.charAt(i) == '\n') {
                    Line ln = new Line(); ln.start = i; ln.end = i; ln.s = ""; out.add(ln);
                    i++; continue;
                }
                int nl = text.indexOf("\n", i);
                int blockEnd = (nl == -1) ? N : nl;

                int blockPtr = i;
                while (blockPtr < blockEnd) {
                    String rem = text.substring(blockPtr, blockEnd);
                    // The remainder of the logical line is cut by fr.func_78269_a against the
                    // inner width, and each piece becomes one wrapped Line.
                    String part = fr.func_78269_a(rem, areaW);
                    // When nothing fits, a single character is forced onto the line so the loop
                    // always advances.
                    if (part.isEmpty()) part = rem.substring(0, 1);
                    Line ln = new Line();
                    ln.start = blockPtr;
                    ln.end = blockPtr + part.length();
                    ln.s = part;
                    out.add(ln);
                    blockPtr += part.length();
                }
                // skip the newline that ended this block
                i = (nl == -1) ? blockEnd : nl + 1;
            }
            // Empty text, and text ending in a newline, get a final empty line at text.length() so
            // the caret there has a line to sit on.
            if (out.isEmpty() || (text.length()>0 && text.charAt(text.length()-1)=='\n')) {
                Line ln = new Line(); ln.start = text.length(); ln.end = text.length(); ln.s = ""; out.add(ln);
            }
            return out;
        }

        /**
         * With h = 230 and a row step of 11 px, (230 - 8) / 11 = 20 visible rows; a tiny box still
         * shows one.
         */
        private int visibleLinesCount() { return Math.max(1, (h - 8) / (fr.field_78288_b + 2)); }

        private int caretLineIndex(List<Line> lines, int index) {
            for (int li = 0; li < lines.size(); li++) {
                Line ln = lines.get(li);
                // Wrapped lines share their boundary offset (e.g. [0,10] and [10,20]); the first
                // match wins, so a caret at 10 shows at the end of the upper line.
                if (index >= ln.start && index <= ln.end) return li;
            }
            // Falls back to the last line, which also keeps the index valid for offsets past every
            // line.
            return Math.max(0, lines.size() - 1);
        }

        private int pixelXInLine(Line ln, int indexInDoc) {
            // The offset is clamped into the line, so a selection end past the line width measures
            // the whole line.
            int inLine = clamp(indexInDoc - ln.start, 0, ln.s.length());
            return fr.func_78256_a(ln.s.substring(0, inLine));
        }

        private void ensureCaretVisible() {
            List<Line> lines = layoutLines();
            int cl = caretLineIndex(lines, caret);
            int vis = visibleLinesCount();
            if (cl < firstVisibleLine) firstVisibleLine = cl;
            else if (cl >= firstVisibleLine + vis) firstVisibleLine = cl - vis + 1;
            // The upper bound stops the view from scrolling past the last full screen of lines.
            firstVisibleLine = clamp(firstVisibleLine, 0, Math.max(0, lines.size() - vis));
        }

        /**
         * Points outside the box are clamped to its inner edges, so a drag above or below the box
         * picks the first or last visible row instead of failing.
         */
        private int indexAt(int mx, int my) {
            List<Line> lines = layoutLines();
            // Clamp to inner area
            mx = Math.max(x + 4, Math.min(mx, x + w - 4));
            my = Math.max(y + 4, Math.min(my, y + h - 4));

            // The row comes from the vertical offset divided by the row step, plus the scroll
            // offset, and is clamped to an existing line.
            int row = (my - (y + 4)) / (fr.field_78288_b + 2) + firstVisibleLine;
            row = clamp(row, 0, Math.max(0, lines.size() - 1));
            Line ln = lines.get(row);

            int localX = mx - (x + 4);
            int best = ln.start, lenInLine = ln.s.length();
            for (int i = 0; i <= lenInLine; i++) {
                int wch = fr.func_78256_a(ln.s.substring(0, i));
                // The scan stops at the first prefix at least as wide as the click, so the caret
                // lands on the boundary at or to the right of the click point; a click past the
                // line end gives its end.
                if (wch >= localX) { best = ln.start + i; break; }
                best = ln.start + i;
            }
            return clamp(best, 0, text.length());
        }

        // ----- Input -----
        boolean keyTyped(char c, int keyCode) {
            // An unfocused editor consumes no keys, which lets the screen handle them instead.
            if (!focused) return false;

            // The four GuiScreen key tests run first: the first selects all text with the caret at
            // the end, and the others route to copy, paste and cut.
            if (GuiScreen.func_175278_g(keyCode)) { selStart = 0; selEnd = text.length(); caret = selEnd; ensureCaretVisible(); return true; }
            if (GuiScreen.func_175280_f(keyCode)) { copySelection(); return true; }
            if (GuiScreen.func_175279_e(keyCode)) { pasteClipboard(); return true; }
            if (GuiScreen.func_175277_d(keyCode)) { cutSelection(); return true; }

            boolean shift = GuiScreen.func_146272_n();
            boolean ctrl  = GuiScreen.func_146271_m();

            switch (keyCode) {
                // Backspace removes the selection if there is one, otherwise the word before the
                // caret with Ctrl, otherwise one character.
                case Keyboard.KEY_BACK: {
                    if (hasSelection()) deleteRange(selMin(), selMax());
                    else if (ctrl) deleteRange(moveByWords(caret, -1), caret);
                    else deleteRange(caret - 1, caret);
                    return true;
                }
                // Delete mirrors Backspace forward; the caret < length check keeps deleteRange
                // inside the text at the end.
                case Keyboard.KEY_DELETE: {
                    if (hasSelection()) deleteRange(selMin(), selMax());
                    else if (ctrl) deleteRange(caret, moveByWords(caret, +1));
                    else if (caret < text.length()) deleteRange(caret, caret + 1);
                    return true;
                }
                case Keyboard.KEY_RETURN:
                case Keyboard.KEY_NUMPADENTER:
                    insertText("\n"); return true;

                // Tab inserts four spaces, since the text holds no tab characters.
                case Keyboard.KEY_TAB:
                    insertText("    "); return true;

                // Shift extends the selection from its anchor; Ctrl moves by word via moveByWords.
                case Keyboard.KEY_LEFT:
                    setCaret(ctrl ? moveByWords(caret, -1) : caret - 1, shift); return true;
                case Keyboard.KEY_RIGHT:
                    setCaret(ctrl ? moveByWords(caret, +1) : caret + 1, shift); return true;

                case Keyboard.KEY_UP:
                    moveVert(-1, shift); return true;
                case Keyboard.KEY_DOWN:
                    moveVert(+1, shift); return true;

                // Home and End use the wrapped line under the caret, not the logical line; with
                // Ctrl they go to the start or end of the text.
                case Keyboard.KEY_HOME:
                    setCaret(ctrl ? 0 : lineBoundary(false), shift); return true;
                case Keyboard.KEY_END:
                    setCaret(ctrl ? text.length() : lineBoundary(true), shift); return true;
            }

            // Only printable characters accepted by ChatAllowedCharacters.func_71566_a are
            // inserted; other keys return false so the screen can handle them.
            if (c >= 32 && c != 127 && ChatAllowedCharacters.func_71566_a(c)) {
                insertText(String.valueOf(c));
                return true;
            }
            return false;
        }

        void mouseClicked(int mx, int my, int btn) {
            // Every click resets focus from whether it falls inside the box, edges included,
            // whatever the button.
            focused = (mx >= x && mx <= x + w && my >= y && my <= y + h);
            if (!focused) return;

            if (btn == 0) {
                int idx = indexAt(mx, my);
                // Shift-click keeps the existing anchor in selStart and extends to the clicked
                // offset.
                if (GuiScreen.func_146272_n()) { caret = idx; selEnd = caret; }
                else { caret = idx; clearSelection(); }
                // Only a left click starts a drag; mouseDrag then moves the caret and selEnd until
                // mouseReleased.
                dragging = true;
                ensureCaretVisible();
            }
        }

        void mouseDrag(int mx, int my) {
            if (!focused || !dragging) return;
            caret = indexAt(mx, my);
            selEnd = caret;
            ensureCaretVisible();
        }

        void mouseReleased(int mx, int my, int state) {
            dragging = false;
        }

        void mouseWheel(int dWheel) {
            if (!focused || dWheel == 0) return;
            // Each wheel event scrolls three lines, up for a positive delta, clamped like
            // ensureCaretVisible; the caret does not move.
            int lines = (dWheel > 0) ? -3 : +3;
            firstVisibleLine = clamp(firstVisibleLine + lines, 0, Math.max(0, layoutLines().size() - visibleLinesCount()));
        }

        void update() {
            long now = System.currentTimeMillis();
            // Flips the blink state once more than 500 ms have passed, so it depends on update
            // being called regularly.
            if (now - blinkTimer > 500) { blinkTimer = now; blinkOn = !blinkOn; }
        }

        // ----- Draw -----
        void draw() {
            // A focused editor gets a lighter background than an unfocused one.
            int bg = focused ? 0x80202020 : 0x80101010;

            // Outer frame
            func_73734_a(x - 1, y - 1, x + w + 1, y + h + 1, 0x80000000);
            func_73734_a(x, y, x + w, y + h, bg);

            // Selection + text
            List<Line> lines = layoutLines();
            int vis = visibleLinesCount();
            int y0 = y + 4;
            int x0 = x + 4;
            int lineHReal = fr.field_78288_b + 2;

            // Selection
            if (hasSelection()) {
                // The selection is cut per visible line by intersecting [a, b) with the line span;
                // newlines are not in any span, so they are never highlighted.
                int a = selMin(), b = selMax();
                for (int i = 0; i < vis; i++) {
                    int li = firstVisibleLine + i;
                    if (li < 0 || li >= lines.size()) break;
                    Line ln = lines.get(li);
                    int is = Math.max(ln.start, a), ie = Math.min(ln.end, b);
                    if (ie > is) {
                        int xs = x0 + pixelXInLine(ln, is);
                        int xe = x0 + pixelXInLine(ln, ie);
                        int yy = y0 + i * lineHReal;
                        func_73734_a(xs, yy, xe, yy + fr.field_78288_b + 1, 0x804080FF);
                    }
                }
            }

            // Text
            for (int i = 0; i < vis; i++) {
                int li = firstVisibleLine + i;
                if (li < 0 || li >= lines.size()) break;
                Line ln = lines.get(li);
                fr.func_78276_b(ln.s, x0, y0 + i * lineHReal, 0xFFFFFF);
            }

            // Caret
            if (focused && blinkOn) {
                // The caret is drawn only when its line lies in the visible window; scrolling away
                // hides it without moving it.
                int cli = caretLineIndex(lines, caret);
                if (cli >= firstVisibleLine && cli < firstVisibleLine + vis) {
                    Line ln = lines.get(cli);
                    int cx = x0 + pixelXInLine(ln, caret);
                    int cy = y0 + (cli - firstVisibleLine) * lineHReal;
                    func_73734_a(cx, cy, cx + 1, cy + fr.field_78288_b + 1, 0xFFFFFFFF);
                }
            }
        }

        // ----- Navigation helpers -----
        private boolean isWs(int i) {
            // Offsets outside the text count as whitespace, so the word scans stop at the ends.
            if (i < 0 || i >= text.length()) return true;
            char c = text.charAt(i);
            return Character.isWhitespace(c);
        }
        /**
         * Applies skipWordRight or skipWordLeft |delta| times; keyboard paths always pass +1 or
         * -1.
         */
        private int moveByWords(int pos, int delta) {
            int p = pos;
            if (delta > 0) {
                for (int k= 0; k< delta; k++) p = skipWordRight(p);
            } else if (delta < 0) {
                for (int k= 0; k<-delta; k++) p = skipWordLeft(p);
            }
            return p;
        }
        private int skipWordLeft(int p) {
            p = clamp(p, 0, text.length());
            if (p == 0) return 0;
            // Steps back over whitespace, then to the first character of the word: in "foo  bar",
            // 8 goes to 5 and 5 goes to 0.
            p--;
            while (p > 0 && isWs(p)) p--;
            while (p > 0 && !isWs(p - 1)) p--;
            // Moves past the rest of the current word and then the following whitespace, landing
            // on the next word start: in "foo  bar", 0 goes to 5.
            return clamp(p, 0, text.length());
        }
        private int skipWordRight(int p) {
            p = clamp(p, 0, text.length());
            int n = text.length();
            while (p < n && !isWs(p)) p++;
            while (p < n && isWs(p)) p++;
            return clamp(p, 0, n);
        }

        private void moveVert(int dir, boolean keepSel) {
            List<Line> lines = layoutLines();
            int cli = caretLineIndex(lines, caret);
            // On the first or last line the target is the same line, so the caret just moves to
            // the best column within it.
            int target = clamp(cli + dir, 0, lines.size() - 1);
            Line cur = lines.get(cli);
            Line dst = lines.get(target);

            // The remembered pixel column survives a run of vertical moves, so passing a short
            // line and moving on returns to the original column.
            if (desiredCaretPixelX < 0 || caret != vertCaret) desiredCaretPixelX = pixelXInLine(cur, caret);

            int best = dst.start;
            int bestDX = Integer.MAX_VALUE;
            // Picks the offset whose prefix width is closest to the target column; ties keep the
            // leftmost because of the strict comparison.
            for (int i = 0; i <= dst.s.length(); i++) {
                int px = fr.func_78256_a(dst.s.substring(0, i));
                int dx = Math.abs(px - desiredCaretPixelX);
                if (dx < bestDX) { bestDX = dx; best = dst.start + i; }
            }
            // setCaret clears the remembered column, so it is saved and restored around the call,
            // and vertCaret marks where this move left the caret.
            int keepX = desiredCaretPixelX;
            setCaret(best, keepSel);
            desiredCaretPixelX = keepX;
            vertCaret = caret;
        }

        private int lineBoundary(boolean end) {
            List<Line> lines = layoutLines();
            int cli = caretLineIndex(lines, caret);
            Line ln = lines.get(cli);
            // Returns the wrapped line's end offset, which is just before its newline, or its
            // start.
            return end ? ln.end : ln.start;
        }
    }
}
