// Stand-in for Minecraft/Forge 1.12.2's net.minecraft.world.WorldProvider: which dimension a world is.
package net.minecraft.world;

public class WorldProvider {
    private final int dimension;

    /** The overworld is dimension 0. */
    public WorldProvider(int dimension) {
        this.dimension = dimension;
    }

    /** Forge getDimension */
    public int getDimension() {
        return this.dimension;
    }
}
