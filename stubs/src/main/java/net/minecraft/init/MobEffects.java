// Stand-in for Minecraft 1.12.2's net.minecraft.init.MobEffects: the status effects the mod applies.
package net.minecraft.init;

import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;

public class MobEffects {
    /** Instant health (the effect of a healing potion). */
    public static final Potion field_76432_h = create("instant_health", "effect.heal", false, 16262179);
    /** Nausea. */
    public static final Potion field_76431_k = create("nausea", "effect.confusion", true, 5578058);
    /** Glowing. */
    public static final Potion field_188423_x = create("glowing", "effect.glowing", false, 9740385);

    private static Potion create(String path, String key, boolean bad, int color) {
        return new Potion(bad, color) { }.func_76390_b(key).setRegistryName(new ResourceLocation("minecraft", path));
    }
}
