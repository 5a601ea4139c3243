// Stand-in for the game that loads the mod (Minecraft 1.12.2 with Forge, as a client with its integrated server): it loads the mod as FML does, makes the world, logs the player in and ticks both sides.
package standin.game;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.item.Item;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.client.IModGuiFactory;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.IGuiHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.common.registry.IEntityAdditionalSpawnData;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraft.command.ICommand;
import net.minecraft.command.CommandHandler;

/**
 * The host's part and no more: {@code --gameDir DIR} (default {@code run}), {@code --world NAME} (default
 * {@code world}), {@code --player NAME} (default {@code Player}). Then the console reads standard input.
 */
public final class Launcher {

    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    public final File gameDir;
    public final File configDir;
    public final File savesDir;
    public final String worldName;
    public final String playerName;

    public Object mod;
    public ModContainer container;
    public Minecraft mc;
    public IntegratedServer server;
    public WorldServer world;
    public WorldClient clientWorld;
    public EntityPlayerMP player;
    public EntityPlayerSP clientPlayer;

    /** Server entity id -> its client copy. */
    private final Map<Integer, Entity> copies = new HashMap<Integer, Entity>();

    public Launcher(File gameDir, String worldName, String playerName) {
        this.gameDir = gameDir;
        this.configDir = new File(gameDir, "config");
        this.savesDir = new File(gameDir, "saves");
        this.worldName = worldName;
        this.playerName = playerName;
    }

