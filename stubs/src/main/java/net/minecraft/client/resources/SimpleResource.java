// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.SimpleResource: a resource backed by an open stream.
package net.minecraft.client.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.util.ResourceLocation;

public class SimpleResource implements IResource {
    private final String resourcePackName;
    private final ResourceLocation location;
    private final InputStream resourceInputStream;

    public SimpleResource(String resourcePackName, ResourceLocation location, InputStream resourceInputStream) {
        this.resourcePackName = resourcePackName;
        this.location = location;
        this.resourceInputStream = resourceInputStream;
    }

    @Override
    public InputStream func_110527_b() {
        return resourceInputStream;
    }

    public ResourceLocation standinLocation() {
        return location;
    }

    public String standinPackName() {
        return resourcePackName;
    }

    @Override
    public void close() throws IOException {
        resourceInputStream.close();
    }
}
