/*
 * Edits a text file of lore sections in a Minecraft GUI screen, where each section is a "#tags:"
 * header line followed by free text. On init the screen parses the file into sections and puts the
 * first three into three pairs, each a one-line tag field and a wrapping multi-line text area.
 * Save rewrites the whole file from those three pairs and returns to the parent screen, while
 * Cancel or Escape return without writing. drawScreen lays everything out from a scroll offset
 * each frame and pushes the resulting boxes into the fields and buttons, so mouse hit tests use
 * the positions from the last drawn frame. Mouse, key and tick events go to all six fields, and a
 * field reacts only while it holds focus, which a click inside its box gives and a click outside
 * takes away.
 */
package com.RenteLor.Interface.MainMenu.SettingNPC;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Keeps the file and the parent screen for its whole life; the six fields and two buttons are
 * created in initGui, and scrollOffset shifts the whole layout upward by up to maxScroll pixels.
 */
public class LoreEntryEditor extends GuiScreen {

    // --- Идентификаторы кнопок ---
    private static final int BUTTON_SAVE   = 0;
    private static final int BUTTON_CANCEL = 1;

    // --- Геометрия контента (все Y — "сырые", до применения scrollOffset) ---
    private static final int HEADER_TOP_Y        = 20;
    /**
     * Left and right inset of the tag labels and text areas; the text areas span the screen width
     * minus twice this, e.g. 240 pixels on a 320-wide screen.
     */
    private static final int CONTENT_MARGIN_X    = 40;

    /**
     * Used twice: as the horizontal room for the "Tag N:" label before the tag field (field x = 40
     * + 40 + 8 = 88), and as part of the per-block height estimate in computeScrollLimits.
     */
    private static final int TAG_LABEL_WIDTH     = 40;   // "Tag N:"
    private static final int TAG_FIELD_WIDTH     = 180;
    /**
     * Tag field height; the field centres its text vertically, so with a font height of 9 the text
     * starts 4 pixels below the field's top.
     */
    private static final int TAG_FIELD_HEIGHT    = 18;

    /**
     * Height of each text area; with 4-pixel padding and a 10-pixel line step (font height 9 plus
     * 1) it shows (80 - 8) / 10 = 7 visual lines.
     */
    private static final int TEXT_AREA_HEIGHT    = 80;

    // Отступы
    private static final int GAP_TAG_TO_TEXT     = 12;   // метка "Tag N:" → поле текста
    /**
     * Vertical space after text areas 1 and 2 before the next "Tag N:" row; the third area is
     * followed by BUTTONS_GAP_TOP instead.
     */
    private static final int GAP_BLOCKS          = 26;   // пустое пространство между блоками
    private static final int BUTTONS_GAP_TOP     = 30;   // промежуток от 3-го текстового поля до кнопок

    // Отступы сверху и снизу для расчёта скролла
    private static final int TOP_MARGIN_FOR_SCROLL    = 10;
    /**
     * Together with TOP_MARGIN_FOR_SCROLL, subtracted from the screen height to get the room the
     * content must fit into before scrolling is needed.
     */
    private static final int BOTTOM_MARGIN_SCROLL     = 10;

    // --- Скролл ---
    private int scrollOffset = 0;
    /**
     * Upper bound for scrollOffset, recomputed by computeScrollLimits; 0 means everything fits and
     * wheel events are ignored.
     */
    private int maxScroll    = 0;
    /**
     * Pixels moved per wheel event, whatever the size of the wheel delta.
     */
    private static final int SCROLL_STEP = 12;

    // --- Родительский экран и файл ---
    private final GuiScreen parentScreen;
    /**
     * Read in initGui and overwritten by Save; a null file makes both loading and saving do
     * nothing, so the fields stay empty and edits are not written.
     */
    private final File targetFile;

    // --- Поля ---
    // Одно-строчные поля под теги
    private SingleLineField tagField1;
    private SingleLineField tagField2;
    private SingleLineField tagField3;
    // Многострочные области под текст
    private TextArea ta1;
    private TextArea ta2;
    private TextArea ta3;

    // --- Кнопки ---
    private GuiButton btnSave;
    /**
     * Both buttons are repositioned on every frame in drawScreen so they scroll with the content.
     */
    private GuiButton btnCancel;

    /**
     * Only stores references; nothing is read until initGui runs, which happens on first display
     * and again on every re-initialisation.
     */
    public LoreEntryEditor(GuiScreen parentScreen, File targetFile) {
        this.parentScreen = parentScreen;
        this.targetFile   = targetFile;
    }

    @Override
    public void func_73866_w_() { // initGui
        // Clearing the list first keeps a repeated initGui from stacking a second pair of buttons.
        this.field_146292_n.clear();
        // Lets held keys such as Backspace or the arrows repeat; switched off again in
        // func_146281_b when the screen closes.
        Keyboard.enableRepeatEvents(true);

        final int centerX = this.field_146294_l / 2;

        // Поля
        this.tagField1 = new SingleLineField(this.field_146289_q);
        this.tagField2 = new SingleLineField(this.field_146289_q);
        this.tagField3 = new SingleLineField(this.field_146289_q);

        this.ta1 = new TextArea(this.field_146289_q);
        this.ta2 = new TextArea(this.field_146289_q);
        this.ta3 = new TextArea(this.field_146289_q);

        // Кнопки внизу (в "сыром" Y), позицию обновим в drawScreen
        final int yButtons = this.field_146295_m - 30;
        this.btnSave   = new GuiButton(BUTTON_SAVE,   centerX - 110, yButtons, 100, 20, "Save");
        this.btnCancel = new GuiButton(BUTTON_CANCEL, centerX + 10,  yButtons, 100, 20, "Cancel");
        this.field_146292_n.add(this.btnSave);
        this.field_146292_n.add(this.btnCancel);

        // Loading must run after the fields exist because it writes straight into them. The scroll
        // limit depends only on the screen height, and it is clamped against scrollOffset, which
        // keeps its value across re-initialisation.
        loadFromFile();
        computeScrollLimits();
    }

