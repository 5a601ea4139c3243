// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityItem: a dropped item stack lying in the world.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.stats.StatList;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public class EntityItem extends Entity {
    private static final DataParameter<ItemStack> ITEM = EntityDataManager.func_187226_a(EntityItem.class, DataSerializers.field_187196_f);
    /** Pickup delay value meaning "never". */
    private static final int INFINITE_DELAY = 32767;

    private int age;
    private int pickupDelay;
    private int health = 5;
    private String thrower;
    private String owner;
    /** Ticks the item lasts before it despawns (Forge). */
    public int lifespan = 6000;

    public EntityItem(World worldIn) {
        super(worldIn);
        this.func_70105_a(0.25F, 0.25F);
    }

    public EntityItem(World worldIn, double x, double y, double z) {
        this(worldIn);
        this.func_70107_b(x, y, z);
        this.field_70177_z = (float) (Math.random() * 360.0D);
        this.field_70159_w = Math.random() * 0.2D - 0.1D;
        this.field_70181_x = 0.2D;
        this.field_70179_y = Math.random() * 0.2D - 0.1D;
    }

    public EntityItem(World worldIn, double x, double y, double z, ItemStack stack) {
        this(worldIn, x, y, z);
        this.func_92058_a(stack);
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(ITEM, ItemStack.field_190927_a);
    }

    public ItemStack func_92059_d() {
        return this.field_70180_af.func_187225_a(ITEM);
    }

    public void func_92058_a(ItemStack stack) {
        this.field_70180_af.func_187227_b(ITEM, stack);
        this.field_70180_af.func_187217_b(ITEM);
    }

    public void func_174869_p() {
        this.pickupDelay = 10;
    }

    public void func_174868_q() {
        this.pickupDelay = 0;
    }

    public void func_174867_a(int ticks) {
        this.pickupDelay = ticks;
    }

    public void func_145799_b(String throwerIn) {
        this.thrower = throwerIn;
    }

    public void func_145797_a(String ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public String func_70005_c_() {
        return this.func_145818_k_() ? this.func_95999_t() : this.func_92059_d().func_82833_r();
    }

    @Override
    public void func_70071_h_() {
        if (this.func_92059_d().func_190926_b()) {
            this.func_70106_y();
            return;
        }
        super.func_70071_h_();
        if (this.pickupDelay > 0 && this.pickupDelay != INFINITE_DELAY) {
            --this.pickupDelay;
        }
        // Gravity and movement run only on the server here, while the real class also moves the
        // item on clients.
        if (!this.field_70170_p.field_72995_K) {
            if (!this.func_189652_ae()) {
                this.field_70181_x -= 0.04D;
            }
            this.moveWithCollisions(this.field_70159_w, this.field_70181_x, this.field_70179_y);
            // Ground friction is a fixed 0.588, where the real class multiplies 0.98 by the
            // slipperiness of the block underneath, so an item on ice slides farther there.
            double friction = this.field_70122_E ? 0.588D : 0.98D;
            this.field_70159_w *= friction;
            this.field_70181_x *= 0.98D;
            this.field_70179_y *= friction;
            if (this.age != -32768) {
                ++this.age;
            }
            if (this.age >= this.lifespan) {
                // On reaching its lifespan the item just dies, while the real class first posts
                // Forge's item expire event, which can extend the lifespan.
                this.func_70106_y();
            }
        }
    }

    /** Called when a player touches the item: picks it up into the player's inventory when allowed. */
    public void func_70100_b_(EntityPlayer player) {
        if (this.field_70170_p.field_72995_K || this.field_70128_L || this.pickupDelay > 0) {
            return;
        }
        ItemStack stack = this.func_92059_d();
        if (MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, this)) || this.field_70128_L) {
            return;
        }
        boolean ownerOk = this.owner == null || this.lifespan - this.age <= 200 || this.owner.equals(player.func_70005_c_());
        int before = stack.func_190916_E();
        // the item is taken before the stack goes into the inventory, which may empty it
        net.minecraft.item.Item item = stack.func_77973_b();
        if (ownerOk && player.field_71071_by.func_70441_a(stack)) {
            int taken = before - stack.func_190916_E();
            if (taken > 0) {
                player.func_71064_a(StatList.func_188056_d(item), taken);
            }
            if (stack.func_190926_b()) {
                this.func_70106_y();
            } else {
                this.func_92058_a(stack);
            }
        }
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (this.field_70170_p.field_72995_K || this.field_70128_L) {
            return false;
        }
        // There is no invulnerability check here, and a nether star gets no immunity to
        // explosions, unlike the real class.
        this.health = (int) ((float) this.health - amount);
        if (this.health <= 0) {
            this.func_70106_y();
        }
        return false;
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        compound.func_74777_a("Health", (short) this.health);
        compound.func_74777_a("Age", (short) this.age);
        compound.func_74777_a("PickupDelay", (short) this.pickupDelay);
        compound.func_74768_a("Lifespan", this.lifespan);
        if (this.thrower != null) {
            compound.func_74778_a("Thrower", this.thrower);
        }
        if (this.owner != null) {
            compound.func_74778_a("Owner", this.owner);
        }
        if (!this.func_92059_d().func_190926_b()) {
            compound.func_74782_a("Item", this.func_92059_d().func_77955_b(new NBTTagCompound()));
        }
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        this.health = compound.func_74765_d("Health");
        this.age = compound.func_74765_d("Age");
        if (compound.func_74764_b("PickupDelay")) {
            this.pickupDelay = compound.func_74765_d("PickupDelay");
        }
        if (compound.func_74764_b("Lifespan")) {
            this.lifespan = compound.func_74762_e("Lifespan");
        }
        this.owner = compound.func_74764_b("Owner") ? compound.func_74779_i("Owner") : null;
        this.thrower = compound.func_74764_b("Thrower") ? compound.func_74779_i("Thrower") : null;
        this.func_92058_a(new ItemStack(compound.func_74775_l("Item")));
        if (this.func_92059_d().func_190926_b()) {
            this.func_70106_y();
        }
    }
}
