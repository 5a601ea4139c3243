// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityLiving: a mob with AI tasks, navigation, look/move helpers.
package net.minecraft.entity;

import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.EntityLookHelper;
import net.minecraft.entity.ai.EntityMoveHelper;
import net.minecraft.entity.ai.EntitySenses;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;

public abstract class EntityLiving extends EntityLivingBase {
    /** Drop chance of equipment the mob spawned with. */
    private static final float DEFAULT_DROP_CHANCE = 0.085F;

    public int field_70757_a;
    /** The mob's tasks (movement, looking, work). */
    public final EntityAITasks field_70714_bg;
    /** The mob's target-finding tasks. */
    public final EntityAITasks field_70715_bh;
    private EntityLookHelper field_70749_g;
    protected EntityMoveHelper field_70765_h;
    protected PathNavigate field_70699_by;
    private final EntitySenses field_70723_bA;
    @Nullable
    private EntityLivingBase field_70696_bz;
    private boolean field_82179_bU;
    private final Map<EntityEquipmentSlot, ItemStack> equipment = new EnumMap<EntityEquipmentSlot, ItemStack>(EntityEquipmentSlot.class);
    private final Map<EntityEquipmentSlot, Float> dropChances = new EnumMap<EntityEquipmentSlot, Float>(EntityEquipmentSlot.class);

    public EntityLiving(World worldIn) {
        super(worldIn);
        this.field_70714_bg = new EntityAITasks();
        this.field_70715_bh = new EntityAITasks();
        this.field_70749_g = new EntityLookHelper(this);
        this.field_70765_h = new EntityMoveHelper(this);
        this.field_70699_by = this.func_175447_b(worldIn);
        this.field_70723_bA = new EntitySenses(this);
        if (worldIn != null && !worldIn.field_72995_K) {
            this.func_184651_r();
        }
    }

