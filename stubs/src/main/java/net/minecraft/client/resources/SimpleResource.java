// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.SimpleResource: a resource backed by an open stream.
package net.minecraft.client.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.util.ResourceLocation;

public class SimpleResource implements IResource {
    private final InputStream resourceInputStream;

    public SimpleResource(String resourcePackName, ResourceLocation location, InputStream resourceInputStream) {
        // The pack name and location are dropped; the game's class keeps both.
        this.resourceInputStream = resourceInputStream;
    }

    @Override
    public InputStream func_110527_b() {
        return resourceInputStream;
    }

    @Override
    public void close() throws IOException {
        resourceInputStream.close();
    }
}
