// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.BufferBuilder: only the members the mod uses; the vertex positions are kept, nothing is drawn.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder {
    private boolean drawing;
    private int drawMode;
    private final List<double[]> positions = new ArrayList<double[]>();
    private double x, y, z;

    public BufferBuilder(int bufferSize) {
    }

    /** begin: starts a batch of vertices in the given GL mode and format. */
    public void func_181668_a(int glMode, VertexFormat format) {
        if (drawing) {
            throw new IllegalStateException("Already building!");
        }
        drawing = true;
        drawMode = glMode;
        positions.clear();
    }

    /** pos */
    public BufferBuilder func_181662_b(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /** color */
    public BufferBuilder func_181666_a(float red, float green, float blue, float alpha) {
        return this;
    }

    /** tex */
    public BufferBuilder func_187315_a(double u, double v) {
        return this;
    }

    /** endVertex */
    public void func_181675_d() {
        positions.add(new double[] {x, y, z});
    }

    /** finishDrawing: ends the batch (called by Tessellator.draw). */
    void finishDrawing() {
        if (!drawing) {
            throw new IllegalStateException("Not building!");
        }
        drawing = false;
    }

    public int getDrawMode() {
        return drawMode;
    }

    /** The positions of the vertices added since the last begin, in order. */
    public List<double[]> getPositions() {
        return positions;
    }
}
