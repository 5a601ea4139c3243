// Stand-in for the game's window and input: a console that reads the player's actions as lines and prints what the player would see.
package standin.game;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import org.lwjgl.input.Keyboard;

/** The console commands are listed in STANDIN.md; {@code help} prints them. */
public final class GameConsole {

    private static final String HELP = "commands: /<command> | chat <text> | tick [n] | spawn <entity> [x y z] | entities"
            + " | use <id> | attack <id> | useitem | useblock x y z | break x y z | give <item> [count [meta]] | hold <slot> | tooltip | drop [sneak]"
            + " | tp x y z | setblock x y z <block> [meta] | block x y z | time <ticks> | render | screen | click <id> | type <text>"
            + " | mouse x y [right] | scroll <n> | key <name> | slot <n> | tab /<command line> | close | quit";

    private final Launcher game;
    private final PrintStream out;

    public GameConsole(Launcher game, PrintStream out) {
        this.game = game;
        this.out = out;
    }

    /** Reads lines until end of input or {@code quit}. */
    public void run(InputStream in) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        out.println("[console] ready; " + HELP);
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            out.println("> " + line);
            try {
                execute(line);
            } catch (Exception e) {
                out.println("[console] error: " + e);
                e.printStackTrace(out);
            }
            out.flush();
        }
    }

    public void execute(String line) throws Exception {
        if (line.startsWith("/")) {
            game.server.func_71187_D().func_71556_a(game.player, line.substring(1));
            game.sync();
            return;
        }
        String[] a = line.split("\\s+");
        String rest = line.length() > a[0].length() ? line.substring(a[0].length()).trim() : "";
        switch (a[0]) {
            case "help": out.println(HELP); break;
            case "chat": clientChat(rest); break;
            case "tick": tick(a.length > 1 ? Integer.parseInt(a[1]) : 1); break;
            case "spawn": spawn(a); break;
            case "entities": entities(); break;
            case "use": use(entity(a[1])); break;
            case "attack": game.player.func_71059_n(entity(a[1])); game.sync(); break;
            case "useitem": useItem(); break;
            case "tooltip": tooltip(); break;
            case "useblock": useBlock(pos(a, 1)); break;
            case "break": breakBlock(pos(a, 1)); break;
            case "give": give(a); break;
            case "hold":
                game.player.field_71071_by.field_70461_c = Integer.parseInt(a[1]);
                game.copyInventory();
                break;
            case "drop": drop(a.length > 1 && a[1].equals("sneak")); break;
            case "tp": tp(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])); break;
            case "setblock":
                Block b = Block.func_149684_b(a[4]);
                game.world.func_175656_a(pos(a, 1), a.length > 5 ? b.func_176203_a(Integer.parseInt(a[5])) : b.func_176223_P());
                break;
            case "block": block(pos(a, 1)); break;
            case "time": game.world.func_72877_b(Long.parseLong(a[1])); break;
            case "render": render(); break;
            case "screen": screen(); break;
            case "click": click(Integer.parseInt(a[1])); break;
            case "mouse": mouse(a); break;
            case "scroll": scroll(Integer.parseInt(a[1])); break;
            case "type": typeText(rest); break;
            case "key": key(a[1]); break;
            case "slot": slot(Integer.parseInt(a[1])); break;
            case "tab": tab(line.length() > 4 ? line.substring(4) : ""); break;
            case "close": close(); break;
            default: out.println("[console] unknown command; " + HELP);
        }
    }

    // ------------------------------------------------------------------------------------------ chat

    /** What the chat screen does with a typed line: the client event, then the message to the server. */
    private void clientChat(String text) {
        ClientChatEvent event = new ClientChatEvent(text);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getMessage().isEmpty()) return;
        game.clientPlayer.func_71165_d(event.getMessage());
    }

    /** The server side of a chat line: the chat event, then the line to every client. */
    static void serverChat(Launcher game, String message) {
        if (message.startsWith("/")) {
            game.server.func_71187_D().func_71556_a(game.player, message.substring(1));
            return;
        }
        TextComponentTranslation component = new TextComponentTranslation("chat.type.text", game.player.func_145748_c_(), message);
        ServerChatEvent event = new ServerChatEvent(game.player, message, component);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getComponent() == null) return;
        game.server.func_184103_al().func_148539_a(event.getComponent());
    }

    // ------------------------------------------------------------------------------------------ world

    private void tick(int n) {
        for (int i = 0; i < n; i++) game.tick();
        out.println("[console] time " + game.world.func_82737_E());
    }

    private void spawn(String[] a) {
        Entity e = EntityList.func_188429_b(new ResourceLocation(a[1]), game.world);
        if (e == null) {
            out.println("[console] unknown entity " + a[1]);
            return;
        }
        double x = a.length > 4 ? Double.parseDouble(a[2]) : game.player.field_70165_t + 2;
        double y = a.length > 4 ? Double.parseDouble(a[3]) : game.player.field_70163_u;
        double z = a.length > 4 ? Double.parseDouble(a[4]) : game.player.field_70161_v;
        e.func_70012_b(x, y, z, 0.0F, 0.0F);
        if (e instanceof EntityLiving) {
            ((EntityLiving) e).func_180482_a(game.world.func_175649_E(new BlockPos(e.field_70165_t, e.field_70163_u, e.field_70161_v)), null);
        }
        if (game.world.func_72838_d(e)) {
            out.println("[console] spawned " + a[1] + " id " + e.func_145782_y());
        } else {
            out.println("[console] " + a[1] + " did not join the world");
        }
        game.sync();
    }

    private void entities() {
        for (Entity e : game.world.field_72996_f) {
            if (e.field_70128_L) continue;
            ResourceLocation key = EntityList.func_191301_a(e);
            String extra = e instanceof EntityItem ? " " + describe(((EntityItem) e).func_92059_d()) : "";
            if (e instanceof EntityLivingBase) extra = living((EntityLivingBase) e);
            out.printf("[entity] %d %s \"%s\" at %.1f %.1f %.1f%s%n", e.func_145782_y(), key == null ? "player" : key,
                    e.func_70005_c_(), e.field_70165_t, e.field_70163_u, e.field_70161_v, extra);
        }
    }

    /** What the player sees of a living entity: its health and what it holds and wears. */
    private static String living(EntityLivingBase e) {
        StringBuilder b = new StringBuilder(String.format(" hp %.1f/%.1f", e.func_110143_aJ(), e.func_110138_aP()));
        for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
            ItemStack s = e.func_184582_a(slot);
            if (!s.func_190926_b()) b.append(" ").append(slot.func_188450_d()).append("=").append(s.func_77973_b().getRegistryName());
        }
        return b.toString();
    }

    private Entity entity(String id) {
        Entity e = game.world.func_73045_a(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity " + id);
        return e;
    }

    /** Right-click on an entity: the client first, then the server, as the game does. */
    private void use(Entity target) {
        Entity copy = game.clientCopy(target);
        EnumActionResult client = copy == null ? EnumActionResult.PASS : game.clientPlayer.func_190775_a(copy, EnumHand.MAIN_HAND);
        EnumActionResult server = game.player.func_190775_a(target, EnumHand.MAIN_HAND);
        game.sync();
        out.println("[console] use: client " + client + ", server " + server);
    }

    /** The held item's tooltip, as the inventory shows it when the mouse is over the item. */
    private void tooltip() {
        ItemStack held = game.clientPlayer.func_184586_b(EnumHand.MAIN_HAND);
        if (held.func_190926_b()) {
            out.println("[tooltip] empty hand");
            return;
        }
        for (String line : held.func_82840_a(game.clientPlayer, net.minecraft.client.util.ITooltipFlag.TooltipFlags.NORMAL)) {
            out.println("[tooltip] " + line);
        }
    }

    private void useItem() {
        game.mc.field_71476_x = new RayTraceResult(RayTraceResult.Type.MISS, game.clientPlayer.func_174791_d(), EnumFacing.UP, game.clientPlayer.func_180425_c());
        rightClickItem();
    }

    /** The held item's use in the air: client, then server. */
    private void rightClickItem() {
        ItemStack client = game.clientPlayer.func_184586_b(EnumHand.MAIN_HAND);
        if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(game.clientPlayer, EnumHand.MAIN_HAND)) && !client.func_190926_b()) {
            client.func_77973_b().func_77659_a(game.clientWorld, game.clientPlayer, EnumHand.MAIN_HAND);
        }
        ItemStack server = game.player.func_184586_b(EnumHand.MAIN_HAND);
        if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(game.player, EnumHand.MAIN_HAND)) && !server.func_190926_b()) {
            server.func_77973_b().func_77659_a(game.world, game.player, EnumHand.MAIN_HAND);
        }
        game.sync();
    }

    /**
     * Right-click on a block, which the crosshair then points at: the block's reaction, else the held item's use on
     * it; client, then server. When the client's side did not succeed, the held item's use in the air follows.
     */
    private void useBlock(BlockPos pos) {
        // The crosshair always points at the top face of the block, hit at the centre of that
        // face; the game takes the face and the hit point from the player's actual look ray, so a
        // mod that reacts to the side or the hit position sees only this one case here.
        game.mc.field_71476_x = new RayTraceResult(new Vec3d(pos.func_177958_n() + 0.5, pos.func_177956_o() + 1.0, pos.func_177952_p() + 0.5), EnumFacing.UP, pos);
        boolean client = useBlockSide(pos, game.clientPlayer, game.clientWorld);
        useBlockSide(pos, game.player, game.world);
        game.sync();
        if (!client) rightClickItem();
    }

    /** The player digs the block out: the break event on the server, then the block goes and drops its item. */
    private void breakBlock(BlockPos pos) {
        IBlockState state = game.world.func_180495_p(pos);
        if (!MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.world.BlockEvent.BreakEvent(game.world, pos, state, game.player))) {
            // The block is removed and drops its items through the world's destroy call, with no
            // held tool involved and no check that the player can harvest the block, unlike the
            // game's digging, which applies both.
            game.world.func_175655_b(pos, true);
        }
        game.sync();
    }

    private boolean useBlockSide(BlockPos pos, net.minecraft.entity.player.EntityPlayer p, net.minecraft.world.World w) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, EnumHand.MAIN_HAND, pos, EnumFacing.UP, null))) return false;
        IBlockState state = w.func_180495_p(pos);
        if (state.func_177230_c().func_180639_a(w, pos, state, p, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F)) return true;
        ItemStack held = p.func_184586_b(EnumHand.MAIN_HAND);
        return !held.func_190926_b()
                && held.func_77973_b().func_180614_a(p, w, pos, EnumHand.MAIN_HAND, EnumFacing.UP, 0.5F, 1.0F, 0.5F) == EnumActionResult.SUCCESS;
    }

    private void give(String[] a) {
        Item item = Item.func_111206_d(a[1]);
        if (item == null) {
            out.println("[console] unknown item " + a[1]);
            return;
        }
        ItemStack stack = new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1, a.length > 3 ? Integer.parseInt(a[3]) : 0);
        ItemStack given = stack.func_77946_l();
        if (!game.player.field_71071_by.func_70441_a(stack)) game.player.func_71019_a(stack, false);
        game.copyInventory();
        out.println("[console] gave " + describe(given));
    }

    private void drop(boolean sneak) {
        game.player.func_70095_a(sneak);
        game.clientPlayer.func_70095_a(sneak);
        game.player.func_71040_bB(true);
        game.player.func_70095_a(false);
        game.clientPlayer.func_70095_a(false);
        game.sync();
    }

    private void tp(double x, double y, double z) {
        game.player.func_70634_a(x, y, z);
        game.sync();
    }

    private void block(BlockPos pos) {
        out.println("[block] " + pos.func_177958_n() + " " + pos.func_177956_o() + " " + pos.func_177952_p() + " "
                + game.world.func_180495_p(pos));
    }

    /** One frame of the world: the labels the entity and tile entity renderers drew, then the lines the world renderers drew. */
    @SuppressWarnings("unchecked")
    private void render() {
        RenderManager manager = game.mc.func_175598_ae();
        manager.setViewer(game.clientPlayer);
        for (Entity e : new java.util.ArrayList<Entity>(game.clientWorld.field_72996_f)) {
            if (e == game.clientPlayer || e.func_70032_d(game.clientPlayer) > 64.0F) continue;
            game.mc.field_71466_p.standinTakeDrawn();
            manager.func_188391_a(e, e.field_70165_t - manager.field_78730_l, e.field_70163_u - manager.field_78731_m,
                    e.field_70161_v - manager.field_78728_n, e.field_70177_z, 1.0F, false);
            for (String label : game.mc.field_71466_p.standinTakeDrawn()) out.println("[label] " + e.func_145782_y() + " " + label);
        }
        for (TileEntity te : new java.util.ArrayList<TileEntity>(game.world.field_147482_g)) {
            TileEntitySpecialRenderer<TileEntity> renderer = (TileEntitySpecialRenderer<TileEntity>) ClientRegistry.standinGetRenderer(te.getClass());
            BlockPos p = te.func_174877_v();
            if (renderer == null || game.clientPlayer.func_174831_c(p) > 64.0D * 64.0D) continue;
            game.mc.field_71466_p.standinTakeDrawn();
            renderer.func_192841_a(te, p.func_177958_n() - manager.field_78730_l, p.func_177956_o() - manager.field_78731_m,
                    p.func_177952_p() - manager.field_78728_n, 1.0F, -1, 1.0F);
            for (String label : game.mc.field_71466_p.standinTakeDrawn()) {
                out.println("[label] " + p.func_177958_n() + " " + p.func_177956_o() + " " + p.func_177952_p() + " " + label);
            }
        }
        List<double[]> lines = game.mc.standinRenderWorld(1.0F);
        out.println("[render] " + lines.size() + " lines");
        for (double[] l : lines) {
            out.printf("[line] %.1f %.1f %.1f -> %.1f %.1f %.1f%n", l[0], l[1], l[2], l[3], l[4], l[5]);
        }
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static String describe(ItemStack s) {
        return s.func_190926_b() ? "empty" : s.func_190916_E() + "x " + s.func_77973_b().getRegistryName() + " \"" + s.func_82833_r() + "\""
                + (s.func_77960_j() != 0 ? " meta " + s.func_77960_j() : "");
    }

    // ------------------------------------------------------------------------------------------ screens

    private GuiScreen current() {
        GuiScreen s = game.mc.field_71462_r;
        if (s == null) throw new IllegalStateException("no screen is open");
        return s;
    }

    private void screen() {
        GuiScreen s = game.mc.field_71462_r;
        if (s == null) {
            out.println("[screen] none");
            return;
        }
        out.println("[screen] " + s.getClass().getName());
        List<String> drawn = game.mc.standinDrawScreen();
        for (GuiButton b : s.standinButtons()) {
            out.println("[button] " + b.field_146127_k + " \"" + b.field_146126_j + "\"" + (b.field_146124_l ? "" : " (disabled)")
                    + (b.field_146125_m ? "" : " (hidden)"));
        }
        for (GuiTextField f : s.standinTextFields()) {
            out.println("[field] \"" + f.func_146179_b() + "\"" + (f.func_146206_l() ? " (focused)" : ""));
        }
        for (String text : drawn) out.println("[text] " + text);
        if (s instanceof GuiContainer) {
            Container c = ((GuiContainer) s).field_147002_h;
            for (int i = 0; i < c.field_75151_b.size(); i++) {
                Slot slot = c.field_75151_b.get(i);
                if (slot.func_75216_d()) out.println("[slot] " + i + " " + describe(slot.func_75211_c()));
            }
        }
    }

    private void click(int id) throws Exception {
        if (!current().standinClick(id)) out.println("[console] no enabled button " + id);
        game.sync();
    }

    /** A left (or right) press and release at screen coordinates; the screen is 320 x 240. */
    private void mouse(String[] a) throws Exception {
        current().standinMouse(Integer.parseInt(a[1]), Integer.parseInt(a[2]), a.length > 3 && a[3].equals("right") ? 1 : 0);
        game.sync();
    }

    /** A turn of the mouse wheel (positive: up, 120 a notch) where the mouse last was, through handleMouseInput. */
    private void scroll(int delta) throws Exception {
        org.lwjgl.input.Mouse.standinWheel(delta);
        current().func_146274_d();
        org.lwjgl.input.Mouse.eventDWheel = 0;
        game.sync();
    }

    private void typeText(String text) throws Exception {
        current().standinType(text);
    }

    private void key(String name) throws Exception {
        int code = Keyboard.getKeyIndex(name.toUpperCase());
        // Only the Return key carries a typed character. Any other key arrives with '\0', whereas
        // a real keyboard delivers the key's own character, so letters for a text field must go
        // through the type command.
        current().standinKey(code, code == Keyboard.KEY_RETURN ? '\r' : '\0');
        game.sync();
    }

    /** A left click on a container slot, on the screen's container and then on the server's, as the game sends it. */
    private void slot(int n) {
        GuiScreen s = current();
        if (!(s instanceof GuiContainer)) throw new IllegalStateException("the screen has no slots");
        ((GuiContainer) s).field_147002_h.func_184996_a(n, 0, ClickType.PICKUP, game.clientPlayer);
        game.player.field_71070_bA.func_184996_a(n, 0, ClickType.PICKUP, game.player);
        game.sync();
    }

    /** The Tab key in the chat line: the server's completions for the last word of the typed command line. */
    private void tab(String line) {
        String input = line.startsWith("/") ? line.substring(1) : line;
        out.println("[tab] " + String.join(", ", game.server.func_71187_D().func_180524_a(game.player, input, null)));
    }

    private void close() {
        game.mc.func_147108_a(null);
        if (game.player.field_71070_bA != game.player.field_71069_bz) game.player.func_71053_j();
        game.sync();
    }
}
