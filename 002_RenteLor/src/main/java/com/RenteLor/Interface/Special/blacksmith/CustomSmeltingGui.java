/*
 * Draws the smelter screen on the client around its own CustomSmeltingContainer built from the
 * same SmelterLogic. The background shows a flame gauge sized by burn time against current burn
 * time. It also shows an arrow from the arrow progress (0-100) scaled to 24 px, drawn only while
 * some input slot holds an item. The foreground prints a localized price label and the player
 * inventory's name.
 */
package com.RenteLor.Interface.Special.blacksmith;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;

public class CustomSmeltingGui extends GuiContainer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("rentelor", "textures/gui/container/MNSmelter.png");
    private final InventoryPlayer playerInventory;
    private final SmelterLogic smelterLogic;

    public static final int GUI_ID = 3;

    public CustomSmeltingGui(InventoryPlayer playerInventory, SmelterLogic smelterLogic) {
        super(new CustomSmeltingContainer(playerInventory, smelterLogic));
        this.playerInventory = playerInventory;
        this.smelterLogic = smelterLogic;
        this.field_146999_f = 176;
        this.field_147000_g = 166;
    }

    private int getArrowAnimationScaled(int pixels) {
        int arrowTime = smelterLogic.getArrowAnimationTime();
        // Progress is read as 0-100, so 50 gives 50 × 24 / 100 = 12 px.
        return arrowTime * pixels / 100;
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        String name = I18n.func_135052_a("gui.CustomSmeltingGui.Price"); // Текст в левом левом углу
        this.field_146289_q.func_78276_b(name, 8, 6, 0x404040);
        // Title at y 166 - 96 + 2 = 72, just above the player slots.
        this.field_146289_q.func_78276_b(playerInventory.func_145748_c_().func_150260_c(), 8, this.field_147000_g - 96 + 2, 0x404040);

        if (smelterLogic.getBurnTime() > 0) {
            int i = smelterLogic.getBurnTime() / 20;
        }
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GlStateManager.func_179124_c(1.0F, 1.0F, 1.0F);
        this.field_146297_k.func_110434_K().func_110577_a(TEXTURE);
        int startX = (this.field_146294_l - this.field_146999_f) / 2;
        int startY = (this.field_146295_m - this.field_147000_g) / 2;
        this.func_73729_b(startX, startY, 0, 0, this.field_146999_f, this.field_147000_g);

        if (smelterLogic.getBurnTime() > 0) {
            int burnLeft = this.getBurnLeftScaled(14);
            // The flame is drawn bottom-up from texture column 176. With burn 600 of 1200,
            // burnLeft is 7, so 8 px are drawn from y 52 onward.
            this.func_73729_b(startX + 81, startY + 45 + 14 - burnLeft, 176, 14 - burnLeft, 14, burnLeft + 1);
        }

        if (smelterLogic.getArrowAnimationTime() > 0 && hasInput()) {
            int smeltProgress = this.getArrowAnimationScaled(24); // Скейл анимации печки
            this.func_73729_b(startX + 80, startY + 34, 176, 31, smeltProgress, 16); // Позиция стрелки (x: 80, y: 34)
        }
    }

    private int getBurnLeftScaled(int pixels) { // Скейл огня
        int currentBurnTime = smelterLogic.getCurrentBurnTime();
        if (currentBurnTime == 0) {
            // A zero current burn time would divide by zero, so 1200 stands in.
            currentBurnTime = 1200;
        }
        return smelterLogic.getBurnTime() * pixels / currentBurnTime;
    }

    private boolean hasInput() {
        // Handler slots 0-8 are the ore inputs.
        for (int i = 0; i < 9; i++) {
            if (!smelterLogic.getSmeltingInventory().getStackInSlot(i).func_190926_b()) {
                return true;
            }
        }
        return false;
    }

    private int getCookProgressScaled(int index, int pixels) {
        // Per-slot smelt time, read as 0-100 like the arrow.
        int smeltTime = smelterLogic.getSmeltTimes()[index];
        return smeltTime * pixels / 100;
    }

    private int getArrowXForSlot(int index) {
        int col = index % 3;
        // Column from index % 3 and row from index / 3, 18 px apart: index 4 gives (48, 35).
        return 30 + col * 18;
    }

    private int getArrowYForSlot(int index) {
        int row = index / 3;
        return 17 + row * 18;
    }
}
