// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityHanging: an entity hung on a block face (painting, item frame).
package net.minecraft.entity;

import javax.annotation.Nullable;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

public abstract class EntityHanging extends Entity {
    /** Thickness of the hanging entity, in blocks. */
    private static final double THICKNESS = 1.0D / 16.0D;

    protected BlockPos field_174861_a;
    /** The direction the entity faces (away from the wall). */
    @Nullable
    public EnumFacing field_174860_b;

    public EntityHanging(World worldIn) {
        super(worldIn);
        this.func_70105_a(0.5F, 0.5F);
    }

    public EntityHanging(World worldIn, BlockPos hangingPositionIn) {
        this(worldIn);
        this.field_174861_a = hangingPositionIn;
    }

    @Override
    protected void func_70088_a() {
    }

    /** Width in pixels. */
    public abstract int func_82329_d();

    /** Height in pixels. */
    public abstract int func_82330_g();

    /** Called when the entity breaks (by a hit or a lost wall). */
    public abstract void func_110128_b(@Nullable Entity brokenEntity);

    /** Turns the entity to a horizontal facing and places it against the wall. */
    protected void func_174859_a(EnumFacing facingDirectionIn) {
        this.field_174860_b = facingDirectionIn;
        this.field_70177_z = (float) (facingDirectionIn.func_176736_b() * 90);
        this.field_70126_B = this.field_70177_z;
        this.updatePosition();
    }

    private void updatePosition() {
        if (this.field_174860_b == null || this.field_174861_a == null) {
            return;
        }
        double offset = 0.5D - THICKNESS / 2.0D;
        double x = this.field_174861_a.func_177958_n() + 0.5D - this.field_174860_b.func_82601_c() * offset;
        double y = this.field_174861_a.func_177956_o() + 0.5D - this.func_82330_g() / 32.0D;
        double z = this.field_174861_a.func_177952_p() + 0.5D - this.field_174860_b.func_82599_e() * offset;
        super.func_70107_b(x, y, z);
    }

    @Override
    public AxisAlignedBB func_174813_aQ() {
        if (this.field_174860_b == null) {
            return super.func_174813_aQ();
        }
        double halfW = this.func_82329_d() / 32.0D;
        double h = this.func_82330_g() / 16.0D;
        boolean alongX = this.field_174860_b.func_82601_c() != 0;
        double hx = alongX ? THICKNESS / 2.0D : halfW;
        double hz = alongX ? halfW : THICKNESS / 2.0D;
        return new AxisAlignedBB(this.field_70165_t - hx, this.field_70163_u, this.field_70161_v - hz,
                this.field_70165_t + hx, this.field_70163_u + h, this.field_70161_v + hz);
    }

    /** True when every block the entity covers is free and every block behind it (the wall) is solid. */
    public boolean func_70518_d() {
        if (this.field_174860_b == null || this.field_174861_a == null) {
            return false;
        }
        // Minecraft needs the box free of block collision boxes, a solid or diode block behind
        // each covered block, and no other hanging entity overlapping; this stub instead tests
        // isPassable on both sides and ignores other hanging entities.
        AxisAlignedBB bb = this.func_174813_aQ();
        int minX = MathHelper.func_76128_c(bb.field_72340_a + 0.01D);
        int maxX = MathHelper.func_76128_c(bb.field_72336_d - 0.01D);
        int minY = MathHelper.func_76128_c(bb.field_72338_b + 0.01D);
        int maxY = MathHelper.func_76128_c(bb.field_72337_e - 0.01D);
        int minZ = MathHelper.func_76128_c(bb.field_72339_c + 0.01D);
        int maxZ = MathHelper.func_76128_c(bb.field_72334_f - 0.01D);
        EnumFacing back = this.field_174860_b.func_176734_d();
        for (int x = minX; x <= maxX; ++x) {
            for (int y = minY; y <= maxY; ++y) {
                for (int z = minZ; z <= maxZ; ++z) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockPos wall = pos.func_177972_a(back);
                    if (!this.passable(pos) || this.passable(wall)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean passable(BlockPos pos) {
        return this.field_70170_p.func_180495_p(pos).func_177230_c().func_176205_b(this.field_70170_p, pos);
    }

    public BlockPos func_174857_n() {
        return this.field_174861_a;
    }

    @Nullable
    public EnumFacing func_174811_aO() {
        return this.field_174860_b;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (!this.field_70170_p.field_72995_K && !this.field_70128_L && this.field_70173_aa % 100 == 0 && !this.func_70518_d()) {
            this.func_70106_y();
            this.func_110128_b(null);
        }
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        // This stub returns false on the client or once dead and never checks invulnerability,
        // unlike Minecraft, which returns false only for damage the entity is invulnerable to and
        // true otherwise.
        if (this.field_70170_p.field_72995_K || this.field_70128_L) {
            return false;
        }
        this.func_70106_y();
        this.func_110128_b(source.func_76346_g());
        return true;
    }

    @Override
    public void func_70107_b(double x, double y, double z) {
        if (this.field_174860_b == null) {
            this.field_174861_a = new BlockPos(x, y, z);
            super.func_70107_b(x, y, z);
        } else {
            this.field_174861_a = new BlockPos(x, y + this.func_82330_g() / 32.0D, z);
            this.updatePosition();
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        compound.func_74774_a("Facing", (byte) (this.field_174860_b == null ? 0 : this.field_174860_b.func_176736_b()));
        BlockPos pos = this.field_174861_a == null ? BlockPos.field_177992_a : this.field_174861_a;
        compound.func_74768_a("TileX", pos.func_177958_n());
        compound.func_74768_a("TileY", pos.func_177956_o());
        compound.func_74768_a("TileZ", pos.func_177952_p());
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        this.field_174861_a = new BlockPos(compound.func_74762_e("TileX"), compound.func_74762_e("TileY"), compound.func_74762_e("TileZ"));
        this.func_174859_a(EnumFacing.func_176731_b(compound.func_74771_c("Facing")));
    }
}
