// Stand-in for Forge 1.12.2's net.minecraftforge.event.entity.living.LivingEntityUseItemEvent: a living entity uses an item (eating, drinking...).
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

public class LivingEntityUseItemEvent extends LivingEvent {
    private final ItemStack item;

    private LivingEntityUseItemEvent(EntityLivingBase entity, ItemStack item, int duration) {
        super(entity);
        this.item = item;
    }

    /** The stack being used. */
    public ItemStack getItem() {
        return item;
    }

    /** Posted when the use is complete; handlers may replace the resulting stack. */
    public static class Finish extends LivingEntityUseItemEvent {
        public Finish(EntityLivingBase entity, ItemStack item, int duration, ItemStack result) {
            super(entity, item, duration);
        }
    }
}
