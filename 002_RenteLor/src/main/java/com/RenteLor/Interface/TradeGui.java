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
 * Trade screen for one NPC. Positions are kept in hundredths of a pixel and divided down when
 * drawn. There is one tick button per offer, plus a close button whose id equals the offer count.
 */
public class TradeGui extends GuiScreen {
    private static final ResourceLocation BACKGROUND_TEXTURE = new ResourceLocation("rentelor",
            "textures/gui/container/TradeGUI.png");

    private NPC_Main npc; // NPC, с которым взаимодействует GUI
    private TradeList tradeList; // Список торговых предложений
    private List<TradeOffer> offers; // Список всех предложений
    private int guiLeft; // Левая координата GUI
    private int guiTop; // Верхняя координата GUI
    private int guiWidth = 256; // Ширина GUI
    private int guiHeight = 256; // Высота GUI
    private float scale = 1.3f; // Масштаб GUI

    // Координаты кнопки завершения торговли
    private int finishButtonX;
    private int finishButtonY;

    // Координаты для моделей
    private int playerModelX;
    private int playerModelY;
    private int npcModelX;
    private int npcModelY;

    // Конструктор GUI, принимающий NPC
    public TradeGui(NPC_Main npc) {
        // The constructor fails fast on a null NPC, trade list or offers, because the screen
        // indexes offers directly.
        if (npc == null) {
            throw new IllegalArgumentException("NPC cannot be null");
        }
        this.npc = npc;

        // Обновляем список торговых предложений
        this.npc.updateTradeList();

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
        int buttonWidth = 15;
        int buttonHeight = 14;
        // These are internal units: a width of 400 gives centerX 6400, and a height of 300 gives
        // centerY 1500.
        int centerX = (field_146294_l * 32) / 2;
        int centerY = (field_146295_m * 10) / 2;

        int xOffset = 150; // Смещение по X
        int yOffset = 3100; // Смещение вниз

        // Рассчитываем позицию GUI с учетом сдвига
        guiLeft = centerX - (int)(guiWidth * scale / 2) ;
        guiTop = centerY - (int)(guiHeight * scale / 2) ;

        // Определяем позицию кнопки завершения торговли
        finishButtonX = guiLeft + (guiWidth * 100) - 5000;
        finishButtonY = guiTop + 1000;

        // Позиции для моделей
        playerModelX = guiLeft + 3600;
        playerModelY = guiTop + 13000;
        npcModelX = guiLeft + 29550;
        npcModelY = guiTop + 13000;

        field_146292_n.clear(); // Очищаем кнопки

        // Добавляем кнопки для обмена (по количеству предложений)
        for (int i = 0; i < offers.size(); i++) {
            int xPosition = guiLeft + 7000; // Левая граница GUI
            int buttonSpacing = 2300;

            int yPosition =  guiTop + yOffset + i * buttonSpacing;

            field_146292_n.add(new GuiButton(i, xPosition/100, yPosition/100, buttonWidth, buttonHeight, "✔"));
        }

        // Добавляем кнопку "Завершить торговлю"
        field_146292_n.add(new GuiButton(offers.size(), finishButtonX/63, finishButtonY/180, buttonWidth, buttonHeight, "✖"));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // This is checked before offers.get, because the close button's id is one past the last
        // offer index.
        if (button.field_146127_k == offers.size()) {
            // Сохраняем данные NPC перед закрытием
            npc.saveNBTData();
            Minecraft.func_71410_x().func_147108_a(null); // Закрываем GUI
            return;
        }

        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        TradeOffer offer = offers.get(button.field_146127_k);

        // Проверяем, есть ли у игрока первый и второй предмет в инвентаре
        boolean hasInput1 = player.field_71071_by.func_70431_c(offer.getInput1());
        // The count is read from the one slot found for the item. Items split across several slots
        // are not added together.
        int slot1 = player.field_71071_by.func_184429_b(offer.getInput1());
        boolean hasEnoughInput1 = hasInput1 && slot1 >= 0 && player.field_71071_by.func_70301_a(slot1).func_190916_E() >= offer.getInput1().func_190916_E();

        // An empty second input means no second item is needed, so both checks pass for it.
        boolean hasInput2 = offer.getInput2().func_190926_b() || player.field_71071_by.func_70431_c(offer.getInput2());
        int slot2 = player.field_71071_by.func_184429_b(offer.getInput2());
        boolean hasEnoughInput2 = hasInput2 && (offer.getInput2().func_190926_b() || (slot2 >= 0 &&
                player.field_71071_by.func_70301_a(slot2).func_190916_E() >= offer.getInput2().func_190916_E()));

        if (hasEnoughInput1 && hasEnoughInput2 && (offer.isInfinite() || offer.getRemaining() > 0)) {
            // The server's NPC takes the inputs from the player and throws the output
            // (PacketNPCMenuAction.trade); this copy of the offer counts down for the screen.
            RenteLor.network.sendToServer(new PacketNPCMenuAction(npc.func_145782_y(), PacketNPCMenuAction.TRADE, button.field_146127_k));

            // Обновляем лимит предложения (если не бесконечное)
            if (!offer.isInfinite()) {
                offer.decreaseRemaining();
            }
        } else {
            // Уведомляем игрока о неудачной попытке обмена
            player.func_145747_a(new net.minecraft.util.text.TextComponentString(
                    I18n.func_135052_a("npc.chat.trade.fail")
            ));
        }

        // Buttons are rebuilt after every click, whether the trade succeeded or not.
        func_73866_w_(); // Обновляем GUI
    }


    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_(); // Затемняем фон

