// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.texture.TextureManager: binds nothing and names dynamic textures, draws nothing.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Map<String, Integer> dynamicCounters = new HashMap<String, Integer>();
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<ResourceLocation, DynamicTexture>();

    public TextureManager() {
    }

    /** bindTexture: nothing is drawn, so nothing is bound. */
    public void func_110577_a(ResourceLocation resource) {
    }

    /**
     * getDynamicTextureLocation: a new location for the texture,
     * {@code minecraft:dynamic/<name>_<n>}, n counting from 1 per name.
     */
    public ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        Integer last = dynamicCounters.get(name);
        int n = last == null ? 1 : last + 1;
        dynamicCounters.put(name, n);
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + n);
        textures.put(location, texture);
        return location;
    }

    /** deleteTexture: forgets the texture loaded under the location. */
    public void func_147645_c(ResourceLocation location) {
        textures.remove(location);
    }
}
