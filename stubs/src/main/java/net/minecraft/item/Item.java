// Stand-in for Minecraft 1.12.2's net.minecraft.item.Item (with Forge's registry-name methods): item kinds, their registry and their per-kind behaviour.
package net.minecraft.item;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;

public class Item {
    /** REGISTRY: every registered item by registry name and numeric id. */
    public static final RegistryNamespaced<ResourceLocation, Item> field_150901_e = new RegistryNamespaced<ResourceLocation, Item>();

    /**
     * Forge prefixes a registry name given without a namespace with the id of the mod being
     * loaded; the launcher sets this while it loads a mod ("minecraft" otherwise).
     */
    public static String defaultRegistryNamespace = "minecraft";

    private static final Map<Block, Item> BLOCK_TO_ITEM = new HashMap<Block, Item>();
    private static int nextId = 1;
    private static boolean vanillaBlockItemsMade;

    protected int field_77777_bU = 64; // maxStackSize
    private int maxDamage;
    private String unlocalizedName = "null";
    private ResourceLocation registryName;

    public Item() {
    }

    // ---- registry (Forge's IForgeRegistryEntry part) ----

    /** Forge: sets the registry name once; a name without ':' gets the loading mod's namespace. */
    public Item setRegistryName(String name) {
        if (name.indexOf(':') < 0) {
            return setRegistryName(new ResourceLocation(defaultRegistryNamespace, name));
        }
        return setRegistryName(new ResourceLocation(name));
    }

    public Item setRegistryName(String namespace, String path) {
        return setRegistryName(new ResourceLocation(namespace, path));
    }

    public Item setRegistryName(ResourceLocation name) {
        if (this.registryName != null) {
            throw new IllegalStateException("Attempted to set registry name with existing registry name! New: " + name
                    + " Old: " + this.registryName);
        }
        this.registryName = name;
        return this;
    }

    @Nullable
    public ResourceLocation getRegistryName() {
        return registryName;
    }

    /**
     * Puts an item into the registry under its registry name (the Forge registry calls this when
     * the mod registers items). An item without a registry name is refused.
     */
    public static void register(Item item) {
        if (item.getRegistryName() == null) {
            throw new IllegalArgumentException("Item " + item + " has no registry name");
        }
        int id;
        synchronized (Item.class) {
            Item old = field_150901_e.func_82594_a(item.getRegistryName());
            id = old != null ? field_150901_e.func_148757_b(old) : nextId++;
        }
        field_150901_e.func_177775_a(id, item.getRegistryName(), item);
    }

    /** Links a block to its item form (ItemBlock does this for its block). */
    static void linkBlock(Block block, Item item) {
        BLOCK_TO_ITEM.put(block, item);
    }

    /** getItemById */
    public static Item func_150899_d(int id) {
        Items.field_190931_a.getClass();
        return field_150901_e.func_148754_a(id);
    }

    /** getItemFromBlock: the block's item form; a vanilla block gets its ItemBlock on first use, other blocks without one give air. */
    public static Item func_150898_a(Block block) {
        Item air = Items.field_190931_a;
        if (block == null) return air;
        Item item = BLOCK_TO_ITEM.get(block);
        if (item != null) return item;
        ResourceLocation name = block.getRegistryName();
        if (name == null || !"minecraft".equals(name.func_110624_b())) return air;
        if ("air".equals(name.func_110623_a())) return air;
        synchronized (Item.class) {
            item = BLOCK_TO_ITEM.get(block);
            if (item != null) return item;
            Item existing = field_150901_e.func_82594_a(name);
            if (existing != null) {
                BLOCK_TO_ITEM.put(block, existing);
                return existing;
            }
            ItemBlock made = new ItemBlock(block);
            made.setRegistryName(name);
            register(made);
            return made;
        }
    }

