// Stand-in for Minecraft 1.12.2's net.minecraft.potion.Potion: a kind of status effect (name, harmful or not, colour).
package net.minecraft.potion;

import javax.annotation.Nullable;
import net.minecraft.util.ResourceLocation;

public class Potion {
    private final boolean isBadEffect;
    private final int liquidColor;
    private String name = "";
    private ResourceLocation registryName;

    protected Potion(boolean isBadEffectIn, int liquidColorIn) {
        this.isBadEffect = isBadEffectIn;
        this.liquidColor = liquidColorIn;
    }

    /** Sets the translation key, e.g. "effect.glowing". */
    public Potion func_76390_b(String nameIn) {
        this.name = nameIn;
        return this;
    }

    /** Translation key, e.g. "effect.glowing". */
    public String func_76393_a() {
        return this.name;
    }

    public boolean func_76398_f() {
        return this.isBadEffect;
    }

    public int func_76401_j() {
        return this.liquidColor;
    }

    public Potion setRegistryName(ResourceLocation name) {
        this.registryName = name;
        return this;
    }

    @Nullable
    public ResourceLocation getRegistryName() {
        return this.registryName;
    }

    @Override
    public String toString() {
        return this.registryName != null ? this.registryName.toString() : this.name;
    }
}
