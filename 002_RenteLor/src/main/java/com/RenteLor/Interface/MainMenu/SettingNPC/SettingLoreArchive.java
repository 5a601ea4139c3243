/*
 * Browses a LoreArchive folder under the game directory, one page at a time with folders before
 * files. func_73866_w_ rebuilds everything: the entry list, the layout, the page count and all
 * widgets. Every navigation, creation and deletion calls it again, so it also serves as the
 * refresh. A naming prompt shares the screen: setNamingOpen turns its widgets on and the main
 * buttons off, and while it is open the key, mouse and button handlers send input only to it.
 * Double clicks are detected from selectedIndex and lastClickTime; a folder opens in place and a
 * file opens in a LoreEntryEditor.
 */
package com.RenteLor.Interface.MainMenu.SettingNPC;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Mouse;

/**
 * Browses the config/RenteLor/LoreArchive folder under the game folder. It shows a paged list
 * with folders first, lets the user go up (never above the root), create folders or .txt entries
 * through a naming prompt, remove entries recursively, and open entries with a double click.
 */
public class SettingLoreArchive extends GuiScreen {

    // =======================
    // Buttons IDs
    // =======================
    private static final int BUTTON_BACK = 0;

    private static final int BUTTON_DIR_UP = 1;
    private static final int BUTTON_NEW_FOLDER = 2;
    private static final int BUTTON_NEW_ENTRY = 3;
    private static final int BUTTON_REMOVE = 4;

    /**
     * Prompt button ids; func_146284_a only acts on these while the prompt is open.
     */
    private static final int BUTTON_NAME_OK = 101;
    private static final int BUTTON_NAME_CANCEL = 102;

    // =======================
    // UI constants
    // =======================
    private static final int ROW_H = 16;
    /**
     * Longest gap between two clicks on the same row that func_73864_a still treats as a double
     * click.
     */
    private static final long DOUBLE_CLICK_MS = 250L;

    // =======================
    // Navigation
    // =======================
    private final GuiScreen parentScreen;

    // Root directory for the Lore Archive
    private File rootDir;

    // Current directory being browsed
    private File currentDir;

    // =======================
    // Entries
    // =======================
    private enum NamingMode {
        /**
         * Chooses the prompt text and the creation branch in handleNameConfirm; it is reset to
         * NONE whenever the prompt closes through a handler.
         */
        NONE,
        CREATE_FOLDER,
        CREATE_FILE
    }

    /**
     * Contents of currentDir in display order, rebuilt by refreshEntries; selectedIndex and the
     * page math index into this list.
     */
    private final List<File> entries = new ArrayList<File>();

    // List panel
    private int LIST_X;
    /**
     * Panel bounds in pixels, recomputed from the screen size on each rebuild and shared by the
     * click hit test and the drawing code.
     */
    private int LIST_Y;
    private int LIST_W;
    private int LIST_H;

    // Pagination
    private int page = 0;
    private int pageSize = 1;
    private int totalPages = 1;

    // Selection / double click
    private int selectedIndex = -1;
    /**
     * A value of zero means no first click is pending, because now minus zero always exceeds
     * DOUBLE_CLICK_MS.
     */
    private long lastClickTime = 0L;

    // =======================
    // Buttons
    // =======================
    private GuiButton btnBack;

    private GuiButton btnDirUp;
    private GuiButton btnNewFolder;
    private GuiButton btnNewEntry;
    private GuiButton btnRemove;

    // =======================
    // Naming modal (modal input)
    // =======================
    private boolean namingOpen = false;
    private NamingMode namingMode = NamingMode.NONE;
    private GuiTextField tfName;
    private GuiButton btnNameOk;
    private GuiButton btnNameCancel;

