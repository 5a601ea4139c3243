// Stand-in for Minecraft 1.12.2's net.minecraft.block.SoundType: only the members the mod uses (no sound is played here).
package net.minecraft.block;

/** The sound set of a block; here only its volume and pitch, since nothing is played. */
public class SoundType {
    /** STONE */
    public static final SoundType field_185851_d = new SoundType(1.0F, 1.0F);

    public SoundType(float volumeIn, float pitchIn) {
    }
}
