// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityLivingBase: health, attributes, damage, death, equipment, effects.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.annotation.Nullable;
import net.minecraft.entity.ai.attributes.AbstractAttributeMap;
import net.minecraft.entity.ai.attributes.AttributeMap;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.network.play.server.SPacketAnimation;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class EntityLivingBase extends Entity {
    private static final DataParameter<Float> HEALTH = EntityDataManager.func_187226_a(EntityLivingBase.class, DataSerializers.field_187193_c);
    /** Ticks an arm swing lasts. */
    private static final int SWING_TICKS = 6;

    private AbstractAttributeMap attributeMap;
    private final Map<Potion, PotionEffect> activePotionsMap = new LinkedHashMap<Potion, PotionEffect>();

    public boolean field_82175_bq;
    public EnumHand field_184622_au;
    public int field_110158_av;
    /** Ticks left of the red hurt flash. */
    public int field_70737_aN;
    public int field_70738_aO;
    public int field_70725_aQ;
    public float field_70732_aI;
    public float field_70733_aJ;
    public float field_70761_aq;
    public float field_70759_as;
    public float field_70758_at;
    /** Ticks left in which a kill counts as a player kill. */
    protected int field_70718_bc;
    protected boolean field_70729_aU;
    protected int field_70708_bq;
    protected float field_110153_bc;

    private EntityLivingBase revengeTarget;
    private int revengeTimer;
    /** While not null, dropped items are collected here instead of spawned (Forge's drop capture). */
    protected List<EntityItem> capturedDrops;

    public EntityLivingBase(World worldIn) {
        super(worldIn);
        this.func_110147_ax();
        this.func_70606_j(this.func_110138_aP());
        this.field_70177_z = (float) (Math.random() * 360.0D);
        this.field_70759_as = this.field_70177_z;
        this.field_70761_aq = this.field_70177_z;
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(HEALTH, Float.valueOf(1.0F));
    }

    /** Registers the attributes every living entity has. */
    protected void func_110147_ax() {
        // Registers three attributes here. The real class also adds armor and armor toughness.
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111267_a);
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111266_c);
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111263_d);
    }

    // ---------------------------------------------------------------- attributes, health

    public AbstractAttributeMap func_110140_aT() {
        if (this.attributeMap == null) {
            this.attributeMap = new AttributeMap();
        }
        return this.attributeMap;
    }

    @Nullable
    public IAttributeInstance func_110148_a(IAttribute attribute) {
        return this.func_110140_aT().func_111151_a(attribute);
    }

    public float func_110143_aJ() {
        return this.field_70180_af.func_187225_a(HEALTH).floatValue();
    }

    public void func_70606_j(float health) {
        this.field_70180_af.func_187227_b(HEALTH, Float.valueOf(Math.max(0.0F, Math.min(health, this.func_110138_aP()))));
    }

    public final float func_110138_aP() {
        IAttributeInstance max = this.func_110148_a(SharedMonsterAttributes.field_111267_a);
        return max == null ? 20.0F : (float) max.func_111126_e();
    }

    public void func_70691_i(float healAmount) {
        float health = this.func_110143_aJ();
        if (health > 0.0F) {
            this.func_70606_j(health + healAmount);
        }
    }

    @Override
    public boolean func_70089_S() {
        return !this.field_70128_L && this.func_110143_aJ() > 0.0F;
    }

    public Random func_70681_au() {
        return this.field_70146_Z;
    }

    public boolean func_70631_g_() {
        return false;
    }

    public EnumHandSide func_184591_cq() {
        return EnumHandSide.RIGHT;
    }

    /**
     * The body is empty in this stub. The real class stores the speed as the entity's movement
     * factor.
     */
    public void func_70659_e(float speedIn) {
    }

    // ---------------------------------------------------------------- targets

    @Nullable
    public EntityLivingBase func_70643_av() {
        return this.revengeTarget;
    }

    public int func_142015_aE() {
        return this.revengeTimer;
    }

    public void func_70604_c(@Nullable EntityLivingBase livingBase) {
        // Fires no Forge set-attack-target event, unlike the real class.
        this.revengeTarget = livingBase;
        this.revengeTimer = this.field_70173_aa;
    }

    /** Hits an entity in melee; a plain living entity only remembers whom it hit. */
    public boolean func_70652_k(Entity entityIn) {
        // Returns false without recording the hit entity. The real class remembers it as the last
        // attacked entity.
        return false;
    }

    /** True when no block stands between this entity's eyes and the other's. */
    public boolean func_70685_l(Entity entityIn) {
        Vec3d from = new Vec3d(this.field_70165_t, this.field_70163_u + this.func_70047_e(), this.field_70161_v);
        Vec3d to = new Vec3d(entityIn.field_70165_t, entityIn.field_70163_u + entityIn.func_70047_e(), entityIn.field_70161_v);
        return this.field_70170_p.func_147447_a(from, to, false, true, false) == null;
    }

    @Override
    public Vec3d func_70676_i(float partialTicks) {
        if (partialTicks == 1.0F) {
            return this.func_174806_f(this.field_70125_A, this.field_70759_as);
        }
        return super.func_70676_i(partialTicks);
    }

    // ---------------------------------------------------------------- equipment

    public abstract ItemStack func_184582_a(EntityEquipmentSlot slotIn);

    @Override
    public abstract void func_184201_a(EntityEquipmentSlot slotIn, ItemStack stack);

    public ItemStack func_184586_b(EnumHand hand) {
        return hand == EnumHand.MAIN_HAND ? this.func_184582_a(EntityEquipmentSlot.MAINHAND) : this.func_184582_a(EntityEquipmentSlot.OFFHAND);
    }

    public void func_184611_a(EnumHand hand, ItemStack stack) {
        this.func_184201_a(hand == EnumHand.MAIN_HAND ? EntityEquipmentSlot.MAINHAND : EntityEquipmentSlot.OFFHAND, stack);
    }

    public ItemStack func_184614_ca() {
        return this.func_184582_a(EntityEquipmentSlot.MAINHAND);
    }

    public ItemStack func_184592_cb() {
        return this.func_184582_a(EntityEquipmentSlot.OFFHAND);
    }

    /** Starts an arm swing and shows it to the players tracking this entity. */
    public void func_184609_a(EnumHand hand) {
        // The swing length is fixed at 6 ticks here, while the real class lengthens or shortens it
        // for haste and mining fatigue.
        if (!this.field_82175_bq || this.field_110158_av >= SWING_TICKS / 2 || this.field_110158_av < 0) {
            this.field_110158_av = -1;
            this.field_82175_bq = true;
            this.field_184622_au = hand;
            if (this.field_70170_p instanceof WorldServer) {
                ((WorldServer) this.field_70170_p).func_73039_n().func_151248_b(this,
                        new SPacketAnimation(this, hand == EnumHand.MAIN_HAND ? 0 : 3));
            }
        }
    }

    protected void func_82168_bl() {
        if (this.field_82175_bq) {
            ++this.field_110158_av;
            if (this.field_110158_av >= SWING_TICKS) {
                this.field_110158_av = 0;
                this.field_82175_bq = false;
            }
        } else {
            this.field_110158_av = 0;
        }
        this.field_70733_aJ = (float) this.field_110158_av / (float) SWING_TICKS;
    }

    // ---------------------------------------------------------------- potion effects

    public void func_70690_d(PotionEffect effect) {
        Potion potion = effect.func_188419_a();
        // This potion heals at once here instead of being stored as an active effect. The real
        // class gives it no special case when adding an effect.
        if (potion == MobEffects.field_76432_h) {
            this.func_70691_i((float) Math.max(4 << effect.func_76458_c(), 0));
            return;
        }
        PotionEffect current = this.activePotionsMap.get(potion);
        if (current == null) {
            this.activePotionsMap.put(potion, effect);
            this.onEffectChanged(potion, true);
        } else {
            current.func_76452_a(effect);
        }
    }

    @Nullable
    public PotionEffect func_184596_c(@Nullable Potion potion) {
        PotionEffect removed = this.activePotionsMap.remove(potion);
        if (removed != null) {
            this.onEffectChanged(potion, false);
        }
        return removed;
    }

    private void onEffectChanged(Potion potion, boolean added) {
        // Only this one potion does anything here. The real class also applies and removes each
        // potion's attribute modifiers.
        if (potion == MobEffects.field_188423_x) {
            this.func_184195_f(added);
        }
    }

    protected void func_70679_bo() {
        Iterator<Map.Entry<Potion, PotionEffect>> it = this.activePotionsMap.entrySet().iterator();
        List<Potion> ended = new ArrayList<Potion>();
        while (it.hasNext()) {
            Map.Entry<Potion, PotionEffect> e = it.next();
            if (!e.getValue().func_76455_a(this)) {
                it.remove();
                ended.add(e.getKey());
            }
        }
        for (Potion p : ended) {
            this.onEffectChanged(p, false);
        }
    }

    // ---------------------------------------------------------------- damage and death

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (this.field_70170_p.field_72995_K) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        // The stub makes no invulnerability, fire resistance, shield or totem checks, unlike the
        // real class.
        if (this.func_110143_aJ() <= 0.0F) {
            return false;
        }
        this.field_70708_bq = 0;
        boolean fullHit;
        if (this.field_70172_ad > 10) {
            if (amount <= this.field_110153_bc) {
                return false;
            }
            this.func_70665_d(source, amount - this.field_110153_bc);
            this.field_110153_bc = amount;
            fullHit = false;
        } else {
            this.field_110153_bc = amount;
            this.field_70172_ad = 20;
            this.func_70665_d(source, amount);
            this.field_70738_aO = 10;
            this.field_70737_aN = this.field_70738_aO;
            fullHit = true;
        }
        Entity attacker = source.func_76346_g();
        if (attacker instanceof EntityLivingBase) {
            this.func_70604_c((EntityLivingBase) attacker);
        }
        if (attacker instanceof EntityPlayer) {
            this.field_70718_bc = 100;
        }
        if (fullHit) {
            this.field_70170_p.func_72960_a(this, (byte) 2);
            Entity direct = source.func_76364_f();
            if (direct != null) {
                double dx = direct.field_70165_t - this.field_70165_t;
                double dz = direct.field_70161_v - this.field_70161_v;
                // When the attacker is almost on top, knockback is skipped here. The real class
                // picks a random direction instead.
                if (dx * dx + dz * dz > 1.0E-4D) {
                    this.func_70653_a(direct, 0.4F, dx, dz);
                }
            }
        }
        if (this.func_110143_aJ() <= 0.0F) {
            this.func_70645_a(source);
        } else if (fullHit) {
            this.func_184185_a(this.func_184601_bQ(source), 1.0F, 1.0F);
        }
        return true;
    }

    /** Applies damage after the hurt event (which may change or cancel it). */
    protected void func_70665_d(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        // Only the hurt event changes the amount. The real class also applies armor, resistance
        // effects, absorption and a later damage event.
        float damage = event.getAmount();
        if (damage <= 0.0F) {
            return;
        }
        this.func_70606_j(this.func_110143_aJ() - damage);
    }

    /** Pushes the entity away from (xRatio, zRatio). */
    public void func_70653_a(Entity attacker, float strength, double xRatio, double zRatio) {
        IAttributeInstance resist = this.func_110148_a(SharedMonsterAttributes.field_111266_c);
        // Resistance scales the push here. In the real class it is the chance that no push
        // happens, and a knockback event is fired first.
        double factor = 1.0D - (resist == null ? 0.0D : resist.func_111126_e());
        if (factor <= 0.0D) {
            return;
        }
        double len = Math.sqrt(xRatio * xRatio + zRatio * zRatio);
        this.field_70159_w = this.field_70159_w / 2.0D - xRatio / len * strength * factor;
        this.field_70179_y = this.field_70179_y / 2.0D - zRatio / len * strength * factor;
        if (this.field_70122_E) {
            this.field_70181_x = Math.min(0.4D, this.field_70181_x / 2.0D + strength * factor);
        }
    }

    @Override
    public void func_180430_e(float distance, float damageMultiplier) {
        // Applies no jump boost reduction, fall event or fall sound, unlike the real class.
        int damage = (int) Math.ceil((distance - 3.0F) * damageMultiplier);
        if (damage > 0) {
            this.func_70097_a(DamageSource.field_76379_h, (float) damage);
        }
    }

    /** Called when health reaches 0: fires the death event (which may cancel it), then drops loot. */
    public void func_70645_a(DamageSource cause) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, cause))) {
            return;
        }
        if (this.field_70729_aU) {
            return;
        }
        this.field_70729_aU = true;
        Entity killer = cause.func_76346_g();
        if (killer != null) {
            killer.func_70074_a(this);
        }
        if (!this.field_70170_p.field_72995_K) {
            this.capturedDrops = new ArrayList<EntityItem>();
            // Looting is always 0 and equipment is not dropped here. The real class reads looting
            // from the killer.
            this.func_70628_a(this.field_70718_bc > 0, 0);
            List<EntityItem> drops = this.capturedDrops;
            this.capturedDrops = null;
            if (!this.postDropsEvent(cause, drops, this.field_70718_bc > 0)) {
                for (EntityItem item : drops) {
                    this.field_70170_p.func_72838_d(item);
                }
            }
            this.field_70170_p.func_72960_a(this, (byte) 3);
        }
    }

    /** Fires the drops event for the collected drops; true when it was cancelled. */
    protected boolean postDropsEvent(DamageSource cause, List<EntityItem> drops, boolean recentlyHit) {
        return MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, cause, drops, 0, recentlyHit));
    }

    /** Drops the entity's loot on death (through {@link #func_70099_a}, collected for the drops event). */
    protected void func_70628_a(boolean wasRecentlyHit, int lootingModifier) {
    }

    @Override
    @Nullable
    public EntityItem func_70099_a(ItemStack stack, float offsetY) {
        if (this.capturedDrops == null) {
            return super.func_70099_a(stack, offsetY);
        }
        if (stack.func_190926_b()) {
            return null;
        }
        EntityItem item = new EntityItem(this.field_70170_p, this.field_70165_t, this.field_70163_u + offsetY, this.field_70161_v, stack);
        item.func_174869_p();
        this.func_184816_a(item);
        return item;
    }

    /** Spawns a dropped item, or collects it while drops are captured; returns its stack. */
    protected ItemStack func_184816_a(EntityItem item) {
        if (this.capturedDrops != null) {
            this.capturedDrops.add(item);
        } else {
            this.field_70170_p.func_72838_d(item);
        }
        return item.func_92059_d();
    }

    /** Counts the 20 ticks the dead body stays, then removes it. */
    protected void func_70609_aI() {
        ++this.field_70725_aQ;
        // Spawns no experience orbs or death particles, unlike the real class.
        if (this.field_70725_aQ >= 20 && !this.field_70128_L) {
            this.func_70106_y();
        }
    }

    @Nullable
    protected SoundEvent func_184601_bQ(DamageSource damageSourceIn) {
        return null;
    }

    @Override
    public void func_70103_a(byte id) {
        if (id == 2) {
            this.field_70738_aO = 10;
            this.field_70737_aN = this.field_70738_aO;
        } else if (id == 3) {
            // Only zeroes health here. The real class also plays the death sound.
            this.func_70606_j(0.0F);
        } else {
            super.func_70103_a(id);
        }
    }

    // ---------------------------------------------------------------- ticking

    @Override
    public void func_70071_h_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) {
            return;
        }
        super.func_70071_h_();
        if (!this.field_70170_p.field_72995_K) {
            this.func_70679_bo();
        }
        this.func_70636_d();
        float diff = MathHelper.func_76142_g(this.field_70177_z - this.field_70761_aq);
        this.field_70761_aq += diff * 0.3F;
        if (Math.abs(MathHelper.func_76142_g(this.field_70759_as - this.field_70761_aq)) > 75.0F) {
            this.field_70761_aq = this.field_70759_as - Math.signum(MathHelper.func_76142_g(this.field_70759_as - this.field_70761_aq)) * 75.0F;
        }
    }

    @Override
    public void func_70030_z() {
        this.field_70732_aI = this.field_70733_aJ;
        this.field_70758_at = this.field_70759_as;
        super.func_70030_z();
        if (this.field_70737_aN > 0) {
            --this.field_70737_aN;
        }
        if (this.field_70172_ad > 0) {
            --this.field_70172_ad;
        }
        if (this.func_110143_aJ() <= 0.0F) {
            this.func_70609_aI();
        }
        if (this.field_70718_bc > 0) {
            --this.field_70718_bc;
        }
        if (this.revengeTarget != null && (!this.revengeTarget.func_70089_S() || this.field_70173_aa - this.revengeTimer > 100)) {
            this.func_70604_c(null);
        }
    }

    /** The living part of the tick: AI (server side), movement with gravity, arm swing. */
    public void func_70636_d() {
        if (!this.field_70170_p.field_72995_K) {
            if (this.func_110143_aJ() > 0.0F) {
                this.func_70626_be();
            }
            this.func_191986_a();
        }
        this.func_82168_bl();
    }

    /** Runs the entity's own decisions each server tick (the AI of mobs). */
    protected void func_70626_be() {
    }

    /** Moves by the current motion with gravity and ground friction. */
    protected void func_191986_a() {
        if (this.func_184218_aH()) {
            this.field_70159_w = 0.0D;
            this.field_70181_x = 0.0D;
            this.field_70179_y = 0.0D;
            return;
        }
        if (!this.func_189652_ae()) {
            this.field_70181_x -= 0.08D;
        }
        this.moveWithCollisions(this.field_70159_w, this.field_70181_x, this.field_70179_y);
        this.field_70181_x *= 0.98D;
        // Uses one fixed ground friction. The real class uses the slipperiness of the block below,
        // has its own rules in water and lava, and moves by the entity's input.
        double friction = this.field_70122_E ? 0.546D : 0.91D;
        this.field_70159_w *= friction;
        this.field_70179_y *= friction;
        if (Math.abs(this.field_70159_w) < 0.003D) {
            this.field_70159_w = 0.0D;
        }
        if (Math.abs(this.field_70179_y) < 0.003D) {
            this.field_70179_y = 0.0D;
        }
    }

    // ---------------------------------------------------------------- NBT

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        compound.func_74776_a("Health", this.func_110143_aJ());
        compound.func_74777_a("HurtTime", (short) this.field_70737_aN);
        compound.func_74777_a("DeathTime", (short) this.field_70725_aQ);
        NBTTagList attributes = new NBTTagList();
        for (IAttributeInstance instance : this.func_110140_aT().func_111146_a()) {
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("Name", instance.func_111123_a().func_111108_a());
            tag.func_74780_a("Base", instance.func_111125_b());
            attributes.func_74742_a(tag);
        }
        compound.func_74782_a("Attributes", attributes);
        if (!this.activePotionsMap.isEmpty()) {
            NBTTagList effects = new NBTTagList();
            for (PotionEffect effect : this.activePotionsMap.values()) {
                NBTTagCompound tag = new NBTTagCompound();
                // Stored as the registry name string. The real class writes a numeric Id byte, so
                // the two formats differ.
                tag.func_74778_a("Id", String.valueOf(effect.func_188419_a().getRegistryName()));
                tag.func_74774_a("Amplifier", (byte) effect.func_76458_c());
                tag.func_74768_a("Duration", effect.func_76459_b());
                tag.func_74757_a("Ambient", effect.func_82720_e());
                tag.func_74757_a("ShowParticles", effect.func_188418_e());
                effects.func_74742_a(tag);
            }
            compound.func_74782_a("ActiveEffects", effects);
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        NBTTagList attributes = compound.func_150295_c("Attributes", 10);
        for (int i = 0; i < attributes.func_74745_c(); ++i) {
            NBTTagCompound tag = attributes.func_150305_b(i);
            IAttributeInstance instance = this.func_110140_aT().func_111152_a(tag.func_74779_i("Name"));
            if (instance != null) {
                instance.func_111128_a(tag.func_74769_h("Base"));
            }
        }
        NBTTagList effects = compound.func_150295_c("ActiveEffects", 10);
        for (int i = 0; i < effects.func_74745_c(); ++i) {
            NBTTagCompound tag = effects.func_150305_b(i);
            // Only three potions are known by name here, and any other saved effect is dropped.
            Potion potion = potionByName(tag.func_74779_i("Id"));
            if (potion != null) {
                // Loads each effect through func_70690_d, so a stored instant heal heals on load.
                // The real class puts effects into the map directly.
                this.func_70690_d(new PotionEffect(potion, tag.func_74762_e("Duration"), tag.func_74771_c("Amplifier"),
                        tag.func_74767_n("Ambient"), tag.func_74767_n("ShowParticles")));
            }
        }
        if (compound.func_150297_b("Health", 99)) {
            this.func_70606_j(compound.func_74760_g("Health"));
        }
        this.field_70737_aN = compound.func_74765_d("HurtTime");
        this.field_70725_aQ = compound.func_74765_d("DeathTime");
    }

    @Nullable
    private static Potion potionByName(String name) {
        Potion[] known = {MobEffects.field_76432_h, MobEffects.field_76431_k, MobEffects.field_188423_x};
        for (Potion p : known) {
            if (String.valueOf(p.getRegistryName()).equals(name)) {
                return p;
            }
        }
        return null;
    }
}
