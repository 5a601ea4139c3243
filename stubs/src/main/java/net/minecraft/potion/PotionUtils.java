// Stand-in for Minecraft 1.12.2's net.minecraft.potion.PotionUtils: reads and writes an item's potion kind.
package net.minecraft.potion;

import javax.annotation.Nullable;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public class PotionUtils {
    /** Stores the potion kind in the stack's "Potion" tag and returns the stack. */
    public static ItemStack func_185188_a(ItemStack stack, PotionType potionType) {
        NBTTagCompound tag = stack.func_77942_o() ? stack.func_77978_p() : new NBTTagCompound();
        tag.func_74778_a("Potion", potionType.toString());
        stack.func_77982_d(tag);
        return stack;
    }

    /** The potion kind stored on a stack, or null when it has none. */
    @Nullable
    public static PotionType func_185191_c(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null || !tag.func_74764_b("Potion")) {
            return null;
        }
        return PotionType.func_185168_a(tag.func_74779_i("Potion"));
    }
}
