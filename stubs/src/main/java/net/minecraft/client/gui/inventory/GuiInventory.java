// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.inventory.GuiInventory: the player's inventory screen; the entity preview draws nothing.
package net.minecraft.client.gui.inventory;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

public class GuiInventory extends GuiContainer {

    public GuiInventory(EntityPlayer player) {
        super(player.field_71069_bz);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
    }

    /** drawEntityOnScreen: the entity model at the position and scale (nothing is drawn). */
    public static void func_147046_a(int posX, int posY, int scale, float mouseX, float mouseY, EntityLivingBase ent) {
    }
}
