// Stand-in for Forge 1.12.2's net.minecraftforge.client.model.ModelLoader: records the item models the mod names.
package net.minecraftforge.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;

public class ModelLoader {
    /** item -> (metadata -> model), in registration order */
    private static final Map<Item, Map<Integer, ModelResourceLocation>> CUSTOM_MODELS =
            new LinkedHashMap<Item, Map<Integer, ModelResourceLocation>>();

    public static synchronized void setCustomModelResourceLocation(Item item, int metadata, ModelResourceLocation model) {
        Map<Integer, ModelResourceLocation> byMeta = CUSTOM_MODELS.get(item);
        if (byMeta == null) {
            byMeta = new LinkedHashMap<Integer, ModelResourceLocation>();
            CUSTOM_MODELS.put(item, byMeta);
        }
        byMeta.put(metadata, model);
    }

    /** The model recorded for the item and metadata, or null. */
    public static synchronized ModelResourceLocation standinGetModel(Item item, int metadata) {
        Map<Integer, ModelResourceLocation> byMeta = CUSTOM_MODELS.get(item);
        return byMeta == null ? null : byMeta.get(metadata);
    }

    /** A copy of every recorded mapping. */
    public static synchronized Map<Item, Map<Integer, ModelResourceLocation>> standinModels() {
        Map<Item, Map<Integer, ModelResourceLocation>> copy = new LinkedHashMap<Item, Map<Integer, ModelResourceLocation>>();
        for (Map.Entry<Item, Map<Integer, ModelResourceLocation>> e : CUSTOM_MODELS.entrySet()) {
            copy.put(e.getKey(), new LinkedHashMap<Integer, ModelResourceLocation>(e.getValue()));
        }
        return copy;
    }
}