    /**
     * parentScreen is the screen that the Back button returns to.
     */
    public SettingLoreArchive(GuiScreen parentScreen) {
        this.parentScreen = parentScreen;
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();

        // The root is resolved only on the first build, so later rebuilds keep the folder the user
        // has navigated into.
        if (rootDir == null) {
            File gameDir = Minecraft.func_71410_x().field_71412_D; // root game folder
            rootDir = new File(gameDir, "config/RenteLor/LoreArchive");
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            currentDir = rootDir;
        }
        if (currentDir == null) {
            currentDir = rootDir;
        }

        // Entries must be loaded before the page math below, because totalPages depends on their
        // count.
        refreshEntries();

        // Layout
        LIST_W = 280;
        LIST_X = this.field_146294_l / 2 - LIST_W / 2;
        LIST_Y = 60;
        // The list leaves 140 px for the header and buttons; a 240 px high screen gives LIST_H
        // 100.
        LIST_H = this.field_146295_m - 140;

        // With LIST_H 100 and ROW_H 16 this gives 6 rows; 13 entries then give (13 + 5) / 6 = 3
        // pages. Math.max keeps both values at 1 or more when the screen is tiny or the folder is
        // empty.
        pageSize = Math.max(1, LIST_H / ROW_H);
        totalPages = Math.max(1, (entries.size() + pageSize - 1) / pageSize);

        // Clamps the page after a deletion or a folder change shrinks the list.
        if (page >= totalPages) page = totalPages - 1;
        if (page < 0) page = 0;

        // The selection is cleared on every rebuild so it never points into an outdated list.
        selectedIndex = -1;
        lastClickTime = 0L;

        int xCenter = this.field_146294_l / 2;

        btnDirUp = new GuiButton(BUTTON_DIR_UP, LIST_X, LIST_Y - 24, 100, 20, "Up");
        int rightX = LIST_X + LIST_W + 10;
        btnNewFolder = new GuiButton(BUTTON_NEW_FOLDER, rightX, LIST_Y, 100, 20, "New folder");
        btnNewEntry = new GuiButton(BUTTON_NEW_ENTRY, rightX, LIST_Y + 24, 100, 20, "New entry");
        btnRemove = new GuiButton(BUTTON_REMOVE, rightX, LIST_Y + 48, 100, 20, "Remove");

        btnBack = new GuiButton(BUTTON_BACK, xCenter - 100, this.field_146295_m - 30, 200, 20, "Back");

        this.field_146292_n.add(btnBack);
        this.field_146292_n.add(btnDirUp);
        this.field_146292_n.add(btnNewFolder);
        this.field_146292_n.add(btnNewEntry);
        this.field_146292_n.add(btnRemove);

        // Naming modal widgets
        int modalWidth = 220;
        int nameX = this.field_146294_l / 2 - modalWidth / 2;
        int nameY = this.field_146295_m / 2 - 10;
        tfName = new GuiTextField(200, this.field_146289_q, nameX, nameY, modalWidth, 20);
        // Caps the typed name at 128 characters.
        tfName.func_146203_f(128); // max length

        btnNameOk = new GuiButton(BUTTON_NAME_OK, this.field_146294_l / 2 - 90, this.field_146295_m / 2 + 16, 85, 20, "Save");
        btnNameCancel = new GuiButton(BUTTON_NAME_CANCEL, this.field_146294_l / 2 + 5, this.field_146295_m / 2 + 16, 85, 20, "Cancel");

        // The prompt buttons live in the same list as the main buttons and are shown or hidden by
        // setNamingOpen rather than added and removed.
        this.field_146292_n.add(btnNameOk);
        this.field_146292_n.add(btnNameCancel);

        // Every rebuild ends with the prompt closed.
        setNamingOpen(false); // default close
    }

