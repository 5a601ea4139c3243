// Stand-in for Forge 1.12.2's net.minecraftforge.event.entity.player.PlayerDropsEvent: the items a dying player drops.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

@Cancelable
public class PlayerDropsEvent extends LivingDropsEvent {
    private final EntityPlayer entityPlayer;

    public PlayerDropsEvent(EntityPlayer entity, DamageSource source, List<EntityItem> drops, boolean recentlyHit) {
        // Looting level is fixed at 0 here, unlike Forge, which derives it from the damage source.
        super(entity, source, drops, 0, recentlyHit);
        this.entityPlayer = entity;
    }

    public EntityPlayer getEntityPlayer() {
        return entityPlayer;
    }
}
