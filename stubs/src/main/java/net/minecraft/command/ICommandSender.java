// Stand-in for Minecraft 1.12.2's net.minecraft.command.ICommandSender: who runs a command (a player, the server).
package net.minecraft.command;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;

public interface ICommandSender {
    /** getName */
    String func_70005_c_();

    /** getDisplayName: the name as a text component. */
    default ITextComponent func_145748_c_() {
        return new TextComponentString(this.func_70005_c_());
    }

    /** sendMessage: a sender that shows nothing ignores messages. */
    default void func_145747_a(ITextComponent component) {
    }

    /** canUseCommand: whether the sender has the permission level for the command. */
    boolean func_70003_b(int permLevel, String commandName);

    /** getPosition */
    default BlockPos func_180425_c() {
        return BlockPos.field_177992_a;
    }

    /** getPositionVector */
    default Vec3d func_174791_d() {
        return Vec3d.field_186680_a;
    }

    /** getEntityWorld */
    World func_130014_f_();

    /** getServer */
    @Nullable
    MinecraftServer func_184102_h();
}
