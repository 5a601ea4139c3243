// Stand-in for Minecraft 1.12.2's net.minecraft.client.model.ModelRenderer: a model part holding its rotation point, angles and boxes; drawing does nothing.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

public class ModelRenderer {
    /** textureWidth / textureHeight */
    public float field_78801_a = 64.0F;
    public float field_78799_b = 32.0F;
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
    /** mirror */
    public boolean field_78809_i;
    /** showModel */
    public boolean field_78806_j = true;
    /** isHidden */
    public boolean field_78807_k;
    /** childModels */
    public List<ModelRenderer> field_78805_m;
    /** boxName */
    public final String field_78802_n;
    /** offsetX / Y / Z */
    public float field_82906_o;
    public float field_82908_p;
    public float field_82907_q;

    /** The boxes of this part: {x, y, z, width, height, depth, inflate, texU, texV}. */
    private final List<float[]> boxes = new ArrayList<float[]>();
    private int renderCount;

    public ModelRenderer(ModelBase model, String boxNameIn) {
        this.field_78802_n = boxNameIn;
        this.field_78801_a = model.field_78090_t;
        this.field_78799_b = model.field_78089_u;
        model.field_78092_r.add(this);
    }

    public ModelRenderer(ModelBase model) {
        this(model, null);
    }

    public ModelRenderer(ModelBase model, int texOffX, int texOffY) {
        this(model);
        this.func_78784_a(texOffX, texOffY);
    }

    /** addChild */
    public void func_78792_a(ModelRenderer renderer) {
        if (field_78805_m == null) {
            field_78805_m = new ArrayList<ModelRenderer>();
        }
        field_78805_m.add(renderer);
    }

    /** setTextureOffset */
    public ModelRenderer func_78784_a(int x, int y) {
        this.textureOffsetX = x;
        this.textureOffsetY = y;
        return this;
    }

    /** addBox */
    public ModelRenderer func_78789_a(float offX, float offY, float offZ, int width, int height, int depth) {
        return func_78790_a(offX, offY, offZ, width, height, depth, 0.0F);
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

    /** render: draws nothing; counts how often a shown part (and its children) would be drawn. */
    public void func_78785_a(float scale) {
        if (field_78807_k || !field_78806_j) {
            return;
        }
        renderCount++;
        if (field_78805_m != null) {
            for (ModelRenderer child : field_78805_m) {
                child.func_78785_a(scale);
            }
        }
    }

    /** postRender: would move the GL matrix to this part; nothing is drawn here. */
    public void func_78794_c(float scale) {
    }

    /** setTextureSize */
    public ModelRenderer func_78787_b(int width, int height) {
        this.field_78801_a = width;
        this.field_78799_b = height;
        return this;
    }

    public int getBoxCount() {
        return boxes.size();
    }

    public int getRenderCount() {
        return renderCount;
    }
}
