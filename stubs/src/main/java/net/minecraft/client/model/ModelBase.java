// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelBase: only the members the mod uses plus the model state they need; nothing is drawn.
package net.minecraft.client.model;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

public abstract class ModelBase {
    /** swingProgress */
    public float field_78095_p;
    /** isRiding */
    public boolean field_78093_q;

    /** render: poses the model for the entity; drawing itself does nothing. */
    public void func_78088_a(Entity entityIn, float limbSwing, float limbSwingAmount, float ageInTicks,
                             float netHeadYaw, float headPitch, float scale) {
    }

    /** setRotationAngles: sets the parts' angles for this frame. */
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                             float headPitch, float scaleFactor, Entity entityIn) {
    }

    /** setLivingAnimations: per-entity state before the angles are set. */
    public void func_78086_a(EntityLivingBase entitylivingbaseIn, float limbSwing, float limbSwingAmount,
                             float partialTickTime) {
    }

    /** copyModelAngles: copies rotation angles and rotation point from source to dest. */
    public static void func_178685_a(ModelRenderer source, ModelRenderer dest) {
        dest.field_78795_f = source.field_78795_f;
        dest.field_78796_g = source.field_78796_g;
        dest.field_78808_h = source.field_78808_h;
        dest.field_78800_c = source.field_78800_c;
        dest.field_78797_d = source.field_78797_d;
        dest.field_78798_e = source.field_78798_e;
    }
}
