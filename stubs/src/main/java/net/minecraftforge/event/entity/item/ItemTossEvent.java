// Stand-in for Forge 1.12.2's net.minecraftforge.event.entity.item.ItemTossEvent: a player threw an item out.
package net.minecraftforge.event.entity.item;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.eventhandler.Cancelable;

/** Cancelling it keeps the item entity out of the world. */
@Cancelable
public class ItemTossEvent extends ItemEvent {
    private final EntityPlayer player;

    public ItemTossEvent(EntityItem entityItem, EntityPlayer player) {
        super(entityItem);
        this.player = player;
    }

    public EntityPlayer getPlayer() {
        return player;
    }
}
