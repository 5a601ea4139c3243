/*
 * Draws the repair screen for CustomRepairContainer: the background texture centered on screen,
 * then the repair price as two localized lines. The price is computed from the input slot with its
 * own copy of the container's durability bands. Items without durability show two different lines,
 * and an empty input shows no text.
 */
package com.RenteLor.Interface.Special.blacksmith;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class CustomRepairGui extends GuiContainer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("rentelor", "textures/gui/container/MNAnvil.png");
    private final InventoryPlayer playerInventory;
    private final CustomRepairContainer repairContainer;

    /**
     * Screen identifier, distinct from CustomSmeltingGui's 3.
     */
    public static final int GUI_ID = 2;

    /**
     * Text positions in scaled and shifted coordinates; see the transform in func_146979_b.
     */
    private static final int TEXT_X_LINE_1 = 147;
    private static final int TEXT_Y_LINE_1 = 30;
    private static final int TEXT_X_LINE_2 = 147;
    private static final int TEXT_Y_LINE_2 = 50;

    public CustomRepairGui(InventoryPlayer playerInventory, CustomRepairContainer repairContainer) {
        super(repairContainer);
        this.playerInventory = playerInventory;
        this.repairContainer = repairContainer;
        // A 176 × 166 screen, the region drawn from the texture and used for centering.
        this.field_146999_f = 176;
        this.field_147000_g = 166;
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        this.field_146297_k.func_110434_K().func_110577_a(TEXTURE);
        // Centers the screen, e.g. a 400-wide window gives (400 - 176) / 2 = 112.
        int startX = (this.field_146294_l - this.field_146999_f) / 2;
        int startY = (this.field_146295_m - this.field_147000_g) / 2;
        this.func_73729_b(startX, startY, 0, 0, this.field_146999_f, this.field_147000_g);
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        GL11.glPushMatrix();
        // Scaling is applied before the translate, so a point maps to 0.8 × (x - 49, y - 10): line
        // one at (147, 30) lands at (78.4, 16) and line two at (147, 50) at (78.4, 32).
        GL11.glScalef(0.8F, 0.8F, 0.8F);
        GL11.glTranslatef(-49, -10, 0.0F);

        ItemStack stackToRepair = repairContainer.func_75139_a(CustomRepairContainer.SLOT_REPAIR_INPUT).func_75211_c();
        if (!stackToRepair.func_190926_b()) {
            int maxDamage = stackToRepair.func_77958_k();
            if (maxDamage > 0) {
                int damage = stackToRepair.func_77952_i();
                double durabilityPercent = 1.0 - (double) damage / (double) maxDamage;
                int durabilityPercentage = (int) (durabilityPercent * 100);
                // This price must match the container's table, or the shown cost differs from the
                // coins taken.
                int cost = getRepairCost(durabilityPercentage);

                String repairCostLine1 = I18n.func_135052_a("gui.CustomRepairGui.repairCostLine1");
                // The number sits between two translated strings; the key ending in ",5" is used
                // exactly as written.
                String repairCostLine2 = I18n.func_135052_a("gui.CustomRepairGui.repairCostLine2") + cost + I18n.func_135052_a("gui.CustomRepairGui.repairCostLine2,5");

                this.field_146289_q.func_78276_b(repairCostLine1, TEXT_X_LINE_1, TEXT_Y_LINE_1, 0x404040);
                this.field_146289_q.func_78276_b(repairCostLine2, TEXT_X_LINE_2, TEXT_Y_LINE_2, 0x404040);
            } else {
                // Shown for items that cannot be damaged and so have no price.
                String repairCostLine1 = I18n.func_135052_a("gui.CustomRepairGui.repairCostLine3");
                String repairCostLine2 = I18n.func_135052_a("gui.CustomRepairGui.repairCostLine4");

                this.field_146289_q.func_78276_b(repairCostLine1, TEXT_X_LINE_1, TEXT_Y_LINE_1, 0x404040);
                this.field_146289_q.func_78276_b(repairCostLine2, TEXT_X_LINE_2, TEXT_Y_LINE_2, 0x404040);
            }
        }

        // Restores the matrix so the 0.8 scale does not affect later drawing.
        GL11.glPopMatrix();
    }

    /**
     * Same bands as CustomRepairContainer.getRepairCost: 100 costs 0, then 15, 30, 45 and 60 as
     * durability drops by quarters, and 75 at zero.
     */
    private int getRepairCost(int durabilityPercentage) {
        if (durabilityPercentage >= 100) {
            return 0;
        } else if (durabilityPercentage >= 75) {
            return 15;
        } else if (durabilityPercentage >= 50) {
            return 30;
        } else if (durabilityPercentage >= 25) {
            return 45;
        } else if (durabilityPercentage > 0) {
            return 60;
        } else {
            return 75;
        }
    }
}
