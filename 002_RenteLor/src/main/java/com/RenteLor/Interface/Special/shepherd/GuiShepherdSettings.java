/*
 * Shows and edits an NPC's shepherd settings on a private copy: a global work switch, shearing,
 * milking, and for each animal type a breed flag, a slaughter flag and min/max counts. The
 * constructor snapshots the NPC's values into local fields. Building the buttons creates one row
 * of four buttons per ShepherdAnimalType, in values() order, and then fills every label from the
 * local state. Each click changes one local value, normalizes that row and relabels. Save packs
 * everything into one PacketSetShepherdSettings and closes the screen, while Cancel just closes
 * it, so the NPC itself is never written to from here.
 */
package com.RenteLor.Interface.Special.shepherd;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketSetShepherdSettings;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextFormatting;

public class GuiShepherdSettings extends GuiScreen {

    /**
     * Used only to read the starting values, the NPC's name for the title and its entity id for
     * the packet.
     */
    private final NPC_Main npc;

    // Локальные копии настроек (чтобы можно было открыть/закрыть без отправки)
    private boolean workEnabled;
    private boolean shearSheepEnabled;
    private boolean milkCowsEnabled;
    private ShepherdAnimalSettings[] localSettings; // индекс = ordinal ShepherdAnimalType

    // Кнопки запуска и тумблера auto‑work
    private GuiButton btnToggleAuto;
    private GuiButton btnShear;
    private GuiButton btnMilk;

    private GuiButton btnSave;
    private GuiButton btnCancel;

    // Кнопки для таблицы по видам скота (параллельные массивы)
    private GuiButton[] btnBreed;
    private GuiButton[] btnSlaughter;
    private GuiButton[] btnMin;
    private GuiButton[] btnMax;

    // Пресеты чисел для минимального/максимального значения
    private static final int[] PRESET_VALUES = {0, 2, 4, 6, 8, 10, 12, 16, 20};

    /**
     * Copies the NPC's settings instead of keeping its objects, so toggles made here change
     * nothing until Save sends them.
     */
    public GuiShepherdSettings(NPC_Main npc) {
        this.npc = npc;

        // Берём текущее состояние с NPC
        this.workEnabled = npc.isWorkEnabled();
        this.shearSheepEnabled = npc.isShearSheepEnabled();
        this.milkCowsEnabled = npc.isMilkCowsEnabled();

        ShepherdAnimalType[] types = ShepherdAnimalType.values();
        this.localSettings = new ShepherdAnimalSettings[types.length];
        for (int i = 0; i < types.length; i++) {
            ShepherdAnimalSettings original = npc.getShepherdSettings(types[i]);
            // A type with no stored settings gets its built-in default, so after construction
            // every slot holds an object.
            localSettings[i] = (original != null) ? original.copy() : ShepherdAnimalSettings.createDefaultFor(types[i]);
        }
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Clearing first means that building again, for example at a new screen size, replaces the
        // buttons rather than adding a second set.
        this.field_146292_n.clear();

        int centerX = this.field_146294_l / 2;
        int centerY = this.field_146295_m / 2;

        int globalY = centerY - 100;
        int rowHeight = 22;

        // Ряд кнопок запуска/тумблера
        int btnWidthWide   = 200; // Кнопка автоработы
        int btnWidthNarrow = 98; // Кнопки стрижки и дойки

        // The wide toggle is centred, and the two 98-wide buttons plus a 4 pixel gap add up to its
        // 200 width: with centerX 240 the toggle spans 140..340, shear spans 140..238 and milk
        // spans 242..340.
        this.btnToggleAuto = new GuiButton(1, centerX - btnWidthWide / 2, globalY, btnWidthWide, 20, "");
        this.btnShear      = new GuiButton(2, centerX - btnWidthWide / 2,       globalY + rowHeight, btnWidthNarrow, 20, "");
        this.btnMilk       = new GuiButton(3, centerX - btnWidthWide / 2 + btnWidthNarrow + 4, globalY + rowHeight, btnWidthNarrow, 20, "");

        this.field_146292_n.add(this.btnToggleAuto);
        this.field_146292_n.add(this.btnShear);
        this.field_146292_n.add(this.btnMilk);

        // Таблица по видам скота
        ShepherdAnimalType[] types = ShepherdAnimalType.values();
        int rows = types.length;
        this.btnBreed     = new GuiButton[rows];
        this.btnSlaughter = new GuiButton[rows];
        this.btnMin       = new GuiButton[rows];
        this.btnMax       = new GuiButton[rows];

        // The rows start 65 below globalY, and the draw method places animal names with the same
        // 65 offset, so the two values must change together or the names drift off their rows.
        int tableStartY = globalY + 65;
        int tableRowHeight = 22;
        int colBreedX = centerX - 80;
        int colSlaughterX = centerX - 20;
        int colMinX = centerX + 40;
        int colMaxX = centerX + 100;

        for (int i = 0; i < rows; i++) {
            int y = tableStartY + i * tableRowHeight;
            // Ids run in blocks of four per row: row 0 uses 10..13 and the fourth row uses 22..25,
            // so they stay clear of 1..3 and 200..201; clicks are matched by object identity, not
            // by id.
            this.btnBreed[i]     = new GuiButton(10 + i * 4, colBreedX,     y, 55, 20, "");
            this.btnSlaughter[i] = new GuiButton(11 + i * 4, colSlaughterX, y, 55, 20, "");
            this.btnMin[i]       = new GuiButton(12 + i * 4, colMinX,       y, 55, 20, "");
            this.btnMax[i]       = new GuiButton(13 + i * 4, colMaxX,       y, 55, 20, "");

            this.field_146292_n.add(this.btnBreed[i]);
            this.field_146292_n.add(this.btnSlaughter[i]);
            this.field_146292_n.add(this.btnMin[i]);
            this.field_146292_n.add(this.btnMax[i]);
        }

        // Кнопки сохранить/отмена внизу
        int bottomY = this.field_146295_m - 30;
        this.btnSave   = new GuiButton(200, centerX - 105, bottomY, 100, 20,
                TextFormatting.BOLD + I18n.func_135052_a("farmer.settings.save"));
        this.btnCancel = new GuiButton(201, centerX + 5, bottomY, 100, 20,
                I18n.func_135052_a("farmer.settings.cancel"));

        this.field_146292_n.add(this.btnSave);
        this.field_146292_n.add(this.btnCancel);

        // Called last because it writes into every button created above.
        updateButtonTexts();
    }

