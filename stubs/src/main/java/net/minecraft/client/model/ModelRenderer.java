// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelRenderer: a model part holding its rotation point, angles and boxes; drawing does nothing.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

public class ModelRenderer {
    private int textureOffsetX;
    private int textureOffsetY;
    /** rotationPointX / Y / Z */
    public float field_78800_c;
    public float field_78797_d;
    public float field_78798_e;
    /** rotateAngleX / Y / Z (radians) */
    public float field_78795_f;
    public float field_78796_g;
    public float field_78808_h;

    /** The boxes of this part: {x, y, z, width, height, depth, inflate, texU, texV}. */
    private final List<float[]> boxes = new ArrayList<float[]>();

    public ModelRenderer(ModelBase model, String boxNameIn) {
    }

    public ModelRenderer(ModelBase model) {
        this(model, null);
    }

    public ModelRenderer(ModelBase model, int texOffX, int texOffY) {
        this(model);
        this.func_78784_a(texOffX, texOffY);
    }

    /** setTextureOffset */
    public ModelRenderer func_78784_a(int x, int y) {
        this.textureOffsetX = x;
        this.textureOffsetY = y;
        return this;
    }

    /** addBox with inflation */
    public ModelRenderer func_78790_a(float offX, float offY, float offZ, int width, int height, int depth,
                                      float scaleFactor) {
        boxes.add(new float[] {offX, offY, offZ, width, height, depth, scaleFactor, textureOffsetX, textureOffsetY});
        return this;
    }

    /** setRotationPoint */
    public void func_78793_a(float x, float y, float z) {
        this.field_78800_c = x;
        this.field_78797_d = y;
        this.field_78798_e = z;
    }

    /** render: draws nothing. */
    public void func_78785_a(float scale) {
    }

    /** postRender: would move the GL matrix to this part; nothing is drawn here. */
    public void func_78794_c(float scale) {
    }
}