    /** getByNameOrId: by registry name ("minecraft:" when none is given) or by numeric id; null if unknown. */
    @Nullable
    public static Item func_111206_d(String id) {
        Items.field_190931_a.getClass();
        Item item = field_150901_e.func_82594_a(new ResourceLocation(id));
        if (item == null) {
            makeVanillaBlockItems();
            item = field_150901_e.func_82594_a(new ResourceLocation(id));
        }
        if (item == null) {
            try {
                return func_150899_d(Integer.parseInt(id));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return item;
    }

    /** Gives every block in net.minecraft.init.Blocks its item form, so blocks can be named as items. */
    private static void makeVanillaBlockItems() {
        synchronized (Item.class) {
            if (vanillaBlockItemsMade) return;
            vanillaBlockItemsMade = true;
        }
        try {
            Class<?> blocks = Class.forName("net.minecraft.init.Blocks");
            for (Field f : blocks.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && Block.class.isAssignableFrom(f.getType())) {
                    Object b = f.get(null);
                    if (b != null) func_150898_a((Block) b);
                }
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            // no block table: only registered items can be named
        }
    }

    // ---- properties ----

    /** setMaxStackSize */
    public Item func_77625_d(int maxStackSize) {
        this.field_77777_bU = maxStackSize;
        return this;
    }

    /** getItemStackLimit */
    public int func_77639_j() {
        return field_77777_bU;
    }

    /** Forge: stack limit for a given stack. */
    public int getItemStackLimit(ItemStack stack) {
        return func_77639_j();
    }

    /** setMaxDamage: durability; also limits the stack to one. */
    public Item func_77656_e(int maxDamage) {
        this.maxDamage = maxDamage;
        if (maxDamage > 0) this.field_77777_bU = 1;
        return this;
    }

    /** getMaxDamage */
    public int func_77612_l() {
        return maxDamage;
    }

    /** Forge: max damage for a given stack. */
    public int getMaxDamage(ItemStack stack) {
        return func_77612_l();
    }

    /** setHasSubtypes */
    public Item func_77627_a(boolean hasSubtypes) {
        return this;
    }

    /** setUnlocalizedName */
    public Item func_77655_b(String name) {
        this.unlocalizedName = name;
        return this;
    }

    /** getUnlocalizedName: "item." + the name set. */
    public String func_77658_a() {
        return "item." + unlocalizedName;
    }

    /** getUnlocalizedName for a stack */
    public String func_77667_c(ItemStack stack) {
        return func_77658_a();
    }

    /**
     * getItemStackDisplayName: the translation of unlocalizedName + ".name". Vanilla names are not
     * in the loaded .lang, so an untranslated item shows its registry path in words
     * ("iron_pickaxe" as "Iron Pickaxe"), and the key only when it has no registry name.
     */
    public String func_77653_i(ItemStack stack) {
        String key = func_77667_c(stack) + ".name";
        if (I18n.func_94522_b(key) || registryName == null) return I18n.func_74838_a(key).trim();
        StringBuilder sb = new StringBuilder();
        for (String word : registryName.func_110623_a().split("_")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    /** setCreativeTab */
    public Item func_77637_a(CreativeTabs tab) {
        return this;
    }

    // ---- behaviour, overridden by item kinds ----

    /** onItemRightClick: nothing by default (PASS with the held stack). */
    public ActionResult<ItemStack> func_77659_a(World worldIn, EntityPlayer playerIn, EnumHand handIn) {
        return new ActionResult<ItemStack>(EnumActionResult.PASS, playerIn.func_184586_b(handIn));
    }

    /** onItemUse (on a block): nothing by default. */
    public EnumActionResult func_180614_a(EntityPlayer player, World worldIn, BlockPos pos, EnumHand hand, EnumFacing facing,
            float hitX, float hitY, float hitZ) {
        return EnumActionResult.PASS;
    }

    /** addInformation: tooltip lines; none by default. */
    public void func_77624_a(ItemStack stack, @Nullable World worldIn, List<String> tooltip, ITooltipFlag flagIn) {
    }

    /** hasEffect: the enchantment glint, shown for enchanted stacks. */
    public boolean func_77636_d(ItemStack stack) {
        return stack.func_77948_v();
    }

    /** getRarity: RARE for enchanted stacks, COMMON otherwise. */
    public EnumRarity func_77613_e(ItemStack stack) {
        return stack.func_77948_v() ? EnumRarity.RARE : EnumRarity.COMMON;
    }

    @Override
    public String toString() {
        return registryName != null ? registryName.toString() : unlocalizedName;
    }
}