    /** Обновить тексты кнопок в зависимости от текущих локальных настроек. */
    private void updateButtonTexts() {
        String on  = TextFormatting.DARK_GREEN + I18n.func_135052_a("options.on");
        String off = TextFormatting.RED + I18n.func_135052_a("options.off");

        // Тумблер автоработы
        String autoState = workEnabled ? on : off;
        // The global label joins the translated name and the state with no separator, unlike the
        // shear and milk labels, which insert ": ".
        btnToggleAuto.field_146126_j = I18n.func_135052_a("shepherd.column.global.name") + autoState;

        // Стрижка
        String shearState = shearSheepEnabled ? on : off;
        btnShear.field_146126_j = I18n.func_135052_a("item.shears.name") + ": " + shearState;

        // Дойка
        String milkState = milkCowsEnabled ? on : off;
        btnMilk.field_146126_j = I18n.func_135052_a("item.milk.name") + ": " + milkState;

        // Таблица по видам скота
        ShepherdAnimalType[] types = ShepherdAnimalType.values();
        for (int i = 0; i < types.length; i++) {
            ShepherdAnimalSettings s = localSettings[i];
            // Skips a missing slot so relabelling never fails on a null entry.
            if (s == null) continue;

            btnBreed[i].field_146126_j     = s.breedEnabled     ? on : off;
            btnSlaughter[i].field_146126_j = s.slaughterEnabled ? on : off;
            btnMin[i].field_146126_j       = TextFormatting.WHITE + String.valueOf(s.minCount);
            btnMax[i].field_146126_j       = TextFormatting.WHITE + String.valueOf(s.maxCount);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Draw order matters: background, then title, table backdrop, headers and animal names,
        // then the buttons via super, and finally a single tooltip so that it sits on top of
        // everything.
        this.func_146276_q_();

        int centerX = this.field_146294_l / 2;
        int centerY = this.field_146295_m / 2;

        // Заголовок
        int globalY = centerY - 100;
        String title = TextFormatting.UNDERLINE
                + I18n.func_135052_a("shepherd.settings.title", npc.func_70005_c_());
        this.func_73732_a(this.field_146289_q, title,
                centerX, globalY - 15, 0xFFFFFF);

        // --- Таблица ---
        int tableTop    = globalY + 48;
        // With four types the bottom is globalY + 158, while the last row of buttons (y = globalY
        // + 131, 20 high) ends at globalY + 151, leaving a small margin; tableTop at +48 leaves
        // room for the header line at +54 above the first row at +65.
        int tableBottom = globalY + 70 + ShepherdAnimalType.values().length * 22;
        int tableLeft   = centerX - 180;
        int tableRight  = centerX + 160;

        // Полупрозрачный тёмный фон
        func_73734_a(tableLeft, tableTop, tableRight, tableBottom, 0x60000000);

        // Заголовки
        int headerY = tableTop + 6;
        this.func_73731_b(this.field_146289_q, I18n.func_135052_a("shepherd.column.animal"), tableLeft + 10, headerY, 0xAAAAAA);

        // Roughly the middle of each 55-wide column of buttons below, for example centerX - 80 +
        // 27 = centerX - 53 for the breed column.
        int headerBreedCenter     = centerX - 53;
        int headerSlaughterCenter = centerX + 8;
        int headerMinCenter       = centerX + 67;
        int headerMaxCenter       = centerX + 127;

        // Each header check is a separate if, so every header is always drawn even when an earlier
        // one is hovered; if more than one matched, the last one's tooltip would win.
        List<String> tooltipToDraw = null;

        if (drawHeaderWithHover(I18n.func_135052_a("shepherd.column.breed"), headerBreedCenter, headerY, mouseX, mouseY)) {
            tooltipToDraw = Arrays.asList(
                    I18n.func_135052_a("shepherd.column.breed.desc_1"),
                    I18n.func_135052_a("shepherd.column.breed.desc_2"),
                    I18n.func_135052_a("shepherd.column.breed.desc_3"),
                    I18n.func_135052_a("shepherd.column.breed.desc_4")
            );
        }

        if (drawHeaderWithHover(I18n.func_135052_a("shepherd.column.slaughter"), headerSlaughterCenter, headerY, mouseX, mouseY)) {
            tooltipToDraw = Arrays.asList(
                    I18n.func_135052_a("shepherd.column.slaughter.desc_1"),
                    I18n.func_135052_a("shepherd.column.slaughter.desc_2"),
                    I18n.func_135052_a("shepherd.column.slaughter.desc_3")
            );
        }

        if (drawHeaderWithHover(I18n.func_135052_a("shepherd.column.min"), headerMinCenter, headerY, mouseX, mouseY)) {
            tooltipToDraw = Arrays.asList(
                    I18n.func_135052_a("shepherd.column.min.desc_1"),
                    I18n.func_135052_a("shepherd.column.min.desc_2"),
                    I18n.func_135052_a("shepherd.column.min.desc_3")
            );
        }

        if (drawHeaderWithHover(I18n.func_135052_a("shepherd.column.max"), headerMaxCenter, headerY, mouseX, mouseY)) {
            tooltipToDraw = Arrays.asList(
                    I18n.func_135052_a("shepherd.column.max.desc_1"),
                    I18n.func_135052_a("shepherd.column.max.desc_2"),
                    I18n.func_135052_a("shepherd.column.max.desc_3"),
                    I18n.func_135052_a("shepherd.column.max.desc_4") 
            );
        }

        // Названия видов скота
        ShepherdAnimalType[] types = ShepherdAnimalType.values();
        int rowStartY = globalY + 65;
        for (int i = 0; i < types.length; i++) {
            String animalName = I18n.func_135052_a(types[i].getLangKey());
            // The + 6 moves the 8 pixel high text toward the middle of the 20 pixel high buttons
            // on the same row.
            int y = rowStartY + i * 22 + 6;
            this.field_146289_q.func_78276_b(TextFormatting.BOLD + animalName, tableLeft + 10, y, 0xFFFFFF);
        }

        // Кнопки, затем тултипы для них
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // Header tooltips take priority, and only the three top buttons have tooltips; table
        // buttons show none.
        if (tooltipToDraw == null) {
            if (this.btnToggleAuto.func_146115_a()) {
                tooltipToDraw = Arrays.asList(
                        I18n.func_135052_a("shepherd.column.global.desc_1"),
                        I18n.func_135052_a("shepherd.column.global.desc_2")
                );
            } else if (this.btnShear.func_146115_a()) {
                tooltipToDraw = Arrays.asList(
                        I18n.func_135052_a("shepherd.shear.desc_1"),
                        I18n.func_135052_a("shepherd.shear.desc_2")
                );
            } else if (this.btnMilk.func_146115_a()) {
                tooltipToDraw = Arrays.asList(
                        I18n.func_135052_a("shepherd.milk.desc_1"),
                        I18n.func_135052_a("shepherd.milk.desc_2")
                );
            }
        }

        if (tooltipToDraw != null) {
            this.func_146283_a(tooltipToDraw, mouseX, mouseY);
        }
    }

    /**
     * Рисует заголовок таблицы и меняет цвет, если курсор над ним.
     * @return true, если курсор над заголовком
     */
    private boolean drawHeaderWithHover(String text, int centerX, int y, int mouseX, int mouseY) {
        int width = this.field_146289_q.func_78256_a(text);
        int left = centerX - width / 2;
        int right = centerX + width / 2;
        int top = y;
        int bottom = y + 8; 

        boolean hovered = mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= bottom;
        
        int color = hovered ? 0xFFFF55 : 0xAAAAAA;
        
        if (hovered) {
            text = TextFormatting.UNDERLINE + text; 
        }

        this.func_73732_a(this.field_146289_q, text, centerX, y, color);
        return hovered;
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Clicks on disabled buttons are ignored.
        if (!button.field_146124_l) return;

        // Тумблер авто‑работы
        if (button == btnToggleAuto) {
            workEnabled = !workEnabled;
            updateButtonTexts();
            return;
        }

        // Стрижка
        if (button == btnShear) {
            shearSheepEnabled = !shearSheepEnabled;
            updateButtonTexts();
            return;
        }

        // Дойка
        if (button == btnMilk) {
            milkCowsEnabled = !milkCowsEnabled;
            updateButtonTexts();
            return;
        }

        // Сохранить
        if (button == btnSave) {
            sendSettingsToServer();
            // The packet is sent before the screen closes; if sendSettingsToServer returns early
            // because no player exists, the screen still closes and the edits are lost.
            Minecraft.func_71410_x().func_147108_a(null);
            return;
        }

        // Отмена
        if (button == btnCancel) {
            // Nothing was written to the NPC, so closing is all that is needed to throw the edits
            // away.
            Minecraft.func_71410_x().func_147108_a(null);
            return;
        }

        // Таблица видов
        ShepherdAnimalType[] types = ShepherdAnimalType.values();
        // Finds the clicked row by comparing references against each row's four buttons and stops
        // at the first match.
        for (int i = 0; i < types.length; i++) {
            ShepherdAnimalSettings s = localSettings[i];
            if (s == null) continue;

            if (button == btnBreed[i]) {
                s.breedEnabled = !s.breedEnabled;
                // Every per-row change is followed by normalize so the row always keeps 0 <= min
                // <= max.
                s.normalize();
                updateButtonTexts();
                return;
            }

            if (button == btnSlaughter[i]) {
                s.slaughterEnabled = !s.slaughterEnabled;
                s.normalize();
                updateButtonTexts();
                return;
            }

            if (button == btnMin[i]) {
                // Raising min can push max up as well: with min 8 and max 8, a click sets min to
                // 10, and normalize lifts max to 10.
                s.minCount = nextPresetValue(s.minCount);
                s.normalize();
                updateButtonTexts();
                return;
            }

            if (button == btnMax[i]) {
                // Max wraps from 20 to 0, and normalize then raises it back to min: with min 4 and
                // max 20, a click gives 0 and then 4.
                s.maxCount = nextPresetValue(s.maxCount);
                s.normalize();
                updateButtonTexts();
                return;
            }
        }
    }

    /** Вернёт следующий пресет для значений min/max у конкретного вида скота. */
    private int nextPresetValue(int current) {
        int idx = -1;
        for (int i = 0; i < PRESET_VALUES.length; i++) {
            if (PRESET_VALUES[i] == current) {
                idx = i;
                break;
            }
        }
        if (idx == -1) {
            for (int i = 0; i < PRESET_VALUES.length; i++) {
                if (PRESET_VALUES[i] > current) {
                    return PRESET_VALUES[i];
                }
            }
            return PRESET_VALUES[0];
        }
        idx = (idx + 1) % PRESET_VALUES.length;
        return PRESET_VALUES[idx];
    }

    /** Отправляем все настройки на сервер одним пакетом. */
    private void sendSettingsToServer() {
        // Without a client player nothing is sent.
        if (Minecraft.func_71410_x().field_71439_g == null) return;

        ShepherdAnimalType[] types = ShepherdAnimalType.values();
        boolean[] breedEnabled     = new boolean[types.length];
        boolean[] slaughterEnabled = new boolean[types.length];
        int[] minCounts            = new int[types.length];
        int[] maxCounts            = new int[types.length];

        for (int i = 0; i < types.length; i++) {
            ShepherdAnimalSettings s = localSettings[i];
            if (s == null) {
                // A missing slot is sent as that type's default, and every row is normalized again
                // so the packet never carries min > max or a negative min.
                s = ShepherdAnimalSettings.createDefaultFor(types[i]);
            }
            s.normalize();

            breedEnabled[i]     = s.breedEnabled;
            slaughterEnabled[i] = s.slaughterEnabled;
            minCounts[i]        = s.minCount;
            maxCounts[i]        = s.maxCount;
        }

        // The four arrays are indexed by ShepherdAnimalType ordinal, the same order used for
        // localSettings.
        RenteLor.network.sendToServer(new PacketSetShepherdSettings(
                npc.func_145782_y(),
                workEnabled,
                shearSheepEnabled,
                milkCowsEnabled,
                breedEnabled,
                slaughterEnabled,
                minCounts,
                maxCounts
        ));
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
