// Stand-in for Minecraft 1.12.2's net.minecraft.entity.Entity: only the members the mod uses, plain behaviour.
package net.minecraft.entity;

import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.block.state.IBlockState;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;

public abstract class Entity implements ICommandSender {
    /** Ids are handed out from 1 up; 0 is never a valid entity id. */
    private static final AtomicInteger NEXT_ENTITY_ID = new AtomicInteger(1);

    private static final DataParameter<Byte> FLAGS = EntityDataManager.func_187226_a(Entity.class, DataSerializers.field_187191_a);
    private static final DataParameter<String> CUSTOM_NAME = EntityDataManager.func_187226_a(Entity.class, DataSerializers.field_187194_d);
    private static final DataParameter<Boolean> CUSTOM_NAME_VISIBLE = EntityDataManager.func_187226_a(Entity.class, DataSerializers.field_187198_h);
    private static final DataParameter<Boolean> SILENT = EntityDataManager.func_187226_a(Entity.class, DataSerializers.field_187198_h);
    private static final DataParameter<Boolean> NO_GRAVITY = EntityDataManager.func_187226_a(Entity.class, DataSerializers.field_187198_h);

    private static final int FLAG_SNEAKING = 1;
    private static final int FLAG_SPRINTING = 3;
    private static final int FLAG_INVISIBLE = 5;
    private static final int FLAG_GLOWING = 6;

    private int field_145783_c;
    /** The world this entity is in. */
    public World field_70170_p;
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    /** Yaw in degrees. */
    public float field_70177_z;
    /** Pitch in degrees. */
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    public boolean field_70122_E;
    /** True when the last move was stopped by a block sideways. */
    public boolean field_70123_F;
    public boolean field_70128_L;
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    /** Blocks fallen since the entity last stood on the ground. */
    public float field_70143_R;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    /** When true the entity moves through blocks. */
    public boolean field_70145_X;
    protected Random field_70146_Z = new Random();
    public int field_70173_aa;
    /** Ticks of damage immunity left after a hit. */
    public int field_70172_ad;
    protected EntityDataManager field_70180_af;
    public int field_71093_bK;
    protected UUID field_96093_i = UUID.randomUUID();

    private final Set<String> tags = new java.util.LinkedHashSet<String>();
    private Entity ridingEntity;
    private NBTTagCompound customEntityData;

    public Entity(World worldIn) {
        this.field_145783_c = NEXT_ENTITY_ID.getAndIncrement();
        this.field_70170_p = worldIn;
        this.func_70107_b(0.0D, 0.0D, 0.0D);
        this.field_70180_af = new EntityDataManager(this);
        // Only flags, custom name, its visibility, silence and no-gravity are registered; the
        // game's entity also registers its air supply and takes its dimension from the world's
        // provider.
        this.field_70180_af.func_187214_a(FLAGS, Byte.valueOf((byte) 0));
        this.field_70180_af.func_187214_a(CUSTOM_NAME, "");
        this.field_70180_af.func_187214_a(CUSTOM_NAME_VISIBLE, Boolean.FALSE);
        this.field_70180_af.func_187214_a(SILENT, Boolean.FALSE);
        this.field_70180_af.func_187214_a(NO_GRAVITY, Boolean.FALSE);
        this.func_70088_a();
    }

    /** Registers the entity's synced data parameters. */
    protected abstract void func_70088_a();

    /** Reads the subclass' own data. */
    protected abstract void func_70037_a(NBTTagCompound compound);

    /** Writes the subclass' own data. */
    protected abstract void func_70014_b(NBTTagCompound compound);

    // ---------------------------------------------------------------- identity

    public int func_145782_y() {
        return this.field_145783_c;
    }

    public void func_145769_d(int id) {
        this.field_145783_c = id;
    }

    public UUID func_110124_au() {
        return this.field_96093_i;
    }

    public void func_184221_a(UUID uniqueIdIn) {
        this.field_96093_i = uniqueIdIn;
    }

    /** Synced key/value data. */
    public EntityDataManager func_184212_Q() {
        return this.field_70180_af;
    }

    /** Forge: free-form data kept with the entity and saved as "ForgeData". */
    public NBTTagCompound getEntityData() {
        if (this.customEntityData == null) {
            this.customEntityData = new NBTTagCompound();
        }
        return this.customEntityData;
    }

    // ---------------------------------------------------------------- names