        // Масштабируем и отрисовываем основной фон
        GlStateManager.func_179094_E();
        GlStateManager.func_179152_a(scale, scale, scale);     // Масштабируем

        // Центрируем GUI на экране
        float scaledGuiLeft = (guiLeft/100 / scale);
        float scaledGuiTop = (guiTop/100 / scale);

        field_146297_k.func_110434_K().func_110577_a(BACKGROUND_TEXTURE);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        func_73729_b((int)scaledGuiLeft, (int)scaledGuiTop, 0, 0, guiWidth, guiHeight);
        // The matrix is popped before the items and models are drawn, so only the background is
        // scaled.
        GlStateManager.func_179121_F();

        // Позиция и размеры для предметов
        int xOffset = 100; // Смещение по X
        int yOffset = 2300; // Смещение по Y между строками предметов

        for (int i = 0; i < offers.size(); i++) {
            TradeOffer offer = offers.get(i);
            int xPosition = guiLeft + 6000;
            int yPosition = guiTop + 3000 + i * yOffset;

            // Отображаем первый предмет обмена
            field_146297_k.func_175599_af().func_180450_b(offer.getInput1(), xPosition/83, yPosition/100);
            func_73731_b(field_146289_q, "x" + offer.getInput1().func_190916_E(), (xPosition + 2000 + 2500)/100, (yPosition + 500)/100, 0xFFFFFF);

            // Отображаем второй предмет обмена (если есть)
            if (!offer.getInput2().func_190926_b()) {
                field_146297_k.func_175599_af().func_180450_b(offer.getInput2(), (xPosition + 2000 + 4700)/100, yPosition/100);
                func_73731_b(field_146289_q, "x" + offer.getInput2().func_190916_E(), (xPosition + 8600)/100, (yPosition + 500)/100, 0xFFFFFF);
            }

            // Предмет результата
            field_146297_k.func_175599_af().func_180450_b(new ItemStack(offer.getOutput().func_77973_b(), 1, offer.getOutput().func_77960_j()), (xPosition + 2000 + 4700 + 2000 + 6100)/100, yPosition/100);
            // The text reads like "x2 (5)" for five uses left, or "x2 (∞)" for an infinite offer.
            String remainingText = offer.isInfinite() ? "∞" : String.valueOf(offer.getRemaining());
            func_73731_b(field_146289_q, "x" + offer.getOutput().func_190916_E() + " (" + remainingText + ")", (xPosition + 2000 + 4700 + 2000 + 6100 +1800)/100, (yPosition + 500)/100, 0xFFFFFF);
        }


