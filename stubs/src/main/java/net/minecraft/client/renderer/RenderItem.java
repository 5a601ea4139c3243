// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.RenderItem: only the GUI item draw the mod uses; it draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.item.ItemStack;

public class RenderItem {
    public RenderItem() {
    }

    /** renderItemAndEffectIntoGUI */
    public void func_180450_b(ItemStack stack, int x, int y) {
    }
}
