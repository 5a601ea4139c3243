/*
 * Lists .metaprofile ZIP files from a directory and hands the chosen file to a callback. Each row
 * shows a head icon cut from the profile's skin, plus a name and author read from its Index.json.
 * Setup creates the directory if it is missing, lays out the list and buttons, then scans. The
 * scan fills files and icons as parallel lists, where index i in one belongs to index i in the
 * other. Icons are registered textures, released on each rescan and in func_146281_b. Name and
 * author are re-read from each ZIP on every frame for every visible row.
 */
package com.RenteLor.Interface.MainMenu.meta;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.ImageBufferDownload;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;

/**
 * GUI для выбора и загрузки .MetaProfile (ZIP).
 */
public class GuiMetaProfileBrowser extends GuiTranceBase {

    /**
     * Receives the selected file only when Load is pressed with a valid selection.
     */
    public interface Callback { void onMetaProfileChosen(File metaProfile); }

    private final GuiScreen parent;
    private final Callback callback;
    private final File rootDir;

    private final List<File> files = new ArrayList<>();
    /**
     * May hold null entries for profiles without a readable skin. It keeps the same size and order
     * as files.
     */
    private final List<ResourceLocation> icons = new ArrayList<>();
    /**
     * -1 means nothing is selected. The scan resets this to 0 whenever at least one file is found.
     */
    private int selected = -1;

    // Layout
    private int LIST_X, LIST_Y, LIST_W, LIST_H;
    private static final int ROW_H = 20;

    private GuiButton btnRefresh, btnLoad, btnCancel;

    public GuiMetaProfileBrowser(GuiScreen parent, Callback cb, File rootDir) {
        this.parent = parent;
        this.callback = cb;
        // A null rootDir falls back to RenteLor/MetaProfiles under the config directory.
        this.rootDir = rootDir != null ? rootDir : new File(Loader.instance().getConfigDir(), "RenteLor/MetaProfiles");
    }

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();
        if (!rootDir.exists()) rootDir.mkdirs();

        int margin = 12;
        this.LIST_X = margin;
        this.LIST_Y = 34;
        // Minimum sizes keep the list usable on small screens. At 400x240: LIST_W = max(260, 376)
        // = 376, and LIST_H = max(120, 146) = 146, which fits 7 rows of 20 px.
        this.LIST_W = Math.max(260, this.field_146294_l - margin * 2);
        this.LIST_H = Math.max(120, this.field_146295_m - LIST_Y - 60);

        btnRefresh = new GuiButton(1, LIST_X, this.field_146295_m - 24 - 10, 80, 20, "Refresh");
        btnLoad = new GuiButton(2, LIST_X + 90, this.field_146295_m - 24 - 10, 80, 20, "Load");
        btnCancel = new GuiButton(3, LIST_X + 180, this.field_146295_m - 24 - 10, 80, 20, "Cancel");

        this.field_146292_n.add(btnRefresh);
        this.field_146292_n.add(btnLoad);
        this.field_146292_n.add(btnCancel);

