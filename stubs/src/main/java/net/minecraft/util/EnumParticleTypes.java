// Stand-in for Minecraft 1.12.2's net.minecraft.util.EnumParticleTypes: the particle kinds the mod names (nothing is drawn).
package net.minecraft.util;

public enum EnumParticleTypes {
    VILLAGER_ANGRY("angryVillager", 20),
    FLAME("flame", 26),
    LAVA("lava", 27),
    CLOUD("cloud", 29);

    EnumParticleTypes(String particleName, int particleID) {
    }
}
