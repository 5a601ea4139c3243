// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIMate: two animals in love meet and make a baby.
package net.minecraft.entity.ai;

import java.util.List;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.world.World;

public class EntityAIMate extends EntityAIBase {
    private final EntityAnimal animal;
    private final Class<? extends EntityAnimal> mateClass;
    private final World world;
    private EntityAnimal targetMate;
    private int spawnBabyDelay;
    private final double moveSpeed;

    public EntityAIMate(EntityAnimal animal, double speedIn) {
        this(animal, speedIn, animal.getClass());
    }

    public EntityAIMate(EntityAnimal animal, double speedIn, Class<? extends EntityAnimal> mateClassIn) {
        this.animal = animal;
        this.world = animal.field_70170_p;
        this.mateClass = mateClassIn;
        this.moveSpeed = speedIn;
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        if (!this.animal.func_70880_s()) {
            return false;
        }
        this.targetMate = this.nearestMate();
        return this.targetMate != null;
    }

    @Override
    public boolean func_75253_b() {
        return this.targetMate.func_70089_S() && this.targetMate.func_70880_s() && this.spawnBabyDelay < 60;
    }

    @Override
    public void func_75251_c() {
        this.targetMate = null;
        this.spawnBabyDelay = 0;
    }

    @Override
    public void func_75246_d() {
        this.animal.func_70671_ap().func_75651_a(this.targetMate, 10.0F, (float) this.animal.func_70646_bf());
        this.animal.func_70661_as().func_75497_a(this.targetMate, this.moveSpeed);
        ++this.spawnBabyDelay;
        if (this.spawnBabyDelay >= 60 && this.animal.func_70068_e(this.targetMate) < 9.0D) {
            this.spawnBaby();
        }
    }

    private EntityAnimal nearestMate() {
        List<? extends EntityAnimal> list = this.world.func_72872_a(this.mateClass, this.animal.func_174813_aQ().func_186662_g(8.0D));
        double best = Double.MAX_VALUE;
        EntityAnimal found = null;
        for (EntityAnimal other : list) {
            if (this.animal.func_70878_b(other) && this.animal.func_70068_e(other) < best) {
                found = other;
                best = this.animal.func_70068_e(other);
            }
        }
        return found;
    }

    private void spawnBaby() {
        EntityAgeable child = this.animal.func_90011_a(this.targetMate);
        if (child == null) {
            return;
        }
        this.animal.func_70873_a(6000);
        this.targetMate.func_70873_a(6000);
        this.animal.func_70875_t();
        this.targetMate.func_70875_t();
        child.func_70873_a(-24000);
        child.func_70012_b(this.animal.field_70165_t, this.animal.field_70163_u, this.animal.field_70161_v, 0.0F, 0.0F);
        // Spawns only the baby. Minecraft also sends heart particles, credits the breeding to the
        // player who fed the animal, and drops experience orbs when the doMobLoot rule is on.
        this.world.func_72838_d(child);
    }
}
