/*
 * Holds one immutable line of a conversation: the speaker, the name shown for it, and the spoken
 * text.
 */
package com.RenteLor.network.GPT_Modul.Memory;

public class ConversationTurn {
    public final String speaker;
    public final String name;
    public final String text;
    public ConversationTurn(String speaker, String name, String text) {
        this.speaker = speaker; this.name = name; this.text = text;
    }
}
