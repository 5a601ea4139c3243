// Stand-in for Forge 1.12.2's net.minecraftforge.client.event.ClientChatEvent: a chat line the player is about to send; cancelable, the text can be changed.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

@Cancelable
public class ClientChatEvent extends Event {
    private final String originalMessage;
    private String message;

    public ClientChatEvent(String message) {
        this.originalMessage = message == null ? "" : message;
        this.message = this.originalMessage;
    }

    public String getMessage() {
        return message;
    }
}
