// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.ChunkPos: a chunk's coordinates, plain behaviour.
package net.minecraft.util.math;

public class ChunkPos {
    /** x (chunk coordinate) */
    public final int field_77276_a;
    /** z (chunk coordinate) */
    public final int field_77275_b;

    public ChunkPos(int x, int z) {
        this.field_77276_a = x;
        this.field_77275_b = z;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChunkPos)) return false;
        ChunkPos c = (ChunkPos) o;
        return c.field_77276_a == field_77276_a && c.field_77275_b == field_77275_b;
    }

    @Override
    public int hashCode() {
        // Hash is 31 * x + z here; Minecraft's ChunkPos uses a different formula, so hash values
        // differ.
        return 31 * field_77276_a + field_77275_b;
    }

    @Override
    public String toString() {
        return "[" + field_77276_a + ", " + field_77275_b + "]";
    }
}
