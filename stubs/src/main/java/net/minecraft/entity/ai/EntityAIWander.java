// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIWander: now and then walks to a random nearby spot.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.util.math.Vec3d;

public class EntityAIWander extends EntityAIBase {
    protected final EntityCreature field_75457_a;
    protected double field_75455_b;
    protected double field_75456_c;
    protected double field_75453_d;
    protected final double field_75454_e;
    protected int field_179481_f;

    public EntityAIWander(EntityCreature creatureIn, double speedIn) {
        this(creatureIn, speedIn, 120);
    }

    public EntityAIWander(EntityCreature creatureIn, double speedIn, int chance) {
        this.field_75457_a = creatureIn;
        this.field_75454_e = speedIn;
        this.field_179481_f = chance;
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        // Unlike Minecraft, this stub has no idle-time limit and no forced-update flag, so only
        // the one-in-chance roll gates starting.
        if (this.field_75457_a.func_70681_au().nextInt(this.field_179481_f) != 0) {
            return false;
        }
        Vec3d v = RandomPositionGenerator.func_75463_a(this.field_75457_a, 10, 7);
        if (v == null) {
            return false;
        }
        this.field_75455_b = v.field_72450_a;
        this.field_75456_c = v.field_72448_b;
        this.field_75453_d = v.field_72449_c;
        return true;
    }

    @Override
    public boolean func_75253_b() {
        return !this.field_75457_a.func_70661_as().func_75500_f();
    }

    @Override
    public void func_75249_e() {
        this.field_75457_a.func_70661_as().func_75492_a(this.field_75455_b, this.field_75456_c, this.field_75453_d, this.field_75454_e);
    }
}
