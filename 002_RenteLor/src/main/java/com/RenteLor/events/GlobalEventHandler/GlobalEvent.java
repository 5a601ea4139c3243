/*
 * A plain mutable record of one logged event. of() fills every field and stores the type as the
 * enum constant's name, which is the string EventFeedBuilder compares against.
 */
package com.RenteLor.events.GlobalEventHandler;

public class GlobalEvent {
    public long t;                 // world time ticks
    public int dim;
    public int x,y,z;
    public String type;            // GlobalEventType.name()
    public String actor;           // playerUUID or npcUUID
    public String k;               // registry name ("modid:item") or small tag
    public int n;                  // count
    public String text;            // optional (chat)

    public static GlobalEvent of(long t, int dim, int x, int y, int z,
                                 GlobalEventType type, String actor, String k, int n, String text) {
        GlobalEvent e = new GlobalEvent();
        e.t = t;
        e.dim = dim;
        e.x = x; e.y = y; e.z = z;
        e.type = type.name();
        e.actor = actor;
        e.k = k;
        e.n = n;
        e.text = text;
        return e;
    }
}
