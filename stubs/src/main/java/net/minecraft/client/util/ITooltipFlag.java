// Stand-in for Minecraft 1.12.2's net.minecraft.client.util.ITooltipFlag: whether advanced tooltips (F3+H) are shown.
package net.minecraft.client.util;

public interface ITooltipFlag {
    enum TooltipFlags implements ITooltipFlag {
        NORMAL(false),
        ADVANCED(true);

        TooltipFlags(boolean advanced) {
        }
    }
}
