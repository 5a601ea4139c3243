// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.texture.DynamicTexture: a texture held as an ARGB pixel array, plain behaviour.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public class DynamicTexture {
    private final int width;
    private final int height;
    private final int[] textureData;

    public DynamicTexture(BufferedImage image) {
        this(image.getWidth(), image.getHeight());
        image.getRGB(0, 0, width, height, textureData, 0, width);
    }

    public DynamicTexture(int width, int height) {
        this.width = width;
        this.height = height;
        this.textureData = new int[width * height];
    }
}