        // Отображаем модель игрока
        drawEntityOnScreen(playerModelX /100, playerModelY/100, 44, Minecraft.func_71410_x().field_71439_g);

        // Отображаем модель NPC
        drawEntityOnScreen(npcModelX/100, npcModelY/100, 44, npc);

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * Draws the entity with its body, head and pitch angles zeroed, then puts the saved angles
     * back so the live entity keeps its facing. Matrix push and pop are paired.
     */
    private void drawEntityOnScreen(float posX, float posY, int scale, EntityLivingBase entity) {
        // Сохраняем текущее состояние OpenGL
        GlStateManager.func_179142_g();
        GlStateManager.func_179094_E();

        // Позиционируем модель
        GlStateManager.func_179109_b(posX, posY, 50.0F);

        // Масштабируем модель и переворачиваем её
        GlStateManager.func_179152_a((float)(-scale), (float)scale, (float)scale);

        // Устанавливаем наклон модели
        float rotationAngle = 135.0F; // Наклон модели
        GlStateManager.func_179114_b(180.0F, 0.0F, 0.0F, 1.0F); // Общий поворот для перевёрнутого вида
        // These angles are saved before being zeroed below, and restored after rendering.
        float savedRenderYawOffset = entity.field_70761_aq;
        float savedRotationYaw = entity.field_70177_z;
        float savedRotationPitch = entity.field_70125_A;
        float savedPrevRotationYawHead = entity.field_70758_at;
        float savedRotationYawHead = entity.field_70759_as;
        GlStateManager.func_179114_b(rotationAngle, 0.0F, 1.0F, 0.0F); // Поворот налево или направо
        RenderHelper.func_74519_b();
        GlStateManager.func_179114_b(-rotationAngle, 0.0F, 1.0F, 0.0F);

        // Устанавливаем начальные углы обзора для модели
        entity.field_70761_aq = 0.0F;
        entity.field_70177_z = 0.0F;
        entity.field_70125_A = 0.0F;
        entity.field_70759_as = entity.field_70177_z;
        entity.field_70758_at = entity.field_70177_z;

        // Сброс исходной позиции (относительно центра GUI)
        GlStateManager.func_179109_b(0.0F, 0.0F, 0.0F);

        // Рендерим модель
        RenderManager rendermanager = Minecraft.func_71410_x().func_175598_ae();
        rendermanager.func_178631_a(180.0F); // Устанавливаем наклон модели
        // Shadows are off only for this one render call and are turned back on right after it.
        rendermanager.func_178633_a(false); // Отключаем тени
        rendermanager.func_188391_a(entity, 0.0, 0.0, 0.0, 0.0F, 1.0F, false);
        rendermanager.func_178633_a(true);

        // Восстанавливаем оригинальные данные
        entity.field_70761_aq = savedRenderYawOffset;
        entity.field_70177_z = savedRotationYaw;
        entity.field_70125_A = savedRotationPitch;
        entity.field_70758_at = savedPrevRotationYawHead;
        entity.field_70759_as = savedRotationYawHead;

        // Восстанавливаем состояние OpenGL
        GlStateManager.func_179121_F();
        RenderHelper.func_74518_a();
        GlStateManager.func_179101_C();
        GlStateManager.func_179138_g(OpenGlHelper.field_77476_b);
        GlStateManager.func_179090_x();
        GlStateManager.func_179138_g(OpenGlHelper.field_77478_a);
    }



    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Escape не закрывает окно
        if (keyCode != 1) {
            super.func_73869_a(typedChar, keyCode);
        }
    }

    @Override
    public boolean func_73868_f() { return false;}

    // Изменение позиции кнопки
    public void setFinishButtonPosition(float x, float y) {
        this.finishButtonX = (int)(x * 100);
        this.finishButtonY = (int)(y * 100);
        func_73866_w_(); // Пересоздаём кнопки с новой позицией
    }
}
