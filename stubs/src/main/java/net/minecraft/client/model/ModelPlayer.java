// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelPlayer: the biped plus its outer wear layers; drawing does nothing.
package net.minecraft.client.model;

import net.minecraft.entity.Entity;

/**
 * Adds the player's outer wear layers and the slim-arm option, and copies each base part's pose
 * onto its layer; unlike Minecraft's class it has no cape or ears parts, and rendering draws
 * nothing.
 */
public class ModelPlayer extends ModelBiped {
    /** bipedLeftArmwear */
    public ModelRenderer field_178734_a;
    /** bipedRightArmwear */
    public ModelRenderer field_178732_b;
    /** bipedLeftLegwear */
    public ModelRenderer field_178733_c;
    /** bipedRightLegwear */
    public ModelRenderer field_178731_d;
    /** bipedBodyWear */
    public ModelRenderer field_178730_v;

    public ModelPlayer(float modelSize, boolean smallArmsIn) {
        super(modelSize, 0.0F, 64, 64);
        int armWidth = smallArmsIn ? 3 : 4;
        float armY = smallArmsIn ? 2.5F : 2.0F;

        field_178724_i = new ModelRenderer(this, 32, 48);
        field_178724_i.func_78790_a(-1.0F, -2.0F, -2.0F, armWidth, 12, 4, modelSize);
        field_178724_i.func_78793_a(5.0F, armY, 0.0F);
        field_178723_h = new ModelRenderer(this, 40, 16);
        field_178723_h.func_78790_a(smallArmsIn ? -2.0F : -3.0F, -2.0F, -2.0F, armWidth, 12, 4, modelSize);
        field_178723_h.func_78793_a(-5.0F, armY, 0.0F);
        field_178734_a = new ModelRenderer(this, 48, 48);
        field_178734_a.func_78790_a(-1.0F, -2.0F, -2.0F, armWidth, 12, 4, modelSize + 0.25F);
        field_178734_a.func_78793_a(5.0F, armY, 0.0F);
        field_178732_b = new ModelRenderer(this, 40, 32);
        field_178732_b.func_78790_a(smallArmsIn ? -2.0F : -3.0F, -2.0F, -2.0F, armWidth, 12, 4, modelSize + 0.25F);
        field_178732_b.func_78793_a(-5.0F, armY, 0.0F);

        field_178722_k = new ModelRenderer(this, 16, 48);
        field_178722_k.func_78790_a(-2.0F, 0.0F, -2.0F, 4, 12, 4, modelSize);
        field_178722_k.func_78793_a(1.9F, 12.0F, 0.0F);
        field_178733_c = new ModelRenderer(this, 0, 48);
        field_178733_c.func_78790_a(-2.0F, 0.0F, -2.0F, 4, 12, 4, modelSize + 0.25F);
        field_178733_c.func_78793_a(1.9F, 12.0F, 0.0F);
        field_178731_d = new ModelRenderer(this, 0, 32);
        field_178731_d.func_78790_a(-2.0F, 0.0F, -2.0F, 4, 12, 4, modelSize + 0.25F);
        field_178731_d.func_78793_a(-1.9F, 12.0F, 0.0F);
        field_178730_v = new ModelRenderer(this, 16, 32);
        field_178730_v.func_78790_a(-4.0F, 0.0F, -2.0F, 8, 12, 4, modelSize + 0.25F);
        field_178730_v.func_78793_a(0.0F, 0.0F, 0.0F);
    }

    /**
     * The child scaling and sneak offset that Minecraft applies here are absent, and every part's
     * render is empty.
     */
    @Override
    public void func_78088_a(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks,
                             float netHeadYaw, float headPitch, float scale) {
        super.func_78088_a(entityIn, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale);
        field_178733_c.func_78785_a(scale);
        field_178731_d.func_78785_a(scale);
        field_178734_a.func_78785_a(scale);
        field_178732_b.func_78785_a(scale);
        field_178730_v.func_78785_a(scale);
    }

    /** setRotationAngles: the biped pose, copied onto the wear layers. */
    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                             float headPitch, float scaleFactor, Entity entityIn) {
        super.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scaleFactor, entityIn);
        func_178685_a(field_178722_k, field_178733_c);
        func_178685_a(field_178721_j, field_178731_d);
        func_178685_a(field_178724_i, field_178734_a);
        func_178685_a(field_178723_h, field_178732_b);
        func_178685_a(field_78115_e, field_178730_v);
    }
}
