// Stand-in for Minecraft 1.12.2's net.minecraft.world.chunk.Chunk: a 16x256x16 column of a world, seen through the world's block map.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;

/** The world keeps its blocks in one map; a chunk is a window on its 16x16 columns. */
public class Chunk {
    private final World world;
    /** x (chunk coordinate) */
    public final int field_76635_g;
    /** z (chunk coordinate) */
    public final int field_76647_h;

    public Chunk(World worldIn, int x, int z) {
        this.world = worldIn;
        this.field_76635_g = x;
        this.field_76647_h = z;
    }

    /** getBlockState */
    public IBlockState func_177435_g(BlockPos pos) {
        return this.world.func_180495_p(pos);
    }

    /** getPos */
    public ChunkPos func_76632_l() {
        return new ChunkPos(this.field_76635_g, this.field_76647_h);
    }

    /** getWorld */
    public World func_177412_p() {
        return this.world;
    }

    /** getHeight(pos): one above the highest non-air block of the column. */
    public int func_177433_f(BlockPos pos) {
        return this.world.func_175645_m(pos).func_177956_o();
    }

    /** isAtLocation */
    public boolean func_76600_a(int x, int z) {
        return x == this.field_76635_g && z == this.field_76647_h;
    }
}
