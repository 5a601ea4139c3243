// Stand-in for LWJGL 2's org.lwjgl.opengl.GL11: the constants and calls the mod uses; nothing is drawn.
package org.lwjgl.opengl;

public final class GL11 {
    public static final int GL_ZERO = 0;
    public static final int GL_ONE = 1;
    public static final int GL_LINES = 1;
    public static final int GL_QUADS = 7;
    public static final int GL_SRC_ALPHA = 0x302;
    public static final int GL_ONE_MINUS_SRC_ALPHA = 0x303;

    /** Depth of the matrix stack (push/pop are counted so unbalanced use can be seen). */
    private static int matrixDepth = 0;

    private GL11() {
    }

    public static void glColor4f(float r, float g, float b, float a) {
    }

    public static void glLineWidth(float width) {
    }

    public static void glPushMatrix() {
        matrixDepth++;
    }

    public static void glPopMatrix() {
        if (matrixDepth > 0) {
            matrixDepth--;
        }
    }

    public static void glScalef(float x, float y, float z) {
    }

    public static void glTranslatef(float x, float y, float z) {
    }
}
