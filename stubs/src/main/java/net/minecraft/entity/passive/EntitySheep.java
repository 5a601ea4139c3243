// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntitySheep: a sheep with a fleece colour that can be sheared.
package net.minecraft.entity.passive;

import javax.annotation.Nullable;
import net.minecraft.entity.EntityAgeable;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIMate;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumDyeColor;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.World;

/**
 * Unlike Minecraft's sheep, this stub implements no shearing interface and has no eat-grass AI
 * task.
 */
public class EntitySheep extends EntityAnimal {
    /** Low 4 bits: fleece colour; bit 16: sheared. */
    private static final DataParameter<Byte> DYE_COLOR = EntityDataManager.func_187226_a(EntitySheep.class, DataSerializers.field_187191_a);

    public EntitySheep(World worldIn) {
        super(worldIn);
        this.func_70105_a(0.9F, 1.3F);
    }

    @Override
    protected void func_184651_r() {
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(2, new EntityAIMate(this, 1.0D));
        this.field_70714_bg.func_75776_a(6, new EntityAIWander(this, 1.0D));
        this.field_70714_bg.func_75776_a(7, new EntityAIWatchClosest(this, EntityPlayer.class, 6.0F));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(8.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.23D);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(DYE_COLOR, Byte.valueOf((byte) 0));
    }

    public EnumDyeColor func_175509_cj() {
        return EnumDyeColor.values()[this.field_70180_af.func_187225_a(DYE_COLOR).byteValue() & 15];
    }

    public void func_175512_b(EnumDyeColor color) {
        byte b = this.field_70180_af.func_187225_a(DYE_COLOR).byteValue();
        this.field_70180_af.func_187227_b(DYE_COLOR, Byte.valueOf((byte) ((b & 240) | (color.func_176765_a() & 15))));
    }

    public boolean func_70892_o() {
        return (this.field_70180_af.func_187225_a(DYE_COLOR).byteValue() & 16) != 0;
    }

    public void func_70893_e(boolean sheared) {
        byte b = this.field_70180_af.func_187225_a(DYE_COLOR).byteValue();
        this.field_70180_af.func_187227_b(DYE_COLOR, Byte.valueOf(sheared ? (byte) (b | 16) : (byte) (b & -17)));
    }

    /** A sheared sheep grazing on the ground grows its wool back now and then. */
    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // Wool regrows here at one chance in 1000 per tick anywhere on the ground, while
        // Minecraft's sheep regrows it only by eating grass.
        if (!this.field_70170_p.field_72995_K && this.func_70892_o() && this.field_70122_E && this.field_70146_Z.nextInt(1000) == 0) {
            this.func_70893_e(false);
        }
    }

    /** A new sheep gets a random natural fleece colour (mostly white). */
    @Override
    @Nullable
    public IEntityLivingData func_180482_a(DifficultyInstance difficulty, @Nullable IEntityLivingData livingdata) {
        livingdata = super.func_180482_a(difficulty, livingdata);
        int r = this.field_70146_Z.nextInt(100);
        // Minecraft also turns a white roll pink one time in 500; in this stub a roll of 18 to 99
        // always gives white.
        EnumDyeColor color = r < 5 ? EnumDyeColor.BLACK : (r < 10 ? EnumDyeColor.GRAY : (r < 15 ? EnumDyeColor.SILVER
                : (r < 18 ? EnumDyeColor.BROWN : EnumDyeColor.WHITE)));
        this.func_175512_b(color);
        return livingdata;
    }

    @Override
    public EntitySheep func_90011_a(EntityAgeable ageable) {
        EntitySheep child = new EntitySheep(this.field_70170_p);
        // Minecraft mixes both parents' dyes into the lamb's colour; this stub copies one parent's
        // colour at random.
        EnumDyeColor color = ageable instanceof EntitySheep && this.field_70146_Z.nextBoolean()
                ? ((EntitySheep) ageable).func_175509_cj() : this.func_175509_cj();
        child.func_175512_b(color);
        return child;
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74757_a("Sheared", this.func_70892_o());
        compound.func_74774_a("Color", (byte) this.func_175509_cj().func_176765_a());
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.func_70893_e(compound.func_74767_n("Sheared"));
        this.func_175512_b(EnumDyeColor.values()[compound.func_74771_c("Color") & 15]);
    }
}
