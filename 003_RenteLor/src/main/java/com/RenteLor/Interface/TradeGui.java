package com.RenteLor.Interface;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.trade_modul.TradeList;
import com.RenteLor.entities.NPC_Modul.trade_modul.TradeOffer;
import com.RenteLor.network.PacketNPCMenuAction;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;

/**
 * Positions here are kept in hundredths of a pixel and divided when used. For example, (guiLeft +
 * 7000) / 100 places a button 70 px right of guiLeft / 100.
 */
public class TradeGui extends GuiScreen {
    private static final ResourceLocation BACKGROUND_TEXTURE = new ResourceLocation("rentelor", "textures/gui/container/TradeGUI.png");
    private NPC_Main npc;
    private TradeList tradeList;
    private List<TradeOffer> offers; // Предложения

    private int guiLeft, guiTop;     // Позиция GUI
    private int guiWidth = 256, guiHeight = 256;
    private float scale = 1.3f; // Увеличение для компенсации

    private int finishButtonX, finishButtonY; // Позиция кнопки FINISH
    private boolean finishButtonCustom;       // Позиция кнопки FINISH задана вручную
    private int playerModelX, playerModelY;   // Позиция модели игрока
    private int npcModelX, npcModelY;         // Позиция модели NPC

    public TradeGui(NPC_Main npc) {
        if (npc == null) {
            throw new IllegalArgumentException("NPC cannot be null");
        }
        this.npc = npc;

        // The trade list is refreshed before it is read, so the offers reflect the NPC's current
        // state. A missing list or offer list stops the screen from opening.
        this.npc.updateTradeList();  // Обновляем список сделок NPC

        this.tradeList = npc.getTradeList();
        if (this.tradeList == null) {
            throw new IllegalStateException("TradeList cannot be null. Ensure TradeList is properly initialized in NPC_Main.");
        }

        this.offers = tradeList.getOffers();
        if (this.offers == null) {
            throw new IllegalStateException("Offers cannot be null");
        }
    }

    @Override
    public void func_73866_w_() {
        // Рассчитываем центр GUI с учетом масштабирования
        int buttonWidth = 15;
        int buttonHeight = 14;
        // Example with a width of 400: centerX = 6400, guiLeft = 6400 - 166 = 6234, and the ✔
        // button x = (6234 + 7000) / 100 = 132.
        int centerX = 32 * this.field_146294_l / 2; // Центр экрана по X
        int centerY = 10 * this.field_146295_m / 2; // Центр экрана по Y
        int xOffset = 150;
        int yOffset = 3100;
        // Центрирование с учетом увеличения
        guiLeft = centerX - (int)(guiWidth * scale / 2);
        guiTop = centerY - (int)(guiHeight * scale / 2);

        // Коррекция позиции кнопок с учетом масштаба
        // кнопка закрыть меню
        if (!finishButtonCustom) {
            finishButtonX = guiLeft + (guiWidth * 100) - 5000; // Смещение правой кнопки
            finishButtonY = guiTop + 1000; // Верхняя позиция
        }
        // модель игрока
        playerModelX = guiLeft + 3600; // Относительное смещение модели игрока
        playerModelY = guiTop + 13000;  // Позиция модели снизу
        // модель нпс
        npcModelX = guiLeft + 29550; // Относительное смещение модели NPC
        npcModelY = guiTop + 13000;   // Позиция модели

        // Buttons are rebuilt from scratch, so calling this again after a trade does not leave
        // duplicates.
        this.field_146292_n.clear();

        // Кнопки "✔" рядом с каждой строкой предложения
        for (int i = 0; i < offers.size(); i++) {
            int xPosition = guiLeft + (70 * 100);
            int yPosition = guiTop + yOffset + i * (23 * 100);
            this.field_146292_n.add(new GuiButton(i, xPosition / 100, yPosition / 100, buttonWidth, buttonHeight, "\u2714"));
        }

        // Кнопка "✖" FINISH
        this.field_146292_n.add(new GuiButton(offers.size(), finishButtonX / 63, finishButtonY / 180, buttonWidth, buttonHeight, "\u2716"));
    }


// Обработчик нажатий кнопки
    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Data is saved before the screen closes. This is the only way out, because ESC is
        // ignored.
        if (button.field_146127_k == offers.size()) { // Кнопка FINISH
            // Сохраняем данные NPC перед закрытием графического интерфейса
            npc.saveNBTData();
            Minecraft.func_71410_x().func_147108_a(null); // Закрываем интерфейс
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        // The id indexes the offers list, so the list must not shrink between building the buttons
        // and a click.
        TradeOffer offer = offers.get(button.field_146127_k);

        // Проверяем наличие и количество предметов в слотах игрока
        boolean hasInput1 = player.field_71071_by.func_70431_c(offer.getInput1());
        // The count is read only from the one slot found for the stack. A required amount split
        // across several stacks does not pass this check.
        int slot1 = player.field_71071_by.func_184429_b(offer.getInput1());
        boolean hasEnoughInput1 = hasInput1 && slot1 >= 0 &&
                player.field_71071_by.func_70301_a(slot1).func_190916_E() >= offer.getInput1().func_190916_E();

        // An empty second input always counts as satisfied.
        boolean hasInput2 = offer.getInput2().func_190926_b() || player.field_71071_by.func_70431_c(offer.getInput2());
        int slot2 = player.field_71071_by.func_184429_b(offer.getInput2());
        boolean hasEnoughInput2 = hasInput2 &&
                (offer.getInput2().func_190926_b() || (slot2 >= 0 &&
                        player.field_71071_by.func_70301_a(slot2).func_190916_E() >= offer.getInput2().func_190916_E()));

        // Both inputs are checked before either is removed, so a failed trade takes nothing.
        if (hasEnoughInput1 && hasEnoughInput2 && (offer.isInfinite() || offer.getRemaining() > 0)) {
            // The server's NPC takes the inputs from the player and throws the output
            // (PacketNPCMenuAction.trade); this copy of the offer counts down for the screen.
            RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.TRADE, button.field_146127_k));

