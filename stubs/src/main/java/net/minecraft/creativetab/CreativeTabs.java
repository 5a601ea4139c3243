// Stand-in for Minecraft 1.12.2's net.minecraft.creativetab.CreativeTabs: a creative-inventory tab with label and icon (no GUI drawing).
package net.minecraft.creativetab;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

public abstract class CreativeTabs {
    /** CREATIVE_TAB_ARRAY: every tab made so far, by index. */
    public static CreativeTabs[] field_78032_a = new CreativeTabs[0];
    private static final List<CreativeTabs> ALL = new ArrayList<CreativeTabs>();

    /** DECORATIONS */
    public static final CreativeTabs field_78031_c = new CreativeTabs("decorations") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(Items.field_151153_ao);
        }
    };
    /** MISC */
    public static final CreativeTabs field_78026_f = new CreativeTabs("misc") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(Items.field_151129_at);
        }
    };

    private final int index;
    private final String tabLabel;
    private ItemStack iconItemStack = ItemStack.field_190927_a;

    /** Forge: a new tab at the next free index. */
    public CreativeTabs(String label) {
        this.tabLabel = label;
        synchronized (ALL) {
            this.index = ALL.size();
            ALL.add(this);
            field_78032_a = ALL.toArray(new CreativeTabs[0]);
        }
    }

    /** getTabIndex */
    public int func_78021_a() {
        return index;
    }

    /** getTabLabel */
    public String func_78013_b() {
        return tabLabel;
    }

    /** getTranslatedTabLabel: the lang key "itemGroup." + label. */
    public String func_78024_c() {
        return "itemGroup." + tabLabel;
    }

    /** getTabIconItem: the stack shown as the tab's icon. */
    public abstract ItemStack func_78016_d();

    /** getIconItemStack: the icon, asked for once and then kept. */
    public ItemStack func_151244_d() {
        if (iconItemStack.func_190926_b()) {
            iconItemStack = func_78016_d();
        }
        return iconItemStack;
    }

    @Override
    public String toString() {
        return "CreativeTabs{" + tabLabel + "}";
    }
}