    /** The name: the custom name when set, otherwise the translated entity type name. */
    @Override
    public String func_70005_c_() {
        if (this.func_145818_k_()) {
            return this.func_95999_t();
        }
        String type = EntityList.func_75621_b(this);
        if (type == null) {
            type = "generic";
        }
        String key = "entity." + type + ".name";
        String translated = I18n.func_74838_a(key);
        // An untranslated key falls back to the bare type name here, whereas the game's method
        // returns the untranslated key itself.
        return key.equals(translated) ? type : translated;
    }

    @Override
    public ITextComponent func_145748_c_() {
        // Plain text only; the game's display name also applies team formatting, a hover event
        // describing the entity and the UUID as click insertion.
        return new TextComponentString(this.func_70005_c_());
    }

    public void func_96094_a(String name) {
        this.field_70180_af.func_187227_b(CUSTOM_NAME, name == null ? "" : name);
    }

    public String func_95999_t() {
        return this.field_70180_af.func_187225_a(CUSTOM_NAME);
    }

    public boolean func_145818_k_() {
        return !this.field_70180_af.func_187225_a(CUSTOM_NAME).isEmpty();
    }

    /** Whether the name tag is always shown. */
    public void func_174805_g(boolean alwaysRenderNameTag) {
        this.field_70180_af.func_187227_b(CUSTOM_NAME_VISIBLE, Boolean.valueOf(alwaysRenderNameTag));
    }

    public boolean func_174833_aM() {
        return this.field_70180_af.func_187225_a(CUSTOM_NAME_VISIBLE).booleanValue();
    }

    // ---------------------------------------------------------------- ICommandSender

    /** Non-player entities receive no chat. */
    @Override
    public void func_145747_a(ITextComponent component) {
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return true;
    }

    @Override
    public BlockPos func_180425_c() {
        return new BlockPos(this.field_70165_t, this.field_70163_u + 0.5D, this.field_70161_v);
    }

    @Override
    public Vec3d func_174791_d() {
        return new Vec3d(this.field_70165_t, this.field_70163_u, this.field_70161_v);
    }

    @Override
    public World func_130014_f_() {
        return this.field_70170_p;
    }

    @Override
    @Nullable
    public MinecraftServer func_184102_h() {
        return this.field_70170_p == null ? null : this.field_70170_p.func_73046_m();
    }

    // ---------------------------------------------------------------- tags, flags

    public boolean func_184211_a(String tag) {
        if (this.tags.size() >= 1024) {
            return false;
        }
        // A tag already present makes this return false; the game's method returns true for it as
        // long as fewer than 1024 tags are held.
        return this.tags.add(tag);
    }

    public Set<String> func_184216_O() {
        return this.tags;
    }

    protected boolean func_70083_f(int flag) {
        return (this.field_70180_af.func_187225_a(FLAGS).byteValue() & (1 << flag)) != 0;
    }

    protected void func_70052_a(int flag, boolean set) {
        byte b = this.field_70180_af.func_187225_a(FLAGS).byteValue();
        b = set ? (byte) (b | (1 << flag)) : (byte) (b & ~(1 << flag));
        this.field_70180_af.func_187227_b(FLAGS, Byte.valueOf(b));
    }

    public boolean func_70093_af() {
        return this.func_70083_f(FLAG_SNEAKING);
    }

    public void func_70095_a(boolean sneaking) {
        this.func_70052_a(FLAG_SNEAKING, sneaking);
    }

    public void func_70031_b(boolean sprinting) {
        this.func_70052_a(FLAG_SPRINTING, sprinting);
    }

    public boolean func_82150_aj() {
        return this.func_70083_f(FLAG_INVISIBLE);
    }

    public void func_82142_c(boolean invisible) {
        this.func_70052_a(FLAG_INVISIBLE, invisible);
    }

    public boolean func_184202_aL() {
        return this.func_70083_f(FLAG_GLOWING);
    }

    public void func_184195_f(boolean glowing) {
        this.func_70052_a(FLAG_GLOWING, glowing);
    }

    public boolean func_174814_R() {
        return this.field_70180_af.func_187225_a(SILENT).booleanValue();
    }

    public void func_174810_b(boolean silent) {
        this.field_70180_af.func_187227_b(SILENT, Boolean.valueOf(silent));
    }

    public boolean func_189652_ae() {
        return this.field_70180_af.func_187225_a(NO_GRAVITY).booleanValue();
    }

    public void func_189654_d(boolean noGravity) {
        this.field_70180_af.func_187227_b(NO_GRAVITY, Boolean.valueOf(noGravity));
    }

    // ---------------------------------------------------------------- position

