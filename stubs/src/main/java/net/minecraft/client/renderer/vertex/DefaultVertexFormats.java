// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.vertex.DefaultVertexFormats: only the formats the mod uses.
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    /** POSITION_COLOR */
    public static final VertexFormat field_181706_f = new VertexFormat().addElement("position").addElement("color");
    /** POSITION_TEX */
    public static final VertexFormat field_181707_g = new VertexFormat().addElement("position").addElement("uv");
}
