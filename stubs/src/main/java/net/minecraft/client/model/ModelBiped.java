// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelBiped: the body parts and a simple walking pose; drawing does nothing.
package net.minecraft.client.model;

import net.minecraft.entity.Entity;

/**
 * Builds the seven biped parts and sets their angles each frame from look, limb swing, riding, arm
 * poses, attack swing and sneaking; drawing is empty in this stub.
 */
public class ModelBiped extends ModelBase {
    private static final float PI = (float) Math.PI;
    private static final float DEG_TO_RAD = PI / 180.0F;

    /** bipedHead */
    public ModelRenderer field_78116_c;
    /** bipedHeadwear */
    public ModelRenderer field_178720_f;
    /** bipedBody */
    public ModelRenderer field_78115_e;
    /** bipedRightArm */
    public ModelRenderer field_178723_h;
    /** bipedLeftArm */
    public ModelRenderer field_178724_i;
    /** bipedRightLeg */
    public ModelRenderer field_178721_j;
    /** bipedLeftLeg */
    public ModelRenderer field_178722_k;
    /** leftArmPose */
    public ModelBiped.ArmPose field_187075_l = ModelBiped.ArmPose.EMPTY;
    /** rightArmPose */
    public ModelBiped.ArmPose field_187076_m = ModelBiped.ArmPose.EMPTY;
    /** isSneak */
    public boolean field_78117_n;

    /**
     * The texture size arguments are ignored in this stub, unlike Minecraft, which stores them as
     * the model's texture width and height.
     */
    public ModelBiped(float modelSize, float yOffset, int textureWidthIn, int textureHeightIn) {
        field_78116_c = new ModelRenderer(this, 0, 0);
        field_78116_c.func_78790_a(-4.0F, -8.0F, -4.0F, 8, 8, 8, modelSize);
        field_78116_c.func_78793_a(0.0F, yOffset, 0.0F);
        field_178720_f = new ModelRenderer(this, 32, 0);
        field_178720_f.func_78790_a(-4.0F, -8.0F, -4.0F, 8, 8, 8, modelSize + 0.5F);
        field_178720_f.func_78793_a(0.0F, yOffset, 0.0F);
        field_78115_e = new ModelRenderer(this, 16, 16);
        field_78115_e.func_78790_a(-4.0F, 0.0F, -2.0F, 8, 12, 4, modelSize);
        field_78115_e.func_78793_a(0.0F, yOffset, 0.0F);
        field_178723_h = new ModelRenderer(this, 40, 16);
        field_178723_h.func_78790_a(-3.0F, -2.0F, -2.0F, 4, 12, 4, modelSize);
        field_178723_h.func_78793_a(-5.0F, 2.0F + yOffset, 0.0F);
        field_178724_i = new ModelRenderer(this, 40, 16);
        field_178724_i.func_78790_a(-1.0F, -2.0F, -2.0F, 4, 12, 4, modelSize);
        field_178724_i.func_78793_a(5.0F, 2.0F + yOffset, 0.0F);
        field_178721_j = new ModelRenderer(this, 0, 16);
        field_178721_j.func_78790_a(-2.0F, 0.0F, -2.0F, 4, 12, 4, modelSize);
        field_178721_j.func_78793_a(-1.9F, 12.0F + yOffset, 0.0F);
        field_178722_k = new ModelRenderer(this, 0, 16);
        field_178722_k.func_78790_a(-2.0F, 0.0F, -2.0F, 4, 12, 4, modelSize);
        field_178722_k.func_78793_a(1.9F, 12.0F + yOffset, 0.0F);
    }

