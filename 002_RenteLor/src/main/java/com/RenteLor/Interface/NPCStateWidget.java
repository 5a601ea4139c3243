package com.RenteLor.Interface;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import org.lwjgl.opengl.GL11;

/**
 * Виджет для отображения состояния NPC (Архетип, Настроение, Репутация).
 */
public class NPCStateWidget {
    private NPC_Main npc;
    private FontRenderer fontRenderer = Minecraft.func_71410_x().field_71466_p;
    private List<String> tooltipText = null;
    private int tooltipX = 0;
    private int tooltipY = 0;

    public NPCStateWidget(NPC_Main npc) {
        this.npc = npc;
    }

    /**
     * Рисует состояние NPC (Архетип, Настроение, Репутация) на экране.
     *
     * @param x      X-координата левого верхнего угла виджета
     * @param y      Y-координата левого верхнего угла виджета
     * @param mouseX Координата X мыши
     * @param mouseY Координата Y мыши
     */
    public void drawState(int x, int y, int mouseX, int mouseY) {
        // The tooltip is cleared every frame, so it shows only while the cursor is over a row on
        // that frame.
        tooltipText = null; // Сбрасываем текст тултипа

        if (this.npc != null) {
            // Архетип
            if (this.npc.getArchetype() != null) {
                // Rows are 20 px apart: archetype at y, mood at y + 20, reputation at y + 40. A
                // missing archetype or mood leaves its row empty instead of moving the others up.
                drawInfo(
                        I18n.func_135052_a("npc.state.archetype", new Object[0]) + ": " +
                                I18n.func_135052_a(this.npc.getArchetype().getName(), new Object[0]),
                        x, y, mouseX, mouseY, I18n.func_135052_a(this.npc.getArchetype().getDescription(), new Object[0])
                );
            }
            // Настроение
            if (this.npc.getMood() != null) {
                drawInfo(
                        I18n.func_135052_a("npc.state.mood", new Object[0]) + ": " +
                                I18n.func_135052_a(this.npc.getMood().getName(), new Object[0]),
                        x, y + 20, mouseX, mouseY, I18n.func_135052_a(this.npc.getMood().getDescription(), new Object[0])
                );
            }
            // Репутация
            drawReputation(x, y + 40, mouseX, mouseY);
        }

        // Отрисовка тултипа, если он активен
        if (tooltipText != null) {
            // The tooltip is drawn after all rows so it is on top of them.
            drawHoveringText(tooltipText, tooltipX, tooltipY);
        }
    }

    /**
     * Рисует репутацию NPC отдельной строкой.
     *
     * @param x      X-координата левого верхнего угла
     * @param y      Y-координата левого верхнего угла
     * @param mouseX Координата X мыши
     * @param mouseY Координата Y мыши
     */
    private void drawReputation(int x, int y, int mouseX, int mouseY) {
        // The value is shown both as a named tier and as the raw number, for example "...Familiar
        // (150)".
        String repName = getReputationName(this.npc.getReputation());
        String repText = I18n.func_135052_a("npc.reputation.HUD", new Object[0]) + repName + " (" + this.npc.getReputation() + ")";
        drawInfo(repText, x, y, mouseX, mouseY, null);
    }

    /**
     * Рисует строку текста с фоном и обрабатывает тултип.
     *
     * @param text        Текст для отображения
     * @param x           X-координата левого верхнего угла
     * @param y           Y-координата левого верхнего угла
     * @param mouseX      Координата X мыши
     * @param mouseY      Координата Y мыши
     * @param description Описание для тултипа (может быть null)
     */
    private void drawInfo(String text, int x, int y, int mouseX, int mouseY, String description) {
        GlStateManager.func_179094_E();
        float scale = 1.2F;
        GlStateManager.func_179152_a(scale, scale, 1.0F);

        // Coordinates are divided by the scale so the text lands near (x, y) after scaling. For x
        // = 10: 10 / 1.2 = 8, drawn at 8 * 1.2 = 9.6.
        int scaledX = (int)(x / scale);
        int scaledY = (int)(y / scale);

        int textWidth = fontRenderer.func_78256_a(text);
        int textHeight = fontRenderer.field_78288_b;

        // Рисуем фон
        int bgPadding = 2;
        int bgX1 = scaledX - bgPadding;
        int bgY1 = scaledY - bgPadding;
        int bgX2 = scaledX + textWidth + bgPadding;
        int bgY2 = scaledY + textHeight + bgPadding;
        // The alpha byte is 0xAA, so drawRect uses alpha 170 / 255 ≈ 0.67.
        int bgColor = 0xAA000000; // Полупрозрачный чёрный фон
        drawRect(bgX1, bgY1, bgX2, bgY2, bgColor);

        // Рисуем текст
        fontRenderer.func_78276_b(text, scaledX, scaledY, 0xFFFFFF); // Белый текст

        // Обработка тултипа, если указано описание
        if (description != null) {
            // The hit box is the text area without the background padding. Rows with a null
            // description never set a tooltip.
            boolean isMouseOver = mouseX / scale >= scaledX && mouseX / scale <= scaledX + textWidth &&
                    mouseY / scale >= scaledY && mouseY / scale <= scaledY + textHeight;
            if (isMouseOver) {
                // The description is wrapped to lines at most 200 px wide.
                List<String> wrappedDescription = fontRenderer.func_78271_c(description, 200);
                this.tooltipText = wrappedDescription;
                this.tooltipX = mouseX;
                this.tooltipY = mouseY;
            }
        }

        // Pops the matrix pushed at the start so the 1.2 scale does not carry over to the next row
        // or the tooltip.
        GlStateManager.func_179121_F();
    }

