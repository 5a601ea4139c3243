// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityAgeable: a creature with a growing age (negative = child).
package net.minecraft.entity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;

public abstract class EntityAgeable extends EntityCreature {
    private static final DataParameter<Boolean> BABY = EntityDataManager.func_187226_a(EntityAgeable.class, DataSerializers.field_187198_h);
    /** Ticks until grown up (negative) or until it may breed again (positive). */
    protected int field_70956_bz;

    public EntityAgeable(World worldIn) {
        super(worldIn);
    }

    /** Creates the baby of this creature and its mate. */
    @javax.annotation.Nullable
    public abstract EntityAgeable func_90011_a(EntityAgeable ageable);

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(BABY, Boolean.FALSE);
    }

    public int func_70874_b() {
        return this.field_70170_p.field_72995_K ? (this.field_70180_af.func_187225_a(BABY).booleanValue() ? -1 : 1) : this.field_70956_bz;
    }

    public void func_70873_a(int age) {
        // Minecraft also resizes the creature for its age here; this stub only stores the age and
        // sets the baby flag.
        this.field_70180_af.func_187227_b(BABY, Boolean.valueOf(age < 0));
        this.field_70956_bz = age;
    }

    @Override
    public boolean func_70631_g_() {
        return this.func_70874_b() < 0;
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (!this.field_70170_p.field_72995_K) {
            int age = this.field_70956_bz;
            if (age < 0) {
                this.func_70873_a(age + 1);
            } else if (age > 0) {
                this.func_70873_a(age - 1);
            }
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        // Only Age is saved here, while Minecraft also writes ForcedAge.
        compound.func_74768_a("Age", this.func_70874_b());
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.func_70873_a(compound.func_74762_e("Age"));
    }
}
