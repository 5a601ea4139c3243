// Stand-in for Minecraft 1.12.2's net.minecraft.util.SoundEvent: a named sound (nothing is played here).
package net.minecraft.util;

public class SoundEvent {
    private final ResourceLocation soundName;

    public SoundEvent(ResourceLocation soundName) {
        this.soundName = soundName;
    }

    /** Forge registry name: the sound's name. */
    public ResourceLocation getRegistryName() {
        return soundName;
    }

    @Override
    public String toString() {
        return String.valueOf(soundName);
    }
}
