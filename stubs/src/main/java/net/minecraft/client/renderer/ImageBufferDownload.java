// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.ImageBufferDownload: turns a player skin into a 64x64 ARGB image, plain behaviour.
package net.minecraft.client.renderer;

import java.awt.image.BufferedImage;

public class ImageBufferDownload implements IImageBuffer {

    public ImageBufferDownload() {
    }

    /**
     * Returns a new 64x64 ARGB copy of the skin. A skin of the old 64x32 layout gets its lower half
     * filled from the right leg and right arm (copied into the left leg and left arm areas).
     * The base layer (head, body, arms, legs) is made opaque; the overlay keeps its transparency.
     */
    @Override
    public BufferedImage func_78432_a(BufferedImage image) {
        if (image == null) {
            return null;
        }
        BufferedImage out = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        int srcW = image.getWidth();
        int srcH = image.getHeight();
        // Scale factor for high-resolution skins (128x128 etc.): sample every n-th pixel.
        int scale = Math.max(1, srcW / 64);
        int copyH = Math.min(64, srcH / scale);
        for (int y = 0; y < copyH; y++) {
            for (int x = 0; x < 64 && x * scale < srcW; x++) {
                out.setRGB(x, y, image.getRGB(x * scale, y * scale));
            }
        }
        boolean legacy = copyH <= 32;
        if (legacy) {
            copyArea(out, 0, 16, 16, 48, 16, 16);  // right leg -> left leg
            copyArea(out, 40, 16, 32, 48, 16, 16); // right arm -> left arm
        }
        setOpaque(out, 0, 0, 32, 16);   // head
        setOpaque(out, 0, 16, 64, 32);  // body, right arm, right leg
        setOpaque(out, 16, 48, 48, 64); // left leg, left arm
        return out;
    }

    private static void copyArea(BufferedImage img, int fromX, int fromY, int toX, int toY, int w, int h) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(toX + x, toY + y, img.getRGB(fromX + x, fromY + y));
            }
        }
    }

    private static void setOpaque(BufferedImage img, int x1, int y1, int x2, int y2) {
        for (int y = y1; y < y2; y++) {
            for (int x = x1; x < x2; x++) {
                img.setRGB(x, y, img.getRGB(x, y) | 0xFF000000);
            }
        }
    }
}
