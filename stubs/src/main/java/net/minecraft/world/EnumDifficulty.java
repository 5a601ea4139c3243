// Stand-in for Minecraft 1.12.2's net.minecraft.world.EnumDifficulty: the game difficulties.
package net.minecraft.world;

public enum EnumDifficulty {
    PEACEFUL(0, "options.difficulty.peaceful"),
    EASY(1, "options.difficulty.easy"),
    NORMAL(2, "options.difficulty.normal"),
    HARD(3, "options.difficulty.hard");

    private final int id;

    private EnumDifficulty(int id, String translationKey) {
        this.id = id;
    }

    /** getDifficultyId */
    public int func_151525_a() {
        return this.id;
    }

    /** getDifficultyEnum: by id (taken modulo 4). */
    public static EnumDifficulty func_151523_a(int id) {
        return values()[Math.floorMod(id, values().length)];
    }
}
