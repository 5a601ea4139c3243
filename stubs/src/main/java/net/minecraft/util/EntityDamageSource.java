// Stand-in for Minecraft 1.12.2's net.minecraft.util.EntityDamageSource: damage caused directly by an entity.
package net.minecraft.util;

import javax.annotation.Nullable;
import net.minecraft.entity.Entity;

public class EntityDamageSource extends DamageSource {
    @Nullable
    protected Entity field_76386_o;

    public EntityDamageSource(String damageType, @Nullable Entity source) {
        super(damageType);
        this.field_76386_o = source;
    }

    @Override
    @Nullable
    public Entity func_76346_g() {
        return this.field_76386_o;
    }

    @Override
    @Nullable
    public Entity func_76364_f() {
        return this.field_76386_o;
    }

    @Override
    public String toString() {
        return "EntityDamageSource{" + this.field_76373_n + ", " + this.field_76386_o + "}";
    }
}