    public static void main(String[] args) throws Exception {
        File gameDir = new File("run");
        String worldName = "world";
        String playerName = "Player";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--gameDir".equals(args[i])) gameDir = new File(args[i + 1]);
            else if ("--world".equals(args[i])) worldName = args[i + 1];
            else if ("--player".equals(args[i])) playerName = args[i + 1];
        }
        Launcher game = new Launcher(gameDir, worldName, playerName);
        game.start();
        new GameConsole(game, System.out).run(System.in);
        game.stop();
        System.exit(0);
    }

    // ------------------------------------------------------------------------------------------ start

    /** Loads the mod, makes the world, starts the server side and logs the player in. */
    public void start() throws Exception {
        gameDir.mkdirs();
        configDir.mkdirs();
        Loader.setConfigDir(configDir);
        FMLCommonHandler.setSide(Side.CLIENT);
        FMLCommonHandler.setEffectiveSide(Side.CLIENT);

        mc = new Minecraft(gameDir);
        Minecraft.standinGameThread = Thread.currentThread();
        List<Class<?>> modClasses = new ArrayList<Class<?>>();
        List<Class<?>> subscribers = new ArrayList<Class<?>>();
        scanClassPath(modClasses, subscribers);
        if (modClasses.isEmpty()) throw new IllegalStateException("No @Mod class on the class path");
        // Only the first @Mod class found becomes a mod; any others on the class path are ignored,
        // unlike FML, which loads every mod it finds.
        Class<?> modClass = modClasses.get(0);
        Mod info = modClass.getAnnotation(Mod.class);

        loadLanguage("minecraft");
        loadLanguage(info.modid());

        mod = modClass.getDeclaredConstructor().newInstance();
        container = new ModContainer(info.modid(), info.name(), info.version(), info.guiFactory(), mod);
        Loader.addMod(container);
        Loader.instance().setActiveModContainer(container);
        Item.defaultRegistryNamespace = info.modid();
        fillInstanceAndProxy(modClass);
        if (!info.guiFactory().isEmpty()) {
            IModGuiFactory factory = (IModGuiFactory) Class.forName(info.guiFactory()).getDeclaredConstructor().newInstance();
            factory.initialize(mc);
            FMLClientHandler.instance().standinRegisterGuiFactory(container, factory);
        }
        for (Class<?> s : subscribers) {
            Mod.EventBusSubscriber sub = s.getAnnotation(Mod.EventBusSubscriber.class);
            for (Side side : sub.value()) {
                if (side == Side.CLIENT) MinecraftForge.EVENT_BUS.register(s);
            }
        }

        // Only the block and item registry events are posted here, unlike Forge, which posts a
        // register event for each of its registries, such as those for sounds, potions, biomes,
        // enchantments and entities.
        fireRegistry(ForgeRegistries.BLOCKS, "blocks");
        fireRegistry(ForgeRegistries.ITEMS, "items");
        MinecraftForge.EVENT_BUS.post(new ModelRegistryEvent());

        callHandlers(new FMLPreInitializationEvent(configDir, info.modid(), Side.CLIENT));
        callHandlers(new FMLInitializationEvent());
        callHandlers(new FMLPostInitializationEvent());
        RenderingRegistry.loadEntityRenderers(mc.func_175598_ae(), mc.func_175598_ae().field_78729_o);
        Loader.instance().setActiveModContainer(null);
        Item.defaultRegistryNamespace = "minecraft";

        server = new IntegratedServer(savesDir, worldName);
        world = new WorldServer(server, savesDir, worldName);
        FMLCommonHandler.setMinecraftServerInstance(server);
        // Only dimension 0 is made and registered, unlike the integrated server, which also loads
        // the Nether and the End.
        DimensionManager.setWorld(0, world);
        mc.standinSetIntegratedServer(server);
        clientWorld = new WorldClient(world);
        mc.field_71441_e = clientWorld;
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world));
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(clientWorld));
        world.loadContents();

        FMLServerStartingEvent starting = new FMLServerStartingEvent(server);
        callHandlers(starting);
        for (ICommand command : starting.getRegisteredCommands()) {
            ((CommandHandler) server.func_71187_D()).func_71560_a(command);
        }

        EntityPlayer.guiOpener = this::openGui;
        EntityPlayerMP.windowPropertySink = (p, c, property, value) -> {
            if (clientPlayer != null && clientPlayer.field_71070_bA != clientPlayer.field_71069_bz) {
                clientPlayer.field_71070_bA.func_75137_b(property, value);
            }
        };
        EntityPlayerMP.slotSink = (p, c, slot, stack) -> {
            if (clientPlayer != null && c == player.field_71070_bA && clientPlayer.field_71070_bA != clientPlayer.field_71069_bz) {
                clientPlayer.field_71070_bA.func_75141_a(slot, stack.func_77946_l());
            }
        };
        EntityPlayerSP.standinChatSender = (p, message) -> GameConsole.serverChat(this, message);
        EntityPlayerSP.standinCloseWindowHook = p -> player.func_71053_j();
        EntityPlayerMP.clientChat = (component, actionBar) -> {
            if (actionBar) clientPlayer.func_146105_b(component, true);
            else mc.standinReceiveChat(component);
        };
        logIn();
    }

    private void logIn() throws IOException {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, playerName);
        player = new EntityPlayerMP(server, world, profile);
        File saved = playerFile(id);
        if (saved.isFile()) {
            player.func_70020_e(CompressedStreamTools.func_74796_a(new FileInputStream(saved)));
        } else {
            BlockPos spawn = world.func_175694_M();
            player.func_70012_b(spawn.func_177958_n() + 0.5, world.func_175672_r(spawn).func_177956_o(), spawn.func_177952_p() + 0.5, 0.0F, 0.0F);
        }
        NetHandlerPlayServer connection = new NetHandlerPlayServer(server, new NetworkManager(), player);
        player.field_71135_a = connection;
        SimpleNetworkWrapper.serverConnection = connection;
        server.func_184103_al().func_72377_c(player);
        loadChunksAroundPlayer();

        clientPlayer = new EntityPlayerSP(mc, clientWorld, profile);
        clientPlayer.func_145769_d(player.func_145782_y());
        clientPlayer.func_70012_b(player.field_70165_t, player.field_70163_u, player.field_70161_v, player.field_70177_z, player.field_70125_A);
        clientWorld.func_72838_d(clientPlayer);
        mc.field_71439_g = clientPlayer;
        copyInventory();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        sync();
    }

    /** Saves the world and the player, as leaving the world does. */
    public void stop() throws IOException {
        savePlayer();
        server.func_71260_j();
    }

    public void savePlayer() throws IOException {
        File file = playerFile(player.func_110124_au());
        file.getParentFile().mkdirs();
        CompressedStreamTools.func_74799_a(player.func_189511_e(new NBTTagCompound()), Files.newOutputStream(file.toPath()));
    }

    private File playerFile(UUID id) {
        return new File(new File(new File(savesDir, worldName), "playerdata"), id + ".dat");
    }

    // ------------------------------------------------------------------------------------------ ticking

    /** The length of a tick: 50 ms, as the game's 20 ticks a second (the property standin.tickMillis sets another). */
    private static final long TICK_MILLIS = Long.getLong("standin.tickMillis", 50L);

    /** One game tick: the server side, then the client copies kept in step, then the client side. */
    public void tick() {
        long started = System.currentTimeMillis();
        mc.standinRunScheduledTasks();
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // Both sides run one after the other on the calling thread, server first, unlike the game,
        // whose integrated server ticks on a thread of its own apart from the client.
        FMLCommonHandler.setEffectiveSide(Side.SERVER);
        server.standinRunScheduledTasks();
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.START, world));
        post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        loadChunksAroundPlayer();
        world.tickWorld();
        post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, world));
        post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        FMLCommonHandler.setEffectiveSide(Side.CLIENT);
        sync();
        post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, clientPlayer));
        for (Entity e : new ArrayList<Entity>(clientWorld.field_72996_f)) {
            if (!e.field_70128_L) e.func_70071_h_();
        }
        clientWorld.field_72996_f.removeIf(e -> e.field_70128_L);
        post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, clientPlayer));
        mc.standinTick();
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        long wait = TICK_MILLIS - (System.currentTimeMillis() - started);
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The server's view distance in chunks (its default, 10). */
    private static final int VIEW_DISTANCE = 10;

    /** Loads the chunks within the view distance of the player, as the server's player chunk map does (new ones are generated). */
    private void loadChunksAroundPlayer() {
        int cx = MathHelper.func_76128_c(player.field_70165_t) >> 4;
        int cz = MathHelper.func_76128_c(player.field_70161_v) >> 4;
        // Every chunk in the 21 by 21 square around the player is requested on each tick, and none
        // is ever unloaded, unlike the server's player chunk map, which adds and drops chunks as
        // the player moves.
        for (int x = cx - VIEW_DISTANCE; x <= cx + VIEW_DISTANCE; x++) {
            for (int z = cz - VIEW_DISTANCE; z <= cz + VIEW_DISTANCE; z++) {
                world.func_72863_F().func_186025_d(x, z);
            }
        }
    }

    private static void post(net.minecraftforge.fml.common.eventhandler.Event event) {
        MinecraftForge.EVENT_BUS.post(event);
    }

    /**
     * Keeps the client world in step with the server's, as the game's entity tracker does: a new server entity gets a
     * client copy (same id and UUID, its spawn data and data-manager values), known copies get position, rotation and
     * changed data-manager values, and a removed entity's copy goes.
     */
    public void sync() {
        // Each server entity is mirrored on every call with its exact coordinates, unlike the
        // game's entity tracker, which sends updates only within each entity type's tracking range
        // and at its update interval, with positions packed into packets.
        for (Entity e : new ArrayList<Entity>(world.field_72996_f)) {
            int id = e.func_145782_y();
            if (e == player) {
                syncMotion(e, clientPlayer);
                applyChanges(e, clientPlayer);
                copyInventory();
                continue;
            }
            Entity copy = copies.get(id);
            if (e.field_70128_L) {
                if (copy != null) {
                    clientWorld.func_72900_e(copy);
                    copies.remove(id);
                }
                continue;
            }
            if (copy == null) {
                copy = makeCopy(e);
                if (copy == null) continue;
                copies.put(id, copy);
            } else {
                applyChanges(e, copy);
            }
            syncMotion(e, copy);
        }
        for (Map.Entry<Integer, Entity> c : new ArrayList<Map.Entry<Integer, Entity>>(copies.entrySet())) {
            Entity server = world.func_73045_a(c.getKey());
            if (server == null) {
                clientWorld.func_72900_e(c.getValue());
                copies.remove(c.getKey());
            }
        }
    }

    /** The data-manager values the server changed since the last sync (null when none). */
    private static void applyChanges(Entity from, Entity to) {
        List<EntityDataManager.DataEntry<?>> changed = from.func_184212_Q().func_187221_b();
        if (changed != null) to.func_184212_Q().func_187218_a(changed);
    }

    private Entity makeCopy(Entity e) {
        ResourceLocation key = EntityList.func_191301_a(e);
        Entity copy = key == null ? null : EntityList.func_188429_b(key, clientWorld);
        if (copy == null) return null;
        copy.func_145769_d(e.func_145782_y());
        copy.func_184221_a(e.func_110124_au());
        copy.func_70012_b(e.field_70165_t, e.field_70163_u, e.field_70161_v, e.field_70177_z, e.field_70125_A);
        if (e instanceof IEntityAdditionalSpawnData && copy instanceof IEntityAdditionalSpawnData) {
            ByteBuf buf = Unpooled.buffer();
            ((IEntityAdditionalSpawnData) e).writeSpawnData(buf);
            ((IEntityAdditionalSpawnData) copy).readSpawnData(buf);
        }
        e.func_184212_Q().func_187221_b();
        copy.func_184212_Q().func_187218_a(e.func_184212_Q().func_187231_c());
        clientWorld.func_72838_d(copy);
        return copy;
    }

    private static void syncMotion(Entity from, Entity to) {
        to.field_70169_q = to.field_70165_t;
        to.field_70167_r = to.field_70163_u;
        to.field_70166_s = to.field_70161_v;
        to.func_70107_b(from.field_70165_t, from.field_70163_u, from.field_70161_v);
        to.field_70177_z = from.field_70177_z;
        to.field_70125_A = from.field_70125_A;
        to.field_70159_w = from.field_70159_w;
        to.field_70181_x = from.field_70181_x;
        to.field_70179_y = from.field_70179_y;
        to.field_70122_E = from.field_70122_E;
    }

    /** The server's inventory is what the client shows. */
    public void copyInventory() {
        // The whole inventory is copied slot by slot on each call, unlike the server, which sends
        // only the slots that changed.
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            clientPlayer.field_71071_by.func_70299_a(i, player.field_71071_by.func_70301_a(i).func_77946_l());
        }
        clientPlayer.field_71071_by.field_70461_c = player.field_71071_by.field_70461_c;
    }

    /** The client copy of a server entity (the client player for the player). */
    public Entity clientCopy(Entity serverEntity) {
        return serverEntity == player ? clientPlayer : copies.get(serverEntity.func_145782_y());
    }

    // ------------------------------------------------------------------------------------------ screens

    /**
     * player.openGui: the server container through the mod's gui handler, then the client screen; the server's
     * container then sends its slots to the client's (as the window items follow the open window).
     */
    private void openGui(EntityPlayer who, Object modObject, int id, net.minecraft.world.World w, int x, int y, int z) {
        IGuiHandler handler = NetworkRegistry.INSTANCE.getGuiHandler(modObject);
        if (handler == null) {
            System.err.println("[launcher] no gui handler for " + modObject);
            return;
        }
        Object server = null;
        if (who instanceof EntityPlayerMP) {
            server = handler.getServerGuiElement(id, player, world, x, y, z);
            if (server instanceof Container) {
                player.field_71070_bA = (Container) server;
            }
        }
        Object client = handler.getClientGuiElement(id, clientPlayer, clientWorld, x, y, z);
        if (client instanceof GuiScreen) {
            if (client instanceof GuiContainer) {
                clientPlayer.field_71070_bA = ((GuiContainer) client).field_147002_h;
            }
            mc.func_147108_a((GuiScreen) client);
        }
        if (server instanceof Container) {
            ((Container) server).func_75132_a(player);
        }
    }

    // ------------------------------------------------------------------------------------------ mod loading

    private void fillInstanceAndProxy(Class<?> modClass) throws Exception {
        for (Field f : modClass.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            if (f.isAnnotationPresent(Mod.Instance.class)) {
                f.set(null, mod);
            }
            SidedProxy proxy = f.getAnnotation(SidedProxy.class);
            if (proxy != null) {
                f.set(null, Class.forName(proxy.clientSide()).getDeclaredConstructor().newInstance());
            }
        }
    }

    /** Calls the mod's {@code @Mod.EventHandler} methods that take this event. */
    private void callHandlers(Object event) throws Exception {
        for (Method m : mod.getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterCount() == 1
                    && m.getParameterTypes()[0].isInstance(event)) {
                m.setAccessible(true);
                try {
                    m.invoke(mod, event);
                } catch (java.lang.reflect.InvocationTargetException ex) {
                    Throwable cause = ex.getCause();
                    if (cause instanceof Exception) throw (Exception) cause;
                    throw (Error) cause;
                }
            }
        }
    }

    private static <T> void fireRegistry(IForgeRegistry<T> registry, String name) {
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<T>(new ResourceLocation("minecraft", name), registry));
    }

    /** The mod's language file for en_us (a legacy pack names it en_US.lang). */
    private void loadLanguage(String modId) throws IOException {
        for (String name : new String[] {"en_us.lang", "en_US.lang"}) {
            InputStream in = Launcher.class.getResourceAsStream("/assets/" + modId + "/lang/" + name);
            if (in != null) {
                try {
                    I18n.load(in);
                } finally {
                    in.close();
                }
            }
        }
    }

    /** Finds the @Mod class and the @Mod.EventBusSubscriber classes, as FML's annotation scan does. */
    private static void scanClassPath(List<Class<?>> mods, List<Class<?>> subscribers) throws IOException {
        List<String> names = new ArrayList<String>();
        List<String> subs = new ArrayList<String>();
        // Only the JVM class path is scanned; jars whose path runs through an .m2 folder are
        // skipped. This differs from FML, which also scans the mods folder.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File f = new File(entry);
            if (f.isDirectory()) {
                Path root = f.toPath();
                try (Stream<Path> walk = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) walk::iterator) {
                        if (p.toString().endsWith(".class")) {
                            inspect(root.relativize(p).toString().replace(File.separatorChar, '/'), Files.readAllBytes(p), names, subs);
                        }
                    }
                }
            } else if (f.isFile() && f.getName().endsWith(".jar") && !f.getPath().contains(File.separator + ".m2" + File.separator)) {
                try (JarFile jar = new JarFile(f)) {
                    Enumeration<JarEntry> en = jar.entries();
                    while (en.hasMoreElements()) {
                        JarEntry je = en.nextElement();
                        if (je.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(je)) {
                                inspect(je.getName(), readAll(in), names, subs);
                            }
                        }
                    }
                }
            }
        }
        for (String n : names) mods.add(load(n));
        for (String n : subs) subscribers.add(load(n));
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void inspect(String path, byte[] bytes, List<String> mods, List<String> subs) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
        if (name.startsWith("net.minecraft") || name.startsWith("standin.")) return;
        if (text.contains(MOD_DESC) && hasAnnotation(name, Mod.class)) mods.add(name);
        if (text.contains(SUBSCRIBER_DESC) && hasAnnotation(name, Mod.EventBusSubscriber.class)) subs.add(name);
    }

    private static boolean hasAnnotation(String name, Class<? extends Annotation> type) {
        try {
            return Class.forName(name, false, Launcher.class.getClassLoader()).isAnnotationPresent(type);
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return out.toByteArray();
    }
}
