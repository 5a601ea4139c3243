// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.EntityPlayerMP: the server side of a player (connection, stats, containers).
package net.minecraft.entity.player;

import net.minecraft.util.text.ITextComponent;
import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IContainerListener;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.stats.StatBase;
import net.minecraft.stats.StatList;
import net.minecraft.stats.StatisticsManagerServer;
import net.minecraft.util.NonNullList;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class EntityPlayerMP extends EntityPlayer implements IContainerListener {
    /** Receives window properties (progress bars) sent to a player; the launcher sets it to reach the client container. */
    public interface WindowPropertySink {
        void send(EntityPlayerMP player, Container container, int property, int value);
    }

    public static volatile WindowPropertySink windowPropertySink;

    /** Receives the slot contents sent to a player; the launcher sets it to reach the client's open container. */
    public interface SlotSink {
        void send(EntityPlayerMP player, Container container, int slot, ItemStack stack);
    }

    public static volatile SlotSink slotSink;

    /** Where the server's chat and action-bar lines for this player go: its client (set by the launcher). */
    public interface ClientChat {
        void show(ITextComponent component, boolean actionBar);
    }

    public static volatile ClientChat clientChat;

    /** The player's connection (set by the launcher when the player logs in). */
    public NetHandlerPlayServer field_71135_a;
    public final MinecraftServer field_71133_b;
    private final StatisticsManagerServer statsFile = new StatisticsManagerServer();
    /** Operator level: the owner of a single player world with cheats has 4. */
    private int permissionLevel = 4;

    public EntityPlayerMP(MinecraftServer server, WorldServer worldIn, GameProfile profile) {
        super(worldIn, profile);
        this.field_71133_b = server;
    }

    public WorldServer func_71121_q() {
        return (WorldServer) this.field_70170_p;
    }

    public StatisticsManagerServer func_147099_x() {
        return this.statsFile;
    }

    @Override
    public void func_71064_a(StatBase stat, int amount) {
        if (stat != null) {
            this.statsFile.func_150871_b(this, stat, amount);
        }
    }

    @Override
    @Nullable
    public MinecraftServer func_184102_h() {
        return this.field_71133_b;
    }

    @Override
    public World func_130014_f_() {
        return this.field_70170_p;
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return this.permissionLevel >= permLevel;
    }

    /** Closes the open container (its close handling runs) and goes back to the own inventory. */
    @Override
    public void func_71053_j() {
        this.func_71128_l();
    }

    public void func_71128_l() {
        this.field_71070_bA.func_75134_a(this);
        this.field_71070_bA = this.field_71069_bz;
    }

    /** A chat line from the server travels to the player's client, which shows it. */
    @Override
    public void func_145747_a(ITextComponent component) {
        ClientChat c = clientChat;
        if (c != null) c.show(component, false);
        else super.func_145747_a(component);
    }

    @Override
    public void func_146105_b(ITextComponent chatComponent, boolean actionBar) {
        ClientChat c = clientChat;
        if (c != null) c.show(chatComponent, actionBar);
        else super.func_146105_b(chatComponent, actionBar);
    }

    /** sendAllContents: every slot of a container is sent to the client. */
    @Override
    public void func_71110_a(Container containerToSend, NonNullList<ItemStack> itemsList) {
        for (int i = 0; i < itemsList.size(); i++) {
            this.func_71111_a(containerToSend, i, itemsList.get(i));
        }
    }

    /** sendSlotContents: one changed slot of a container is sent to the client. */
    @Override
    public void func_71111_a(Container containerToSend, int slotInd, ItemStack stack) {
        SlotSink sink = slotSink;
        if (sink != null) {
            sink.send(this, containerToSend, slotInd, stack);
        }
    }

    /** Sends a container's numeric property (a progress bar) to the client. */
    @Override
    public void func_71112_a(Container containerIn, int varToUpdate, int newValue) {
        WindowPropertySink sink = windowPropertySink;
        if (sink != null) {
            sink.send(this, containerIn, varToUpdate, newValue);
        }
    }

    /** The tick of a server player: the living tick, the open container's changes, time played. */
    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        this.field_71070_bA.func_75142_b();
        if (!this.field_70170_p.field_72995_K && this.field_71070_bA != this.field_71069_bz && !this.field_71070_bA.func_75145_c(this)) {
            this.func_71053_j();
        }
        this.func_71029_a(StatList.PLAY_ONE_MINUTE);
    }
}
