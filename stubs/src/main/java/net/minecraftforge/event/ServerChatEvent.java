// Stand-in for Forge 1.12.2's net.minecraftforge.event.ServerChatEvent: a chat line a player sent to the server.
package net.minecraftforge.event;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted on the server before the line is broadcast; cancelling it stops the broadcast. */
@Cancelable
public class ServerChatEvent extends Event {
    private final String message;
    private final EntityPlayerMP player;
    private ITextComponent component;

    public ServerChatEvent(EntityPlayerMP player, String message, ITextComponent component) {
        this.message = message;
        this.player = player;
        this.component = component;
    }

    public String getMessage() {
        return message;
    }

    public EntityPlayerMP getPlayer() {
        return player;
    }

    /** The line that will be broadcast. */
    public ITextComponent getComponent() {
        return component;
    }
}