    /** Adds the mob's AI tasks (server side, from the constructor). */
    protected void func_184651_r() {
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111265_b).func_111128_a(16.0D);
    }

    /** Creates the navigator; ground walking by default. */
    protected PathNavigate func_175447_b(World worldIn) {
        return new PathNavigateGround(this, worldIn);
    }

    public PathNavigate func_70661_as() {
        return this.field_70699_by;
    }

    public EntityLookHelper func_70671_ap() {
        return this.field_70749_g;
    }

    public EntityMoveHelper func_70605_aq() {
        return this.field_70765_h;
    }

    public EntitySenses func_70635_at() {
        return this.field_70723_bA;
    }

    @Nullable
    public EntityLivingBase func_70638_az() {
        return this.field_70696_bz;
    }

    public void func_70624_b(@Nullable EntityLivingBase entitylivingbaseIn) {
        this.field_70696_bz = entitylivingbaseIn;
    }

    /** Degrees per tick the head may turn up or down. */
    public int func_70646_bf() {
        return 40;
    }

    /** Degrees per tick the head may turn sideways. */
    public int func_184649_cE() {
        return 10;
    }

    /** Turns the body to face an entity, at most the given degrees. */
    public void func_70625_a(Entity entityIn, float maxYawIncrease, float maxPitchIncrease) {
        double dx = entityIn.field_70165_t - this.field_70165_t;
        double dz = entityIn.field_70161_v - this.field_70161_v;
        double dy;
        if (entityIn instanceof EntityLivingBase) {
            dy = entityIn.field_70163_u + entityIn.func_70047_e() - (this.field_70163_u + this.func_70047_e());
        } else {
            dy = (entityIn.func_174813_aQ().field_72338_b + entityIn.func_174813_aQ().field_72337_e) / 2.0D
                    - (this.field_70163_u + this.func_70047_e());
        }
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
        float pitch = (float) (-(Math.atan2(dy, horizontal) * (180D / Math.PI)));
        this.field_70125_A = updateRotation(this.field_70125_A, pitch, maxPitchIncrease);
        this.field_70177_z = updateRotation(this.field_70177_z, yaw, maxYawIncrease);
    }

    private static float updateRotation(float angle, float targetAngle, float maxIncrease) {
        float diff = MathHelper.func_76142_g(targetAngle - angle);
        if (diff > maxIncrease) {
            diff = maxIncrease;
        }
        if (diff < -maxIncrease) {
            diff = -maxIncrease;
        }
        return angle + diff;
    }

    /** Called when the mob first spawns; returns the shared spawn data for a group. */
    @Nullable
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, @Nullable IEntityLivingData livingdata) {
        // Minecraft's version also adds a small random follow-range bonus and may make the mob
        // left-handed; this stub only hands back the data it is given.
        return livingdata;
    }

    // ---------------------------------------------------------------- persistence

    /** Whether the mob may despawn when no player is near. */
    protected boolean func_70692_ba() {
        return true;
    }

    /** Keeps the mob from ever despawning. */
    public void func_110163_bv() {
        this.field_82179_bU = true;
    }

    /** Removes the mob when far from every player (far beyond 128 blocks at once, beyond 32 now and then). */
    protected void func_70623_bb() {
        if (this.field_82179_bU || !this.func_70692_ba()) {
            this.field_70708_bq = 0;
            return;
        }
        EntityPlayer player = this.field_70170_p.func_72890_a(this, -1.0D);
        if (player == null) {
            return;
        }
        double distSq = player.func_70068_e(this);
        if (distSq > 16384.0D) {
            this.func_70106_y();
        } else if (this.field_70708_bq > 600 && this.field_70146_Z.nextInt(800) == 0 && distSq > 1024.0D) {
            this.func_70106_y();
        } else if (distSq < 1024.0D) {
            this.field_70708_bq = 0;
        }
    }

    // ---------------------------------------------------------------- equipment

    @Override
    public ItemStack func_184582_a(EntityEquipmentSlot slotIn) {
        ItemStack stack = this.equipment.get(slotIn);
        return stack == null ? ItemStack.field_190927_a : stack;
    }

    @Override
    public void func_184201_a(EntityEquipmentSlot slotIn, ItemStack stack) {
        this.equipment.put(slotIn, stack == null ? ItemStack.field_190927_a : stack);
    }

    /** Chance (0..1) that the item in the slot drops on death; above 1 it drops undamaged always. */
    public void func_184642_a(EntityEquipmentSlot slotIn, float chance) {
        this.dropChances.put(slotIn, Float.valueOf(chance));
    }

    private float dropChance(EntityEquipmentSlot slot) {
        Float chance = this.dropChances.get(slot);
        return chance == null ? DEFAULT_DROP_CHANCE : chance.floatValue();
    }

    /** Drops equipment by its drop chances. */
    @Override
    protected void func_70628_a(boolean wasRecentlyHit, int lootingModifier) {
        for (Map.Entry<EntityEquipmentSlot, ItemStack> e : this.equipment.entrySet()) {
            ItemStack stack = e.getValue();
            float chance = this.dropChance(e.getKey());
            // Unlike Minecraft, lootingModifier is ignored, the vanishing curse is not checked and
            // dropped items never get random damage; a chance above 1 here only skips the
            // recent-hit test and the roll.
            if (!stack.func_190926_b() && (chance > 1.0F || (wasRecentlyHit && this.field_70146_Z.nextFloat() < chance))) {
                this.func_70099_a(stack.func_77946_l(), 0.0F);
            }
        }
    }

    // ---------------------------------------------------------------- interaction, sounds

    @Override
    public boolean func_184230_a(EntityPlayer player, EnumHand hand) {
        // Leads are not handled here, unlike Minecraft, which leashes or unleashes the mob before
        // passing the click on.
        return this.func_70089_S() && this.func_184645_a(player, hand);
    }

    /** A player's right-click on the mob; true when the mob used it. */
    protected boolean func_184645_a(EntityPlayer player, EnumHand hand) {
        return false;
    }

    @Nullable
    protected SoundEvent func_184639_G() {
        return null;
    }

    /** Ticks between ambient sounds on average. */
    public int func_70627_aG() {
        return 80;
    }

    public void func_70642_aH() {
        SoundEvent sound = this.func_184639_G();
        if (sound != null) {
            // Plays at volume and pitch 1, where Minecraft uses the mob's sound volume and a
            // randomized pitch, higher for children.
            this.func_184185_a(sound, 1.0F, 1.0F);
        }
    }

    // ---------------------------------------------------------------- ticking

    @Override
    public void func_70030_z() {
        super.func_70030_z();
        if (!this.field_70170_p.field_72995_K && this.func_70089_S() && this.field_70146_Z.nextInt(1000) < this.field_70757_a++) {
            this.field_70757_a = -this.func_70627_aG();
            this.func_70642_aH();
        }
    }

    /** The mob's AI for one server tick: targets, tasks, navigation, movement, looking. */
    @Override
    protected void func_70626_be() {
        ++this.field_70708_bq;
        this.func_70623_bb();
        if (this.field_70128_L) {
            return;
        }
        this.field_70723_bA.func_75523_a();
        this.field_70715_bh.func_75774_a();
        this.field_70714_bg.func_75774_a();
        this.field_70699_by.func_75501_e();
        this.func_70619_bc();
        this.field_70765_h.func_75641_c();
        // Minecraft also runs the jump helper after the look helper; this stub has none.
        this.field_70749_g.func_75649_a();
    }

    /** Extra per-tick AI of a subclass. */
    protected void func_70619_bc() {
        // Minecraft leaves this method empty; this stub also drops an attack target that is no
        // longer alive.
        if (this.field_70696_bz != null && !this.field_70696_bz.func_70089_S()) {
            this.field_70696_bz = null;
        }
    }

    // ---------------------------------------------------------------- NBT

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        // Equipment is saved as one Equipment list of items tagged with slot name and drop chance,
        // unlike Minecraft's ArmorItems and HandItems lists with separate drop-chance lists; loot
        // pickup, leash, handedness and NoAI are not saved by this stub.
        compound.func_74757_a("PersistenceRequired", this.field_82179_bU);
        NBTTagList items = new NBTTagList();
        for (Map.Entry<EntityEquipmentSlot, ItemStack> e : this.equipment.entrySet()) {
            if (!e.getValue().func_190926_b()) {
                NBTTagCompound tag = e.getValue().func_77955_b(new NBTTagCompound());
                tag.func_74778_a("Slot", e.getKey().name());
                tag.func_74776_a("DropChance", this.dropChance(e.getKey()));
                items.func_74742_a(tag);
            }
        }
        compound.func_74782_a("Equipment", items);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.field_82179_bU = compound.func_74767_n("PersistenceRequired");
        NBTTagList items = compound.func_150295_c("Equipment", 10);
        for (int i = 0; i < items.func_74745_c(); ++i) {
            NBTTagCompound tag = items.func_150305_b(i);
            for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
                if (slot.name().equals(tag.func_74779_i("Slot"))) {
                    this.equipment.put(slot, new ItemStack(tag));
                    this.dropChances.put(slot, Float.valueOf(tag.func_74760_g("DropChance")));
                }
            }
        }
    }
}
