// Stand-in for Minecraft 1.12.2's net.minecraft.util.DamageSource: the kinds of damage and who caused it.
package net.minecraft.util;

import javax.annotation.Nullable;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

public class DamageSource {
    public static final DamageSource field_76372_a = new DamageSource("inFire").setFireDamage();
    public static final DamageSource field_76370_b = new DamageSource("onFire").setDamageBypassesArmor().setFireDamage();
    public static final DamageSource field_76371_c = new DamageSource("lava").setFireDamage();
    public static final DamageSource field_76368_d = new DamageSource("inWall").setDamageBypassesArmor();
    public static final DamageSource field_76369_e = new DamageSource("drown").setDamageBypassesArmor();
    public static final DamageSource field_76366_f = new DamageSource("starve").setDamageBypassesArmor();
    public static final DamageSource field_76367_g = new DamageSource("cactus");
    public static final DamageSource field_76379_h = new DamageSource("fall").setDamageBypassesArmor();
    public static final DamageSource field_76380_i = new DamageSource("outOfWorld").setDamageBypassesArmor();
    public static final DamageSource field_76377_j = new DamageSource("generic").setDamageBypassesArmor();
    public static final DamageSource field_76376_m = new DamageSource("magic").setDamageBypassesArmor();
    public static final DamageSource field_82728_o = new DamageSource("anvil");
    public static final DamageSource field_82729_p = new DamageSource("fallingBlock");

    /** The kind of damage, e.g. "fall" or "mob". */
    public final String field_76373_n;
    private boolean explosion;

    public DamageSource(String damageType) {
        this.field_76373_n = damageType;
    }

    /** Damage dealt by a mob. */
    public static DamageSource func_76358_a(EntityLivingBase mob) {
        return new EntityDamageSource("mob", mob);
    }

    /** Damage dealt by a player. */
    public static DamageSource func_76365_a(EntityPlayer player) {
        return new EntityDamageSource("player", player);
    }

    private DamageSource setDamageBypassesArmor() {
        return this;
    }

    private DamageSource setFireDamage() {
        return this;
    }

    /** Marks this source as an explosion and returns it. */
    public DamageSource func_94540_d() {
        this.explosion = true;
        return this;
    }

    public boolean func_94541_c() {
        return this.explosion;
    }

    /** The entity that directly dealt the damage (an arrow, or the attacker itself); null here. */
    @Nullable
    public Entity func_76364_f() {
        return this.func_76346_g();
    }

    /** The entity responsible for the damage; null for environmental damage. */
    @Nullable
    public Entity func_76346_g() {
        return null;
    }

    @Override
    public String toString() {
        return "DamageSource{" + this.field_76373_n + "}";
    }
}
