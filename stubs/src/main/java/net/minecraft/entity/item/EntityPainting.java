// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityPainting: a painting hung on a wall.
package net.minecraft.entity.item;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityHanging;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class EntityPainting extends EntityHanging {
    /** The picture shown. */
    public EntityPainting.EnumArt field_70522_e;

    public EntityPainting(World worldIn) {
        super(worldIn);
        this.field_70522_e = EntityPainting.EnumArt.KEBAB;
    }

    /** A painting at a wall position facing a direction; the art is a random one that fits there. */
    public EntityPainting(World worldIn, BlockPos pos, EnumFacing facing) {
        super(worldIn, pos);
        this.field_70522_e = EntityPainting.EnumArt.KEBAB;
        List<EntityPainting.EnumArt> fitting = new ArrayList<EntityPainting.EnumArt>();
        for (EntityPainting.EnumArt art : EntityPainting.EnumArt.values()) {
            this.field_70522_e = art;
            this.func_174859_a(facing);
            if (this.func_70518_d()) {
                fitting.add(art);
            }
        }
        this.field_70522_e = fitting.isEmpty() ? EntityPainting.EnumArt.KEBAB : fitting.get(this.field_70146_Z.nextInt(fitting.size()));
        this.func_174859_a(facing);
    }

    @Override
    public int func_82329_d() {
        return this.field_70522_e.field_75703_C;
    }

    @Override
    public int func_82330_g() {
        return this.field_70522_e.field_75704_D;
    }

    /** A broken painting leaves nothing behind in the stand-in (there is no painting item). */
    @Override
    public void func_110128_b(@Nullable Entity brokenEntity) {
        // The real class drops a painting item here unless entity drops are off or the breaker is
        // in creative.
        this.func_70106_y();
    }

    @Override
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        this.func_70107_b(x, y, z);
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        compound.func_74778_a("Motive", this.field_70522_e.field_75702_A);
        super.func_70014_b(compound);
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        String motive = compound.func_74779_i("Motive");
        for (EntityPainting.EnumArt art : EntityPainting.EnumArt.values()) {
            if (art.field_75702_A.equals(motive)) {
                this.field_70522_e = art;
            }
        }
        super.func_70037_a(compound);
    }

    /** The pictures: name and size in pixels. */
    public static enum EnumArt {
        KEBAB("Kebab", 16, 16),
        AZTEC("Aztec", 16, 16),
        ALBAN("Alban", 16, 16),
        POOL("Pool", 32, 16),
        COURBET("Courbet", 32, 16),
        SEA("Sea", 32, 16),
        WANDERER("Wanderer", 16, 32),
        /**
         * Only eight of the real class's pictures exist, so a saved Motive naming any other one
         * keeps the art it had on load, Kebab for a new entity.
         */
        FIGHTERS("Fighters", 64, 32);

        public final String field_75702_A;
        public final int field_75703_C;
        public final int field_75704_D;

        private EnumArt(String title, int width, int height) {
            this.field_75702_A = title;
            this.field_75703_C = width;
            this.field_75704_D = height;
        }
    }
}
