// Stand-in for Minecraft 1.12.2's net.minecraft.init.SoundEvents: the sound events the mod plays, each with its name (nothing is heard here).
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public class SoundEvents {
    public static final SoundEvent field_187616_bj = make("entity.firework.large_blast");
    public static final SoundEvent field_187638_cR = make("entity.item.pickup");
    public static final SoundEvent field_187682_dG = make("block.note.pling");
    public static final SoundEvent field_187685_dH = make("block.note.snare");
    public static final SoundEvent field_187728_s = make("block.cloth.place");
    public static final SoundEvent field_187812_eh = make("block.portal.trigger");
    public static final SoundEvent field_187910_gj = make("entity.villager.ambient");
    public static final SoundEvent field_187913_gm = make("entity.villager.no");
    public static final SoundEvent field_189107_dL = make("block.note.hat");
    public static final SoundEvent field_190021_aL = make("entity.evocation_illager.prepare_summon");

    /**
     * Builds a new event for each name, where Minecraft's SoundEvents fetches each one from the
     * sound registry.
     */
    private static SoundEvent make(String name) {
        return new SoundEvent(new ResourceLocation("minecraft", name));
    }
}
