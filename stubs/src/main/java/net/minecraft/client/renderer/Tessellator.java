// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.Tessellator: one shared buffer; draw ends the batch and counts vertices, nothing is drawn.
package net.minecraft.client.renderer;

public class Tessellator {
    private static final Tessellator INSTANCE = new Tessellator(2097152);

    private final BufferBuilder buffer;
    private int drawCalls;
    private long verticesDrawn;

    public Tessellator(int bufferSize) {
        this.buffer = new BufferBuilder(bufferSize);
    }

    /** getInstance */
    public static Tessellator func_178181_a() {
        return INSTANCE;
    }

    /** getBuffer */
    public BufferBuilder func_178180_c() {
        return buffer;
    }

    /** draw */
    public void func_78381_a() {
        buffer.finishDrawing();
        drawCalls++;
        verticesDrawn += buffer.getVertexCount();
    }

    public int getDrawCalls() {
        return drawCalls;
    }

    public long getVerticesDrawn() {
        return verticesDrawn;
    }
}