    /**
     * Runs when the screen is left and undoes the key repeat switched on in initGui.
     */
    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
        super.func_146281_b();
    }

    /**
     * The locals carry the six fields across the super call, which runs initGui and replaces them
     * with freshly loaded ones; putting them back keeps unsaved text, selection and focus. Buttons
     * and maxScroll still come from the new initGui.
     */
    @Override
    public void func_175273_b(net.minecraft.client.Minecraft mc, int w, int h) {
        // A resize re-runs initGui, which reloads the file; the fields being edited are kept.
        SingleLineField t1 = tagField1, t2 = tagField2, t3 = tagField3;
        TextArea a1 = ta1, a2 = ta2, a3 = ta3;
        super.func_175273_b(mc, w, h);
        tagField1 = t1; tagField2 = t2; tagField3 = t3;
        ta1 = a1; ta2 = a2; ta3 = a3;
    }

    /**
     * One parsed block of the file: the trimmed text after "#tags:" and the body lines up to the
     * next header, with trailing whitespace removed.
     */
    private static class Section {
        String tags;
        String text;
    }

    /**
     * Parses line by line: a line starting with "#tags:" closes the pending section and opens a
     * new one, and every other line is appended to currentText with '\n' between lines. Example:
     * "#tags: #smith", "Hello", "", "#tags: #everyone", "Bye" gives (#smith, "Hello") and
     * (#everyone, "Bye"); the blank line becomes a trailing "\n" that rtrim removes. Only the
     * first three sections reach the fields; fields without a section stay empty.
     */
    private void loadFromFile() {
        // A null path, a missing file or a directory leaves all six fields empty.
        if (targetFile == null || !targetFile.exists() || targetFile.isDirectory()) return;

        List<Section> sections = new ArrayList<Section>();

        String     currentTags = null;
        StringBuilder currentText = new StringBuilder();

        // Весь текст файла, чтобы при необходимости строить дефолтный блок
        StringBuilder allText = new StringBuilder();

        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(targetFile), StandardCharsets.UTF_8))) {

            String line;
            boolean firstLine = true;

            while ((line = reader.readLine()) != null) {
                // allText rebuilds the whole file with '\n' between lines and no trailing one; it
                // is used only when no header is found.
                if (!firstLine) {
                    allText.append('\n');
                }
                allText.append(line);
                firstLine = false;

                // The prefix must start at column 0; an indented "#tags:" line counts as body
                // text.
                if (line.startsWith("#tags:")) {
                    // Сохраняем предыдущий блок (если он был)
                    if (currentTags != null) {
                        Section s = new Section();
                        s.tags = currentTags.trim();
                        String t = currentText.toString();
                        s.text = rtrim(t);
                        sections.add(s);
                        currentText.setLength(0);
                    }
                    // Новый блок: все после "#tags:" считаем тегами (ведущие пробелы уберём)
                    currentTags = line.substring("#tags:".length()).trim();
                } else {
                    // Строки до первого "#tags:" попадают в текст первого блока
                    if (currentText.length() > 0) {
                        // Nothing is appended while currentText is empty, so blank lines at the
                        // start of a body are dropped: "", "", "x" gives "x".
                        currentText.append('\n');
                    }
                    currentText.append(line);
                }
            }

            // Сохраняем последний блок
            if (currentTags != null) {
                // A section is stored only when the next header arrives, so the last one is stored
                // here. If readLine throws, control skips this step and the section being read is
                // lost while earlier ones are kept.
                Section s = new Section();
                s.tags = currentTags.trim();
                String t = currentText.toString();
                s.text = rtrim(t);
                sections.add(s);
            }

        } catch (IOException e) {
            // Errors are only printed; sections completed before the failure still fill the fields
            // below.
            e.printStackTrace();
        }

        // Если вообще не нашли блоков (ни одного тега) — весь текст пихаем в default
        if (sections.isEmpty() && allText.length() > 0) {
            // A file with text but no header becomes a single #everyone section, so a plain text
            // file opens with all its content in the first pair. An empty file leaves allText
            // empty and nothing is added.
            Section s = new Section();
            s.tags = "#everyone";
            s.text = rtrim(allText.toString());
            sections.add(s);
        }

        // Заполняем UI первыми тремя блоками, если достаточно
        if (sections.size() > 0) {
            Section s1 = sections.get(0);
            tagField1.setText(s1.tags != null ? s1.tags : "");
            ta1.setText(s1.text != null ? s1.text : "");
        }

        if (sections.size() > 1) {
            Section s2 = sections.get(1);
            tagField2.setText(s2.tags != null ? s2.tags : "");
            ta2.setText(s2.text != null ? s2.text : "");
        }

        if (sections.size() > 2) {
            Section s3 = sections.get(2);
            tagField3.setText(s3.tags != null ? s3.tags : "");
            ta3.setText(s3.text != null ? s3.text : "");
        }
    }

    /**
     * Rewrites the file from scratch (append is false, so old content is truncated) with up to
     * three blocks in field order. A block is written only when its text is non-blank after rtrim,
     * so a tag whose text is empty is discarded, and a blank tag with text becomes #everyone. If
     * all three texts are blank the file ends up empty.
     */
    private void saveToFile() {
        if (targetFile == null) return;

        // Tags are trimmed on both sides and texts lose only trailing whitespace, matching how
        // loadFromFile reads them, so saving and reloading returns the same strings for texts that
        // do not start with blank lines.
        final String t1 = safeTrim(tagField1.getText());
        final String v1 = rtrim(ta1.getText());

        final String t2 = safeTrim(tagField2.getText());
        final String v2 = rtrim(ta2.getText());

        final String t3 = safeTrim(tagField3.getText());
        final String v3 = rtrim(ta3.getText());

        try (BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(targetFile, false), StandardCharsets.UTF_8))) {

            // first only controls the extra newLine before blocks 2 and 3, so blocks end up
            // separated by two blank lines, which the loader strips again with rtrim. newLine
            // writes the platform line separator, and readLine accepts any of the common
            // separators when reading back.
            boolean first = true;

            // Первый блок
            if (!v1.isEmpty()) {
                if (!first) writer.newLine();
                // если тег пустой — пишем #everyone
                String tag = t1.isEmpty() ? "#everyone" : t1;
                writer.write("#tags: " + tag);
                writer.newLine();
                writer.write(v1);
                writer.newLine();
                writer.newLine(); // пустая строка-разделитель
                first = false;
            }

            // Второй блок
            if (!v2.isEmpty()) {
                if (!first) writer.newLine();
                String tag = t2.isEmpty() ? "#everyone" : t2;
                writer.write("#tags: " + tag);
                writer.newLine();
                writer.write(v2);
                writer.newLine();
                writer.newLine();
                first = false;
            }

            // Третий блок
            if (!v3.isEmpty()) {
                if (!first) writer.newLine();
                String tag = t3.isEmpty() ? "#everyone" : t3;
                writer.write("#tags: " + tag);
                writer.newLine();
                writer.write(v3);
                writer.newLine();
                // Block 3 does not clear first because nothing is written after it.
                writer.newLine();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a null into an empty string so the isEmpty checks in saveToFile always have a string
     * to test; otherwise a normal trim.
     */
    private String safeTrim(String s) {
        return s == null ? "" : s.trim();
    }

    // rtrim — убираем только хвостовые пробелы/переводы строк
    private String rtrim(String s) {
        // Scans back from the last character while it is whitespace and keeps the prefix: "ab
        // \n\n" gives "ab", an all-whitespace string drives i to -1 and gives "", and leading
        // whitespace is left untouched.
        if (s == null) return "";
        int i = s.length() - 1;
        while (i >= 0 && Character.isWhitespace(s.charAt(i))) {
            i--;
        }
        return s.substring(0, i + 1);
    }

    // --- Скролл ---
    private void computeScrollLimits() {
        // Estimates the unscrolled content height from fixed numbers: 52 for the header, 146 per
        // block and 50 for the button row, 540 in all. On a 240-pixel-high screen available is
        // 220, so maxScroll = 320; from a height of 560 up, maxScroll is 0.
        int headerHeight = 20 + 12 + 20; // текст заголовков/инфы
        int blockHeight  = TAG_LABEL_WIDTH + GAP_TAG_TO_TEXT + TEXT_AREA_HEIGHT + 10 + 4; // 146
        int buttonsBlockH= BUTTONS_GAP_TOP + 20; // + ~20 высоты кнопок

        int contentHeight = headerHeight + blockHeight * 3 + buttonsBlockH;
        int available = field_146295_m - TOP_MARGIN_FOR_SCROLL - BOTTOM_MARGIN_SCROLL;

        maxScroll = Math.max(0, contentHeight - available);
        // Clamping keeps an offset carried over from before a resize inside the new range.
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
    }

    /**
     * The base class runs first so button clicks are still processed. A wheel event then moves the
     * view 12 pixels, negative deltas scrolling the content down. Example: with maxScroll 80 and
     * offset 72, one step down gives min(84, 80) = 80.
     */
    @Override
    public void func_146274_d() throws IOException { // handleMouseInput
        super.func_146274_d();

        int dWheel = Mouse.getEventDWheel();
        if (dWheel != 0 && maxScroll > 0) {
            if (dWheel < 0) {
                scrollOffset = Math.min(scrollOffset + SCROLL_STEP, maxScroll);
            } else if (dWheel > 0) {
                scrollOffset = Math.max(scrollOffset - SCROLL_STEP, 0);
            }
        }
    }

    /**
     * Save writes the file and then returns to the parent screen; Cancel returns without writing,
     * so edits since initGui are dropped.
     */
    @Override
    protected void func_146284_a(GuiButton button) throws IOException { // actionPerformed
        if (!button.field_146124_l) return;

        if (button.field_146127_k == BUTTON_SAVE) {
            saveToFile();
            this.field_146297_k.func_147108_a(parentScreen); // displayGuiScreen
            return;
        }
        if (button.field_146127_k == BUTTON_CANCEL) {
            this.field_146297_k.func_147108_a(parentScreen); // displayGuiScreen
        }
    }

    /**
     * Escape leaves like Cancel, without saving. Other keys go to the tag fields first, then to
     * the text areas, stopping at the first that reports the key handled. Unfocused fields return
     * false, so in practice the focused field gets the key, and keys no field takes fall through
     * to GuiScreen.
     */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException { // keyTyped
        // ESC — отмена
        if (keyCode == Keyboard.KEY_ESCAPE) {
            this.field_146297_k.func_147108_a(parentScreen);
            return;
        }

        boolean handled = false;

        // Одно-строчные
        if (tagField1.keyTyped(typedChar, keyCode)) handled = true;
        else if (tagField2.keyTyped(typedChar, keyCode)) handled = true;
        else if (tagField3.keyTyped(typedChar, keyCode)) handled = true;

        // Многострочные, только если ещё не обработали
        if (!handled && ta1.keyTyped(typedChar, keyCode)) handled = true;
        else if (!handled && ta2.keyTyped(typedChar, keyCode)) handled = true;
        else if (!handled && ta3.keyTyped(typedChar, keyCode)) handled = true;

        if (!handled) {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    /**
     * Buttons are tested first, then every field: each one focuses itself if the click falls
     * inside its last drawn box and unfocuses otherwise, which is how focus moves between the six
     * fields. The boxes come from the previous drawScreen and so already include scrollOffset.
     */
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException { // mouseClicked
        super.func_73864_a(mouseX, mouseY, mouseButton);
        tagField1.mouseClicked(mouseX, mouseY, mouseButton);
        tagField2.mouseClicked(mouseX, mouseY, mouseButton);
        tagField3.mouseClicked(mouseX, mouseY, mouseButton);
        ta1.mouseClicked(mouseX, mouseY, mouseButton);
        ta2.mouseClicked(mouseX, mouseY, mouseButton);
        ta3.mouseClicked(mouseX, mouseY, mouseButton);
    }

    /**
     * Only left-button drags extend a selection; fields that are not dragging ignore the call.
     */
    @Override
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) { // mouseClickMove
        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
        if (clickedMouseButton == 0) {
            if (tagField1 != null) tagField1.mouseDragged(mouseX, mouseY);
            if (tagField2 != null) tagField2.mouseDragged(mouseX, mouseY);
            if (tagField3 != null) tagField3.mouseDragged(mouseX, mouseY);
            if (ta1 != null) ta1.mouseDragged(mouseX, mouseY);
            if (ta2 != null) ta2.mouseDragged(mouseX, mouseY);
            if (ta3 != null) ta3.mouseDragged(mouseX, mouseY);
        }
    }

    /**
     * Ends the drag in every field when button 0 is released.
     */
    @Override
    protected void func_146286_b(int mouseX, int mouseY, int state) { // mouseReleased
        super.func_146286_b(mouseX, mouseY, state);
        if (state == 0) {
            if (tagField1 != null) tagField1.mouseReleased();
            if (tagField2 != null) tagField2.mouseReleased();
            if (tagField3 != null) tagField3.mouseReleased();
            if (ta1 != null) ta1.mouseReleased();
            if (ta2 != null) ta2.mouseReleased();
            if (ta3 != null) ta3.mouseReleased();
        }
    }

    /**
     * Advances the blink counter of the focused field; draw shows the caret for 10 updates and
     * hides it for the next 10.
     */
    @Override
    public void func_73876_c() { // updateScreen
        super.func_73876_c();
        if (tagField1 != null) tagField1.update();
        if (tagField2 != null) tagField2.update();
        if (tagField3 != null) tagField3.update();
        if (ta1 != null) ta1.update();
        if (ta2 != null) ta2.update();
        if (ta3 != null) ta3.update();
    }

    /**
     * Lays out the page from y = HEADER_TOP_Y - scrollOffset downward and gives each widget its
     * box for this frame. With no scroll the tag rows sit at 62, 208 and 354, each text area 40
     * pixels below its tag row, and the buttons at 504.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) { // drawScreen
        this.func_146276_q_(); // drawDefaultBackground

        final int centerX = this.field_146294_l / 2;
        final int contentLeft  = CONTENT_MARGIN_X;                   // левый край рамок теги и полей
        final int contentRight = this.field_146294_l - CONTENT_MARGIN_X;
        final int contentWidth = contentRight - contentLeft;          // ширина рамок теги и полей

        int y = HEADER_TOP_Y - scrollOffset;

        // Заголовок
        this.func_73732_a(this.field_146289_q, "Lore Entry Editor", centerX, y, 0xFFFFFF);
        y += 12;

        // Hint text only; tags are saved exactly as typed apart from trimming.
        String info1 = "Tags: #everyone, #smith, #adventurer";
        String info2 = "Use #tag, several tags separated by commas.";
        this.func_73732_a(this.field_146289_q, info1, centerX, y, 0xAAAAAA);
        y += 10;
        this.func_73732_a(this.field_146289_q, info2, centerX, y, 0xAAAAAA);
        y += 20;

        // === Tag 1 ===
        final int tagLabelX = contentLeft;
        // Tag fields start right of a 40-pixel label column plus 8 pixels and have a fixed width,
        // unlike the text areas, which span the full content width.
        final int tagFieldX = contentLeft + TAG_LABEL_WIDTH + 8;

        // The label is drawn 4 pixels below the field top so it lines up with the field's
        // vertically centred text.
        this.func_73731_b(this.field_146289_q, "Tag 1:", tagLabelX, y + 4, 0xFFFFFF);
        tagField1.setBounds(tagFieldX, y, TAG_FIELD_WIDTH, TAG_FIELD_HEIGHT);
        tagField1.draw();

        y += 30;

        // Поверхностный текст 1 (заголовок + увеличенный отступ)
        this.func_73731_b(this.field_146289_q, "Surface information:", tagLabelX, y, 0xFFFFFF);
        y += 10;

        // The width given here also sets the wrap width (w minus 8 padding) for the next
        // buildVisualLines call, so a change in screen width rewraps the text.
        ta1.setBounds(contentLeft, y, contentWidth, TEXT_AREA_HEIGHT);
        ta1.draw();
        y += TEXT_AREA_HEIGHT + GAP_BLOCKS;

        // === Tag 2 ===
        this.func_73731_b(this.field_146289_q, "Tag 2:", tagLabelX, y + 4, 0xFFFFFF);
        tagField2.setBounds(tagFieldX, y, TAG_FIELD_WIDTH, TAG_FIELD_HEIGHT);
        tagField2.draw();

        y += 30;

        // Подробный текст 2 (заголовок + увеличенный отступ)
        this.func_73731_b(this.field_146289_q, "Detailed information:", tagLabelX, y, 0xFFFFFF);
        y += 10;

        ta2.setBounds(contentLeft, y, contentWidth, TEXT_AREA_HEIGHT);
        ta2.draw();
        y += TEXT_AREA_HEIGHT + GAP_BLOCKS;

        // === Tag 3 ===
        this.func_73731_b(this.field_146289_q, "Tag 3:", tagLabelX, y + 4, 0xFFFFFF);
        tagField3.setBounds(tagFieldX, y, TAG_FIELD_WIDTH, TAG_FIELD_HEIGHT);
        tagField3.draw();

        y += 30;

        // Специфический текст 3 (заголовок + увеличенный отступ)
        this.func_73731_b(this.field_146289_q, "Specific information:", tagLabelX, y, 0xFFFFFF);
        y += 10;

        ta3.setBounds(contentLeft, y, contentWidth, TEXT_AREA_HEIGHT);
        ta3.draw();
        y += TEXT_AREA_HEIGHT;

        // === Кнопки — под третьим текстовым полем, смещаются вместе со скроллом ===
        final int buttonsY = y + BUTTONS_GAP_TOP;
        if (btnSave != null && btnCancel != null) {
            // кнопки рисуются базовым drawScreen (они уже в списке), нам лишь нужно сдвинуть их
            btnSave.field_146128_h   = centerX - 110; // xPosition
            btnCancel.field_146128_h = centerX + 10;
            btnSave.field_146129_i   = buttonsY;       // yPosition
            btnCancel.field_146129_i = buttonsY;
        }

        // Drawn last so the moved buttons paint over the page.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * Keeps the game running behind the editor.
     */
    @Override
    public boolean func_73868_f() { // doesGuiPauseGame
        return false;
    }

    // =======================
    // Внутренний класс: одно-строчное текстовое поле
    // =======================
    private class SingleLineField {
        /**
         * One-line editor: the text lives in a StringBuilder, cursorPos is where typing goes and
         * selectionPos is the other end of the selection, equal to cursorPos when nothing is
         * selected. Text is drawn from x + pad with no horizontal scrolling.
         */
        private final FontRenderer fr;

        // геометрия
        int x, y, w, h;
        /**
         * Padding between the box edge and the text, used both for drawing and for mapping clicks
         * to characters.
         */
        private final int pad = 4;

        // состояние
        private StringBuilder text = new StringBuilder();
        private boolean focused = false;

        private int cursorPos = 0;
        /**
         * Anchor of the selection; the selected range is [min, max) of the two positions.
         */
        private int selectionPos = 0;

        /**
         * Counts update() ticks while focused and drives the caret blink.
         */
        private int cursorCounter = 0;
        /**
         * Enforced only by insertText; setText accepts longer strings, after which typing and
         * pasting add nothing until text is deleted.
         */
        private int maxLength = 256;

        private boolean dragging = false;
        /**
         * Position the selection snaps back to while dragging; set by a click without shift.
         */
        private int dragAnchor = 0;

        SingleLineField(FontRenderer fr) {
            this.fr = fr;
        }

        void setBounds(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        /**
         * Replaces the content and puts the caret at the end with no selection; no length limit or
         * newline stripping happens here.
         */
        void setText(String s) {
            text.setLength(0);
            if (s != null) text.append(s);
            cursorPos = text.length();
            selectionPos = cursorPos;
        }

        String getText() { return text.toString(); }

        void update() {
            if (focused) cursorCounter++;
        }

        // --- Выделение ---
        private int getTextLength() { return text.length(); }

        private boolean hasSelection() { return cursorPos != selectionPos; }

        private int getSelectionStart() { return Math.min(cursorPos, selectionPos); }

        private int getSelectionEnd() { return Math.max(cursorPos, selectionPos); }

        /**
         * Selects everything with the caret at the end and the anchor at 0.
         */
        private void selectAll() {
            cursorPos = getTextLength();
            selectionPos = 0;
        }

        private void deleteSelection() {
            if (!hasSelection()) return;
            int start = getSelectionStart();
            int end = getSelectionEnd();
            text.delete(start, end);
            cursorPos = start;
            selectionPos = start;
        }

        /**
         * Line breaks are removed so a multi-line clip becomes one line, any selection is
         * replaced, and the rest is cut to the space left. Example: with 250 characters present, a
         * paste of 10 inserts only the first 6; at 256 nothing is inserted, though a selection is
         * still deleted first.
         */
        private void insertText(String s) {
            if (s == null || s.isEmpty()) return;
            s = s.replace("\r", "").replace("\n", "");
            if (hasSelection()) deleteSelection();

            int spaceLeft = maxLength - getTextLength();
            if (spaceLeft <= 0) return;
            if (s.length() > spaceLeft) s = s.substring(0, spaceLeft);

            text.insert(cursorPos, s);
            cursorPos += s.length();
            selectionPos = cursorPos;
        }

        // --- Рисование ---
        void draw() {
            // A focused field gets a darker, more opaque background.
            int bg = focused ? 0xE0000000 : 0xA0000000;
            Gui.func_73734_a(x, y, x + w, y + h, bg);

            String full = text.toString();
            int selStart = hasSelection() ? getSelectionStart() : -1;
            int selEnd   = hasSelection() ? getSelectionEnd()   : -1;

            // Centres one line of text vertically: with h = 18 and a font height of 9, baseY = y +
            // 4.
            int baseY = y + (h - fr.field_78288_b) / 2;

            // Выделение
            if (hasSelection()) {
                String beforeSel = full.substring(0, selStart);
                String selText   = full.substring(selStart, selEnd);

                // The highlight spans from the width of the text before the selection to that plus
                // the width of the selected text.
                int sx1 = x + pad + fr.func_78256_a(beforeSel);
                int sx2 = sx1 + fr.func_78256_a(selText);

                Gui.func_73734_a(sx1, y + 2, sx2, y + h - 2, 0x80FFFFFF);
            }

            // Текст
            fr.func_78276_b(full, x + pad, baseY, 0xFFFFFF);

            // Курсор
            if (focused && (cursorCounter / 10) % 2 == 0) {
                // Caret x is the width of the text left of cursorPos.
                String beforeCursor = full.substring(0, cursorPos);
                int cx = x + pad + fr.func_78256_a(beforeCursor);
                int cy = baseY;
                Gui.func_73734_a(cx, cy, cx + 1, cy + fr.field_78288_b, 0xFFFFFFFF);
            }
        }

        // --- Мышь ---
        void mouseClicked(int mx, int my, int button) {
            // The hit test includes the right and bottom edges; a click outside unfocuses and ends
            // any drag, which is how the other fields lose focus when one is clicked.
            boolean inside = (mx >= x && mx <= x + w && my >= y && my <= y + h);
            if (!inside) {
                focused = false;
                dragging = false;
                return;
            }

            focused = true;

            String s = text.toString();
            // Maps the click to a character boundary: the caret goes before the first character
            // whose midpoint lies right of the click. Example with 6-pixel characters and localX
            // 8: character 1's midpoint is 6 + 3 = 9 > 8, so pos = 1. Clicks left of the text give
            // 0 and clicks past its end give the length.
            int localX = mx - (x + pad);

            int pos = 0;
            int widthAcc = 0;
            for (int i = 0; i < s.length(); i++) {
                int cw = fr.func_78263_a(s.charAt(i));
                if (localX < widthAcc + cw / 2) {
                    pos = i;
                    break;
                }
                widthAcc += cw;
                pos = i + 1;
            }
            pos = Math.max(0, Math.min(pos, s.length()));

            // With shift only the caret moves and the old selectionPos stays as the anchor,
            // extending the selection; a plain click collapses the selection and records the drag
            // anchor.
            if (GuiScreen.func_146272_n()) {
                // shift-клик — сдвинуть только курсор
                cursorPos = pos;
            } else {
                cursorPos = pos;
                selectionPos = pos;
                dragAnchor = pos;
            }
            // Any button focuses and places the caret, but only the left button starts a drag.
            if (button == 0) dragging = true;
        }

        /**
         * Uses the same midpoint mapping as mouseClicked; the caret follows the mouse and the
         * anchor is restored each time, so the selection spans from the click point to the current
         * mouse position.
         */
        void mouseDragged(int mx, int my) {
            if (!dragging || !focused) return;

            String s = text.toString();
            int localX = mx - (x + pad);

            int pos = 0;
            int widthAcc = 0;
            for (int i = 0; i < s.length(); i++) {
                int cw = fr.func_78263_a(s.charAt(i));
                if (localX < widthAcc + cw / 2) {
                    pos = i;
                    break;
                }
                widthAcc += cw;
                pos = i + 1;
            }
            pos = Math.max(0, Math.min(pos, s.length()));

            cursorPos = pos;
            selectionPos = dragAnchor;
        }

        void mouseReleased() { dragging = false; }

        // --- Клавиатура ---
        boolean keyTyped(char c, int keyCode) {
            // Returns true when the key was consumed; an unfocused field consumes nothing, so the
            // screen can try the next field.
            if (!focused) return false;

            // Ctrl+A
            if (GuiScreen.func_175278_g(keyCode)) {
                selectAll();
                return true;
            }

            // Ctrl+C
            if (GuiScreen.func_175280_f(keyCode)) {
                if (hasSelection()) {
                    int start = getSelectionStart();
                    int end   = getSelectionEnd();
                    GuiScreen.func_146275_d(text.substring(start, end));
                }
                return true;
            }

            // Ctrl+X
            if (GuiScreen.func_175277_d(keyCode)) {
                if (hasSelection()) {
                    int start = getSelectionStart();
                    int end   = getSelectionEnd();
                    GuiScreen.func_146275_d(text.substring(start, end));
                    deleteSelection();
                }
                return true;
            }

            // Ctrl+V
            if (GuiScreen.func_175279_e(keyCode)) {
                // A null clipboard result is skipped; otherwise the clip goes through insertText,
                // so line breaks are removed and the length limit applies.
                String clip = GuiScreen.func_146277_j();
                if (clip != null) insertText(clip);
                return true;
            }

            // Key codes are LWJGL Keyboard constants: 14 Backspace, 28 and 156 Enter, 203 and 205
            // Left and Right, 199 and 207 Home and End, 211 Delete.
            switch (keyCode) {
                case 14: // Backspace
                    if (hasSelection()) {
                        deleteSelection();
                    } else if (cursorPos > 0) {
                        text.deleteCharAt(cursorPos - 1);
                        cursorPos--;
                        selectionPos = cursorPos;
                    }
                    return true;

                // Enter is consumed so it neither reaches the screen nor inserts a character.
                case 28: // Enter — игнор в одно-строчном поле
                case 156:
                    return true;

                // With shift only the caret moves, growing or shrinking the selection; without
                // shift the caret moves one step from where it is and the selection collapses
                // there.
                case 203: // Left
                    if (GuiScreen.func_146272_n()) {
                        if (cursorPos > 0) cursorPos--;
                    } else {
                        if (cursorPos > 0) cursorPos--;
                        selectionPos = cursorPos;
                    }
                    return true;

                case 205: // Right
                    if (GuiScreen.func_146272_n()) {
                        if (cursorPos < getTextLength()) cursorPos++;
                    } else {
                        if (cursorPos < getTextLength()) cursorPos++;
                        selectionPos = cursorPos;
                    }
                    return true;

                case 207: // End
                    cursorPos = getTextLength();
                    if (!GuiScreen.func_146272_n()) selectionPos = cursorPos;
                    return true;

                case 199: // Home
                    cursorPos = 0;
                    if (!GuiScreen.func_146272_n()) selectionPos = cursorPos;
                    return true;

                // Delete removes the character after the caret, so caret and anchor keep their
                // offset.
                case 211: // Delete
                    if (hasSelection()) {
                        deleteSelection();
                    } else if (cursorPos < getTextLength()) {
                        text.deleteCharAt(cursorPos);
                    }
                    return true;

                default:
                    // Printable characters (code 32 and above, except 127) are inserted; anything
                    // else returns false and reaches GuiScreen.
                    if (c >= 32 && c != 127) {
                        insertText(String.valueOf(c));
                        return true;
                    }
                    return false;
            }
        }
    }

    // =======================
    // Внутренний класс: многострочная область (с переносом и скроллом)
    // =======================
    private class TextArea {
        /**
         * Multi-line editor with the same caret and anchor model as SingleLineField, plus soft
         * wrapping and a view that keeps the caret's row inside the box. Logical lines split on
         * '\n' drive keyboard navigation, while visual rows from buildVisualLines drive drawing
         * and mouse mapping. No length limit applies.
         */
        private final FontRenderer fr;

        // геометрия
        int x, y, w, h;
        private final int pad = 4;
        /**
         * Extra pixels between lines, so one line takes the font height plus 1, i.e. 10 with a
         * height of 9.
         */
        private final int lineGap = 1; // межстрочный интервал

        // состояние
        private StringBuilder text = new StringBuilder();
        private boolean focused = false;

        private int cursorPos = 0;
        private int selectionPos = 0;

        private int cursorCounter = 0;
        /**
         * Column that Up and Down try to keep; -1 means take the current column on the next
         * vertical move. Example: from column 10, Down onto a 3-character line lands at column 3,
         * and another Down onto a long line returns to column 10.
         */
        private int preferredColumn = -1;

        private boolean dragging = false;
        private int dragAnchor = 0;

        TextArea(FontRenderer fr) {
            this.fr = fr;
        }

        void setBounds(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        /**
         * Like the tag field: caret at the end with no selection; preferredColumn is left as it
         * was.
         */
        void setText(String s) {
            text.setLength(0);
            if (s != null) text.append(s);
            cursorPos = text.length();
            selectionPos = cursorPos;
        }

        String getText() { return text.toString(); }

        void update() {
            if (focused) cursorCounter++;
        }

        private int getTextLength() { return text.length(); }

        private boolean hasSelection() { return cursorPos != selectionPos; }

        private int getSelectionStart() { return Math.min(cursorPos, selectionPos); }

        private int getSelectionEnd() { return Math.max(cursorPos, selectionPos); }

        private void selectAll() {
            cursorPos = getTextLength();
            selectionPos = 0;
            preferredColumn = -1;
        }

        private void deleteSelection() {
            if (!hasSelection()) return;
            int start = getSelectionStart();
            int end = getSelectionEnd();
            text.delete(start, end);
            cursorPos = start;
            selectionPos = start;
            preferredColumn = -1;
        }

        /**
         * Unlike the tag field, newlines are kept and there is no length cap; the caret ends after
         * the inserted text.
         */
        private void insertText(String s) {
            if (s == null || s.isEmpty()) return;
            if (hasSelection()) deleteSelection();
            text.insert(cursorPos, s);
            cursorPos += s.length();
            selectionPos = cursorPos;
            preferredColumn = -1;
        }

        /**
         * The -1 limit keeps trailing empty strings, so "a\n" gives two lines and the count
         * matches offsetToLineCol.
         */
        private String[] getLines() {
            return text.toString().split("\n", -1);
        }

        private int[] offsetToLineCol(int offset) {
            offset = Math.max(0, Math.min(offset, getTextLength()));
            int line = 0;
            int col  = 0;
            for (int i = 0; i < offset; i++) {
                char ch = text.charAt(i);
                if (ch == '\n') {
                    line++;
                    col = 0;
                } else {
                    col++;
                }
            }
            return new int[]{line, col};
        }

        /**
         * Inverse of offsetToLineCol: walks the text until it reaches the line and column. A
         * column past a line's end stops at that line's '\n', and a line past the last one or the
         * end of the last line gives the text length. Example: in "ab\ncd", (0, 5) returns 2 and
         * (1, 1) returns 4.
         */
        private int lineColToOffset(int line, int col) {
            if (line < 0) return 0;
            int curLine = 0;
            int curCol  = 0;
            for (int i = 0; i < getTextLength(); i++) {
                if (curLine == line && curCol == col) return i;
                char ch = text.charAt(i);
                if (ch == '\n') {
                    if (curLine == line && curCol <= col) return i;
                    curLine++;
                    curCol = 0;
                } else {
                    curCol++;
                }
            }
            return getTextLength();
        }

        // --- Визуальные строки с переносом ---
        private class VisualLine {
            /**
             * Half-open [start, end) range of one drawn row; the '\n' ending a logical line
             * belongs to no row, and an empty row has start == end.
             */
            int start;
            int end;
            VisualLine(int s, int e) { start = s; end = e; }
        }

        /**
         * Wraps the text to w - 2*pad pixels by summing character widths. When the next character
         * would overflow, the row ends after the last whitespace seen in it, or right before that
         * character if there was none, and the width of the carried-over part is recomputed before
         * the same character is checked again. The i > lineStart test lets a single too-wide
         * character stand alone rather than loop. Example: "a\n\nb" gives rows (0,1), (2,2),
         * (3,4).
         */
        private java.util.List<VisualLine> buildVisualLines() {
            java.util.List<VisualLine> result = new java.util.ArrayList<VisualLine>();
            String s = text.toString();
            int n = s.length();
            int maxWidth = w - (pad * 2);

            int i = 0;
            while (i < n) {
                if (s.charAt(i) == '\n') {
                    result.add(new VisualLine(i, i));
                    i++;
                    continue;
                }

                int lineStart = i;
                int lineWidth = 0;
                int lastSpace = -1;

                while (i < n && s.charAt(i) != '\n') {
                    char ch = s.charAt(i);
                    int cw = fr.func_78263_a(ch); // charWidth
                    if (lineWidth + cw > maxWidth && i > lineStart) {
                        int breakPos;
                        // Breaking after the whitespace leaves it at the end of the upper row, so
                        // the next row starts with the following word.
                        if (lastSpace >= lineStart) {
                            breakPos = lastSpace + 1;
                        } else {
                            breakPos = i;
                        }
                        result.add(new VisualLine(lineStart, breakPos));
                        lineStart = breakPos;
                        lineWidth = fr.func_78256_a(s.substring(breakPos, i));
                        lastSpace = -1;
                        continue;
                    }
                    lineWidth += cw;
                    if (Character.isWhitespace(ch)) lastSpace = i;
                    i++;
                }

                result.add(new VisualLine(lineStart, i));

                if (i < n && s.charAt(i) == '\n') {
                    i++;
                }
            }

            // Adds a row for the caret after a trailing '\n' ("a\n" gets (2,2)) and one row (0,0)
            // for empty text; isEmpty is tested first, so charAt is never reached when n is 0.
            if (result.isEmpty() || s.charAt(n - 1) == '\n') {
                result.add(new VisualLine(n, n));
            }
            return result;
        }

        // --- Рисование с ограниченной высотой и скроллом ---
        void draw() {
            int bg = focused ? 0xE0000000 : 0xA0000000;
            Gui.func_73734_a(x, y, x + w, y + h, bg);

            // Wrapping is rebuilt on every frame, so edits and width changes show at once.
            java.util.List<VisualLine> vLines = buildVisualLines();

            // Сколько строк помещается
            int lineH = fr.field_78288_b + lineGap;
            // With h = 80, pad 4 and a line height of 10, 7 rows fit; at least one row is drawn in
            // any case.
            int maxLines = (h - pad * 2) / lineH;
            if (maxLines < 1) maxLines = 1;

            // Определяем визуальную строку с курсором
            int cursorVLine = 0;
            // Finds the caret's row; at a soft-wrap point the offset is both the end of one row
            // and the start of the next, and the earlier row wins, so the caret shows at the end
            // of the upper row.
            for (int i = 0; i < vLines.size(); i++) {
                VisualLine vl = vLines.get(i);
                if (cursorPos >= vl.start && cursorPos <= vl.end) {
                    cursorVLine = i;
                    break;
                }
                if (cursorPos > vl.end) cursorVLine = i;
            }

            // Индекс первой отображаемой строки (скролл контента)
            int startLine = 0;
            // No scroll state is stored: the first shown row is chosen each frame so the caret row
            // is the bottom one once it is past the first screenful, clamped to the valid range.
            // Example: 12 rows, 7 visible, caret on row 10 gives startLine 4 (rows 4 to 10); caret
            // on row 2 gives 0.
            if (vLines.size() > maxLines) {
                startLine = cursorVLine - (maxLines - 1);
                if (startLine < 0) startLine = 0;
                if (startLine > vLines.size() - maxLines) {
                    startLine = vLines.size() - maxLines;
                }
            }

            int selStart = hasSelection() ? getSelectionStart() : -1;
            int selEnd   = hasSelection() ? getSelectionEnd()   : -1;

            int yy = y + pad;
            for (int li = startLine; li < startLine + maxLines && li < vLines.size(); li++) {
                VisualLine vl = vLines.get(li);
                String lineText = text.substring(vl.start, vl.end);

                // Выделение
                if (hasSelection()) {
                    // The selection is clipped to this row's range, so a selection over several
                    // rows paints one band per row and the newline itself is never highlighted.
                    int ss = Math.max(selStart, vl.start);
                    int ee = Math.min(selEnd,   vl.end);
                    if (ss < ee) {
                        String beforeSel = text.substring(vl.start, ss);
                        String selPart   = text.substring(ss, ee);
                        int sx1 = x + pad + fr.func_78256_a(beforeSel);
                        int sx2 = sx1 + fr.func_78256_a(selPart);
                        Gui.func_73734_a(sx1, yy - lineGap, sx2, yy + fr.field_78288_b + lineGap, 0x80FFFFFF);
                    }
                }

                fr.func_78276_b(lineText, x + pad, yy, 0xFFFFFF);
                yy += lineH;
            }

            // Курсор
            if (focused && (cursorCounter / 10) % 2 == 0) {
                // Only visible rows are searched; the caret's row is among them because startLine
                // was derived from it.
                for (int li = startLine; li < startLine + maxLines && li < vLines.size(); li++) {
                    VisualLine vl = vLines.get(li);
                    if (cursorPos >= vl.start && cursorPos <= vl.end) {
                        String beforeCursor = text.substring(vl.start, cursorPos);
                        int cx = x + pad + fr.func_78256_a(beforeCursor);
                        int cy = y + pad + (li - startLine) * (fr.field_78288_b + lineGap);
                        Gui.func_73734_a(cx, cy, cx + 1, cy + fr.field_78288_b, 0xFFFFFFFF);
                        break;
                    }
                }
            }
        }

        // --- Мышь (с учётом визуального скролла) ---
        void mouseClicked(int mx, int my, int button) {
            // Same hit test as the tag field; a click outside drops focus and any drag.
            boolean inside = (mx >= x && mx <= x + w && my >= y && my <= y + h);
            if (!inside) {
                focused = false;
                dragging = false;
                return;
            }

            focused = true;

            // Rows and startLine are recomputed just as draw does, from the caret before the
            // click, so the click is mapped onto the rows currently on screen.
            java.util.List<VisualLine> vLines = buildVisualLines();

            int lineH = fr.field_78288_b + lineGap;
            int maxLines = (h - pad * 2) / lineH;
            if (maxLines < 1) maxLines = 1;

            // Вычисляем визуальную строку с курсором, чтобы узнать текущий скролл
            int cursorVLine = 0;
            for (int i = 0; i < vLines.size(); i++) {
                VisualLine vl = vLines.get(i);
                if (cursorPos >= vl.start && cursorPos <= vl.end) {
                    cursorVLine = i;
                    break;
                }
                if (cursorPos > vl.end) cursorVLine = i;
            }

            int startLine = 0;
            if (vLines.size() > maxLines) {
                startLine = cursorVLine - (maxLines - 1);
                if (startLine < 0) startLine = 0;
                if (startLine > vLines.size() - maxLines) {
                    startLine = vLines.size() - maxLines;
                }
            }

            // Row under the mouse: integer division by the line height, offset by startLine and
            // clamped to existing rows. A click in the top padding gives a small negative localY,
            // which Java division truncates to row 0; positions past the last row of the text land
            // on that row.
            int localY = my - (y + pad);
            int relLine = localY / lineH;
            int targetLine = startLine + relLine;
            if (targetLine < 0) targetLine = 0;
            if (targetLine >= vLines.size()) targetLine = vLines.size() - 1;

            VisualLine vl = vLines.get(targetLine);
            String lineText = text.substring(vl.start, vl.end);

            // The column within the row uses the same half-width rule as the tag field and becomes
            // an offset by adding the row start.
            int localX = mx - (x + pad);
            int col = 0;
            int widthAcc = 0;
            for (int i = 0; i < lineText.length(); i++) {
                int cw = fr.func_78263_a(lineText.charAt(i));
                if (localX < widthAcc + cw / 2) {
                    col = i;
                    break;
                }
                widthAcc += cw;
                col = i + 1;
            }

            int pos = vl.start + col;

            if (GuiScreen.func_146272_n()) {
                cursorPos = pos;
            } else {
                cursorPos = pos;
                selectionPos = pos;
                dragAnchor = pos;
            }
            // The remembered column for Up and Down is the logical column counted from the last
            // '\n', not the column within the wrapped row.
            int[] lc = offsetToLineCol(cursorPos);
            preferredColumn = lc[1];

            if (button == 0) dragging = true;
        }

        void mouseDragged(int mx, int my) {
            if (!dragging || !focused) return;

            // Unlike mouseClicked there is no inside check, so dragging above or below the box
            // still maps to a row clamped to the text; startLine comes from the current caret, so
            // the view moves with the caret as the selection grows.
            java.util.List<VisualLine> vLines = buildVisualLines();

            int lineH = fr.field_78288_b + lineGap;
            int maxLines = (h - pad * 2) / lineH;
            if (maxLines < 1) maxLines = 1;

            int cursorVLine = 0;
            for (int i = 0; i < vLines.size(); i++) {
                VisualLine vl = vLines.get(i);
                if (cursorPos >= vl.start && cursorPos <= vl.end) {
                    cursorVLine = i;
                    break;
                }
                if (cursorPos > vl.end) cursorVLine = i;
            }

            int startLine = 0;
            if (vLines.size() > maxLines) {
                startLine = cursorVLine - (maxLines - 1);
                if (startLine < 0) startLine = 0;
                if (startLine > vLines.size() - maxLines) {
                    startLine = vLines.size() - maxLines;
                }
            }

            int localY = my - (y + pad);
            int relLine = localY / lineH;
            int targetLine = startLine + relLine;
            if (targetLine < 0) targetLine = 0;
            if (targetLine >= vLines.size()) targetLine = vLines.size() - 1;

            VisualLine vl = vLines.get(targetLine);
            String lineText = text.substring(vl.start, vl.end);

            int localX = mx - (x + pad);
            int col = 0;
            int widthAcc = 0;
            for (int i = 0; i < lineText.length(); i++) {
                int cw = fr.func_78263_a(lineText.charAt(i));
                if (localX < widthAcc + cw / 2) {
                    col = i;
                    break;
                }
                widthAcc += cw;
                col = i + 1;
            }

            // The caret follows the mouse and the anchor is reset to dragAnchor; preferredColumn
            // is left unchanged.
            int pos = vl.start + col;
            cursorPos = pos;
            selectionPos = dragAnchor;
        }

        void mouseReleased() { dragging = false; }

        // --- Клавиатура ---
        boolean keyTyped(char c, int keyCode) {
            // Same contract as the tag field: true means consumed. Clipboard shortcuts come first
            // and work on raw offsets, and pasted text keeps its line breaks.
            if (!focused) return false;

            // Ctrl+A
            if (GuiScreen.func_175278_g(keyCode)) {
                selectAll();
                return true;
            }

            // Ctrl+C
            if (GuiScreen.func_175280_f(keyCode)) {
                if (hasSelection()) {
                    int start = getSelectionStart();
                    int end   = getSelectionEnd();
                    GuiScreen.func_146275_d(text.substring(start, end));
                }
                return true;
            }

            // Ctrl+X
            if (GuiScreen.func_175277_d(keyCode)) {
                if (hasSelection()) {
                    int start = getSelectionStart();
                    int end   = getSelectionEnd();
                    GuiScreen.func_146275_d(text.substring(start, end));
                    deleteSelection();
                }
                return true;
            }

            // Ctrl+V
            if (GuiScreen.func_175279_e(keyCode)) {
                String clip = GuiScreen.func_146277_j();
                if (clip != null) insertText(clip);
                return true;
            }

            // Logical line and column of the caret, read before the key changes anything; Home,
            // End, Up and Down act on these logical lines, not on wrapped rows.
            int[] lc = offsetToLineCol(cursorPos);
            int line = lc[0];
            int col  = lc[1];
            String[] lines = getLines();

            switch (keyCode) {
                case 14: // Backspace
                    if (hasSelection()) {
                        deleteSelection();
                    } else if (cursorPos > 0) {
                        text.deleteCharAt(cursorPos - 1);
                        cursorPos--;
                        selectionPos = cursorPos;
                    }
                    // Edits forget the remembered column, so the next Up or Down starts from the
                    // new position.
                    preferredColumn = -1;
                    return true;

                case 28: // Enter
                case 156:
                    // Enter goes through insertText, so a selection is replaced by the line break.
                    insertText("\n");
                    return true;

                case 203: // Left
                    if (GuiScreen.func_146272_n()) {
                        if (cursorPos > 0) cursorPos--;
                    } else {
                        if (cursorPos > 0) cursorPos--;
                        selectionPos = cursorPos;
                    }
                    // Horizontal moves reset the remembered column to the caret's new logical
                    // column.
                    preferredColumn = offsetToLineCol(cursorPos)[1];
                    return true;

                case 205: // Right
                    if (GuiScreen.func_146272_n()) {
                        if (cursorPos < getTextLength()) cursorPos++;
                    } else {
                        if (cursorPos < getTextLength()) cursorPos++;
                        selectionPos = cursorPos;
                    }
                    preferredColumn = offsetToLineCol(cursorPos)[1];
                    return true;

                case 207: { // End
                    // End goes to the end of the logical line: lineColToOffset returns that line's
                    // '\n' offset, or the text length on the last line.
                    int lineLen = lines[line].length();
                    cursorPos = lineColToOffset(line, lineLen);
                    if (!GuiScreen.func_146272_n()) selectionPos = cursorPos;
                    preferredColumn = lineLen;
                    return true;
                }

                case 199: // Home
                    // Home goes to the offset right after the previous '\n', or 0 on the first
                    // line.
                    cursorPos = lineColToOffset(line, 0);
                    if (!GuiScreen.func_146272_n()) selectionPos = cursorPos;
                    preferredColumn = 0;
                    return true;

                case 200: // Up
                    // On the first logical line Up does nothing; otherwise the caret keeps
                    // preferredColumn where the line above is long enough and lands at its end
                    // otherwise. Without shift the selection collapses onto the new caret.
                    if (line > 0) {
                        if (preferredColumn < 0) preferredColumn = col;
                        int prevLen = lines[line - 1].length();
                        int newCol  = Math.min(preferredColumn, prevLen);
                        cursorPos   = lineColToOffset(line - 1, newCol);
                        if (!GuiScreen.func_146272_n()) selectionPos = cursorPos;
                    }
                    return true;

                case 208: // Down
                    // Mirror of Up: nothing happens on the last logical line, which split with -1
                    // counts even when it is empty after a trailing '\n'.
                    if (line < lines.length - 1) {
                        if (preferredColumn < 0) preferredColumn = col;
                        int nextLen = lines[line + 1].length();
                        int newCol  = Math.min(preferredColumn, nextLen);
                        cursorPos   = lineColToOffset(line + 1, newCol);
                        if (!GuiScreen.func_146272_n()) selectionPos = cursorPos;
                    }
                    return true;

                case 211: // Delete
                    if (hasSelection()) {
                        deleteSelection();
                    } else if (cursorPos < getTextLength()) {
                        text.deleteCharAt(cursorPos);
                    }
                    preferredColumn = -1;
                    return true;

                default:
                    // Printable characters are inserted; other keys return false and are left to
                    // the screen.
                    if (c >= 32 && c != 127) {
                        insertText(String.valueOf(c));
                        return true;
                    }
                    return false;
            }
        }
    }
}
