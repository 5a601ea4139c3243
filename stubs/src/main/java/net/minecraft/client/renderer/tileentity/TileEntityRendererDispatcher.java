// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher: holds the tile entity renderers and hands a tile entity to its renderer.
package net.minecraft.client.renderer.tileentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.tileentity.TileEntity;

public class TileEntityRendererDispatcher {
    /** instance */
    public static TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();

    /** renderers: the renderer for each tile entity class (looked up along the superclasses) */
    public final Map<Class<? extends TileEntity>, TileEntitySpecialRenderer<? extends TileEntity>> field_147559_m =
            new HashMap<Class<? extends TileEntity>, TileEntitySpecialRenderer<? extends TileEntity>>();

    private TileEntityRendererDispatcher() {
    }

    /** Registers a renderer for a tile entity class and sets this dispatcher on it (what ClientRegistry does). */
    public <T extends TileEntity> void registerRenderer(Class<T> tileEntityClass, TileEntitySpecialRenderer<? super T> renderer) {
        field_147559_m.put(tileEntityClass, renderer);
        renderer.func_147497_a(this);
    }

    /** getRenderer for a tile entity class */
    @SuppressWarnings("unchecked")
    public <T extends TileEntity> TileEntitySpecialRenderer<T> func_147546_a(Class<? extends TileEntity> teClass) {
        Class<?> c = teClass;
        while (c != null && TileEntity.class.isAssignableFrom(c)) {
            TileEntitySpecialRenderer<? extends TileEntity> renderer = field_147559_m.get(c);
            if (renderer != null) {
                return (TileEntitySpecialRenderer<T>) renderer;
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /** getRenderer for a tile entity */
    public <T extends TileEntity> TileEntitySpecialRenderer<T> func_147547_b(TileEntity tileEntityIn) {
        return tileEntityIn == null ? null : this.<T>func_147546_a(tileEntityIn.getClass());
    }

    /** Hands the tile entity to its renderer, if one is registered; returns whether one was. */
    public boolean render(TileEntity te, double x, double y, double z, float partialTicks) {
        TileEntitySpecialRenderer<TileEntity> renderer = this.func_147547_b(te);
        if (renderer == null) {
            return false;
        }
        renderer.func_192841_a(te, x, y, z, partialTicks, -1, 1.0F);
        return true;
    }

    /** getFontRenderer: the game's (recording) font renderer. */
    public FontRenderer func_147548_a() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc == null ? null : mc.field_71466_p;
    }

    TextureManager getTextureManager() {
        return gameTextureManager();
    }

    static TextureManager gameTextureManager() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc == null ? null : mc.func_110434_K();
    }
}
