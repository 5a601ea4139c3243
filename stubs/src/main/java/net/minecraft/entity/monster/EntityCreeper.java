// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.EntityCreeper: a creeper (explodes when it reaches its target).
package net.minecraft.entity.monster;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.world.World;

public class EntityCreeper extends EntityMob {
    public EntityCreeper(World worldIn) {
        super(worldIn);
        this.func_70105_a(0.6F, 1.7F);
    }

    @Override
    protected void func_184651_r() {
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(2, new EntityAIAttackMelee(this, 1.0D, false));
        this.field_70714_bg.func_75776_a(7, new EntityAIWander(this, 1.0D));
        this.field_70714_bg.func_75776_a(8, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        this.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget<EntityPlayer>(this, EntityPlayer.class, true));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.25D);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(0.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(16.0D);
    }

    /** Reaching its target the creeper explodes: every living entity within 3 blocks takes up to 10 damage. */
    @Override
    public boolean func_70652_k(Entity entityIn) {
        if (this.field_70170_p.field_72995_K || this.field_70128_L) {
            return false;
        }
        // Explodes at once on contact and only damages living entities, unlike the real creeper,
        // which swells over a fuse and sets off a world explosion that can break blocks.
        DamageSource explosion = new EntityDamageSource("explosion.player", this).func_94540_d();
        for (EntityLivingBase victim : this.field_70170_p.func_72872_a(EntityLivingBase.class, this.func_174813_aQ().func_186662_g(3.0D))) {
            if (victim != this) {
                double dist = Math.sqrt(victim.func_70068_e(this));
                float damage = (float) Math.max(0.0D, 10.0D * (1.0D - dist / 6.0D));
                if (damage > 0.0F) {
                    victim.func_70097_a(explosion, damage);
                }
            }
        }
        this.func_70106_y();
        return true;
    }
}
