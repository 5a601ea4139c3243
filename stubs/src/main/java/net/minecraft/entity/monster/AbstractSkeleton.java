// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.AbstractSkeleton: the common base of skeletons.
package net.minecraft.entity.monster;

import net.minecraft.world.World;

public abstract class AbstractSkeleton extends EntityMob {
    public AbstractSkeleton(World worldIn) {
        super(worldIn);
    }
}
