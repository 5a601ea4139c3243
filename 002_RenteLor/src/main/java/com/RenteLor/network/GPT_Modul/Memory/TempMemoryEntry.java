package com.RenteLor.network.GPT_Modul.Memory;

import java.util.List;

/**
 * Gson serializes this into temp.json. Field names are the JSON keys, and "summary" is read back
 * by name.
 */
public class TempMemoryEntry {
    public String tsIso;     // час у ISO-8601 з локальним офсетом
    public String world;
    public String npc;
    public List<String> players; // всі імена учасників розмови
    public String summary;
}
