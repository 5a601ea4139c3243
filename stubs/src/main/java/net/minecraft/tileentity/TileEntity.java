// Stand-in for Minecraft 1.12.2's net.minecraft.tileentity.TileEntity: only the members the mod uses, plain behaviour.
package net.minecraft.tileentity;

import javax.annotation.Nullable;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Extra data that lives in one block position of a world. */
public abstract class TileEntity {
    /** world */
    protected World field_145850_b;
    /** pos */
    protected BlockPos field_174879_c = BlockPos.field_177992_a;
    /** tileEntityInvalid */
    protected boolean field_145846_f;

    /** getWorld */
    public World func_145831_w() {
        return this.field_145850_b;
    }

    /** setWorld */
    public void func_145834_a(World worldIn) {
        this.field_145850_b = worldIn;
    }

    /** getPos */
    public BlockPos func_174877_v() {
        return this.field_174879_c;
    }

    /** setPos */
    public void func_174878_a(BlockPos posIn) {
        this.field_174879_c = posIn.func_185334_h();
    }

    /** readFromNBT: the position ("x", "y", "z"). */
    public void func_145839_a(NBTTagCompound compound) {
        this.field_174879_c = new BlockPos(compound.func_74762_e("x"), compound.func_74762_e("y"), compound.func_74762_e("z"));
    }

    /** writeToNBT: the position ("x", "y", "z"). */
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        compound.func_74768_a("x", this.field_174879_c.func_177958_n());
        compound.func_74768_a("y", this.field_174879_c.func_177956_o());
        compound.func_74768_a("z", this.field_174879_c.func_177952_p());
        return compound;
    }

    /** getUpdateTag: what is sent to clients when the chunk is sent (the saved data). */
    public NBTTagCompound func_189517_E_() {
        return this.func_189515_b(new NBTTagCompound());
    }

    /** getUpdatePacket: a plain tile entity sends no update packet. */
    @Nullable
    public SPacketUpdateTileEntity func_189518_D_() {
        return null;
    }

    /** Forge handleUpdateTag: the client reads the tag sent with the chunk. */
    public void handleUpdateTag(NBTTagCompound tag) {
        this.func_145839_a(tag);
    }

    /** Forge onDataPacket: a plain tile entity takes nothing from an update packet. */
    public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity pkt) {
    }

    /** markDirty: nothing to do here (the world saves its tile entities itself). */
    public void func_70296_d() {
    }

    /** isInvalid: true once the tile entity was removed from its world. */
    public boolean func_145837_r() {
        return this.field_145846_f;
    }

    /** invalidate */
    public void func_145843_s() {
        this.field_145846_f = true;
    }

    /** validate */
    public void func_145829_t() {
        this.field_145846_f = false;
    }
}
