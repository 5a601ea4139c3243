// Stand-in for Minecraft 1.12.2's net.minecraft.util.Mirror: the template mirror modes, plain behaviour.
package net.minecraft.util;

public enum Mirror {
    NONE,
    /** Flips along the z axis (north and south swap). */
    LEFT_RIGHT,
    /** Flips along the x axis (east and west swap). */
    FRONT_BACK;

    /** mirror(facing): the facing seen in the mirror. */
    public EnumFacing func_185803_b(EnumFacing facing) {
        switch (this) {
            case LEFT_RIGHT:
                return facing.func_176740_k() == EnumFacing.Axis.Z ? facing.func_176734_d() : facing;
            case FRONT_BACK:
                return facing.func_176740_k() == EnumFacing.Axis.X ? facing.func_176734_d() : facing;
            default:
                return facing;
        }
    }
}