    /** Sets the size of the bounding box. */
    protected void func_70105_a(float width, float height) {
        this.field_70130_N = width;
        this.field_70131_O = height;
    }

    public void func_70107_b(double x, double y, double z) {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
    }

    /** Sets position and rotation and makes them the previous ones too (no interpolation). */
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        this.field_70169_q = this.field_70142_S = x;
        this.field_70167_r = this.field_70137_T = y;
        this.field_70166_s = this.field_70136_U = z;
        this.field_70177_z = this.field_70126_B = yaw;
        this.field_70125_A = this.field_70127_C = pitch;
        this.func_70107_b(x, y, z);
    }

    /** Moves the entity at once (a teleport). */
    public void func_70634_a(double x, double y, double z) {
        this.func_70012_b(x, y, z, this.field_70177_z, this.field_70125_A);
    }

    /**
     * Built fresh from position, width and height on each call; the game keeps a stored box that
     * setPosition and setSize update and that can also be set on its own.
     */
    public AxisAlignedBB func_174813_aQ() {
        double hw = this.field_70130_N / 2.0D;
        return new AxisAlignedBB(this.field_70165_t - hw, this.field_70163_u, this.field_70161_v - hw,
                this.field_70165_t + hw, this.field_70163_u + this.field_70131_O, this.field_70161_v + hw);
    }

    public float func_70047_e() {
        return this.field_70131_O * 0.85F;
    }

    public Vec3d func_174824_e(float partialTicks) {
        double x = this.field_70169_q + (this.field_70165_t - this.field_70169_q) * partialTicks;
        double y = this.field_70167_r + (this.field_70163_u - this.field_70167_r) * partialTicks + this.func_70047_e();
        double z = this.field_70166_s + (this.field_70161_v - this.field_70166_s) * partialTicks;
        return new Vec3d(x, y, z);
    }

    public Vec3d func_70040_Z() {
        return this.func_70676_i(1.0F);
    }

    /** Unit vector of where the entity looks. */
    public Vec3d func_70676_i(float partialTicks) {
        float pitch = this.field_70127_C + (this.field_70125_A - this.field_70127_C) * partialTicks;
        float yaw = this.field_70126_B + (this.field_70177_z - this.field_70126_B) * partialTicks;
        return this.func_174806_f(pitch, yaw);
    }

    protected final Vec3d func_174806_f(float pitch, float yaw) {
        float cosYaw = MathHelper.func_76134_b(-yaw * 0.017453292F - (float) Math.PI);
        float sinYaw = MathHelper.func_76126_a(-yaw * 0.017453292F - (float) Math.PI);
        float cosPitch = -MathHelper.func_76134_b(-pitch * 0.017453292F);
        float sinPitch = MathHelper.func_76126_a(-pitch * 0.017453292F);
        return new Vec3d(sinYaw * cosPitch, sinPitch, cosYaw * cosPitch);
    }

    /** Ray trace of blocks along the look vector. */
    @Nullable
    public RayTraceResult func_174822_a(double blockReachDistance, float partialTicks) {
        Vec3d eyes = this.func_174824_e(partialTicks);
        Vec3d look = this.func_70676_i(partialTicks);
        Vec3d end = eyes.func_72441_c(look.field_72450_a * blockReachDistance, look.field_72448_b * blockReachDistance,
                look.field_72449_c * blockReachDistance);
        return this.field_70170_p.func_147447_a(eyes, end, false, false, true);
    }

    public EnumFacing func_174811_aO() {
        return EnumFacing.func_176731_b(MathHelper.func_76128_c(this.field_70177_z * 4.0F / 360.0F + 0.5D) & 3);
    }

    public float func_70032_d(Entity other) {
        return (float) Math.sqrt(this.func_70068_e(other));
    }

    public double func_70068_e(Entity other) {
        return this.func_70092_e(other.field_70165_t, other.field_70163_u, other.field_70161_v);
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = this.field_70165_t - x;
        double dy = this.field_70163_u - y;
        double dz = this.field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_70011_f(double x, double y, double z) {
        return Math.sqrt(this.func_70092_e(x, y, z));
    }

    public double func_174818_b(BlockPos pos) {
        return this.func_70092_e(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    public double func_174831_c(BlockPos pos) {
        return this.func_70092_e(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D);
    }

    // ---------------------------------------------------------------- ticking

    /** One tick of the entity. */
    public void func_70071_h_() {
        this.func_70030_z();
    }

    /** The common part of every entity's tick. */
    public void func_70030_z() {
        // Only previous positions, riding, falling out of the world and the tick count are
        // handled; the game's tick also runs fire, water, lava and portal handling.
        this.field_70169_q = this.field_70142_S = this.field_70165_t;
        this.field_70167_r = this.field_70137_T = this.field_70163_u;
        this.field_70166_s = this.field_70136_U = this.field_70161_v;
        this.field_70126_B = this.field_70177_z;
        this.field_70127_C = this.field_70125_A;
        if (this.ridingEntity != null) {
            if (this.ridingEntity.field_70128_L) {
                this.func_184210_p();
            } else {
                this.func_70107_b(this.ridingEntity.field_70165_t,
                        this.ridingEntity.field_70163_u + this.ridingEntity.field_70131_O * 0.75D,
                        this.ridingEntity.field_70161_v);
            }
        }
        if (this.field_70163_u < -64.0D) {
            this.func_70076_C();
        }
        ++this.field_70173_aa;
    }

    /** Called when the entity fell out of the world. */
    protected void func_70076_C() {
        this.func_70106_y();
    }

    public boolean func_70089_S() {
        return !this.field_70128_L;
    }

    public void func_70106_y() {
        this.field_70128_L = true;
    }

    /** Called when this entity killed another one. */
    public void func_70074_a(EntityLivingBase entityLivingIn) {
    }

    /** Right-click of a player on this entity; a plain entity does not react. */
    public boolean func_184230_a(net.minecraft.entity.player.EntityPlayer player, net.minecraft.util.EnumHand hand) {
        return false;
    }

    /** Damages the entity; a plain entity takes no damage. */
    public boolean func_70097_a(DamageSource source, float amount) {
        return false;
    }

    /** Called when the entity lands after falling {@code distance} blocks. */
    public void func_180430_e(float distance, float damageMultiplier) {
    }

    /** Handles a status byte sent through World.setEntityState (none for a plain entity). */
    public void func_70103_a(byte id) {
    }

    /** A plain entity has no equipment slots. */
    public void func_184201_a(EntityEquipmentSlot slotIn, ItemStack stack) {
    }

    /** Lets enchantments of the attacker react to a hit (the stand-in has no enchantment effects). */
    protected void func_174815_a(EntityLivingBase attacker, Entity target) {
    }

    public void func_184185_a(SoundEvent soundIn, float volume, float pitch) {
        if (soundIn != null && !this.func_174814_R() && this.field_70170_p != null) {
            // The sound category is always NEUTRAL here; the game asks getSoundCategory, which
            // players and hostile mobs override.
            this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v, soundIn,
                    SoundCategory.NEUTRAL, volume, pitch);
        }
    }

    /**
     * Moves by (dx, dy, dz) against the blocks of the world: sideways moves stop at blocks the entity cannot pass (one
     * block steps are climbed when standing), falls stop on the ground.
     */
    protected void moveWithCollisions(double dx, double dy, double dz) {
        // Unlike the game's move, which sweeps the bounding box against each block's collision
        // boxes and steps up to stepHeight, this looks only at the block column under the entity's
        // centre and climbs whole blocks.
        if (this.field_70145_X || this.field_70170_p == null) {
            this.func_70107_b(this.field_70165_t + dx, this.field_70163_u + dy, this.field_70161_v + dz);
            return;
        }
        double x = this.field_70165_t;
        double y = this.field_70163_u;
        double z = this.field_70161_v;
        this.field_70123_F = false;
        if (dx != 0.0D || dz != 0.0D) {
            if (this.fitsAt(x + dx, y, z + dz)) {
                x += dx;
                z += dz;
            } else if (this.field_70122_E && dy <= 0.0D && this.fitsAt(x + dx, Math.floor(y) + 1.0D, z + dz)
                    && this.fitsAt(x, Math.floor(y) + 1.0D, z)) {
                x += dx;
                z += dz;
                y = Math.floor(y) + 1.0D;
            } else {
                this.field_70123_F = true;
                if (dx != 0.0D && this.fitsAt(x + dx, y, z)) {
                    x += dx;
                } else if (dz != 0.0D && this.fitsAt(x, y, z + dz)) {
                    z += dz;
                }
            }
        }
        boolean wasOnGround = this.field_70122_E;
        if (dy < 0.0D) {
            double target = y + dy;
            double landed = Double.NaN;
            for (int by = MathHelper.func_76128_c(y - 1.0E-4D); by >= MathHelper.func_76128_c(target); --by) {
                if (this.isSolidAt(x, by, z)) {
                    landed = by + 1.0D;
                    break;
                }
            }
            if (!Double.isNaN(landed)) {
                y = landed;
                this.field_70122_E = true;
                this.field_70181_x = 0.0D;
            } else {
                y = target;
                this.field_70122_E = false;
                this.field_70143_R -= (float) dy;
            }
        } else if (dy > 0.0D) {
            double top = y + this.field_70131_O + dy;
            if (this.isSolidAt(x, MathHelper.func_76128_c(top), z)) {
                this.field_70181_x = 0.0D;
                y = Math.min(y + dy, MathHelper.func_76128_c(top) - this.field_70131_O);
            } else {
                y += dy;
            }
            this.field_70122_E = false;
        } else {
            this.field_70122_E = this.isSolidAt(x, MathHelper.func_76128_c(y - 1.0E-3D), z);
        }
        this.func_70107_b(x, y, z);
        if (this.field_70122_E && !wasOnGround) {
            if (this.field_70143_R > 0.0F) {
                this.func_180430_e(this.field_70143_R, 1.0F);
            }
            this.field_70143_R = 0.0F;
        } else if (this.field_70122_E) {
            this.field_70143_R = 0.0F;
        }
    }

    /** True when the entity's body (feet to head) is free of impassable blocks at (x, y, z). */
    protected boolean fitsAt(double x, double y, double z) {
        int top = MathHelper.func_76128_c(y + this.field_70131_O - 1.0E-3D);
        for (int by = MathHelper.func_76128_c(y); by <= top; ++by) {
            if (this.isSolidAt(x, by, z)) {
                return false;
            }
        }
        return true;
    }

    /** True when the block at (x, by, z) stops movement. */
    protected boolean isSolidAt(double x, int by, double z) {
        // Everything below y 0 counts as solid here, so a falling entity lands on y 0 instead of
        // dropping into the void, which the game's world leaves open.
        if (by < 0) {
            return true;
        }
        BlockPos pos = new BlockPos(MathHelper.func_76128_c(x), by, MathHelper.func_76128_c(z));
        IBlockState state = this.field_70170_p.func_180495_p(pos);
        // A block counts as solid whenever it is not passable, so slabs, fences and other partial
        // blocks stop movement as full cubes, unlike the game's collision boxes.
        return !state.func_177230_c().func_176205_b(this.field_70170_p, pos);
    }

    // ---------------------------------------------------------------- riding

    public boolean func_184205_a(Entity entityIn, boolean force) {
        if (entityIn == this || entityIn == null) {
            return false;
        }
        if (this.ridingEntity != null) {
            this.func_184210_p();
        }
        // Only the rider keeps the link; the game's method also adds the rider to the mount's
        // passenger list and, unless force is true, checks whether riding is allowed.
        this.ridingEntity = entityIn;
        this.func_70107_b(entityIn.field_70165_t, entityIn.field_70163_u + entityIn.field_70131_O * 0.75D, entityIn.field_70161_v);
        return true;
    }

    public void func_184210_p() {
        if (this.ridingEntity != null) {
            this.ridingEntity = null;
        }
    }

    public boolean func_184218_aH() {
        return this.ridingEntity != null;
    }

    // ---------------------------------------------------------------- items

    /** Drops a stack as an item entity {@code offsetY} above the feet; null for an empty stack or on the client. */
    @Nullable
    public EntityItem func_70099_a(ItemStack stack, float offsetY) {
        // The client check is extra; the game's method spawns the item on either side, or collects
        // it in Forge's captured drops when capturing is on.
        if (stack.func_190926_b() || this.field_70170_p.field_72995_K) {
            return null;
        }
        EntityItem item = new EntityItem(this.field_70170_p, this.field_70165_t, this.field_70163_u + offsetY, this.field_70161_v, stack);
        item.func_174869_p();
        this.field_70170_p.func_72838_d(item);
        return item;
    }

    // ---------------------------------------------------------------- NBT

    /** Writes the whole entity (common data, then the subclass' data). */
    public NBTTagCompound func_189511_e(NBTTagCompound compound) {
        NBTTagList pos = new NBTTagList();
        pos.func_74742_a(new NBTTagDouble(this.field_70165_t));
        pos.func_74742_a(new NBTTagDouble(this.field_70163_u));
        pos.func_74742_a(new NBTTagDouble(this.field_70161_v));
        compound.func_74782_a("Pos", pos);
        NBTTagList motion = new NBTTagList();
        motion.func_74742_a(new NBTTagDouble(this.field_70159_w));
        motion.func_74742_a(new NBTTagDouble(this.field_70181_x));
        motion.func_74742_a(new NBTTagDouble(this.field_70179_y));
        compound.func_74782_a("Motion", motion);
        NBTTagList rotation = new NBTTagList();
        rotation.func_74742_a(new NBTTagFloat(this.field_70177_z));
        rotation.func_74742_a(new NBTTagFloat(this.field_70125_A));
        compound.func_74782_a("Rotation", rotation);
        // Fire, Air, Invulnerable, PortalCooldown, passengers and Forge capabilities are not
        // written here, unlike the game's method.
        compound.func_74776_a("FallDistance", this.field_70143_R);
        compound.func_74757_a("OnGround", this.field_70122_E);
        compound.func_74768_a("Dimension", this.field_71093_bK);
        compound.func_186854_a("UUID", this.field_96093_i);
        if (this.func_145818_k_()) {
            compound.func_74778_a("CustomName", this.func_95999_t());
        }
        compound.func_74757_a("CustomNameVisible", this.func_174833_aM());
        compound.func_74757_a("Silent", this.func_174814_R());
        compound.func_74757_a("NoGravity", this.func_189652_ae());
        compound.func_74757_a("Glowing", this.func_184202_aL());
        if (!this.tags.isEmpty()) {
            NBTTagList list = new NBTTagList();
            for (String tag : this.tags) {
                list.func_74742_a(new NBTTagString(tag));
            }
            compound.func_74782_a("Tags", list);
        }
        if (this.customEntityData != null) {
            compound.func_74782_a("ForgeData", this.customEntityData);
        }
        this.func_70014_b(compound);
        return compound;
    }

    /** Reads the whole entity (common data, then the subclass' data). */
    public void func_70020_e(NBTTagCompound compound) {
        NBTTagList pos = compound.func_150295_c("Pos", 6);
        if (pos.func_74745_c() == 3) {
            this.func_70012_b(pos.func_150309_d(0), pos.func_150309_d(1), pos.func_150309_d(2), this.field_70177_z, this.field_70125_A);
        }
        NBTTagList motion = compound.func_150295_c("Motion", 6);
        if (motion.func_74745_c() == 3) {
            // Motion is kept as stored; the game zeroes any component whose magnitude is above 10.
            this.field_70159_w = motion.func_150309_d(0);
            this.field_70181_x = motion.func_150309_d(1);
            this.field_70179_y = motion.func_150309_d(2);
        }
        NBTTagList rotation = compound.func_150295_c("Rotation", 5);
        if (rotation.func_74745_c() == 2) {
            this.field_70177_z = this.field_70126_B = rotation.func_150308_e(0);
            this.field_70125_A = this.field_70127_C = rotation.func_150308_e(1);
        }
        this.field_70143_R = compound.func_74760_g("FallDistance");
        this.field_70122_E = compound.func_74767_n("OnGround");
        if (compound.func_74764_b("Dimension")) {
            this.field_71093_bK = compound.func_74762_e("Dimension");
        }
        if (compound.func_186855_b("UUID")) {
            this.field_96093_i = compound.func_186857_a("UUID");
        }
        if (compound.func_150297_b("CustomName", 8)) {
            this.func_96094_a(compound.func_74779_i("CustomName"));
        }
        this.func_174805_g(compound.func_74767_n("CustomNameVisible"));
        this.func_174810_b(compound.func_74767_n("Silent"));
        this.func_189654_d(compound.func_74767_n("NoGravity"));
        this.func_184195_f(compound.func_74767_n("Glowing"));
        if (compound.func_150297_b("Tags", 9)) {
            this.tags.clear();
            NBTTagList list = compound.func_150295_c("Tags", 8);
            // Every stored tag is read here; the game reads at most the first 1024.
            for (int i = 0; i < list.func_74745_c(); ++i) {
                this.tags.add(list.func_150307_f(i));
            }
        }
        if (compound.func_74764_b("ForgeData")) {
            this.customEntityData = compound.func_74775_l("ForgeData");
        }
        this.func_70037_a(compound);
    }

    @Override
    public String toString() {
        // The l= field shows client or server here; the game prints the world's name.
        return String.format("%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]", this.getClass().getSimpleName(), this.func_70005_c_(),
                this.field_145783_c, this.field_70170_p == null ? "~NULL~" : (this.field_70170_p.field_72995_K ? "client" : "server"),
                this.field_70165_t, this.field_70163_u, this.field_70161_v);
    }
}
