/*
 * Lets the user browse folders and pick a .png skin file, then reports the choice through Callback
 * and returns to the parent screen. The constructor fixes the starting directory. The init
 * override lays out six buttons and calls refresh(), which rebuilds entries and resets paging.
 * Button presses, mouse-wheel events and clicks in the list change page, selected or currentDir,
 * and every change of directory goes through refresh(). The draw override reads the same entries,
 * page and selected fields, so each change shows on the next frame.
 */
package com.RenteLor.Interface.MainMenu.meta;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.Loader;

import org.lwjgl.input.Mouse;

public class GuiSkinFileBrowser extends GuiTranceBase {
    /**
     * Runs with the chosen file just before the browser hands the parent screen back to
     * func_147108_a.
     */
    public interface Callback { void onSkinChosen(File skinFile); }

    private final GuiScreen parent;
    private final Callback callback;
    private File currentDir;
    /**
     * Holds directories first, then .png files, as built by refresh(); both paging and click
     * hit-testing index into this list.
     */
    private final List<File> entries = new ArrayList<>();
    private File selected = null;

    private static final int LIST_X = 20;
    private static final int LIST_Y = 40;
    private static final int LIST_W = 360; // width of list area
    private static final int LIST_H = 200; // height
    private static final int ROW_H = 18;

    private static final int BTN_W = 100;
    private static final int BTN_H = 20;

    private GuiButton btnUp, btnChoose, btnCancel, btnPrev, btnNext,
            btnOpen;
    private int page = 0; // current page index
    /**
     * Eleven rows of 18 pixels take 198 pixels, so a full page fits inside the 200-pixel list
     * height.
     */
    private int pageSize = 11;
    private int totalPages = 1;
    /**
     * A second click on the same file within 350 ms counts as a double click.
     */
    private long lastClickMs = 0L; private File lastClickedFile = null; // for double click detection

    public GuiSkinFileBrowser(GuiScreen parent, Callback cb, File startDir) {
        // With no start directory, this starts in RenteLor/Skins under the Forge config
        // directory and creates it if absent.
        this.parent = parent; this.callback = cb; this.currentDir = startDir != null ? startDir : defaultRoot(); if (!currentDir.exists()) currentDir.mkdirs(); }

    private File defaultRoot() {
        File cfg = Loader.instance().getConfigDir();
        return new File(cfg, "RenteLor/Skins");
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        // With the constants above, the button column starts at x = 20 + 360 + 12 = 392, just past
        // the list's right edge.
        int bx = LIST_X + LIST_W + 12; // buttons to the right of the list
        int by = LIST_Y;
        btnUp = new GuiButton(0, bx, by, BTN_W, BTN_H, "Up"); by += BTN_H + 4;
        btnOpen = new GuiButton(1, bx, by, BTN_W, BTN_H, "Open"); by += BTN_H + 10;
        btnPrev = new GuiButton(2, bx, by, BTN_W, BTN_H, "Prev"); by += BTN_H + 4;
        btnNext = new GuiButton(3, bx, by, BTN_W, BTN_H, "Next"); by += BTN_H + 10;
        btnChoose = new GuiButton(4, bx, by, BTN_W, BTN_H, "Choose"); by += BTN_H + 4;
        btnCancel = new GuiButton(5, bx, by, BTN_W, BTN_H, "Cancel");
        this.field_146292_n.add(btnUp); this.field_146292_n.add(btnOpen); this.field_146292_n.add(btnPrev); this.field_146292_n.add(btnNext); this.field_146292_n.add(btnChoose); this.field_146292_n.add(btnCancel);
        refresh();
    }

    /**
     * Rebuilds entries from currentDir, putting subdirectories ahead of files whose names end in
     * .png in any letter case, and drops all other files. When listFiles returns null the list
     * stays empty. The selection and page are reset only while currentDir exists.
     */
    private void refresh() {
        entries.clear();
        if (currentDir != null && currentDir.exists()) {
            File[] arr = currentDir.listFiles();
            if (arr != null) {
                for (File f : arr) if (f.isDirectory()) entries.add(f);
                for (File f : arr) if (f.isFile() && f.getName().toLowerCase().endsWith(".png")) entries.add(f);
            }
            selected = null; page = 0; recalcPages();
        }
    }

