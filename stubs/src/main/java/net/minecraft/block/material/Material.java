// Stand-in for Minecraft 1.12.2's net.minecraft.block.material.Material: only the members the mod uses, plain behaviour.
package net.minecraft.block.material;

/** What a block is made of: whether it is solid, liquid, replaceable, opaque. */
public class Material {
    /** AIR */
    public static final Material field_151579_a = new Material(false, false, true, false);
    /** GRASS */
    public static final Material field_151577_b = new Material(true, false, false, true);
    /** GROUND */
    public static final Material field_151578_c = new Material(true, false, false, true);
    /** WOOD */
    public static final Material field_151575_d = new Material(true, false, false, true);
    /** ROCK */
    public static final Material field_151576_e = new Material(true, false, false, true);
    /** WATER */
    public static final Material field_151586_h = new Material(false, true, true, false);
    /** LAVA */
    public static final Material field_151587_i = new Material(false, true, true, false);
    /** LEAVES */
    public static final Material field_151584_j = new Material(true, false, false, false);
    /** PLANTS */
    public static final Material field_151585_k = new Material(false, false, false, false);
    /** VINE (tall grass and similar: plants that can be built over) */
    public static final Material field_151582_l = new Material(false, false, true, false);
    /** CLOTH */
    public static final Material field_151580_n = new Material(true, false, false, true);
    /** GLASS */
    public static final Material field_151592_s = new Material(true, false, false, false);
    /** SAND */
    public static final Material field_151595_p = new Material(true, false, false, true);
    /** CIRCUITS (torches and the like) */
    public static final Material field_151594_q = new Material(false, false, false, false);
    /** SNOW (the thin layer) */
    public static final Material field_151597_y = new Material(false, false, true, false);
    /** BARRIER */
    public static final Material field_175972_I = new Material(true, false, false, false);

    private final boolean solid;
    private final boolean liquid;
    private final boolean replaceable;
    private final boolean opaque;

    public Material(boolean solid, boolean liquid, boolean replaceable, boolean opaque) {
        this.solid = solid;
        this.liquid = liquid;
        this.replaceable = replaceable;
        this.opaque = opaque;
    }

    /** isLiquid */
    public boolean func_76224_d() {
        return this.liquid;
    }

    /** isSolid */
    public boolean func_76220_a() {
        return this.solid;
    }

    /** blocksMovement */
    public boolean func_76230_c() {
        return this.solid;
    }

    /** isReplaceable: another block may be placed into it directly. */
    public boolean func_76222_j() {
        return this.replaceable;
    }

    /** isOpaque */
    public boolean func_76218_k() {
        return this.opaque;
    }
}
