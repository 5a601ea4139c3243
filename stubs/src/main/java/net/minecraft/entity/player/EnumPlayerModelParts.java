// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.EnumPlayerModelParts: the removable layers of a player's skin.
package net.minecraft.entity.player;

public enum EnumPlayerModelParts {
    CAPE(0, "cape"),
    JACKET(1, "jacket"),
    LEFT_SLEEVE(2, "left_sleeve"),
    RIGHT_SLEEVE(3, "right_sleeve"),
    LEFT_PANTS_LEG(4, "left_pants_leg"),
    RIGHT_PANTS_LEG(5, "right_pants_leg"),
    HAT(6, "hat");

    private final int partMask;

    private EnumPlayerModelParts(int partIdIn, String partNameIn) {
        this.partMask = 1 << partIdIn;
    }

    public int func_179327_a() {
        return this.partMask;
    }
}