    /**
     * Derives the page count and clamps page into range. For example, 23 entries over 11 rows give
     * ceil(2.09) = 3 pages, and an empty list still counts as one page.
     */
    private void recalcPages() {
        if (pageSize <= 0) pageSize = 1;
        totalPages = Math.max(1,(int)Math.ceil(entries.size()/(double)pageSize));
        if (page >= totalPages) page = totalPages -1; if (page <0) page=0;
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button == btnCancel) { this.field_146297_k.func_147108_a(parent); return; }
        if (button == btnUp) {
            File parentDir = currentDir.getParentFile();
            if (parentDir != null && parentDir.exists()) { currentDir = parentDir; refresh(); }
            return;
        }
        if (button == btnPrev) {
            page--; if (page < 0) page = 0; return;
        }
        if (button == btnNext) {
            page++; if (page >= totalPages) page = totalPages-1; return;
        }
        if (button == btnOpen) {
            if (selected != null && selected.isDirectory()) { currentDir = selected; refresh(); }
            else if (selected != null && selected.isFile()) {
                // open = choose
                chooseSelected();
            }
            return;
        }
        if (button == btnChoose) {
            chooseSelected();
        }
    }

    /**
     * Only a regular file is accepted, and the callback runs before the screen switch. Otherwise a
     * chat message asks for a .png file, and it appears only when field_71439_g is not null.
     */
    private void chooseSelected() {
        if (selected != null && selected.isFile()) {
            if (callback != null) callback.onSkinChosen(selected);
            this.field_146297_k.func_147108_a(parent);
        } else {
            if (field_146297_k.field_71439_g != null) field_146297_k.field_71439_g.func_145747_a(new TextComponentString("Выберите .png файл"));
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int d = Mouse.getEventDWheel();
        if (d != 0) {
            if (d < 0) { page++; if (page>=totalPages) page=totalPages-1; } else { page--; if (page<0) page=0; }
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // Clicks outside the list rectangle go straight to the superclass, so the buttons still
        // respond.
        if (mouseX < LIST_X || mouseX > LIST_X + LIST_W || mouseY < LIST_Y || mouseY > LIST_Y + LIST_H) { super.func_73864_a(mouseX, mouseY, mouseButton); return; }
        int relY = mouseY - LIST_Y;
        // For example, mouseY = 80 gives relY = 40 and row 2, so on the second page (page 1) the
        // entry at index 11 + 2 = 13 is picked. A click on the bottom edge at mouseY = 240 gives
        // row 11, which the next check rejects.
        int row = relY / ROW_H;
        int idx = page * pageSize + row;
        if (row >= pageSize || idx < 0 || idx >= entries.size()) { super.func_73864_a(mouseX, mouseY, mouseButton); return; }
        File clicked = entries.get(idx); selected = clicked;
        long now = System.currentTimeMillis();
        // A single click only selects, while a double click opens a directory or chooses a file.
        boolean doubleClick = clicked.equals(lastClickedFile) && now - lastClickMs < 350L;
        lastClickMs = now; lastClickedFile = clicked;
        if (doubleClick) {
            if (clicked.isDirectory()) { currentDir = clicked; refresh(); }
            else if (clicked.isFile()) { chooseSelected(); }
        }
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        this.func_73732_a(this.field_146289_q, "Choose Skin (.png)", this.field_146294_l / 2, 12, 0xFFFFFF);
        // current path display
        String p = currentDir.getAbsolutePath();
        // Paths longer than 70 characters are cut to their last 70 characters and prefixed with
        // "...".
        this.func_73731_b(this.field_146289_q, trimPath(p, 70), LIST_X, LIST_Y - 14, 0xA0A0A0);
        // list background
        func_73734_a(LIST_X - 1, LIST_Y - 1, LIST_X + LIST_W + 1, LIST_Y + LIST_H + 1, 0x80000000);
        int start = page * pageSize; int end = Math.min(start + pageSize, entries.size());
        int y = LIST_Y;
        for (int i = start; i < end; i++) {
            File f = entries.get(i);
            // Directories are drawn white with a trailing slash and files pale green. The selected
            // row gets a translucent blue fill behind its name.
            int color = f.isDirectory() ? 0xFFFFFF : 0xC8FFC8;
            if (f.equals(selected)) func_73734_a(LIST_X, y, LIST_X + LIST_W, y + ROW_H, 0x404080FF);
            String name = f.getName() + (f.isDirectory() ? "/" : "");
            this.func_73731_b(this.field_146289_q, name, LIST_X + 6, y + 5, color);
            y += ROW_H;
        }
        // pagination info
        String pg = totalPages<=1?"":String.format("Page %d / %d", page+1, totalPages);
        // The label string is empty, and so skipped, when there is only one page.
        if (!pg.isEmpty()) this.func_73731_b(this.field_146289_q, pg, LIST_X, LIST_Y + LIST_H + 6, 0xA0A0A0);
        // The superclass draw comes last, so its output is painted over the list.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * For example, a 100-character path becomes "..." plus its last 70 characters, 73 characters
     * in all.
     */
    private String trimPath(String s, int max) { return s.length() <= max ? s : "..." + s.substring(s.length() - max); }

    @Override
    public boolean func_73868_f() { return false; }
}
