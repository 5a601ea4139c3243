// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityVillager: a villager with a profession id.
package net.minecraft.entity.passive;

import javax.annotation.Nullable;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAvoidEntity;
import net.minecraft.entity.ai.EntityAIOpenDoor;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.ai.EntityAIWatchClosest2;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;

/**
 * Unlike Minecraft's villager, this stub has no trading, careers, inventory or mating, and its AI
 * lacks the trade, indoor-seeking and illager-avoiding tasks.
 */
public class EntityVillager extends EntityAgeable {
    private static final DataParameter<Integer> PROFESSION = EntityDataManager.func_187226_a(EntityVillager.class, DataSerializers.field_187192_b);
    /** Number of vanilla professions (farmer, librarian, priest, smith, butcher, nitwit). */
    private static final int PROFESSIONS = 6;

    public EntityVillager(World worldIn) {
        this(worldIn, 0);
    }

    public EntityVillager(World worldIn, int professionId) {
        super(worldIn);
        this.func_70938_b(professionId);
        this.func_70105_a(0.6F, 1.95F);
        ((PathNavigateGround) this.func_70661_as()).func_179688_b(true);
    }

    @Override
    protected void func_184651_r() {
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(1, new EntityAIAvoidEntity<EntityZombie>(this, EntityZombie.class, 8.0F, 0.6D, 0.6D));
        this.field_70714_bg.func_75776_a(4, new EntityAIOpenDoor(this, true));
        this.field_70714_bg.func_75776_a(9, new EntityAIWatchClosest2(this, EntityPlayer.class, 3.0F, 1.0F));
        this.field_70714_bg.func_75776_a(9, new EntityAIWander(this, 0.6D));
        this.field_70714_bg.func_75776_a(10, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.5D);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(48.0D);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(PROFESSION, Integer.valueOf(0));
    }

    public void func_70938_b(int professionId) {
        this.field_70180_af.func_187227_b(PROFESSION, Integer.valueOf(professionId));
    }

    public int func_70946_n() {
        return Math.max(this.field_70180_af.func_187225_a(PROFESSION).intValue() % PROFESSIONS, 0);
    }

    /** A new villager gets a random profession. */
    @Override
    @Nullable
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, @Nullable IEntityLivingData livingdata) {
        livingdata = super.func_180482_a(difficulty, livingdata);
        this.func_70938_b(this.field_70146_Z.nextInt(PROFESSIONS));
        return livingdata;
    }

    /** Villagers stay when players are away. */
    @Override
    protected boolean func_70692_ba() {
        return false;
    }

    @Override
    public EntityVillager func_90011_a(EntityAgeable ageable) {
        EntityVillager child = new EntityVillager(this.field_70170_p);
        // Minecraft passes the local difficulty at the child's position here; this stub passes
        // null.
        child.func_180482_a(null, null);
        return child;
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74768_a("Profession", this.func_70946_n());
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.func_70938_b(compound.func_74762_e("Profession"));
    }
}
