// Stand-in for Minecraft 1.12.2's net.minecraft.server.MinecraftServer: only the members the mod uses, plain behaviour.
package net.minecraft.server;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.command.CommandHandler;
import net.minecraft.command.ICommandManager;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

/**
 * The game server: its worlds (savesDir/folderName), players and commands. Everything runs on
 * the one game thread, so scheduled tasks run at once.
 */
public class MinecraftServer implements ICommandSender {
    /** worlds: the server's worlds, the overworld first. */
    public WorldServer[] field_71305_c = new WorldServer[0];
    private final String folderName;
    private final PlayerList playerList;
    private final ICommandManager commandManager;

    /** A server of the world folder savesDir/folderName (its worlds are made with WorldServer's constructor). */
    public MinecraftServer(File savesDir, String folderName) {
        this.folderName = folderName;
        this.playerList = new PlayerList(this);
        this.commandManager = new CommandHandler(this);
        // the vanilla commands the stand-in has
        ((CommandHandler) this.commandManager).func_71560_a(new net.minecraft.command.CommandWeather());
    }

    /** Adds a world to the server (WorldServer's constructor does this). */
    public void addWorld(WorldServer world) {
        this.field_71305_c = Arrays.copyOf(this.field_71305_c, this.field_71305_c.length + 1);
        this.field_71305_c[this.field_71305_c.length - 1] = world;
    }

    /** getWorld(dimension): the world of that dimension, else the overworld. */
    public WorldServer func_71218_a(int dimension) {
        for (WorldServer w : this.field_71305_c) {
            if (w.field_73011_w.getDimension() == dimension) return w;
        }
        return this.field_71305_c.length > 0 ? this.field_71305_c[0] : null;
    }

    /** getPlayerList */
    public PlayerList func_184103_al() {
        return this.playerList;
    }

    /** getCommandManager */
    public ICommandManager func_71187_D() {
        return this.commandManager;
    }

    /** getFolderName: the world folder's name. */
    public String func_71270_I() {
        return this.folderName;
    }

    /**
     * addScheduledTask: on the game thread the task runs at once, from another thread it waits for the next tick. A
     * task that throws is reported on the console, as the game logs it, and its future fails.
     */
    public CompletableFuture<Object> func_152344_a(Runnable runnableToSchedule) {
        CompletableFuture<Object> future = new CompletableFuture<Object>();
        Thread game = net.minecraft.client.Minecraft.standinGameThread;
        if (game != null && Thread.currentThread() != game) {
            scheduled.add(() -> runTask(runnableToSchedule, future));
            return future;
        }
        runTask(runnableToSchedule, future);
        return future;
    }

    /** callFromMainThread: as addScheduledTask, with the callable's result in the future. */
    public <V> CompletableFuture<V> func_175586_a(java.util.concurrent.Callable<V> callable) {
        CompletableFuture<V> result = new CompletableFuture<V>();
        func_152344_a(() -> {
            try {
                result.complete(callable.call());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        });
        return result;
    }

    private final java.util.Queue<Runnable> scheduled = new java.util.concurrent.ConcurrentLinkedQueue<Runnable>();

    /** Runs the tasks other threads scheduled (the server does it each tick). */
    public void standinRunScheduledTasks() {
        Runnable r;
        while ((r = scheduled.poll()) != null) r.run();
    }

    private static void runTask(Runnable runnableToSchedule, CompletableFuture<Object> future) {
        try {
            runnableToSchedule.run();
            future.complete(null);
        } catch (RuntimeException e) {
            System.err.println("[Server] Error executing task");
            e.printStackTrace();
            future.completeExceptionally(e);
        }
    }

    /** Saves every world (level.dat and the changed WorldSavedData) and unloads it, as the game does when it stops. */
    public void func_71260_j() {
        for (WorldServer w : this.field_71305_c) {
            w.saveWorld();
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(w));
        }
    }

    // ---- the server as a command sender (the console) ----

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    /** Messages to the server go to its console. */
    @Override
    public void func_145747_a(ITextComponent component) {
        System.out.println("[Server] " + component.func_150260_c());
    }

    /** The console may run every command. */
    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return true;
    }

    @Override
    public World func_130014_f_() {
        return this.func_71218_a(0);
    }

    @Override
    @Nullable
    public MinecraftServer func_184102_h() {
        return this;
    }
}
