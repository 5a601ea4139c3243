// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAISwimming: keeps a mob afloat in liquid.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.BlockPos;

public class EntityAISwimming extends EntityAIBase {
    private final EntityLiving entity;

    public EntityAISwimming(EntityLiving entityIn) {
        this.entity = entityIn;
        this.func_75248_a(4);
    }

    /** Runs while the mob's body is in a liquid. */
    @Override
    public boolean func_75250_a() {
        BlockPos pos = new BlockPos(this.entity.field_70165_t, this.entity.field_70163_u + 0.4D, this.entity.field_70161_v);
        return this.entity.field_70170_p.func_180495_p(pos).func_185904_a().func_76224_d();
    }

    /** Paddles upward (sometimes), like a jump in water. */
    @Override
    public void func_75246_d() {
        if (this.entity.func_70681_au().nextFloat() < 0.8F) {
            this.entity.field_70181_x = Math.max(this.entity.field_70181_x, 0.04D) + 0.04D;
        }
    }
}
