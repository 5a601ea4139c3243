// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.RenderGlobal: only the static box-outline helper the mod uses; nothing is drawn.
package net.minecraft.client.renderer;

import net.minecraft.util.math.AxisAlignedBB;

public class RenderGlobal {

    private RenderGlobal() {
    }

    /** drawSelectionBoundingBox: outlines the box in the given colour (draws nothing here). */
    public static void func_189697_a(AxisAlignedBB box, float red, float green, float blue, float alpha) {
    }
}
