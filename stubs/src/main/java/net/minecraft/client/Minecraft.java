// Stand-in for Minecraft 1.12.2's net.minecraft.client.Minecraft: the client singleton (player, world, screen, font, chat, toasts, managers); made by the launcher.
package net.minecraft.client;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.toasts.GuiToast;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.LanguageManager;
import net.minecraft.client.resources.SimpleReloadableResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.input.Mouse;

public class Minecraft {
    /** The GUI scale: screens are laid out in display pixels divided by this. */
    public static final int STANDIN_GUI_SCALE = 2;

    private static Minecraft instance;

    /** player */
    public EntityPlayerSP field_71439_g;
    /** world */
    public WorldClient field_71441_e;
    /** currentScreen */
    public GuiScreen field_71462_r;
    /** gameDir */
    public final File field_71412_D;
    /** displayWidth, displayHeight */
    public int field_71443_c = 640;
    public int field_71440_d = 480;
    /** gameSettings */
    public final GameSettings field_71474_y;
    /** fontRenderer */
    public FontRenderer field_71466_p;
    /** ingameGUI */
    public final GuiIngame field_71456_v;
    /** objectMouseOver: what the crosshair points at (the console sets it). */
    public RayTraceResult field_71476_x;

    private final TextureManager textureManager;
    private final IResourceManager resourceManager;
    private final LanguageManager languageManager;
    private final RenderItem renderItem;
    private final RenderManager renderManager;
    private final GuiToast toastGui;
    private IntegratedServer integratedServer;
    private boolean inGameHasFocus;

    /** Makes the game client (the singleton) for this game folder. */
    public Minecraft(File gameDir) {
        instance = this;
        this.field_71412_D = gameDir;
        this.field_71474_y = new GameSettings();
        this.field_71466_p = new FontRenderer();
        this.field_71456_v = new GuiIngame(this);
        this.toastGui = new GuiToast(this);
        this.languageManager = new LanguageManager(field_71474_y);
        this.resourceManager = new SimpleReloadableResourceManager();
        this.textureManager = new TextureManager();
        this.renderItem = new RenderItem();
        this.renderManager = new RenderManager(textureManager, renderItem);
    }

    /** getMinecraft */
    public static Minecraft func_71410_x() {
        return instance;
    }

    /** The launcher hands over the integrated server (single player). */
    public void standinSetIntegratedServer(IntegratedServer server) {
        this.integratedServer = server;
    }

    /** The screen size in GUI units (display size over the GUI scale). */
    public int standinScaledWidth() {
        return Math.max(1, field_71443_c / STANDIN_GUI_SCALE);
    }

    public int standinScaledHeight() {
        return Math.max(1, field_71440_d / STANDIN_GUI_SCALE);
    }

    /**
     * displayGuiScreen: Forge's GuiOpenEvent may cancel or replace the screen; the old screen is
     * closed, the new one is sized and built. Null closes the screen and gives the game focus.
     */
    public void func_147108_a(GuiScreen guiScreenIn) {
        GuiScreen old = field_71462_r;
        GuiOpenEvent event = new GuiOpenEvent(guiScreenIn);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        GuiScreen gui = event.getGui();
        if (old != null && gui != old) {
            old.func_146281_b();
        }
        field_71462_r = gui;
        if (gui != null) {
            inGameHasFocus = false;
            gui.func_146280_a(this, standinScaledWidth(), standinScaledHeight());
        } else {
            func_71381_h();
        }
    }

    /** setIngameFocus: the game takes the input back (closing any screen). */
    public void func_71381_h() {
        if (!inGameHasFocus) {
            inGameHasFocus = true;
            func_147108_a(null);
        }
    }

    /** The game's main thread (set by the launcher); tasks scheduled from other threads wait for it. */
    public static volatile Thread standinGameThread;
    private final java.util.Queue<Runnable> scheduled = new java.util.concurrent.ConcurrentLinkedQueue<Runnable>();

    /** Runs the tasks other threads scheduled (the game does it each frame). */
    public void standinRunScheduledTasks() {
        Runnable r;
        while ((r = scheduled.poll()) != null) r.run();
    }

    /**
     * addScheduledTask: on the game thread the task runs at once, from another thread it waits for the game thread;
     * its failure is logged and kept in the future.
     */
    public CompletableFuture<Object> func_152344_a(Runnable runnableToSchedule) {
        CompletableFuture<Object> future = new CompletableFuture<Object>();
        Thread game = standinGameThread;
        if (game != null && Thread.currentThread() != game) {
            scheduled.add(() -> runTask(runnableToSchedule, future));
            return future;
        }
        runTask(runnableToSchedule, future);
        return future;
    }

    private static void runTask(Runnable runnableToSchedule, CompletableFuture<Object> future) {
        try {
            runnableToSchedule.run();
            future.complete(null);
        } catch (Throwable t) {
            System.err.println("[client] error executing task: " + t);
            t.printStackTrace();
            future.completeExceptionally(t);
        }
    }

    /** getTextureManager */
    public TextureManager func_110434_K() {
        return textureManager;
    }

    /** getResourceManager */
    public IResourceManager func_110442_L() {
        return resourceManager;
    }

    /** getLanguageManager */
    public LanguageManager func_135016_M() {
        return languageManager;
    }

    /** getRenderManager */
    public RenderManager func_175598_ae() {
        return renderManager;
    }

    /** getRenderItem */
    public RenderItem func_175599_af() {
        return renderItem;
    }

    /** getToastGui */
    public GuiToast func_193033_an() {
        return toastGui;
    }

    /** getIntegratedServer */
    public IntegratedServer func_71401_C() {
        return integratedServer;
    }

    /** isSingleplayer: true while the integrated server runs. */
    public boolean func_71387_A() {
        return integratedServer != null;
    }

    // ---- helpers for the launcher and console (not Minecraft names) ----

    /** A chat line from the server: Forge's ClientChatReceivedEvent may cancel or change it, then it is shown. */
    public void standinReceiveChat(ITextComponent message) {
        ClientChatReceivedEvent event = new ClientChatReceivedEvent(message);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getMessage() == null) {
            return;
        }
        field_71456_v.func_146158_b().func_146227_a(event.getMessage());
    }

    /** One client tick of the screen: updateScreen on the current screen. */
    public void standinTick() {
        if (field_71462_r != null) {
            field_71462_r.func_73876_c();
        }
    }

    /**
     * Renders one frame of the world: after the world (which draws nothing here) the world renderers run
     * (RenderWorldLastEvent, without a RenderGlobal); returns the line segments they drew, {x1, y1, z1, x2, y2, z2}.
     */
    public List<double[]> standinRenderWorld(float partialTicks) {
        Tessellator.func_178181_a().standinTakeLines();
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(null, partialTicks));
        return Tessellator.func_178181_a().standinTakeLines();
    }

    /** Draws the current screen with the mouse where Mouse says and returns the text it drew. */
    public List<String> standinDrawScreen() {
        field_71466_p.standinTakeDrawn();
        GuiScreen screen = field_71462_r;
        if (screen != null) {
            int mouseX = Mouse.getX() * screen.field_146294_l / Math.max(1, field_71443_c);
            int mouseY = screen.field_146295_m - Mouse.getY() * screen.field_146295_m / Math.max(1, field_71440_d) - 1;
            screen.func_73863_a(mouseX, mouseY, 1.0F);
        }
        return field_71466_p.standinTakeDrawn();
    }
}
