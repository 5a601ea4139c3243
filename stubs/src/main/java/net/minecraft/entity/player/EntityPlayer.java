// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.EntityPlayer: inventory, chat, GUIs, experience, item drops.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.stats.StatBase;
import net.minecraft.stats.StatList;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.FoodStats;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerDropsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public abstract class EntityPlayer extends EntityLivingBase {
    /** Which skin layers are shown (all by default). */
    protected static final DataParameter<Byte> field_184827_bp = EntityDataManager.func_187226_a(EntityPlayer.class, DataSerializers.field_187191_a);

    /**
     * Opens a mod GUI for a player (Forge's FMLNetworkHandler.openGui does this in the game): the launcher sets it to
     * build the server container and the client screen through the mod's IGuiHandler.
     */
    public interface GuiOpener {
        void openGui(EntityPlayer player, Object mod, int modGuiId, World world, int x, int y, int z);
    }

    /** Set by the launcher; while unset, openGui has no screen to open and says so on standard error. */
    public static volatile GuiOpener guiOpener;

    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    /** The container of the player's own inventory. */
    public Container field_71069_bz;
    /** The container the player has open (the own inventory when no other is open). */
    public Container field_71070_bA;
    protected FoodStats field_71100_bB = new FoodStats();
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    public int field_71068_ca;
    public int field_71067_cb;
    public float field_71106_cc;
    private final GameProfile field_146106_i;

    public EntityPlayer(World worldIn, GameProfile gameProfileIn) {
        super(worldIn);
        this.field_96093_i = func_146094_a(gameProfileIn);
        this.field_146106_i = gameProfileIn;
        this.field_71069_bz = new PlayerInventoryContainer(this.field_71071_by);
        this.field_71070_bA = this.field_71069_bz;
        this.func_70105_a(0.6F, 1.8F);
    }

    /** The UUID of a profile (an offline UUID from the name when the profile has none). */
    public static UUID func_146094_a(GameProfile profile) {
        UUID id = profile.getId();
        if (id == null) {
            id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + profile.getName()).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return id;
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(1.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.1D);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(field_184827_bp, Byte.valueOf((byte) 127));
    }

    @Override
    public String func_70005_c_() {
        return this.field_146106_i.getName();
    }

    @Override
    public ITextComponent func_145748_c_() {
        return new TextComponentString(this.func_70005_c_());
    }

    /** Shows a chat line to this player. */
    @Override
    public void func_145747_a(ITextComponent component) {
        System.out.println("[chat] " + TextFormatting.func_110646_a(component.func_150260_c()));
    }

    /** Shows a line in the action bar (or in the chat). */
    public void func_146105_b(ITextComponent chatComponent, boolean actionBar) {
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + TextFormatting.func_110646_a(chatComponent.func_150260_c()));
    }

    /** Forge: opens the mod's GUI {@code modGuiId} (through the launcher's opener). */
    public void openGui(Object mod, int modGuiId, World world, int x, int y, int z) {
        GuiOpener opener = guiOpener;
        if (opener != null) {
            opener.openGui(this, mod, modGuiId, world, x, y, z);
        } else {
            System.err.println("[gui] no GUI opener set; cannot open GUI " + modGuiId + " of " + mod);
        }
    }

    /** Closes the open container, back to the own inventory. */
    public void func_71053_j() {
        this.field_71070_bA = this.field_71069_bz;
    }

    public boolean func_184812_l_() {
        return this.field_71075_bZ.field_75098_d;
    }

    /** The stand-in has no spectator game mode. */
    public boolean func_175149_v() {
        return false;
    }

    public boolean func_175148_a(EnumPlayerModelParts part) {
        return (this.field_70180_af.func_187225_a(field_184827_bp).byteValue() & part.func_179327_a()) == part.func_179327_a();
    }

    public FoodStats func_71024_bL() {
        return this.field_71100_bB;
    }

    // ---------------------------------------------------------------- experience

    public void func_82242_a(int levels) {
        this.field_71068_ca += levels;
        if (this.field_71068_ca < 0) {
            this.field_71068_ca = 0;
            this.field_71106_cc = 0.0F;
            this.field_71067_cb = 0;
        }
    }

    // ---------------------------------------------------------------- stats

    /** Adds to a statistic (counted on the server player). */
    public void func_71064_a(StatBase stat, int amount) {
    }

    public void func_71029_a(StatBase stat) {
        this.func_71064_a(stat, 1);
    }

    @Override
    public void func_70074_a(EntityLivingBase entityLivingIn) {
        this.func_71029_a(entityLivingIn instanceof EntityPlayer ? StatList.PLAYER_KILLS : StatList.MOB_KILLS);
    }

    // ---------------------------------------------------------------- items

    @Override
    public ItemStack func_184582_a(EntityEquipmentSlot slotIn) {
        if (slotIn == EntityEquipmentSlot.MAINHAND) {
            return this.field_71071_by.func_70448_g();
        }
        if (slotIn == EntityEquipmentSlot.OFFHAND) {
            return this.field_71071_by.field_184439_c.get(0);
        }
        return this.field_71071_by.field_70460_b.get(slotIn.func_188454_b());
    }

    @Override
    public void func_184201_a(EntityEquipmentSlot slotIn, ItemStack stack) {
        ItemStack s = stack == null ? ItemStack.field_190927_a : stack;
        if (slotIn == EntityEquipmentSlot.MAINHAND) {
            this.field_71071_by.field_70462_a.set(this.field_71071_by.field_70461_c, s);
        } else if (slotIn == EntityEquipmentSlot.OFFHAND) {
            this.field_71071_by.field_184439_c.set(0, s);
        } else {
            this.field_71071_by.field_70460_b.set(slotIn.func_188454_b(), s);
        }
        this.field_71071_by.func_70296_d();
    }

    @Override
    public EnumHandSide func_184591_cq() {
        return EnumHandSide.RIGHT;
    }

    /** Throws a stack in front of the player (Forge fires the toss event, which may cancel it). */
    @Nullable
    public EntityItem func_71019_a(ItemStack itemStackIn, boolean unused) {
        return this.tossItem(itemStackIn, false);
    }

    /** Throws one item (or the whole stack) of the selected hotbar slot, as the drop key does. */
    @Nullable
    public EntityItem func_71040_bB(boolean dropAll) {
        ItemStack current = this.field_71071_by.func_70448_g();
        ItemStack thrown = this.field_71071_by.func_70298_a(this.field_71071_by.field_70461_c,
                dropAll && !current.func_190926_b() ? current.func_190916_E() : 1);
        return this.tossItem(thrown, true);
    }

    @Nullable
    private EntityItem tossItem(ItemStack stack, boolean traceItem) {
        List<EntityItem> previous = this.capturedDrops;
        this.capturedDrops = new java.util.ArrayList<EntityItem>();
        EntityItem item;
        try {
            item = this.func_146097_a(stack, false, traceItem);
        } finally {
            this.capturedDrops = previous;
        }
        if (item == null) {
            return null;
        }
        ItemTossEvent event = new ItemTossEvent(item, this);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return null;
        }
        if (!this.field_70170_p.field_72995_K) {
            this.field_70170_p.func_72838_d(event.getEntityItem());
        }
        return event.getEntityItem();
    }

    /**
     * Creates the item entity for a dropped stack: thrown along the look direction, or scattered around when
     * {@code dropAround}; with {@code traceItem} it remembers the thrower. Spawns it unless drops are being collected.
     */
    @Nullable
    public EntityItem func_146097_a(ItemStack droppedItem, boolean dropAround, boolean traceItem) {
        if (droppedItem.func_190926_b()) {
            return null;
        }
        double y = this.field_70163_u - 0.3D + this.func_70047_e();
        EntityItem item = new EntityItem(this.field_70170_p, this.field_70165_t, y, this.field_70161_v, droppedItem);
        item.func_174867_a(40);
        if (traceItem) {
            item.func_145799_b(this.func_70005_c_());
        }
        if (dropAround) {
            float speed = this.field_70146_Z.nextFloat() * 0.5F;
            float angle = this.field_70146_Z.nextFloat() * ((float) Math.PI * 2F);
            item.field_70159_w = -MathHelper.func_76126_a(angle) * speed;
            item.field_70179_y = MathHelper.func_76134_b(angle) * speed;
            item.field_70181_x = 0.2D;
        } else {
            Vec3d look = this.func_70040_Z();
            item.field_70159_w = look.field_72450_a * 0.3D;
            item.field_70181_x = look.field_72448_b * 0.3D + 0.1D;
            item.field_70179_y = look.field_72449_c * 0.3D;
        }
        this.func_184816_a(item);
        if (traceItem) {
            this.func_71029_a(StatList.DROP);
        }
        return item;
    }

    // ---------------------------------------------------------------- interaction

    /** Right-clicks an entity: Forge's interact event first (it may cancel), then the entity's own reaction. */
    public EnumActionResult func_190775_a(Entity entity, EnumHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, entity);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return EnumActionResult.PASS;
        }
        return entity.func_184230_a(this, hand) ? EnumActionResult.SUCCESS : EnumActionResult.PASS;
    }

    /** Left-click attack with the held item: Forge's attack event first (it may cancel), then the damage. */
    public void func_71059_n(Entity targetEntity) {
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.AttackEntityEvent(this, targetEntity))) {
            return;
        }
        float damage = (float) this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        // a sword in the main hand adds its damage, as its attribute modifier does in the game
        if (this.func_184614_ca().func_77973_b() instanceof net.minecraft.item.ItemSword) {
            damage += ((net.minecraft.item.ItemSword) this.func_184614_ca().func_77973_b()).standinAttackDamage();
        }
        targetEntity.func_70097_a(DamageSource.func_76365_a(this), damage);
    }

    // ---------------------------------------------------------------- damage, death, ticking

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (this.field_71075_bZ.field_75102_a && source != DamageSource.field_76380_i) {
            return false;
        }
        return super.func_70097_a(source, amount);
    }

    /** On death the whole inventory drops (collected for the drops event). */
    @Override
    protected void func_70628_a(boolean wasRecentlyHit, int lootingModifier) {
        this.field_71071_by.func_70436_m();
    }

    @Override
    protected boolean postDropsEvent(DamageSource cause, List<EntityItem> drops, boolean recentlyHit) {
        return MinecraftForge.EVENT_BUS.post(new PlayerDropsEvent(this, cause, drops, recentlyHit));
    }

    @Override
    public void func_70645_a(DamageSource cause) {
        super.func_70645_a(cause);
        if (this.field_70729_aU) {
            this.func_71029_a(StatList.DEATHS);
        }
    }

    /** A dead player comes back after 20 ticks with full health where it died (the stand-in's respawn). */
    @Override
    protected void func_70609_aI() {
        ++this.field_70725_aQ;
        if (this.field_70725_aQ >= 20 && !this.field_70170_p.field_72995_K) {
            this.field_70725_aQ = 0;
            this.field_70729_aU = false;
            this.func_70606_j(this.func_110138_aP());
        }
    }

    /** The head turns with the body: the player looks where it faces (updateEntityActionState). */
    @Override
    protected void func_70626_be() {
        super.func_70626_be();
        this.field_70759_as = this.field_70177_z;
    }

    /** Picks up items the player touches (server side). */
    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (!this.field_70170_p.field_72995_K && this.func_110143_aJ() > 0.0F) {
            List<EntityItem> items = this.field_70170_p.func_72872_a(EntityItem.class, this.func_174813_aQ().func_72314_b(1.0D, 0.5D, 1.0D));
            for (EntityItem item : items) {
                if (!item.field_70128_L) {
                    item.func_70100_b_(this);
                }
            }
        }
    }

    // ---------------------------------------------------------------- NBT

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74782_a("Inventory", this.field_71071_by.func_70442_a(new NBTTagList()));
        compound.func_74768_a("SelectedItemSlot", this.field_71071_by.field_70461_c);
        compound.func_74768_a("XpLevel", this.field_71068_ca);
        compound.func_74768_a("XpTotal", this.field_71067_cb);
        compound.func_74776_a("XpP", this.field_71106_cc);
        this.field_71075_bZ.func_75091_a(compound);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.field_71071_by.func_70443_b(compound.func_150295_c("Inventory", 10));
        this.field_71071_by.field_70461_c = compound.func_74762_e("SelectedItemSlot");
        this.field_71068_ca = compound.func_74762_e("XpLevel");
        this.field_71067_cb = compound.func_74762_e("XpTotal");
        this.field_71106_cc = compound.func_74760_g("XpP");
        this.field_71075_bZ.func_75095_b(compound);
    }

    /** The container of the player's own inventory: hotbar and main slots, armor and offhand. */
    private static final class PlayerInventoryContainer extends Container {
        PlayerInventoryContainer(InventoryPlayer inventory) {
            for (int i = 0; i < inventory.func_70302_i_(); ++i) {
                int x = i < 36 ? 8 + (i % 9) * 18 : 8;
                int y = i < 9 ? 142 : (i < 36 ? 84 + (i / 9 - 1) * 18 : 8 + (i - 36) * 18);
                this.func_75146_a(new Slot(inventory, i, x, y));
            }
        }

        @Override
        public boolean func_75145_c(EntityPlayer playerIn) {
            return true;
        }
    }
}
