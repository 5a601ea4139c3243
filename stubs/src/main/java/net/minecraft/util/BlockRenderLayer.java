// Stand-in for Minecraft 1.12.2's net.minecraft.util.BlockRenderLayer: the block render passes (no rendering here).
package net.minecraft.util;

public enum BlockRenderLayer {
    SOLID,
    CUTOUT_MIPPED,
    CUTOUT,
    TRANSLUCENT;
}
