// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.vertex.VertexFormat: a named list of vertex elements, plain behaviour.
package net.minecraft.client.renderer.vertex;

import java.util.ArrayList;
import java.util.List;

public class VertexFormat {
    private final List<String> elements = new ArrayList<String>();

    public VertexFormat() {
    }

    /** Adds an element (by name, e.g. "position", "color", "uv") and returns this format. */
    public VertexFormat addElement(String element) {
        elements.add(element);
        return this;
    }

    @Override
    public String toString() {
        return "VertexFormat" + elements;
    }
}
