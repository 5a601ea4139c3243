// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.RenderLivingBase: runs the model and layer hooks of a living entity each frame; nothing is drawn.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.MathHelper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class RenderLivingBase<T extends EntityLivingBase> extends Render<T> {
    private static final Logger LOGGER = LogManager.getLogger();

    /** mainModel */
    protected ModelBase field_77045_g;
    /** layerRenderers */
    protected List<LayerRenderer<T>> field_177097_h = new ArrayList<LayerRenderer<T>>();

    public RenderLivingBase(RenderManager renderManagerIn, ModelBase modelBaseIn, float shadowSizeIn) {
        super(renderManagerIn);
        this.field_77045_g = modelBaseIn;
    }

    /** addLayer */
    @SuppressWarnings("unchecked")
    public <V extends EntityLivingBase, U extends LayerRenderer<V>> boolean func_177094_a(U layer) {
        return this.field_177097_h.add((LayerRenderer<T>) layer);
    }

    /** getMainModel */
    public ModelBase func_177087_b() {
        return this.field_77045_g;
    }

    /**
     * doRender: works out the limb swing and look angles, then calls setLivingAnimations,
     * applyRotations, preRenderCallback, the model's setRotationAngles and render, every layer,
     * and finally the name label.
     */
    @Override
    public void func_76986_a(T entity, double x, double y, double z, float entityYaw, float partialTicks) {
        ModelBase model = this.field_77045_g;
        GlStateManager.func_179094_E();
        GlStateManager.func_179129_p();
        try {
            model.field_78093_q = entity.func_184218_aH();

            // Body yaw and head pitch are read as they are now; the game's renderer blends each
            // from its previous value using partialTicks.
            float bodyYaw = entity.field_70761_aq;
            float headYaw = entity.field_70758_at + (entity.field_70759_as - entity.field_70758_at) * partialTicks;
            float netHeadYaw = MathHelper.func_76142_g(headYaw - bodyYaw);
            float headPitch = entity.field_70125_A;
            float ageInTicks = entity.field_70173_aa + partialTicks;

            double dx = entity.field_70165_t - entity.field_70169_q;
            double dz = entity.field_70161_v - entity.field_70166_s;
            // Limb swing is faked here from the horizontal move since the last tick (capped at 1)
            // and from the age, while the game's renderer interpolates the entity's own limb-swing
            // fields.
            float limbSwingAmount = (float) Math.min(1.0D, Math.sqrt(dx * dx + dz * dz) * 4.0D);
            float limbSwing = ageInTicks * 0.6F;

            GlStateManager.func_179137_b(x, y, z);
            this.func_77043_a(entity, ageInTicks, bodyYaw, partialTicks);
            GlStateManager.func_179152_a(-1.0F, -1.0F, 1.0F);
            this.func_77041_b(entity, partialTicks);
            GlStateManager.func_179109_b(0.0F, -1.5F, 0.0F);

            model.func_78086_a(entity, limbSwing, limbSwingAmount, partialTicks);
            model.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, 0.0625F, entity);

            if (this.func_180548_c(entity) && !entity.func_82150_aj()) {
                model.func_78088_a(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, 0.0625F);
            }

            for (LayerRenderer<T> layer : new ArrayList<LayerRenderer<T>>(this.field_177097_h)) {
                layer.func_177141_a(entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw,
                        headPitch, 0.0625F);
            }
        } catch (Exception e) {
            LOGGER.error("Couldn't render entity", e);
        } finally {
            GlStateManager.func_179089_o();
            GlStateManager.func_179121_F();
        }
        super.func_76986_a(entity, x, y, z, entityYaw, partialTicks);
    }

    /** preRenderCallback: a hook for scaling the model before it is drawn. */
    protected void func_77041_b(T entitylivingbaseIn, float partialTickTime) {
    }

    /** applyRotations: turns the model to the body's yaw. */
    protected void func_77043_a(T entityLiving, float ageInTicks, float rotationYaw, float partialTicks) {
        // Only the yaw turn is applied; the game's renderer also tips a dying entity over.
        GlStateManager.func_179114_b(180.0F - rotationYaw, 0.0F, 1.0F, 0.0F);
    }
}