            // Уменьшаем количество доступных сделок, если оффер не бесконечный
            if (!offer.isInfinite()) {
                // Infinite offers never count down, and their remaining count shows as "∞".
                offer.decreaseRemaining();
            }
        } else {
            player.func_145747_a(new TextComponentString(I18n.func_135052_a("npc.chat.trade.fail", new Object[0])));
        }

        // Обновляем интерфейс
        func_73866_w_();
    }




    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Draws the darkened background behind the GUI texture.
        this.func_146276_q_();

        // Масштабируем GUI
        GlStateManager.func_179094_E();
        GlStateManager.func_179152_a(scale, scale, scale);

        // Коррекция позиции на основе масштаба
        float scaledGuiLeft = guiLeft / 100 / scale;
        float scaledGuiTop = guiTop / 100 / scale;

        // Отрисовка основного фона
        this.field_146297_k.func_110434_K().func_110577_a(BACKGROUND_TEXTURE);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F); // Убираем наложение цвета
        this.func_73729_b((int) scaledGuiLeft, (int) scaledGuiTop, 0, 0, guiWidth, guiHeight);

        GlStateManager.func_179121_F();

        // Высота между сделками
        int xOffset = 100;
        int yOffset = 2300;

        // Отрисовка иконок + текста
        for (int i = 0; i < offers.size(); i++) {
            TradeOffer offer = offers.get(i);

            // Позиция строки сделки
            int xPosition = guiLeft + (60 * 100);
            // Offer rows are 23 px apart, matching the ✔ buttons, which start 1 px lower.
            int yPosition = guiTop + 3000 + i *yOffset;

            // Рисуем первый входной предмет
            this.field_146297_k.func_175599_af().func_180450_b(offer.getInput1(), xPosition / 83, yPosition / 100);
            this.func_73731_b(this.field_146289_q, "x" + offer.getInput1().func_190916_E(),
                    (xPosition + 45 * xOffset) / 100, (yPosition + 500) / 100, 0xFFFFFF);

            // Рисуем второй входной предмет, если он существует
            if (!offer.getInput2().func_190926_b()) {
                this.field_146297_k.func_175599_af().func_180450_b(offer.getInput2(),
                        (xPosition + 67 * xOffset) / 100, yPosition / 100);
                this.func_73731_b(this.field_146289_q, "x" + offer.getInput2().func_190916_E(),
                        (xPosition + 86 * xOffset) / 100, (yPosition + 500) / 100, 0xFFFFFF);
            }

            // Рисуем выходной предмет
            this.field_146297_k.func_175599_af().func_180450_b(new ItemStack(offer.getOutput().func_77973_b(), 1, offer.getOutput().func_77960_j()),
                    (xPosition + 148 * xOffset) / 100, yPosition / 100);

            // Отображаем количество выходного предмета и доступность сделки
            String remainingText = offer.isInfinite() ? "∞" : String.valueOf(offer.getRemaining());
            this.func_73731_b(this.field_146289_q, "x" + offer.getOutput().func_190916_E() + " (" + remainingText + ")",
                    (xPosition + 166 * xOffset) / 100, (yPosition + 500) / 100, 0xFFFFFF);
        }

        // Отрисовка модели игрока и NPC
        drawEntityOnScreen(playerModelX / 100, playerModelY / 100, 44, Minecraft.func_71410_x().field_71439_g); // Модель игрока
        drawEntityOnScreen(npcModelX / 100, npcModelY / 100, 44, this.npc);                // Модель NPC

        // Called last so the buttons are drawn over the items and text.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void drawEntityOnScreen(float posX, float posY, int scale, EntityLivingBase entity) {
        GlStateManager.func_179142_g();
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(posX, posY, 50.0F);
        // The negative x scale mirrors the model, and the 180° turn about Z flips it upright for
        // the downward GUI y axis.
        GlStateManager.func_179152_a(-scale, scale, scale);
        GlStateManager.func_179114_b(180.0F, 0.0F, 0.0F, 1.0F);

        // Сохранение текущих значений углов поворота
        float savedRenderYawOffset = entity.field_70761_aq;
        // The render reads these rotation fields, so they are saved here and restored after
        // drawing. Otherwise the live entity keeps the forced pose.
        float savedRotationYaw = entity.field_70177_z;
        float savedRotationPitch = entity.field_70125_A;
        float savedPrevRotationYawHead = entity.field_70758_at;
        float savedRotationYawHead = entity.field_70759_as;

        // Поворот для настройки освещения модели
        GlStateManager.func_179114_b(135.0F, 0.0F, 1.0F, 0.0F);
        RenderHelper.func_74519_b();
        GlStateManager.func_179114_b(-135.0F, 0.0F, 1.0F, 0.0F);

        // Установка текущих углов поворота
        entity.field_70761_aq = 0.0F; // Устанавливаем угол тела на 0
        // Zeroing the body, head and pitch makes the model face the viewer no matter where the
        // entity is looking in the world.
        entity.field_70177_z = 0.0F; // Устанавливаем угол поворота на 0
        entity.field_70125_A = 0.0F; // Устанавливаем угол наклона головы на 0
        entity.field_70759_as = entity.field_70177_z;
        entity.field_70758_at = entity.field_70177_z;

        GlStateManager.func_179109_b(0.0F, 0.0F, 0.0F);
        RenderManager rendermanager = Minecraft.func_71410_x().func_175598_ae();
        rendermanager.func_178631_a(180.0F);
        // Shadows are turned off only for this draw and turned back on right after.
        rendermanager.func_178633_a(false);
        rendermanager.func_188391_a(entity, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F, false);

        rendermanager.func_178633_a(true);

        // Восстановление углов поворота
        entity.field_70761_aq = savedRenderYawOffset;
        entity.field_70177_z = savedRotationYaw;
        entity.field_70125_A = savedRotationPitch;
        entity.field_70758_at = savedPrevRotationYawHead;
        entity.field_70759_as = savedRotationYawHead;

        // Undoes the pushed matrix, lighting, rescale and lightmap texture unit changes so later
        // GUI drawing is not affected.
        GlStateManager.func_179121_F();
        RenderHelper.func_74518_a();
        GlStateManager.func_179101_C();
        GlStateManager.func_179138_g(OpenGlHelper.field_77476_b);
        GlStateManager.func_179090_x();
        GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Key code 1 is ESC. Ignoring it forces closing through the ✖ button, which saves the NPC
        // data.
        if (keyCode == 1) { // ESC
            // ничего не делаем, чтобы GUI не закрывался
        } else {
            super.func_73869_a(typedChar, keyCode);
        }

    }
    @Override
    public boolean func_73868_f() {
        return false;
    }

    public void setFinishButtonPosition(float x, float y) {
        this.finishButtonX = (int)(x * 100);
        this.finishButtonY = (int)(y * 100);
        this.finishButtonCustom = true;
        func_73866_w_(); // Переинициализация
    }
}
