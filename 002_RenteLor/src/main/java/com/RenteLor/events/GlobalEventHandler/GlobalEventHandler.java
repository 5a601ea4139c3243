/*
 * Turns server-side Forge events into GlobalEvent records and passes each one to
 * GlobalEventLog.record, together with the world and the acting player's UUID. Each handler
 * returns early unless NPC_Main.EVENT_LOGGING_ENABLED is set and the world is not the client side.
 * It then builds an event from the world time, the dimension, a block position, an event type, the
 * player UUID as a string, a key string, an amount and an optional text. The player tick handler
 * also keeps state between calls: per-player cooldowns for low health and hunger, the last seen
 * weather per dimension, and a snapshot of the open container, from which put and take amounts are
 * derived tick by tick. Helper methods turn blocks, items and entities into key strings, with "_"
 * standing for nothing usable.
 */
package com.RenteLor.events.GlobalEventHandler;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.block.Block;
import net.minecraft.block.BlockWorkbench;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class GlobalEventHandler {

    // ====== Maße / Konstanten ======
    private static final int HP_LOW_THRESHOLD = 6;          // <= 3 Herzen
    /**
     * Inclusive limit compared against the int value read from the player's food stats in
     * onPlayerTick.
     */
    private static final int HUNGER_LOW_THRESHOLD = 6;      // <= 3 Keulen
    private static final Set<ResourceLocation> RARE_ORES = new HashSet<>(Arrays.asList(
            new ResourceLocation("minecraft", "diamond_ore"),
            new ResourceLocation("minecraft", "gold_ore")
    ));
    /**
     * Measured in the same units as the world time read as now, so with this value an HP_LOW or
     * HUNGER_LOW entry repeats for the same player at most once every 400 units.
     */
    private static final long STATE_EVENT_COOLDOWN = 400L; // 20 Sekunden

    // ====== Zustandsspeicher ======
    private final Map<UUID, Long> lastHpLow = new ConcurrentHashMap<>();
    private final Map<UUID, Long> lastHungerLow = new ConcurrentHashMap<>();
    /**
     * Keyed by dimension id and paired with lastThundering; a dimension that has no entry yet is
     * only seeded by checkWeather, without logging.
     */
    private final Map<Integer, Boolean> lastRaining = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> lastThundering = new ConcurrentHashMap<>();
    /**
     * A single timestamp shared by every player and dimension, so the first player tick after 100
     * units have passed triggers checkWeather, and only for that player's world.
     */
    private long lastWeatherCheck = 0;
    /**
     * Holds the baseline snapshot of the external container each player has open. It is removed as
     * soon as no such container is open, so a container opened later starts from a new baseline.
     */
    private final Map<UUID, ContainerSnapshot> openContainerSnapshots = new ConcurrentHashMap<>();

    // ====== Key-Helper ======
    private static String keyBlock(IBlockState st) {
        if (st == null) {
            return "_";
        }
        Block b = st.func_177230_c();
        if (b == null) {
            return "_";
        }
        ResourceLocation rl = b.getRegistryName();
        return (rl != null) ? rl.toString() : b.getClass().getSimpleName();
    }
    /**
     * Uses the same scheme as keyBlock for item stacks; a null stack, a stack that reports itself
     * empty or a null item all give "_".
     */
    private static String keyItem(ItemStack st) {
        if (st == null || st.func_190926_b()) {
            return "_";
        }
        Item it = st.func_77973_b();
        if (it == null) {
            return "_";
        }
        ResourceLocation rl = it.getRegistryName();
        return (rl != null) ? rl.toString() : it.getClass().getSimpleName();
    }
    /**
     * Looks up the string EntityList holds for the registered name and makes sure it ends in
     * ".name": "X" becomes "X.name", while "X.name" is kept as it is. A null or empty lookup gives
     * "_".
     */
    private static String keyEntity(ResourceLocation rl) {
        if (rl == null) {
            return "_";
        }
        String k = EntityList.func_191302_a(rl); // nur Registriert
        if (k == null || k.isEmpty()) {
            return "_";
        }
        return k.endsWith(".name") ? k : (k + ".name");
    }
    /**
     * Resolves the entity to its registered ResourceLocation through EntityList; a null result
     * ends as "_" through the overload above.
     */
    private static String keyEntity(Entity e) {
        if (e == null) {
            return "_";
        }
        return keyEntity(EntityList.func_191301_a(e));
    }

    // ====== Kill / Break / Place / Pickup ======
    @SubscribeEvent
    public void onKill(LivingDeathEvent event) {
        if (!NPC_Main.EVENT_LOGGING_ENABLED) {
            return;
        }
        World w = event.getEntity().field_70170_p;
        if (w.field_72995_K) {
            return;
        }
        // Only deaths whose source resolves to a player are logged; a null attacker or a
        // non-player attacker fails the instanceof test and returns here.
        if (!(event.getSource().func_76346_g() instanceof EntityPlayer)) {
            return;
        }
        EntityPlayer p = (EntityPlayer) event.getSource().func_76346_g();
        Entity dead = event.getEntity();
        if (dead == null) {
            return;
        }

        String mobKey = keyEntity(dead);
        // The position is the dead entity's position, not the killer's, and the amount is always 1
        // per kill.
        BlockPos pos = dead.func_180425_c();
        GlobalEvent ge = GlobalEvent.of(
                w.func_82737_E(), w.field_73011_w.getDimension(),
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                GlobalEventType.KILL_MOB, p.func_110124_au().toString(), mobKey, 1, null
        );
        // The flag passed here is true; block, item, craft, smelt, workstation and container
        // events also pass true, while chat, HP, hunger and weather pass false.
        GlobalEventLog.record(w, p.func_110124_au(), ge, true);
    }

    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent e) {
        if (!NPC_Main.EVENT_LOGGING_ENABLED) {
            return;
        }
        World w = e.getWorld();
        if (w.field_72995_K) {
            return;
        }
        EntityPlayer p = e.getPlayer();
        if (p == null) {
            return;
        }
        // The state comes from the event, so it describes the block as it was before removal.
        IBlockState st = e.getState();
        String kBlock = keyBlock(st);
        BlockPos pos = e.getPos();
        GlobalEvent geBreak = GlobalEvent.of(
                w.func_82737_E(), w.field_73011_w.getDimension(),
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                GlobalEventType.BREAK_BLOCK, p.func_110124_au().toString(), kBlock, 1, null
        );
        GlobalEventLog.record(w, p.func_110124_au(), geBreak, true);
    }

    @SubscribeEvent
    public void onPlace(BlockEvent.PlaceEvent e) {
        if (!NPC_Main.EVENT_LOGGING_ENABLED) {
            return;
        }
        World w = e.getWorld();
        if (w.field_72995_K) {
            return;
        }
        EntityPlayer p = e.getPlayer();
        if (p == null) {
            return;
        }
        // Keys on the placed state that the event reports, rather than on whatever the world holds
        // at the position.
        IBlockState placed = e.getPlacedBlock();
        String kBlock = keyBlock(placed);
        BlockPos pos = e.getPos();
        GlobalEvent ge = GlobalEvent.of(
                w.func_82737_E(), w.field_73011_w.getDimension(),
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                GlobalEventType.PLACE_BLOCK, p.func_110124_au().toString(), kBlock, 1, null
        );
        GlobalEventLog.record(w, p.func_110124_au(), ge, true);
    }

    @SubscribeEvent
    public void onPickup(EntityItemPickupEvent e) {
        if (!NPC_Main.EVENT_LOGGING_ENABLED) {
            return;
        }
        EntityPlayer p = e.getEntityPlayer();
        if (p == null) {
            return;
        }
        World w = p.field_70170_p;
        if (w == null || w.field_72995_K) {
            return;
        }
        // The count is read from the item entity's stack when the event fires, so picking up 12
        // arrows logs an amount of 12.
        ItemStack st = e.getItem().func_92059_d();
        if (st == null || st.func_190926_b()) {
            return;
        }
        // Uses the registry name directly instead of keyItem, so an item without a registry name
        // is logged as "_" rather than by its class's simple name.
        ResourceLocation rl = st.func_77973_b().getRegistryName();
        String reg = (rl != null) ? rl.toString() : "_";
        // Logged at the player's position, not at the position of the item entity.
        BlockPos pos = p.func_180425_c();
        GlobalEvent ge = GlobalEvent.of(
                w.func_82737_E(), w.field_73011_w.getDimension(),
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                GlobalEventType.PICKUP_ITEM, p.func_110124_au().toString(), reg, st.func_190916_E(), null
        );
        GlobalEventLog.record(w, p.func_110124_au(), ge, true);
    }

    // ====== Workstation / Chat ======
    @SubscribeEvent
    public void onUseWorkstation(PlayerInteractEvent.RightClickBlock e) {
        if (!NPC_Main.EVENT_LOGGING_ENABLED) {
            return;
        }

        World w = e.getWorld();
        if (w.field_72995_K) {
            return; // nur Serverseite loggen
        }

        EntityPlayer p = e.getEntityPlayer();
        if (p == null) {
            return;
        }

        BlockPos pos = e.getPos();
        // The state is read from the world at the clicked position rather than taken from the
        // event.
        IBlockState st = w.func_180495_p(pos);
        Block b = st.func_177230_c();
        if (b == null) {
            return;
        }

        // --- Erlaubte Stationen einschränken ---
        // 1) Vanilla-Workbench ODER
        // 2) irgendein Block mit TileEntity (Ofen, Truhe, etc.)
        boolean isWorkbench = (b == Blocks.field_150462_ai) || (b instanceof BlockWorkbench);
        boolean hasTE = b.hasTileEntity(st);

        if (!(isWorkbench || hasTE)) {
            return; // Block wird ignoriert -> kein USE_WORKSTATION-Eintrag
        }

        String kBlock = keyBlock(st); // z. B. "minecraft:crafting_table", "mymod:altar", ...

        GlobalEvent ge = GlobalEvent.of(
                w.func_82737_E(), w.field_73011_w.getDimension(),
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                GlobalEventType.USE_WORKSTATION, p.func_110124_au().toString(), kBlock, 1, null
        );
        // Every right-click that meets these conditions is recorded, so clicking the same block
        // again adds another entry.
        GlobalEventLog.record(w, p.func_110124_au(), ge, true);
    }

    @SubscribeEvent
    public void onPlayerChat(ServerChatEvent e) {
        if (!NPC_Main.EVENT_LOGGING_ENABLED) {
            return;
        }
        EntityPlayer p = e.getPlayer();
        if (p == null) {
            return;
        }
        World w = p.field_70170_p;
        if (w.field_72995_K) {
            return;
        }
        BlockPos pos = p.func_180425_c();
        // The raw message text goes into the last argument, which every other handler leaves null;
        // the key is always the fixed string "chat".
        String msg = e.getMessage();
        GlobalEvent ge = GlobalEvent.of(
                w.func_82737_E(), w.field_73011_w.getDimension(),
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                GlobalEventType.PLAYER_CHAT, p.func_110124_au().toString(), "chat", 1, msg
        );
        GlobalEventLog.record(w, p.func_110124_au(), ge, false);
    }

    // ====== Craft / Smelt / Use Item / Eat ======
    @SubscribeEvent
    public void onCraft(PlayerEvent.ItemCraftedEvent e) {
        if (!NPC_Main.EVENT_LOGGING_ENABLED) {
            return;
        }
        EntityPlayer p = e.player;
        if (p == null) {
            return;
        }
        World w = p.field_70170_p;
        if (w.field_72995_K) {
            return;
        }
        // The amount is the crafted stack's size, so one craft that yields 4 planks is logged as
        // 4.
        ItemStack st = e.crafting;
        if (st == null || st.func_190926_b()) {
            return;
        }
        String kItem = keyItem(st);
        BlockPos pos = p.func_180425_c();
        GlobalEvent ge = GlobalEvent.of(
                w.func_82737_E(), w.field_73011_w.getDimension(),
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                GlobalEventType.CRAFT_ITEM, p.func_110124_au().toString(), kItem, st.func_190916_E(), null
        );
        GlobalEventLog.record(w, p.func_110124_au(), ge, true);
    }

    @SubscribeEvent
    public void onSmelt(PlayerEvent.ItemSmeltedEvent e) {
        if (!NPC_Main.EVENT_LOGGING_ENABLED) {
            return;
        }
        EntityPlayer p = e.player;
        if (p == null) {
            return;
        }
        World w = p.field_70170_p;
        if (w.field_72995_K) {
            return;
        }
        ItemStack st = e.smelting;
        if (st == null || st.func_190926_b()) {
            return;
        }
        // The amount is the size of the smelted stack the event reports.
        String kItem = keyItem(st);
        BlockPos pos = p.func_180425_c();
        GlobalEvent ge = GlobalEvent.of(
                w.func_82737_E(), w.field_73011_w.getDimension(),
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                GlobalEventType.SMELT_ITEM, p.func_110124_au().toString(), kItem, st.func_190916_E(), null
        );
        GlobalEventLog.record(w, p.func_110124_au(), ge, true);
    }

    @SubscribeEvent
    public void onUseItem(PlayerInteractEvent.RightClickItem e) {
        if (!NPC_Main.EVENT_LOGGING_ENABLED) {
            return;
        }
        EntityPlayer p = e.getEntityPlayer();
        if (p == null) {
            return;
        }
        World w = p.field_70170_p;
        if (w.field_72995_K) {
            return;
        }
        ItemStack st = e.getItemStack();
        if (st == null || st.func_190926_b()) {
            return;
        }
        String kItem = keyItem(st);
        BlockPos pos = p.func_180425_c();
        // The amount is always 1 per use, whatever the size of the held stack.
        GlobalEvent ge = GlobalEvent.of(
                w.func_82737_E(), w.field_73011_w.getDimension(),
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                GlobalEventType.USE_ITEM, p.func_110124_au().toString(), kItem, 1, null
        );
        GlobalEventLog.record(w, p.func_110124_au(), ge, true);
    }

    @SubscribeEvent
    public void onEatFinish(LivingEntityUseItemEvent.Finish e) {
        if (!NPC_Main.EVENT_LOGGING_ENABLED) {
            return;
        }
        // Only players are logged; other living entities that finish using an item return here.
        if (!(e.getEntityLiving() instanceof EntityPlayer)) {
            return;
        }
        EntityPlayer p = (EntityPlayer) e.getEntityLiving();
        World w = p.field_70170_p;
        if (w.field_72995_K) {
            return;
        }
        ItemStack st = e.getItem();
        if (st == null || st.func_190926_b()) {
            return;
        }
        // nur Food
        if (!(st.func_77973_b() instanceof ItemFood)) {
            return;
        }
        String kItem = keyItem(st);
        BlockPos pos = p.func_180425_c();
        GlobalEvent ge = GlobalEvent.of(
                w.func_82737_E(), w.field_73011_w.getDimension(),
                pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                GlobalEventType.EAT_ITEM, p.func_110124_au().toString(), kItem, 1, null
        );
        GlobalEventLog.record(w, p.func_110124_au(), ge, true);
    }

    // ====== PlayerTick: HP/Hunger Low + Weather + Container-Diff + Snapshot Flush ======
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        EntityPlayer p = e.player;
        // Client ticks and the START phase are filtered out, so the body runs once per player per
        // server tick, at END.
        if (p == null || p.field_70170_p.field_72995_K) {
            return;
        }
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        if (!NPC_Main.EVENT_LOGGING_ENABLED) {
            return;
        }
        World w = p.field_70170_p;
        // This value drives the HP and hunger cooldowns, the 100-unit weather interval and the
        // snapshot flush below.
        long now = w.func_82737_E();

        // HP LOW
        if (p.func_110143_aJ() <= HP_LOW_THRESHOLD) {
            long last = lastHpLow.getOrDefault(p.func_110124_au(), 0L);
            if (now - last >= STATE_EVENT_COOLDOWN) {
                lastHpLow.put(p.func_110124_au(), now);
                BlockPos pos = p.func_180425_c();
                // The amount is the health truncated to an int, so 5.5 is logged as 5.
                GlobalEvent ge = GlobalEvent.of(
                        now, w.field_73011_w.getDimension(),
                        pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                        GlobalEventType.HP_LOW, p.func_110124_au().toString(), "hp", (int) p.func_110143_aJ(), null
                );
                GlobalEventLog.record(w, p.func_110124_au(), ge, false);
            }
        }
        // HUNGER LOW
        if (p.func_71024_bL().func_75116_a() <= HUNGER_LOW_THRESHOLD) {
            long last = lastHungerLow.getOrDefault(p.func_110124_au(), 0L);
            if (now - last >= STATE_EVENT_COOLDOWN) {
                lastHungerLow.put(p.func_110124_au(), now);
                BlockPos pos = p.func_180425_c();
                GlobalEvent ge = GlobalEvent.of(
                        now, w.field_73011_w.getDimension(),
                        pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                        GlobalEventType.HUNGER_LOW, p.func_110124_au().toString(), "hunger", p.func_71024_bL().func_75116_a(), null
                );
                GlobalEventLog.record(w, p.func_110124_au(), ge, false);
            }
        }
        // The catch-all keeps a failure in container tracking from skipping the weather check and
        // the snapshot flush that follow.
        try {
            trackContainerDiff(p, now);
        } catch (Throwable t) {
            // silent fail
        }
        // A check runs once at least 100 time units have passed since the last one, counted across
        // all players.
        if (now - lastWeatherCheck >= 100) {
            lastWeatherCheck = now;
            checkWeather(w);
        }
        try {
            // Called on every end-phase server tick of each player with the current time; any
            // throwable is swallowed.
            GlobalEventLog.flushSnapshot(w, p.func_110124_au(), now);
        } catch (Throwable t) {
            // silent fail
        }
    }

    // Nur raschen Check durchführen: Änderung → Event loggen (einmal pro Player beobachtbar)
    private void checkWeather(World w) {
        if (!NPC_Main.EVENT_LOGGING_ENABLED) {
            return;
        }
        int dim = w.field_73011_w.getDimension();
        boolean raining = w.func_72896_J();
        boolean thundering = w.func_72911_I();
        Boolean pr = lastRaining.get(dim);
        Boolean pt = lastThundering.get(dim);
        // The first observation of a dimension only stores the flags, so the weather in place at
        // startup is never logged as a change.
        if (pr == null || pt == null) {
            lastRaining.put(dim, raining);
            lastThundering.put(dim, thundering);
            return;
        }
        if (raining != pr || thundering != pt) {
            lastRaining.put(dim, raining);
            lastThundering.put(dim, thundering);
            // Wetter ist weltweit – wir loggen das für ALLE Spieler in dieser Welt
            String k = thundering ? "weather.thunder" : (raining ? "weather.rain" : "weather.clear");
            // One event is recorded for each player in the world. The actor string is "world", but
            // each entry is filed under that player's UUID.
            for (EntityPlayer p : w.field_73010_i) {
                if (p == null) {
                    continue;
                }
                BlockPos pos = p.func_180425_c();
                GlobalEvent ge = GlobalEvent.of(
                        w.func_82737_E(), dim,
                        pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                        GlobalEventType.WEATHER_CHANGE, "world", k, 1, null
                );
                GlobalEventLog.record(w, p.func_110124_au(), ge, false);
            }
        }
    }

    /**
     * Builds the same per-player WEATHER_CHANGE entries as checkWeather from the flags passed in,
     * returns early for a null or empty player list, and leaves lastRaining and lastThundering
     * unchanged.
     */
    private void logWeatherForAllPlayers(World w, int dim, boolean raining, boolean thundering) {
        List<EntityPlayer> players = w.field_73010_i;
        if (players == null || players.isEmpty()) {
            return;
        }
        String k = thundering ? "weather.thunder" : (raining ? "weather.rain" : "weather.clear");
        for (EntityPlayer p : players) {
            if (p == null) {
                continue;
            }
            BlockPos pos = p.func_180425_c();
            GlobalEvent ge = GlobalEvent.of(
                    w.func_82737_E(), dim,
                    pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                    GlobalEventType.WEATHER_CHANGE, "world", k, 1, null
            );
            GlobalEventLog.record(w, p.func_110124_au(), ge, false);
        }
    }

    // ===== Container-Tracking (Diff) =====
    private void trackContainerDiff(EntityPlayer p, long now) {
        if (!NPC_Main.EVENT_LOGGING_ENABLED) {
            return;
        }
        Container c = p.field_71070_bA;
        // A null container or the player's own inventory container means no external GUI is open,
        // which ends that player's tracking session.
        if (c == null || c == p.field_71069_bz) { // p.openContainer == Spieler-Inventar
            // kein externes GUI
            openContainerSnapshots.remove(p.func_110124_au()); // ⬅️ Session beenden
            return;
        }

        ContainerSnapshot prev = openContainerSnapshots.get(p.func_110124_au());
        ContainerSnapshot cur = ContainerSnapshot.capture(p, c, now);

        // On the first tick or after switching to a container that does not match, only the
        // baseline is stored and no events are logged.
        if (prev == null || !prev.isSameContainer(cur)) {
            openContainerSnapshots.put(p.func_110124_au(), cur);
            return;
        }

        Map<String, Integer> before = prev.counts;
        Map<String, Integer> after = cur.counts;

        // Taking the union of both key sets lets items that appeared and items that disappeared
        // both be compared, with a missing key counting as 0.
        Set<String> keys = new HashSet<>();
        keys.addAll(before.keySet());
        keys.addAll(after.keySet());

        World w = p.field_70170_p;
        BlockPos pos = p.func_180425_c();

        // Example: before {stone=10}, after {stone=4, dirt=2} gives CONTAINER_TAKE stone 6 and
        // CONTAINER_PUT dirt 2; the amount is always positive.
        for (String k : keys) {
            int b = before.getOrDefault(k, 0);
            int a = after.getOrDefault(k, 0);
            int delta = a - b;
            if (delta == 0) {
                continue;
            }

            if (delta > 0) {
                GlobalEvent ge = GlobalEvent.of(
                        now, w.field_73011_w.getDimension(),
                        pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                        GlobalEventType.CONTAINER_PUT, p.func_110124_au().toString(), k, delta, null
                );
                GlobalEventLog.record(w, p.func_110124_au(), ge, true);
            } else {
                GlobalEvent ge = GlobalEvent.of(
                        now, w.field_73011_w.getDimension(),
                        pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                        GlobalEventType.CONTAINER_TAKE, p.func_110124_au().toString(), k, -delta, null
                );
                GlobalEventLog.record(w, p.func_110124_au(), ge, true);
            }
        }

        // The current snapshot becomes the new baseline, so each change is logged once rather than
        // again on every later tick.
        openContainerSnapshots.put(p.func_110124_au(), cur);
    }

    /**
     * Immutable view of one open container at one tick: its class name, its total slot count and
     * the summed stack sizes per item key.
     */
    private static final class ContainerSnapshot {

        final String containerClass;
        final int slotCount;
        final Map<String, Integer> counts;
        final long tick;

        private ContainerSnapshot(String containerClass, int slotCount, Map<String, Integer> counts, long tick) {
            this.containerClass = containerClass;
            this.slotCount = slotCount;
            this.counts = counts;
            this.tick = tick;
        }

        static ContainerSnapshot capture(EntityPlayer p, Container c, long tick) {
            String cls = c.getClass().getName();
            // The slot count includes the player's own inventory slots, even though capture skips
            // their items.
            int sc = (c.field_75151_b != null) ? c.field_75151_b.size() : 0;
            Map<String, Integer> map = new HashMap<>();
            if (c.field_75151_b != null) {
                for (Slot s : c.field_75151_b) {
                    if (s == null) {
                        continue;
                    }
                    try {
                        // Slots backed by the player's own inventory are skipped, so moving items
                        // from a chest into the player's inventory shows up as a take. If this
                        // check throws, the slot is counted as usual.
                        if (s.field_75224_c == p.field_71071_by) {
                            continue; // ⬅️ eigenes Player-Inventar in Snapshot ignorieren
                        }
                    } catch (Throwable ignored) {
                    }
                    ItemStack st = s.func_75211_c();
                    if (st == null || st.func_190926_b()) {
                        continue;
                    }
                    String k = keyItem(st);
                    if (k == null || k.isEmpty()) {
                        k = "_";
                    }
                    // Sums counts across slots sharing a key: two slots holding 64 and 10 stone
                    // give stone=74.
                    map.put(k, map.getOrDefault(k, 0) + st.func_190916_E());
                }
            }
            return new ContainerSnapshot(cls, sc, map, tick);
        }

        /**
         * Two snapshots match when their class names are equal and their slot counts agree;
         * contents, position and tick are not compared.
         */
        boolean isSameContainer(ContainerSnapshot other) {
            if (other == null) {
                return false;
            }
            if (!Objects.equals(this.containerClass, other.containerClass)) {
                return false;
            }
            // schnelle Plausibilitätsprüfung: gleiche Slot-Anzahl reicht meist
            return this.slotCount == other.slotCount;
        }
    }
}