    /**
     * Leaves the list empty when currentDir is missing, is not a folder, or listFiles returns
     * null.
     */
    private void refreshEntries() {
        entries.clear();
        if (currentDir != null && currentDir.exists() && currentDir.isDirectory()) {
            File[] files = currentDir.listFiles();
            if (files != null) {
                // Sort: folders first, then files, alphabetically
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File a, File b) {
                        // A folder "docs" sorts before a file "a.txt", while two files compare
                        // case-insensitively, so "Beta.txt" follows "alpha.txt".
                        if (a.isDirectory() && !b.isDirectory()) return -1;
                        if (!a.isDirectory() && b.isDirectory()) return 1;
                        return a.getName().compareToIgnoreCase(b.getName());
                    }
                });
                entries.addAll(Arrays.asList(files));
            }
        }
    }

    /**
     * Opening the prompt also clears the text field, so each prompt starts empty. The five main
     * buttons get the opposite field_146124_l value to the prompt buttons, and func_146284_a
     * checks that flag first.
     */
    private void setNamingOpen(boolean open) {
        namingOpen = open;
        if (tfName != null) {
            tfName.func_146195_b(open);
            if (open) tfName.func_146180_a("");
        }
        if (btnNameOk != null) {
            btnNameOk.field_146125_m = open;
            btnNameOk.field_146124_l = open;
        }
        if (btnNameCancel != null) {
            btnNameCancel.field_146125_m = open;
            btnNameCancel.field_146124_l = open;
        }

        if (btnBack != null) btnBack.field_146124_l = !open;
        if (btnDirUp != null) btnDirUp.field_146124_l = !open;
        if (btnNewFolder != null) btnNewFolder.field_146124_l = !open;
        if (btnNewEntry != null) btnNewEntry.field_146124_l = !open;
        if (btnRemove != null) btnRemove.field_146124_l = !open;
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // This check keeps the main buttons inert while the prompt is open.
        if (!button.field_146124_l) return;

        // Modal naming
        if (namingOpen) {
            if (button.field_146127_k == BUTTON_NAME_OK) {
                handleNameConfirm();
                return;
            }
            if (button.field_146127_k == BUTTON_NAME_CANCEL) {
                namingMode = NamingMode.NONE;
                setNamingOpen(false);
                return;
            }
            return;
        }

        switch (button.field_146127_k) {
            case BUTTON_BACK:
                this.field_146297_k.func_147108_a(parentScreen);
                break;

            case BUTTON_DIR_UP:
                goDirUp();
                break;

            case BUTTON_NEW_FOLDER:
                namingMode = NamingMode.CREATE_FOLDER;
                setNamingOpen(true);
                break;

            case BUTTON_NEW_ENTRY:
                namingMode = NamingMode.CREATE_FILE;
                setNamingOpen(true);
                break;

            case BUTTON_REMOVE:
                // Remove needs a row that was clicked after the last rebuild, since each rebuild
                // resets selectedIndex to -1.
                if (selectedIndex >= 0 && selectedIndex < entries.size()) {
                    deleteEntry(selectedIndex);
                }
                break;

            default:
                break;
        }
    }

    private void goDirUp() {
        // Stops at rootDir, so browsing never rises above the archive root.
        if (currentDir == null || currentDir.equals(rootDir)) {
            return;
        }
        File parent = currentDir.getParentFile();
        if (parent != null && parent.exists()) {
            currentDir = parent;
            page = 0;
            // The rebuild reloads the entries for the parent folder.
            func_73866_w_();
        }
    }

    private void deleteEntry(int index) {
        if (index < 0 || index >= entries.size()) return;
        File f = entries.get(index);
        if (f == null || !f.exists()) return;

        // Recursive delete
        deleteRecursive(f);
        page = 0;
        selectedIndex = -1;
        func_73866_w_();
    }

    /**
     * Children are removed before their folder, because File.delete cannot remove a folder that
     * still has contents.
     */
    private void deleteRecursive(File f) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    deleteRecursive(c);
                }
            }
        }
        f.delete();
    }

    private void handleNameConfirm() {
        if (tfName == null) {
            namingMode = NamingMode.NONE;
            setNamingOpen(false);
            return;
        }

        // A blank or whitespace-only name closes the prompt without creating anything.
        String raw = tfName.func_146179_b();
        if (raw == null) raw = "";
        raw = raw.trim();
        if (raw.isEmpty()) {
            namingMode = NamingMode.NONE;
            setNamingOpen(false);
            return;
        }

        try {
            if (namingMode == NamingMode.CREATE_FOLDER) {
                File newDir = new File(currentDir, raw);
                if (!newDir.exists()) {
                    // Because mkdirs is used, a name such as "a/b" creates both levels.
                    newDir.mkdirs();
                }
                page = 0;
                // The rebuild makes the new folder appear in the list.
                func_73866_w_();
            } else if (namingMode == NamingMode.CREATE_FILE) {
                // Ensure a .txt extension by default
                String fileName = raw.endsWith(".txt") ? raw : (raw + ".txt");
                File newFile = new File(currentDir, fileName);
                if (!newFile.exists()) {
                    newFile.createNewFile();
                }
                // Open editor for the new file
                this.field_146297_k.func_147108_a(new LoreEntryEditor(this, newFile));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on an IOException alike, so the prompt always closes after a
            // confirm attempt.
            namingMode = NamingMode.NONE;
            setNamingOpen(false);
        }
    }

    private void openEntry(File f) {
        // Entering a folder resets the page, because the old page number may not exist in the new
        // list.
        if (f.isDirectory()) {
            currentDir = f;
            page = 0;
            func_73866_w_();
        } else {
            // Open the editor screen for the file
            this.field_146297_k.func_147108_a(new LoreEntryEditor(this, f));
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // The text field gets each key first. Enter and Esc go through func_146284_a, so they pass
        // the same enabled check and logic as clicking Save or Cancel. Any other key is swallowed
        // so it never reaches the super handler.
        if (namingOpen) {
            if (tfName != null && tfName.func_146201_a(typedChar, keyCode)) {
                return;
            }
            if (keyCode == 28) { // Enter
                func_146284_a(btnNameOk);
                return;
            }
            if (keyCode == 1) { // ESC
                func_146284_a(btnNameCancel);
                return;
            }
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    public void func_146274_d() throws IOException {
        // The wheel is ignored while the prompt is open. Scrolling down (negative) moves to the
        // next page and scrolling up to the previous one, clamped to the page range.
        super.func_146274_d();
        if (namingOpen) {
            return;
        }
        int dWheel = Mouse.getEventDWheel();
        if (dWheel != 0 && totalPages > 1) {
            if (dWheel < 0 && page < totalPages - 1) {
                page++;
            } else if (dWheel > 0 && page > 0) {
                page--;
            }
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // Captured before the super call, because that call can press Save or Cancel and close the
        // prompt. Without it, the same click would also select a list row under the prompt.
        boolean wasNamingOpen = namingOpen;
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (namingOpen) {
            if (tfName != null) {
                tfName.func_146192_a(mouseX, mouseY, mouseButton);
            }
            return;
        }
        if (wasNamingOpen) return;
        // The bounds checks are inclusive on both edges.
        if (mouseX < LIST_X || mouseX > LIST_X + LIST_W) return;
        if (mouseY < LIST_Y || mouseY > LIST_Y + LIST_H) return;

        int relY = mouseY - LIST_Y;
        // With LIST_Y 60 and mouseY 100, relY is 40 and row is 2; on page 1 with pageSize 6 this
        // gives idx 8.
        int row = relY / ROW_H;
        // A click on the bottom edge can give row equal to pageSize when LIST_H is a multiple of
        // ROW_H; such a row is rejected here.
        if (row < 0 || row >= pageSize) return;

        int idx = page * pageSize + row;
        if (idx < 0 || idx >= entries.size()) return;

        long now = System.currentTimeMillis();
        // A second click on the same row within 250 ms opens it. lastClickTime is then reset, so a
        // third click starts a new selection instead of opening the entry again.
        if (idx == selectedIndex && (now - lastClickTime) <= DOUBLE_CLICK_MS) {
            File f = entries.get(idx);
            openEntry(f);
            lastClickTime = 0L;
        } else {
            selectedIndex = idx;
            lastClickTime = now;
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // The text field is only ticked while the prompt is open.
        if (namingOpen && tfName != null) {
            tfName.func_146178_a();
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();

        // Title
        this.func_73732_a(this.field_146289_q, "Lore Archive", this.field_146294_l / 2, 10, 0xFFFFFF);

        // Current path
        if (rootDir != null && currentDir != null) {
            String rootPath = rootDir.getAbsolutePath();
            String curPath = currentDir.getAbsolutePath();
            String displayPath;
            // The root prefix is stripped and backslashes become slashes, so ".../LoreArchive/a/b"
            // displays as "LoreArchive/a/b/". A folder outside the root shows only its own name.
            if (curPath.startsWith(rootPath)) {
                String sub = curPath.substring(rootPath.length()).replace('\\', '/');
                if (sub.startsWith("/") || sub.startsWith("\\")) {
                    sub = sub.substring(1);
                }
                displayPath = sub.isEmpty() ? "LoreArchive/" : "LoreArchive/" + sub + "/";
            } else {
                displayPath = currentDir.getName() + "/";
            }
            this.func_73732_a(this.field_146289_q, displayPath, this.field_146294_l / 2, 22, 0xAAAAAA);
        }

        // List background
        this.func_73734_a(LIST_X - 1, LIST_Y - 1, LIST_X + LIST_W + 1, LIST_Y + LIST_H + 1, 0x80000000);

        // Uses the same page math as the click handler, so the drawn rows line up with the rows
        // that clicks hit.
        int start = page * pageSize;
        int end = Math.min(start + pageSize, entries.size());

        for (int i = start; i < end; i++) {
            int rowIndex = i - start;
            int y = LIST_Y + rowIndex * ROW_H;

            boolean selected = (i == selectedIndex);
            if (selected) {
                this.func_73734_a(LIST_X, y, LIST_X + LIST_W, y + ROW_H, 0x40FFFFFF);
            }

            File f = entries.get(i);
            String label = f.isDirectory() ? (f.getName() + "/") : f.getName();
            this.func_73731_b(this.field_146289_q, label, LIST_X + 6, y + 4, 0xFFFFFF);
        }

        // Pagination info (simple)
        if (totalPages > 1) {
            // Pages are shown counting from 1.
            String pg = String.format("Page %d / %d", page + 1, totalPages);
            this.func_73731_b(this.field_146289_q, pg, LIST_X + 6, LIST_Y + LIST_H + 4, 0xA0A0A0);
        }

        // Modal naming
        if (namingOpen) {
            int w = 260;
            int h = 70;
            int x = this.field_146294_l / 2 - w / 2;
            int yModal = this.field_146295_m / 2 - h / 2;
            // The prompt is drawn after the list, and this first rectangle dims the whole screen
            // behind the dialog box.
            this.func_73734_a(0, 0, this.field_146294_l, this.field_146295_m, 0x88000000);
            this.func_73734_a(x, yModal, x + w, yModal + h, 0xC0000000);

            String prompt = (namingMode == NamingMode.CREATE_FOLDER) ? "New folder name:" : "New entry name:";
            this.func_73732_a(this.field_146289_q, prompt, this.field_146294_l / 2, yModal + 6, 0xFFFFFF);

            if (tfName != null) {
                tfName.func_146194_f();
            }
            this.func_73732_a(this.field_146289_q, "Enter name and press Enter (Esc to cancel)", this.field_146294_l / 2, yModal + h - 12, 0xAAAAAA);
        }

        // The super call comes last, so the buttons are painted over the list and the dimming
        // overlay.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
