// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityArmorStand: a stand holding equipment (small/marker flags).
package net.minecraft.entity.item;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHandSide;
import net.minecraft.world.World;

public class EntityArmorStand extends EntityLivingBase {
    private static final DataParameter<Byte> STATUS = EntityDataManager.func_187226_a(EntityArmorStand.class, DataSerializers.field_187191_a);
    private static final int SMALL = 1;
    private static final int SHOW_ARMS = 4;
    private static final int NO_BASE_PLATE = 8;
    private static final int MARKER = 16;

    private final Map<EntityEquipmentSlot, ItemStack> equipment = new EnumMap<EntityEquipmentSlot, ItemStack>(EntityEquipmentSlot.class);

    public EntityArmorStand(World worldIn) {
        super(worldIn);
        this.updateSize();
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(STATUS, Byte.valueOf((byte) 0));
    }

    private boolean flag(int bit) {
        return (this.field_70180_af.func_187225_a(STATUS).byteValue() & bit) != 0;
    }

    private void setFlag(int bit, boolean value) {
        byte b = this.field_70180_af.func_187225_a(STATUS).byteValue();
        b = value ? (byte) (b | bit) : (byte) (b & ~bit);
        this.field_70180_af.func_187227_b(STATUS, Byte.valueOf(b));
        this.updateSize();
    }

    private void updateSize() {
        if (this.func_181026_s()) {
            this.func_70105_a(0.0F, 0.0F);
        } else if (this.func_175410_n()) {
            this.func_70105_a(0.25F, 0.9875F);
        } else {
            this.func_70105_a(0.5F, 1.975F);
        }
    }

    public boolean func_175410_n() {
        return this.flag(SMALL);
    }

    public boolean func_181026_s() {
        return this.flag(MARKER);
    }

    public boolean func_175402_q() {
        return this.flag(SHOW_ARMS);
    }

    public boolean func_175414_r() {
        return this.flag(NO_BASE_PLATE);
    }

    @Override
    public ItemStack func_184582_a(EntityEquipmentSlot slotIn) {
        ItemStack stack = this.equipment.get(slotIn);
        return stack == null ? ItemStack.field_190927_a : stack;
    }

    @Override
    public void func_184201_a(EntityEquipmentSlot slotIn, ItemStack stack) {
        this.equipment.put(slotIn, stack == null ? ItemStack.field_190927_a : stack);
    }

    @Override
    public EnumHandSide func_184591_cq() {
        return EnumHandSide.RIGHT;
    }

    @Override
    public float func_70047_e() {
        return this.func_70631_g_() ? this.field_70131_O * 0.5F : this.field_70131_O * 0.9F;
    }

    @Override
    public boolean func_70631_g_() {
        return this.func_175410_n();
    }

    /** A player's hit breaks the stand and drops its equipment; markers and other damage do nothing. */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (this.field_70170_p.field_72995_K || this.field_70128_L || this.func_181026_s()) {
            return false;
        }
        if (source == DamageSource.field_76380_i) {
            this.func_70106_y();
            return false;
        }
        // In Minecraft a survival player must hit twice within a few ticks, a creative player
        // breaks the stand without drops, and the stand drops itself as an item; this stub breaks
        // on the first player hit and drops only the equipment.
        if (source.func_76346_g() instanceof EntityPlayer) {
            for (Map.Entry<EntityEquipmentSlot, ItemStack> e : this.equipment.entrySet()) {
                if (!e.getValue().func_190926_b()) {
                    this.func_70099_a(e.getValue().func_77946_l(), 0.5F);
                }
            }
            this.equipment.clear();
            this.func_70106_y();
            return true;
        }
        return false;
    }

    /** A stand does not move or fall when it is a marker or has no gravity. */
    @Override
    protected void func_191986_a() {
        // Minecraft skips movement only when the stand has no gravity; this stub checks the marker
        // flag instead.
        if (this.func_181026_s()) {
            return;
        }
        super.func_191986_a();
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74757_a("Invisible", this.func_82150_aj());
        compound.func_74757_a("Small", this.func_175410_n());
        compound.func_74757_a("ShowArms", this.func_175402_q());
        compound.func_74757_a("NoBasePlate", this.func_175414_r());
        compound.func_74757_a("Marker", this.func_181026_s());
        // Minecraft saves equipment as separate ArmorItems and HandItems lists; this stub writes
        // one Equipment list tagged by slot name and reads only that list.
        NBTTagList items = new NBTTagList();
        for (Map.Entry<EntityEquipmentSlot, ItemStack> e : this.equipment.entrySet()) {
            if (!e.getValue().func_190926_b()) {
                NBTTagCompound tag = e.getValue().func_77955_b(new NBTTagCompound());
                tag.func_74778_a("Slot", e.getKey().name());
                items.func_74742_a(tag);
            }
        }
        compound.func_74782_a("Equipment", items);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.func_82142_c(compound.func_74767_n("Invisible"));
        this.setFlag(SMALL, compound.func_74767_n("Small"));
        this.setFlag(SHOW_ARMS, compound.func_74767_n("ShowArms"));
        this.setFlag(NO_BASE_PLATE, compound.func_74767_n("NoBasePlate"));
        this.setFlag(MARKER, compound.func_74767_n("Marker"));
        NBTTagList items = compound.func_150295_c("Equipment", 10);
        for (int i = 0; i < items.func_74745_c(); ++i) {
            NBTTagCompound tag = items.func_150305_b(i);
            for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
                if (slot.name().equals(tag.func_74779_i("Slot"))) {
                    this.equipment.put(slot, new ItemStack(tag));
                }
            }
        }
    }
}
