// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityTameable: an animal that can be tamed by a player.
package net.minecraft.entity.passive;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;

/**
 * Unlike Minecraft, this stub offers no lookup of the owner entity and no sit AI task.
 */
public abstract class EntityTameable extends EntityAnimal {
    /** Bit 1: sitting; bit 2: angry (wolves); bit 4: tamed. */
    protected static final DataParameter<Byte> field_184755_bv = EntityDataManager.func_187226_a(EntityTameable.class, DataSerializers.field_187191_a);
    /**
     * Minecraft syncs the owner as an optional UUID; this stub syncs its text, with an empty
     * string for no owner.
     */
    protected static final DataParameter<String> field_184756_bw = EntityDataManager.func_187226_a(EntityTameable.class, DataSerializers.field_187194_d);

    public EntityTameable(World worldIn) {
        super(worldIn);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(field_184755_bv, Byte.valueOf((byte) 0));
        this.field_70180_af.func_187214_a(field_184756_bw, "");
    }

    protected boolean flag(int bit) {
        return (this.field_70180_af.func_187225_a(field_184755_bv).byteValue() & bit) != 0;
    }

    protected void setFlag(int bit, boolean value) {
        byte b = this.field_70180_af.func_187225_a(field_184755_bv).byteValue();
        this.field_70180_af.func_187227_b(field_184755_bv, Byte.valueOf(value ? (byte) (b | bit) : (byte) (b & ~bit)));
    }

    public boolean func_70909_n() {
        return this.flag(4);
    }

    public void func_70903_f(boolean tamed) {
        this.setFlag(4, tamed);
    }

    public boolean func_70906_o() {
        return this.flag(1);
    }

    public void func_70904_g(boolean sitting) {
        this.setFlag(1, sitting);
    }

    @Nullable
    public UUID func_184753_b() {
        String s = this.field_70180_af.func_187225_a(field_184756_bw);
        return s.isEmpty() ? null : UUID.fromString(s);
    }

    public void func_184754_b(@Nullable UUID ownerId) {
        this.field_70180_af.func_187227_b(field_184756_bw, ownerId == null ? "" : ownerId.toString());
    }

    /** Tamed animals stay. */
    @Override
    protected boolean func_70692_ba() {
        return !this.func_70909_n() && super.func_70692_ba();
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        UUID owner = this.func_184753_b();
        compound.func_74778_a("OwnerUUID", owner == null ? "" : owner.toString());
        compound.func_74757_a("Sitting", this.func_70906_o());
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        String owner = compound.func_74779_i("OwnerUUID");
        if (!owner.isEmpty()) {
            // A malformed OwnerUUID throws here, where Minecraft catches the error and leaves the
            // animal untamed.
            this.func_184754_b(UUID.fromString(owner));
            this.func_70903_f(true);
        }
        this.func_70904_g(compound.func_74767_n("Sitting"));
    }
}
