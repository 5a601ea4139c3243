// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.IImageBuffer: the skin-image post-processing hook.
package net.minecraft.client.renderer;

import java.awt.image.BufferedImage;

public interface IImageBuffer {
    /** parseUserSkin */
    BufferedImage func_78432_a(BufferedImage image);
}
