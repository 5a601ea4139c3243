// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAINearestAttackableTarget: targets the nearest suitable entity of a class.
package net.minecraft.entity.ai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.AxisAlignedBB;

public class EntityAINearestAttackableTarget<T extends EntityLivingBase> extends EntityAITarget {
    protected final Class<T> field_75307_b;
    private final int targetChance;
    @Nullable
    protected final Predicate<? super T> field_82643_g;
    protected T field_75309_a;

    public EntityAINearestAttackableTarget(EntityCreature creature, Class<T> classTarget, boolean checkSight) {
        this(creature, classTarget, checkSight, false);
    }

    public EntityAINearestAttackableTarget(EntityCreature creature, Class<T> classTarget, boolean checkSight, boolean onlyNearby) {
        this(creature, classTarget, 10, checkSight, onlyNearby, null);
    }

    public EntityAINearestAttackableTarget(EntityCreature creature, Class<T> classTarget, int chance, boolean checkSight,
            boolean onlyNearby, @Nullable Predicate<? super T> targetSelector) {
        super(creature, checkSight, onlyNearby);
        this.field_75307_b = classTarget;
        this.targetChance = chance;
        this.field_82643_g = targetSelector;
        this.func_75248_a(1);
    }

    /**
     * Treats players like any other class. For a player target class, Minecraft picks the nearest
     * attackable player, with the range shrunk by sneaking and invisibility. Minecraft also leaves
     * out spectators, which this filter keeps.
     */
    @Override
    public boolean func_75250_a() {
        if (this.targetChance > 0 && this.field_75299_d.func_70681_au().nextInt(this.targetChance) != 0) {
            return false;
        }
        double range = this.func_111175_f();
        AxisAlignedBB box = this.field_75299_d.func_174813_aQ().func_72314_b(range, 4.0D, range);
        List<T> found = new ArrayList<T>(this.field_75299_d.field_70170_p.func_72872_a(this.field_75307_b, box));
        List<T> suitable = new ArrayList<T>();
        for (T candidate : found) {
            if (candidate != null && (this.field_82643_g == null || this.field_82643_g.test(candidate))
                    && this.field_75299_d.func_70068_e(candidate) <= range * range
                    && this.func_75296_a(candidate, false)) {
                suitable.add(candidate);
            }
        }
        if (suitable.isEmpty()) {
            return false;
        }
        Collections.sort(suitable, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return Double.compare(EntityAINearestAttackableTarget.this.field_75299_d.func_70068_e(a),
                        EntityAINearestAttackableTarget.this.field_75299_d.func_70068_e(b));
            }
        });
        this.field_75309_a = suitable.get(0);
        return true;
    }

    @Override
    public void func_75249_e() {
        this.field_75299_d.func_70624_b(this.field_75309_a);
        this.field_188509_g = this.field_75309_a;
        super.func_75249_e();
    }
}
