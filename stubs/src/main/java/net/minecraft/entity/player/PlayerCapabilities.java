// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.PlayerCapabilities: what the player's game mode allows.
package net.minecraft.entity.player;

import net.minecraft.nbt.NBTTagCompound;

public class PlayerCapabilities {
    /** Takes no damage. */
    public boolean field_75102_a;
    /** Is flying. */
    public boolean field_75100_b;
    /** May fly. */
    public boolean field_75101_c;
    /** Creative mode: blocks break instantly, items are not used up. */
    public boolean field_75098_d;
    /** May place and break blocks. */
    public boolean field_75099_e = true;

    public void func_75091_a(NBTTagCompound tagCompound) {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74757_a("invulnerable", this.field_75102_a);
        tag.func_74757_a("flying", this.field_75100_b);
        tag.func_74757_a("mayfly", this.field_75101_c);
        tag.func_74757_a("instabuild", this.field_75098_d);
        tag.func_74757_a("mayBuild", this.field_75099_e);
        tagCompound.func_74782_a("abilities", tag);
    }

    public void func_75095_b(NBTTagCompound tagCompound) {
        if (tagCompound.func_150297_b("abilities", 10)) {
            NBTTagCompound tag = tagCompound.func_74775_l("abilities");
            this.field_75102_a = tag.func_74767_n("invulnerable");
            this.field_75100_b = tag.func_74767_n("flying");
            this.field_75101_c = tag.func_74767_n("mayfly");
            this.field_75098_d = tag.func_74767_n("instabuild");
            if (tag.func_150297_b("mayBuild", 1)) {
                this.field_75099_e = tag.func_74767_n("mayBuild");
            }
        }
    }
}
