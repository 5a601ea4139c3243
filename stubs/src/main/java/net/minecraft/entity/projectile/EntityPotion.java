// Stand-in for Minecraft 1.12.2's net.minecraft.entity.projectile.EntityPotion: a thrown splash potion; where it lands, its effects splash on the living entities within four blocks.
package net.minecraft.entity.projectile;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.MobEffects;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.potion.PotionType;
import net.minecraft.potion.PotionUtils;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

/**
 * A splash potion built on plain Entity rather than the game's EntityThrowable, so it moves
 * itself.
 */
public class EntityPotion extends Entity {
    @Nullable
    private EntityLivingBase thrower;
    private ItemStack potion = ItemStack.field_190927_a;

    public EntityPotion(World worldIn) {
        super(worldIn);
        this.func_70105_a(0.25F, 0.25F);
    }

    public EntityPotion(World worldIn, EntityLivingBase throwerIn, ItemStack potionIn) {
        this(worldIn);
        this.thrower = throwerIn;
        this.potion = potionIn.func_77946_l();
        this.func_70107_b(throwerIn.field_70165_t, throwerIn.field_70163_u + throwerIn.func_70047_e() - 0.1D, throwerIn.field_70161_v);
    }

    @Override
    protected void func_70088_a() {
    }

    /** shoot: along the given pitch (plus the offset) and yaw, at the velocity (no spread here). */
    public void func_184538_a(Entity shooter, float pitch, float yaw, float pitchOffset, float velocity, float inaccuracy) {
        // The shooter is ignored here, whereas the game adds the shooter's own motion to the
        // throw.
        float rad = 0.017453292F;
        this.field_70159_w = -MathHelper.func_76126_a(yaw * rad) * MathHelper.func_76134_b(pitch * rad) * velocity;
        this.field_70181_x = -MathHelper.func_76126_a((pitch + pitchOffset) * rad) * velocity;
        this.field_70179_y = MathHelper.func_76134_b(yaw * rad) * MathHelper.func_76134_b(pitch * rad) * velocity;
    }

    /** Flies with gravity and drag; splashes on the first solid block or living entity (not its thrower) in its way. */
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (this.field_70170_p.field_72995_K) return;
        for (int step = 1; step <= 4; step++) {
            double x = this.field_70165_t + this.field_70159_w / 4.0D, y = this.field_70163_u + this.field_70181_x / 4.0D, z = this.field_70161_v + this.field_70179_y / 4.0D;
            this.func_70107_b(x, y, z);
            EntityLivingBase hit = null;
            for (EntityLivingBase e : this.field_70170_p.func_72872_a(EntityLivingBase.class, this.func_174813_aQ())) {
                if (e != this.thrower || this.field_70173_aa > 5) hit = e;
            }
            if (hit != null || this.isSolidAt(x, MathHelper.func_76128_c(y), z)) {
                this.splash(hit);
                return;
            }
        }
        this.field_70159_w *= 0.99D;
        this.field_70181_x = this.field_70181_x * 0.99D - 0.05D;
        this.field_70179_y *= 0.99D;
    }

    /** applySplash: each living entity within four blocks gets the effects, the fewer the farther (all of them when hit). */
    private void splash(@Nullable EntityLivingBase hit) {
        PotionType type = PotionUtils.func_185191_c(this.potion);
        List<EntityLivingBase> near = this.field_70170_p.func_72872_a(EntityLivingBase.class, this.func_174813_aQ().func_72314_b(4.0D, 2.0D, 4.0D));
        for (EntityLivingBase e : near) {
            double distSq = this.func_70068_e(e);
            if (type == null || distSq >= 16.0D) continue;
            double scale = e == hit ? 1.0D : 1.0D - Math.sqrt(distSq) / 4.0D;
            for (PotionEffect effect : type.func_185170_a()) {
                // Only instant health acts at once in this stub; the game applies every instant
                // effect immediately, while here instant damage becomes a timed effect.
                if (effect.func_188419_a() == MobEffects.field_76432_h) {
                    e.func_70691_i((float) (int) (scale * (4 << effect.func_76458_c()) + 0.5D));
                } else {
                    int duration = (int) (scale * effect.func_76459_b() + 0.5D);
                    if (duration > 20) e.func_70690_d(new PotionEffect(effect.func_188419_a(), duration, effect.func_76458_c()));
                }
            }
        }
        this.func_70106_y();
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        this.potion = new ItemStack(compound.func_74775_l("Potion"));
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        compound.func_74782_a("Potion", this.potion.func_77955_b(new NBTTagCompound()));
    }
}
