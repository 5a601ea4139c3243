// Stand-in for Minecraft 1.12.2's net.minecraft.village.Village: a village's centre and radius.
package net.minecraft.village;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class Village {
    private BlockPos center = BlockPos.field_177992_a;
    private int villageRadius;

    public Village(World worldIn) {
    }

    /** A village at a centre with a radius (the stand-in's flat world makes none by itself). */
    public Village(World worldIn, BlockPos centerIn, int radius) {
        this(worldIn);
        this.center = centerIn;
        this.villageRadius = radius;
    }

    public BlockPos func_180608_a() {
        return this.center;
    }

    public int func_75568_b() {
        return this.villageRadius;
    }
}
