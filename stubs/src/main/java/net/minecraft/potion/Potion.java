// Stand-in for Minecraft 1.12.2's net.minecraft.potion.Potion: a kind of status effect (its name).
package net.minecraft.potion;

import javax.annotation.Nullable;
import net.minecraft.util.ResourceLocation;

public class Potion {
    private String name = "";
    private ResourceLocation registryName;

    protected Potion(boolean isBadEffectIn, int liquidColorIn) {
    }

    /** Sets the translation key, e.g. "effect.glowing". */
    public Potion func_76390_b(String nameIn) {
        this.name = nameIn;
        return this;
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
