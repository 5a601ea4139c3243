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
}
