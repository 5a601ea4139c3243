// Stand-in for Forge 1.12.2's net.minecraftforge.fml.client.config.IConfigElement: one entry a GuiConfig lists (the mod passes none).
package net.minecraftforge.fml.client.config;

public interface IConfigElement {
}
