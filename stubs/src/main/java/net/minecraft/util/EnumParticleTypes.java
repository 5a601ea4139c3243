// Stand-in for Minecraft 1.12.2's net.minecraft.util.EnumParticleTypes: particle kinds with name and id (nothing is drawn).
package net.minecraft.util;

public enum EnumParticleTypes {
    VILLAGER_ANGRY("angryVillager", 20),
    FLAME("flame", 26),
    LAVA("lava", 27),
    CLOUD("cloud", 29);

    private final String particleName;
    private final int particleID;

    EnumParticleTypes(String particleName, int particleID) {
        this.particleName = particleName;
        this.particleID = particleID;
    }

    /** getParticleName */
    public String func_179346_b() {
        return particleName;
    }

    /** getParticleID */
    public int func_179348_c() {
        return particleID;
    }
}
