// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.AbstractIllager: the common base of illagers.
package net.minecraft.entity.monster;

import net.minecraft.world.World;

public abstract class AbstractIllager extends EntityMob {
    public AbstractIllager(World worldIn) {
        super(worldIn);
    }
}
