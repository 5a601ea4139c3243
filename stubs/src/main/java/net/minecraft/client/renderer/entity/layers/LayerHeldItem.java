// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.entity.layers.LayerHeldItem: the held-items layer; it places the items at the arms and draws nothing.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderLivingBase;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHandSide;

public class LayerHeldItem implements LayerRenderer<EntityLivingBase> {
    /** livingEntityRenderer */
    protected final RenderLivingBase<?> field_177206_a;

    public LayerHeldItem(RenderLivingBase<?> livingEntityRendererIn) {
        this.field_177206_a = livingEntityRendererIn;
    }

    @Override
    public void func_177141_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTicks,
                              float ageInTicks, float netHeadYaw, float headPitch, float scale) {
        boolean rightHanded = entity.func_184591_cq() == EnumHandSide.RIGHT;
        ItemStack mainHand = entity.func_184614_ca();
        ItemStack offHand = entity.func_184592_cb();
        renderHeldItem(mainHand, rightHanded ? EnumHandSide.RIGHT : EnumHandSide.LEFT, scale);
        renderHeldItem(offHand, rightHanded ? EnumHandSide.LEFT : EnumHandSide.RIGHT, scale);
    }

    private void renderHeldItem(ItemStack stack, EnumHandSide side, float scale) {
        if (stack == null || stack.func_190926_b()) {
            return;
        }
        GlStateManager.func_179094_E();
        ModelBase model = field_177206_a.func_177087_b();
        if (model instanceof ModelBiped) {
            ModelBiped biped = (ModelBiped) model;
            ModelRenderer arm = side == EnumHandSide.LEFT ? biped.field_178724_i : biped.field_178723_h;
            // Only the arm transform is applied and no item is drawn, whereas the game's layer
            // goes on to draw the item through the item renderer.
            arm.func_78794_c(scale);
        }
        GlStateManager.func_179121_F();
    }

    @Override
    public boolean func_177142_b() {
        return false;
    }
}