        scan();
    }

    private void scan() {
        files.clear();
        // Old icons are released before the lists are rebuilt, so textures from a previous scan
        // are not left registered.
        releaseIcons();
        File[] arr = rootDir.listFiles();
        if (arr != null) {
            // Sorting is case-insensitive, so "alpha" lists before "Beta".
            Arrays.sort(arr, Comparator.comparing(File::getName, String.CASE_INSENSITIVE_ORDER));
            for (File f : arr) {
                if (!f.isFile()) continue;
                // The extension is matched case-insensitively, so "Hero.MetaProfile" is accepted.
                // Directories are skipped.
                String nm = f.getName().toLowerCase(Locale.ROOT);
                if (nm.endsWith(".metaprofile")) {
                    files.add(f);
                    // A null icon is still added so indexes stay aligned with files.
                    icons.add(loadHeadIcon(f));
                }
            }
        }
        selected = files.isEmpty() ? -1 : 0;
    }

    private void releaseIcons() {
        for (ResourceLocation rl : icons) {
            if (rl != null) this.field_146297_k.func_110434_K().func_147645_c(rl);
        }
        icons.clear();
    }

    @Override
    public void func_146281_b() {
        releaseIcons();
        super.func_146281_b();
    }

    private ResourceLocation loadHeadIcon(File zipFile) {
        try (ZipFile zf = new ZipFile(zipFile)) {
            String skinPath = "Skin.png";
            ZipEntry eIdx = zf.getEntry("Index.json");
            if (eIdx != null) {
                String json = readAll(zf.getInputStream(eIdx));
                int fieldIdx = json.toLowerCase(Locale.ROOT).indexOf("\"skinfile\"");
                if (fieldIdx >= 0) {
                    int colon = json.indexOf(':', fieldIdx);
                    int q1 = json.indexOf('"', colon + 1);
                    // The path is the first quoted value after the colon following "skinfile" (key
                    // matched case-insensitively). For example, {"SkinFile": "skins/a.png"} gives
                    // skins/a.png.
                    int q2 = q1 > 0 ? json.indexOf('"', q1 + 1) : -1;
                    if (q1 > 0 && q2 > q1) skinPath = json.substring(q1 + 1, q2).trim();
                }
            }
            ZipEntry eSkin = zf.getEntry(skinPath);
            // If the named entry does not exist, it falls back to Skin.png. If that is missing
            // too, no icon is created.
            if (eSkin == null) eSkin = zf.getEntry("Skin.png");
            if (eSkin == null) return null;

            try (InputStream is = zf.getInputStream(eSkin)) {
                BufferedImage img = ImageIO.read(is);
                if (img == null) return null;
                ImageBufferDownload ib = new ImageBufferDownload();
                img = ib.func_78432_a(img);
                DynamicTexture dyn = new DynamicTexture(img);
                // System.nanoTime makes every registration key distinct, so a rescan of the same
                // file does not reuse an old name.
                String key = "metanpc_browser_head_" + zipFile.getName() + "_" + System.nanoTime();
                return this.field_146297_k.func_110434_K().func_110578_a(key, dyn);
            }
        } catch (Exception ignore) {
            // Any failure, such as a corrupt ZIP or an unreadable image, yields a null icon rather
            // than breaking the scan.
            return null;
        }
    }

    /**
     * Decodes the whole stream as UTF-8 in 4096-char chunks. Closing the reader also closes the
     * given stream.
     */
    private static String readAll(InputStream is) throws IOException {
        try (InputStreamReader r = new InputStreamReader(is, StandardCharsets.UTF_8);
             BufferedReader br = new BufferedReader(r)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int k;
            while ((k = br.read(buf)) != -1) sb.append(buf, 0, k);
            return sb.toString();
        }
    }

    // Простое извлечение строкового значения по ключу из JSON
    private static String extractJsonFieldString(String json, String fieldName) {
        // Returns "" for null input or for any missing piece (key, colon or either quote). Only
        // the first match of the key is used. For example, {"Author" : " Ann "} with fieldName
        // "author" gives "Ann".
        if (json == null || fieldName == null) return "";
        String l = json.toLowerCase(Locale.ROOT);
        String key = "\"" + fieldName.toLowerCase(Locale.ROOT) + "\"";
        int i = l.indexOf(key);
        if (i < 0) return "";
        int c = json.indexOf(':', i);
        if (c < 0) return "";
        int q1 = json.indexOf('"', c + 1);
        if (q1 < 0) return "";
        int q2 = json.indexOf('"', q1 + 1);
        if (q2 < 0) return "";
        return json.substring(q1 + 1, q2).trim();
    }

    // Возвращает [displayName, author]; displayName = unique_first + unique_last, иначе first + last, иначе имя файла
    private String[] lookupNameAndAuthor(File zipFile) {
        // The file name is the fallback when Index.json is absent, unreadable or has no name
        // fields. Author defaults to "".
        String display = zipFile.getName();
        String author = "";
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
            ZipEntry eIdx = zf.getEntry("Index.json");
            if (eIdx != null) {
                String json = readAll(zf.getInputStream(eIdx));
                String first = extractJsonFieldString(json, "unique_first_name");
                if (first.isEmpty()) first = extractJsonFieldString(json, "first_name");
                String last = extractJsonFieldString(json, "unique_last_name");
                if (last.isEmpty()) last = extractJsonFieldString(json, "last_name");
                StringBuilder sb = new StringBuilder();
                if (!first.isEmpty()) sb.append(first);
                // With first "Ann" and no last name, the result is "Ann". With only last "Lee", it
                // is "Lee". With both, it is "Ann Lee".
                if (!last.isEmpty()) { if (sb.length() > 0) sb.append(" "); sb.append(last); }
                if (sb.length() > 0) display = sb.toString();
                author = extractJsonFieldString(json, "author");
            }
        } catch (Exception ignore) {
        } finally {
            // The ZIP is closed here whether or not reading succeeded. A failure on close is
            // ignored.
            if (zf != null) try { zf.close(); } catch (Exception ignore2) {}
        }
        return new String[] { display, author };
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button == btnCancel) {
            this.field_146297_k.func_147108_a(parent);
            return;
        }
        if (button == btnRefresh) {
            scan();
            return;
        }
        if (button == btnLoad) {
            // With no selection, Load does nothing and the screen stays open. A null callback
            // still returns to parent.
            if (selected >= 0 && selected < files.size()) {
                if (callback != null) callback.onMetaProfileChosen(files.get(selected));
                this.field_146297_k.func_147108_a(parent);
            }
            return;
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // Выбор строки
        if (mouseX >= LIST_X && mouseX <= LIST_X + LIST_W && mouseY >= LIST_Y && mouseY <= LIST_Y + LIST_H) {
            int relY = mouseY - LIST_Y;
            // With LIST_Y = 34 and mouseY = 75: relY = 41, so row 2.
            int row = relY / ROW_H;
            // Clicks below the last file, or in a partial row at the bottom edge, leave the
            // selection unchanged.
            if (row >= 0 && row < Math.min(LIST_H / ROW_H, files.size())) {
                selected = row;
            }
        }
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        this.func_73732_a(this.field_146289_q, "Load .MetaProfile", this.field_146294_l / 2, 12, 0xFFFFFF);

        // Фон списка
        this.func_73734_a(LIST_X - 1, LIST_Y - 1, LIST_X + LIST_W + 1, LIST_Y + LIST_H + 1, 0x80000000);

        // Рендер строк
        int y = LIST_Y;
        // Only rows that fully fit are drawn. Files beyond LIST_H / ROW_H are not shown, since
        // there is no scrolling.
        int maxRows = Math.min(LIST_H / ROW_H, files.size());
        for (int i = 0; i < maxRows; i++) {
            File f = files.get(i);
            if (i == selected) {
                this.func_73734_a(LIST_X, y, LIST_X + LIST_W, y + ROW_H, 0x404080FF);
            }
            // The bounds check guards against icons being shorter than files.
            ResourceLocation rl = i < icons.size() ? icons.get(i) : null;
            if (rl != null) {
                drawHead(rl, LIST_X + 4, y + 2, 16);
            }
            int textX = LIST_X + 24;
            // This opens the ZIP on every frame for each row, so render cost grows with the number
            // of visible rows.
            String[] meta = lookupNameAndAuthor(f);
            String title = meta[0];
            String author = meta[1];
            String line = title;
            if (author != null && !author.isEmpty()) line = line + "   |   Author: " + author;
            this.field_146289_q.func_78276_b(line, textX, y + 6, 0xFFFFFF);
            y += ROW_H;
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }


    private void drawHead(ResourceLocation skin, int x, int y, int size) {
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        this.field_146297_k.func_110434_K().func_110577_a(skin);
        // Draws the 8x8 region at (8,8) of a 64x64 texture, scaled to size by size.
        this.func_152125_a(x, y, 8.0f, 8.0f, 8, 8, size, size, 64.0f, 64.0f);
        // The 8x8 region at (40,8) is drawn over the first one at the same spot.
        this.func_152125_a(x, y, 40.0f, 8.0f, 8, 8, size, size, 64.0f, 64.0f);
    }

    @Override
    public boolean func_73868_f() { return false; }
}
