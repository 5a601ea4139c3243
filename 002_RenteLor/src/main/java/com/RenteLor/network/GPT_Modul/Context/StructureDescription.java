/*
 * Maps structure identifiers to Russian descriptions for the model's context, with a fixed
 * fallback for any identifier not in the table. The static initializer fills the map once, and
 * after that it is only read.
 */
package com.RenteLor.network.GPT_Modul.Context;

import java.util.HashMap;
import java.util.Map;

public class StructureDescription {
    /**
     * Keys are matched exactly and case-sensitively, so "village" misses the "Village" entry.
     */
    private static final Map<String, String> structureNames = new HashMap<>();

    static {
        structureNames.put("Village", "деревня - место где живут обычные жители");
        structureNames.put("Desert_Pyramid", "пустынная пирамида");
        structureNames.put("Jungle_Pyramid", "джунглевая пирамида");
        structureNames.put("Temple", "древний храм");
        structureNames.put("Mineshaft", "заброшенная шахта, где ранее, предки добывали полезные ископаемые");
        structureNames.put("Stronghold", "подземная крепость - место, что вызывает головокружение и чувство страха. Находиться здесь не хочется.");
        structureNames.put("Igloo", "иглу");
        structureNames.put("Monument", "океанский монумент");
        structureNames.put("Fortress", "адская крепость");
    }

    public static String getReadableStructureName(String structureName) {
        // A null or unlisted name yields the fallback text rather than null.
        return structureNames.getOrDefault(structureName, "неизвестная структура");
    }
}
