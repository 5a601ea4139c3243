// Stand-in for Minecraft 1.12.2's net.minecraft.world.DifficultyInstance: the local difficulty at a place and time.
package net.minecraft.world;

/**
 * The world difficulty plus an additional difficulty that grows with the world's age (0 at
 * first, up to 1.5 after 63 in-game days on normal).
 */
public class DifficultyInstance {
    private final EnumDifficulty worldDifficulty;
    private final float additionalDifficulty;

    public DifficultyInstance(EnumDifficulty worldDifficulty, long worldTime) {
        this.worldDifficulty = worldDifficulty;
        if (worldDifficulty == EnumDifficulty.PEACEFUL) {
            this.additionalDifficulty = 0.0F;
        } else {
            float age = Math.min(1.0F, Math.max(0.0F, (worldTime - 72000L) / 1440000.0F));
            float scale = worldDifficulty == EnumDifficulty.HARD ? 1.0F : (worldDifficulty == EnumDifficulty.NORMAL ? 0.75F : 0.5F);
            this.additionalDifficulty = worldDifficulty.func_151525_a() * 0.5F * (0.5F + age * scale);
        }
    }

    /** getDifficulty */
    public EnumDifficulty func_186009_a() {
        return this.worldDifficulty;
    }

    /** getAdditionalDifficulty */
    public float func_180168_b() {
        return this.additionalDifficulty;
    }
}