    /**
     * Возвращает название репутации на основе значения.
     *
     * @param reputation Значение репутации
     * @return Название репутации
     */
    private String getReputationName(int reputation) {
        // Tiers are checked from lowest to highest, so the first match wins. Examples: -1000 or
        // below gives sworn_enemy, -9..-1 gives stranger, 0..9 gives Outsider, 150 gives Familiar,
        // 400..19999 gives bestfriend, and 40000 or above gives loveoflife.
        if (reputation <= -1000) {
            return I18n.func_135052_a("npc.reputation.sworn_enemy", new Object[0]);
        } else if (reputation <= -800) {
            return I18n.func_135052_a("npc.reputation.enemy", new Object[0]);
        } else if (reputation <= -600) {
            return I18n.func_135052_a("npc.reputation.opponent", new Object[0]);
        } else if (reputation <= -400) {
            return I18n.func_135052_a("npc.reputation.opponent", new Object[0]);
        } else if (reputation <= -200) {
            return I18n.func_135052_a("npc.reputation.not_a_friend", new Object[0]);
        } else if (reputation <= -10) {
            return I18n.func_135052_a("npc.reputation.intolerant", new Object[0]);
        } else if (reputation < 0) {
            return I18n.func_135052_a("npc.reputation.stranger", new Object[0]);
        } else if (reputation < 10) {
            return I18n.func_135052_a("npc.reputation.Outsider", new Object[0]);
        } else if (reputation < 200) {
            return I18n.func_135052_a("npc.reputation.Familiar", new Object[0]);
        } else if (reputation < 400) {
            return I18n.func_135052_a("npc.reputation.friendly", new Object[0]);
        } else if (reputation < 20000) {
            return I18n.func_135052_a("npc.reputation.bestfriend", new Object[0]);
        } else if (reputation < 40000) {
            return I18n.func_135052_a("npc.reputation.lover", new Object[0]);
        } else {
            return I18n.func_135052_a("npc.reputation.loveoflife", new Object[0]);
        }
    }

    /**
     * Рисует прямоугольник на экране.
     *
     * @param left   Левая X-координата
     * @param top    Верхняя Y-координата
     * @param right  Правая X-координата
     * @param bottom Нижняя Y-координата
     * @param color  Цвет в формате 0xAARRGGBB
     */
    private void drawRect(int left, int top, int right, int bottom, int color) {
        // The quad has no texture, so texturing is turned off for it and turned back on at the
        // end.
        GlStateManager.func_179090_x(); // Отключаем текстурирование

        // Разбиваем цвет на компоненты float
        float alpha = (float)((color >> 24) & 0xFF) / 255.0F;
        float red = (float)((color >> 16) & 0xFF) / 255.0F;
        float green = (float)((color >> 8) & 0xFF) / 255.0F;
        float blue = (float)(color & 0xFF) / 255.0F;

        GlStateManager.func_179131_c(red, green, blue, alpha); // Устанавливаем цвет

        GlStateManager.func_187447_r(GL11.GL_QUADS); // Начинаем рисовать прямоугольник
        {
            GlStateManager.func_187435_e(left, bottom, 0.0F);   // Левый нижний угол
            GlStateManager.func_187435_e(right, bottom, 0.0F);  // Правый нижний угол
            GlStateManager.func_187435_e(right, top, 0.0F);     // Правый верхний угол
            GlStateManager.func_187435_e(left, top, 0.0F);      // Левый верхний угол
        }
        GlStateManager.func_187437_J(); // Закончить рисование

        GlStateManager.func_179098_w(); // Включаем текстурирование обратно
    }

    /**
     * Отображает всплывающий текст (тултип) с заданными строками.
     *
     * @param textLines Список строк текста для отображения
     * @param x         X-координата левого верхнего угла тултипа
     * @param y         Y-координата левого верхнего угла тултипа
     */
    private void drawHoveringText(List<String> textLines, int x, int y) {
        // This draws through the screen that is currently open, so it works only while some
        // GuiScreen is shown.
        Minecraft.func_71410_x().field_71462_r.func_146283_a(textLines, x, y);
    }
}
