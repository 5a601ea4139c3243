// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.texture.TextureManager: remembers bound and dynamic textures, draws nothing.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> dynamicTextures = new LinkedHashMap<ResourceLocation, DynamicTexture>();
    private final Map<String, Integer> dynamicCounters = new HashMap<String, Integer>();
    private ResourceLocation boundTexture;
    private int bindCount;

    public TextureManager() {
    }

    /** bindTexture: records the location as the one bound last. */
    public void func_110577_a(ResourceLocation resource) {
        boundTexture = resource;
        bindCount++;
    }

    /**
     * getDynamicTextureLocation: keeps the texture under a new location
     * {@code minecraft:dynamic/<name>_<n>}, n counting from 1 per name.
     */
    public ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        Integer last = dynamicCounters.get(name);
        int n = last == null ? 1 : last + 1;
        dynamicCounters.put(name, n);
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + n);
        dynamicTextures.put(location, texture);
        return location;
    }

    /** The location bound last, or null if nothing was bound yet. */
    public ResourceLocation getBoundTexture() {
        return boundTexture;
    }

    public int getBindCount() {
        return bindCount;
    }

    /** The dynamic texture kept under this location, or null. */
    public DynamicTexture getDynamicTexture(ResourceLocation location) {
        return dynamicTextures.get(location);
    }

    public Map<ResourceLocation, DynamicTexture> getDynamicTextures() {
        return java.util.Collections.unmodifiableMap(dynamicTextures);
    }
}
