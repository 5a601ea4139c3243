// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIAvoidEntity: runs away from nearby entities of a class.
package net.minecraft.entity.ai;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.pathfinding.Path;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.util.math.Vec3d;

public class EntityAIAvoidEntity<T extends Entity> extends EntityAIBase {
    protected EntityCreature field_75380_a;
    private final double farSpeed;
    private final double nearSpeed;
    /** The entity being avoided. */
    protected T field_75376_d;
    private final float avoidDistance;
    private Path path;
    private final PathNavigate navigation;
    private final Class<T> classToAvoid;
    private final Predicate<? super T> avoidTargetSelector;

    public EntityAIAvoidEntity(EntityCreature entityIn, Class<T> classToAvoidIn, float avoidDistanceIn, double farSpeedIn, double nearSpeedIn) {
        this(entityIn, classToAvoidIn, null, avoidDistanceIn, farSpeedIn, nearSpeedIn);
    }

    public EntityAIAvoidEntity(EntityCreature entityIn, Class<T> classToAvoidIn, Predicate<? super T> avoidTargetSelectorIn,
            float avoidDistanceIn, double farSpeedIn, double nearSpeedIn) {
        this.field_75380_a = entityIn;
        this.classToAvoid = classToAvoidIn;
        this.avoidTargetSelector = avoidTargetSelectorIn;
        this.avoidDistance = avoidDistanceIn;
        this.farSpeed = farSpeedIn;
        this.nearSpeed = nearSpeedIn;
        this.navigation = entityIn.func_70661_as();
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        List<T> found = this.field_75380_a.field_70170_p.func_72872_a(this.classToAvoid,
                this.field_75380_a.func_174813_aQ().func_72314_b(this.avoidDistance, 3.0D, this.avoidDistance));
        List<T> threats = new ArrayList<T>();
        for (T e : found) {
            // The stub filter does not skip creative or spectator players, as Minecraft's target
            // selector does.
            if (e != this.field_75380_a && e.func_70089_S() && this.field_75380_a.func_70635_at().func_75522_a(e)
                    && (this.avoidTargetSelector == null || this.avoidTargetSelector.test(e))) {
                threats.add(e);
            }
        }
        if (threats.isEmpty()) {
            return false;
        }
        // Picks the nearest threat, while Minecraft's task takes the first entity in the found
        // list.
        T nearest = threats.get(0);
        for (T e : threats) {
            if (this.field_75380_a.func_70068_e(e) < this.field_75380_a.func_70068_e(nearest)) {
                nearest = e;
            }
        }
        this.field_75376_d = nearest;
        Vec3d away = RandomPositionGenerator.func_75461_b(this.field_75380_a, 16, 7,
                new Vec3d(nearest.field_70165_t, nearest.field_70163_u, nearest.field_70161_v));
        if (away == null) {
            return false;
        }
        if (nearest.func_70092_e(away.field_72450_a, away.field_72448_b, away.field_72449_c) < nearest.func_70068_e(this.field_75380_a)) {
            return false;
        }
        this.path = this.navigation.func_75488_a(away.field_72450_a, away.field_72448_b, away.field_72449_c);
        return this.path != null;
    }

    @Override
    public boolean func_75253_b() {
        return !this.navigation.func_75500_f();
    }

    @Override
    public void func_75249_e() {
        this.navigation.func_75484_a(this.path, this.farSpeed);
    }

    @Override
    public void func_75251_c() {
        this.field_75376_d = null;
    }

    @Override
    public void func_75246_d() {
        if (this.field_75376_d != null && this.field_75380_a.func_70068_e(this.field_75376_d) < 49.0D) {
            this.field_75380_a.func_70661_as().func_75489_a(this.nearSpeed);
        } else {
            this.field_75380_a.func_70661_as().func_75489_a(this.farSpeed);
        }
    }
}
