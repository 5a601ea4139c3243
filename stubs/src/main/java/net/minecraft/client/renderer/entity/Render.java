// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.Render: only the members the mod uses; nothing is drawn, name labels go through the recording font renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public abstract class Render<T extends Entity> {
    /** renderManager */
    protected final RenderManager field_76990_c;

    protected Render(RenderManager renderManager) {
        this.field_76990_c = renderManager;
    }

    /** doRender: the base renderer only draws the name label. */
    public void func_76986_a(T entity, double x, double y, double z, float entityYaw, float partialTicks) {
        this.func_177067_a(entity, x, y, z);
    }

    /** getEntityTexture */
    protected abstract ResourceLocation func_110775_a(T entity);

    /** bindEntityTexture: binds the entity's texture; false when it has none. */
    protected boolean func_180548_c(T entity) {
        ResourceLocation texture = this.func_110775_a(entity);
        if (texture == null) {
            return false;
        }
        this.func_110776_a(texture);
        return true;
    }

    /** bindTexture */
    public void func_110776_a(ResourceLocation location) {
        if (field_76990_c != null && field_76990_c.field_78724_e != null) {
            field_76990_c.field_78724_e.func_110577_a(location);
        }
    }

    /**
     * canRenderName: a label is shown for a visible entity that is not the one the view is from.
     */
    protected boolean func_177070_b(T entity) {
        if (entity == null || entity.func_82150_aj()) {
            return false;
        }
        return field_76990_c == null || entity != field_76990_c.field_78734_h;
    }

    /** renderName: draws the entity's name label when it may be shown. */
    protected void func_177067_a(T entity, double x, double y, double z) {
        if (this.func_177070_b(entity)) {
            this.func_147906_a(entity, entity.func_70005_c_(), x, y, z, 64);
        }
    }

    /**
     * renderLivingLabel: draws the text centred above the entity through the font renderer (which
     * records it), unless the viewer is farther away than maxDistance.
     */
    protected void func_147906_a(T entity, String str, double x, double y, double z, int maxDistance) {
        if (str == null) {
            return;
        }
        Entity viewer = field_76990_c == null ? null : field_76990_c.field_78734_h;
        if (viewer != null && viewer != entity && entity.func_70032_d(viewer) > maxDistance) {
            return;
        }
        FontRenderer fontRenderer = this.func_76983_a();
        if (fontRenderer == null) {
            return;
        }
        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(x, y, z);
        fontRenderer.func_78276_b(str, -fontRenderer.func_78256_a(str) / 2, 0, -1);
        GlStateManager.func_179121_F();
    }

    /** getFontRendererFromRenderManager */
    public FontRenderer func_76983_a() {
        return field_76990_c == null ? null : field_76990_c.func_78716_a();
    }
}
