// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer: the tile entity renderer base; nothing is drawn, text goes through the recording font renderer.
package net.minecraft.client.renderer.tileentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;

public abstract class TileEntitySpecialRenderer<T extends TileEntity> {
    /** rendererDispatcher */
    protected TileEntityRendererDispatcher field_147501_a;

    /** render: the base renderer draws nothing. */
    public void func_192841_a(T te, double x, double y, double z, float partialTicks, int destroyStage, float alpha) {
    }

    /** bindTexture */
    protected void func_147499_a(ResourceLocation location) {
        TextureManager textures = field_147501_a != null ? field_147501_a.getTextureManager()
                : TileEntityRendererDispatcher.gameTextureManager();
        if (textures != null) {
            textures.func_110577_a(location);
        }
    }

    /** setRendererDispatcher */
    public void func_147497_a(TileEntityRendererDispatcher rendererDispatcherIn) {
        this.field_147501_a = rendererDispatcherIn;
    }

    /** getFontRenderer */
    public FontRenderer func_147498_b() {
        if (field_147501_a != null) {
            return field_147501_a.func_147548_a();
        }
        Minecraft mc = Minecraft.func_71410_x();
        return mc == null ? null : mc.field_71466_p;
    }
}
