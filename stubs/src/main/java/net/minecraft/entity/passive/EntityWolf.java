// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityWolf: a wolf that fights back (angry when attacking).
package net.minecraft.entity.passive;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAIMate;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/**
 * Unlike Minecraft's wolf, this stub cannot be tamed with bones, has no collar colour or sit task,
 * and its only target task answers whoever hurt it.
 */
public class EntityWolf extends EntityTameable {
    private static final int ANGRY = 2;

    public EntityWolf(World worldIn) {
        super(worldIn);
        this.func_70105_a(0.6F, 0.85F);
    }

    @Override
    protected void func_184651_r() {
        this.field_70714_bg.func_75776_a(1, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(4, new EntityAIAttackMelee(this, 1.0D, true));
        this.field_70714_bg.func_75776_a(6, new EntityAIMate(this, 1.0D));
        this.field_70714_bg.func_75776_a(8, new EntityAIWander(this, 1.0D));
        this.field_70714_bg.func_75776_a(9, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        this.field_70715_bh.func_75776_a(3, new EntityAIHurtByTarget(this, true));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.3D);
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(8.0D);
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(2.0D);
    }

    public boolean func_70919_bu() {
        return this.flag(ANGRY);
    }

    public void func_70916_h(boolean angry) {
        this.setFlag(ANGRY, angry);
    }

    /** A wild wolf gets angry at whatever it targets and calms down without one. */
    @Override
    public void func_70624_b(EntityLivingBase entitylivingbaseIn) {
        super.func_70624_b(entitylivingbaseIn);
        if (entitylivingbaseIn == null) {
            this.func_70916_h(false);
        } else if (!this.func_70909_n()) {
            this.func_70916_h(true);
        }
    }

    /** Bites for the attack damage attribute. */
    @Override
    public boolean func_70652_k(Entity entityIn) {
        super.func_70652_k(entityIn);
        float damage = (float) this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        // Minecraft rounds this damage down to a whole number before the bite; this stub keeps the
        // fraction.
        return entityIn.func_70097_a(DamageSource.func_76358_a(this), damage);
    }

    /** Angry wolves leave when no player is near, like other hostile mobs. */
    @Override
    protected boolean func_70692_ba() {
        return !this.func_70909_n() && this.func_70919_bu();
    }

    @Override
    public boolean func_70877_b(ItemStack stack) {
        // Only this one item counts here, while Minecraft's wolf breeds on any meat marked as a
        // wolf favourite.
        return stack.func_77973_b() == Items.field_151083_be;
    }

    @Override
    public EntityWolf func_90011_a(EntityAgeable ageable) {
        EntityWolf child = new EntityWolf(this.field_70170_p);
        if (this.func_184753_b() != null) {
            child.func_184754_b(this.func_184753_b());
            child.func_70903_f(true);
        }
        return child;
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74757_a("Angry", this.func_70919_bu());
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.func_70916_h(compound.func_74767_n("Angry"));
    }
}
