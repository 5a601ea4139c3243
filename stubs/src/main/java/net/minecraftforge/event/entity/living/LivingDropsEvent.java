// Stand-in for Forge 1.12.2's net.minecraftforge.event.entity.living.LivingDropsEvent: the items a dying entity drops.
package net.minecraftforge.event.entity.living;

import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.util.DamageSource;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

/** Handlers may change the list; cancelling it drops nothing. */
@Cancelable
public class LivingDropsEvent extends LivingEvent {
    private final List<EntityItem> drops;

    public LivingDropsEvent(EntityLivingBase entity, DamageSource source, List<EntityItem> drops, int lootingLevel,
            boolean recentlyHit) {
        super(entity);
        this.drops = drops;
    }

    /** The item entities to drop; the list is live, so handlers can add or remove. */
    public List<EntityItem> getDrops() {
        return drops;
    }
}
