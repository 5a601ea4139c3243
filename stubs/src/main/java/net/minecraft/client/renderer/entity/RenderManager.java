// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderManager: holds the entity renderers and the viewer; rendering draws nothing.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;

public class RenderManager {
    /** entityRenderMap: the renderer for each entity class (looked up along the superclasses) */
    public final Map<Class<? extends Entity>, Render<? extends Entity>> field_78729_o =
            new HashMap<Class<? extends Entity>, Render<? extends Entity>>();
    /** renderEngine */
    public TextureManager field_78724_e;
    /** renderViewEntity */
    public Entity field_78734_h;
    /** viewerPosX / Y / Z */
    public double field_78730_l;
    public double field_78731_m;
    public double field_78728_n;

    public RenderManager(TextureManager renderEngineIn, RenderItem itemRendererIn) {
        this.field_78724_e = renderEngineIn;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null) {
        }
    }

    /** getEntityClassRenderObject: the renderer of this class or its nearest superclass that has one. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> Render<T> func_78715_a(Class<? extends Entity> entityClass) {
        Class<?> c = entityClass;
        while (c != null && Entity.class.isAssignableFrom(c)) {
            Render<? extends Entity> render = field_78729_o.get(c);
            if (render != null) {
                return (Render<T>) render;
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /** getEntityRenderObject */
    public <T extends Entity> Render<T> func_78713_a(Entity entityIn) {
        return entityIn == null ? null : this.<T>func_78715_a(entityIn.getClass());
    }

    /** Sets the entity the world is viewed from: position and look angles. */
    public void setViewer(Entity viewer) {
        this.field_78734_h = viewer;
        if (viewer != null) {
            this.field_78730_l = viewer.field_70165_t;
            this.field_78731_m = viewer.field_70163_u;
            this.field_78728_n = viewer.field_70161_v;
        }
    }

    /** getFontRenderer: the game's (recording) font renderer. */
    public FontRenderer func_78716_a() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc == null ? null : mc.field_71466_p;
    }

    /** setPlayerViewY */
    public void func_178631_a(float playerViewYIn) {
    }

    /** setRenderShadow */
    public void func_178633_a(boolean renderShadowIn) {
    }

    /**
     * renderEntity: hands the entity to its renderer (if one is registered). With no viewer set
     * yet, the view is taken from the client player first, as the game's frame does.
     */
    public void func_188391_a(Entity entityIn, double x, double y, double z, float yaw, float partialTicks,
                              boolean debugBoundingBox) {
        if (field_78734_h == null) {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc != null && mc.field_71439_g != null) {
                setViewer(mc.field_71439_g);
            }
        }
        Render<Entity> render = this.func_78713_a(entityIn);
        if (render != null) {
            render.func_76986_a(entityIn, x, y, z, yaw, partialTicks);
        }
    }
}