    /** render: sets the pose, then "draws" each part (which draws nothing). */
    @Override
    public void func_78088_a(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks,
                             float netHeadYaw, float headPitch, float scale) {
        // Only the pose takes effect here: each part's render is empty, unlike Minecraft, which
        // draws every part through GL and scales child models.
        this.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scale, entityIn);
        field_78116_c.func_78785_a(scale);
        field_78115_e.func_78785_a(scale);
        field_178723_h.func_78785_a(scale);
        field_178724_i.func_78785_a(scale);
        field_178721_j.func_78785_a(scale);
        field_178722_k.func_78785_a(scale);
        field_178720_f.func_78785_a(scale);
    }

    /**
     * setRotationAngles: head follows the look angles, arms and legs swing opposite each other with
     * the limb swing, an arm holding something is raised a little, the attack swing twists the body
     * and lifts the right arm, sneaking leans the body forward.
     */
    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                             float headPitch, float scaleFactor, Entity entityIn) {
        field_78116_c.field_78796_g = netHeadYaw * DEG_TO_RAD;
        field_78116_c.field_78795_f = headPitch * DEG_TO_RAD;
        field_78116_c.field_78808_h = 0.0F;

        field_78115_e.field_78795_f = 0.0F;
        field_78115_e.field_78796_g = 0.0F;
        field_78115_e.field_78808_h = 0.0F;

        // Minecraft uses 0.6662 as this factor, so these swings differ slightly from the real
        // model's.
        float phase = limbSwing * 0.66F;
        float armSwing = (float) Math.cos(phase) * limbSwingAmount;
        field_178723_h.field_78795_f = -armSwing;
        field_178724_i.field_78795_f = armSwing;
        field_178723_h.field_78796_g = 0.0F;
        field_178724_i.field_78796_g = 0.0F;
        // a slow idle sway of the arms
        float sway = (float) Math.sin(ageInTicks * 0.1F) * 0.04F + 0.04F;
        field_178723_h.field_78808_h = sway;
        field_178724_i.field_78808_h = -sway;

        float legSwing = (float) Math.cos(phase) * 1.4F * limbSwingAmount;
        field_178721_j.field_78795_f = legSwing;
        field_178722_k.field_78795_f = -legSwing;
        field_178721_j.field_78796_g = 0.0F;
        field_178722_k.field_78796_g = 0.0F;
        field_178721_j.field_78808_h = 0.0F;
        field_178722_k.field_78808_h = 0.0F;

        if (field_78093_q) {
            field_178723_h.field_78795_f -= PI / 5.0F;
            field_178724_i.field_78795_f -= PI / 5.0F;
            field_178721_j.field_78795_f = -PI * 0.45F;
            field_178722_k.field_78795_f = -PI * 0.45F;
            field_178721_j.field_78796_g = PI / 10.0F;
            field_178722_k.field_78796_g = -PI / 10.0F;
        }

        applyArmPose(field_178723_h, field_187076_m, 1.0F);
        applyArmPose(field_178724_i, field_187075_l, -1.0F);

        if (field_78095_p > 0.0F) {
            float swing = (float) Math.sin(field_78095_p * PI);
            field_78115_e.field_78796_g = swing * 0.2F;
            field_178723_h.field_78795_f -= swing * 1.2F;
            field_178723_h.field_78796_g += field_78115_e.field_78796_g;
            field_178724_i.field_78796_g += field_78115_e.field_78796_g;
        }

        // Sneaking here only leans the body and arms, while Minecraft also moves the legs' and
        // head's rotation points.
        if (field_78117_n) {
            field_78115_e.field_78795_f = 0.5F;
            field_178723_h.field_78795_f += 0.4F;
            field_178724_i.field_78795_f += 0.4F;
        }

        func_178685_a(field_78116_c, field_178720_f);
    }

    private static void applyArmPose(ModelRenderer arm, ModelBiped.ArmPose pose, float side) {
        if (pose == null) {
            return;
        }
        switch (pose) {
            case ITEM:
                arm.field_78795_f = arm.field_78795_f * 0.5F - PI / 10.0F;
                break;
            case BLOCK:
                arm.field_78795_f = arm.field_78795_f * 0.5F - PI * 0.3F;
                arm.field_78796_g = -side * PI / 6.0F;
                break;
            case BOW_AND_ARROW:
                arm.field_78795_f = -PI / 2.0F;
                arm.field_78796_g = -side * 0.1F;
                break;
            case EMPTY:
            default:
                break;
        }
    }

    public enum ArmPose {
        EMPTY,
        ITEM,
        BLOCK,
        BOW_AND_ARROW
    }
}
