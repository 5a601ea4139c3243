// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.Tessellator: one shared buffer; draw ends the batch and records the lines drawn, nothing is drawn.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class Tessellator {
    private static final Tessellator INSTANCE = new Tessellator(2097152);

    private final BufferBuilder buffer;
    /** The line segments drawn (GL_LINES batches), each {x1, y1, z1, x2, y2, z2}. */
    private final List<double[]> lines = new ArrayList<double[]>();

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
        if (buffer.getDrawMode() == GL11.GL_LINES) {
            List<double[]> p = buffer.getPositions();
            for (int i = 0; i + 1 < p.size(); i += 2) {
                lines.add(new double[] {p.get(i)[0], p.get(i)[1], p.get(i)[2], p.get(i + 1)[0], p.get(i + 1)[1], p.get(i + 1)[2]});
            }
        }
    }

    /** The line segments drawn since the last call (the console shows them). */
    public List<double[]> standinTakeLines() {
        List<double[]> taken = new ArrayList<double[]>(lines);
        lines.clear();
        return taken;
    }
}
