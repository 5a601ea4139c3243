// Stand-in for Minecraft 1.12.2's net.minecraft.init.PotionTypes: the potion kinds the mod brews.
package net.minecraft.init;

import net.minecraft.potion.PotionEffect;
import net.minecraft.potion.PotionType;

public class PotionTypes {
    /** Healing: instant health. */
    public static final PotionType field_185250_v = new PotionType("healing", new PotionEffect(MobEffects.field_76432_h, 1));
}
