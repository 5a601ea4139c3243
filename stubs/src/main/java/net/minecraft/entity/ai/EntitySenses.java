// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntitySenses: per-tick cache of what a mob can see.
package net.minecraft.entity.ai;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;

public class EntitySenses {
    private final EntityLiving entity;
    private final Set<Entity> seenEntities = new HashSet<Entity>();
    private final Set<Entity> unseenEntities = new HashSet<Entity>();

    public EntitySenses(EntityLiving entityIn) {
        this.entity = entityIn;
    }

    /** Forgets last tick's answers. */
    public void func_75523_a() {
        this.seenEntities.clear();
        this.unseenEntities.clear();
    }

    /** True when there is a clear line of sight to the entity (answers are kept for the tick). */
    public boolean func_75522_a(Entity entityIn) {
        if (this.seenEntities.contains(entityIn)) {
            return true;
        }
        if (this.unseenEntities.contains(entityIn)) {
            return false;
        }
        boolean seen = this.entity.func_70685_l(entityIn);
        if (seen) {
            this.seenEntities.add(entityIn);
        } else {
            this.unseenEntities.add(entityIn);
        }
        return seen;
    }
}
