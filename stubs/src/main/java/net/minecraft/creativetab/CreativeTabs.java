// Stand-in for Minecraft 1.12.2's net.minecraft.creativetab.CreativeTabs: a creative-inventory tab with label and icon (no GUI drawing).
package net.minecraft.creativetab;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

public abstract class CreativeTabs {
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

    private final String tabLabel;

    /** Forge: a new tab at the next free index. */
    public CreativeTabs(String label) {
        this.tabLabel = label;
    }

    /** getTabIconItem: the stack shown as the tab's icon. */
    public abstract ItemStack func_78016_d();

    @Override
    public String toString() {
        return "CreativeTabs{" + tabLabel + "}";
    }
}
