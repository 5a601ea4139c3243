// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.template.TemplateManager: loads structure templates (.nbt).
package net.minecraft.world.gen.structure.template;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;

/**
 * A template "ns:path" is read from <baseFolder>/path.nbt (saved by the world) or else from the
 * class path resource /assets/ns/structures/path.nbt; each is read once and kept.
 */
public class TemplateManager {
    private final Map<String, Template> templates = new HashMap<String, Template>();
    private final String baseFolder;

    public TemplateManager(String baseFolderIn) {
        this.baseFolder = baseFolderIn;
    }

    /** getTemplate: the template, or an empty one (size 0) kept under that name if no file has it. */
    public Template func_186237_a(@Nullable MinecraftServer server, ResourceLocation id) {
        Template template = this.func_189942_b(server, id);
        if (template == null) {
            template = new Template();
            this.templates.put(id.func_110623_a(), template);
        }
        return template;
    }

    /** get: the template, or null if no file has it. */
    @Nullable
    public Template func_189942_b(@Nullable MinecraftServer server, ResourceLocation id) {
        String path = id.func_110623_a();
        Template cached = this.templates.get(path);
        if (cached != null) return cached;
        if (this.func_186235_b(id)) return this.templates.get(path);
        return null;
    }

    /** readTemplate: reads the file of the template into the cache; false if there is none. */
    public boolean func_186235_b(ResourceLocation id) {
        String path = id.func_110623_a();
        File file = new File(this.baseFolder, path + ".nbt");
        try {
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    this.readTemplateFromStream(path, in);
                }
                return true;
            }
            String resource = "/assets/" + id.func_110624_b() + "/structures/" + path + ".nbt";
            InputStream in = TemplateManager.class.getResourceAsStream(resource);
            if (in == null) return false;
            try {
                this.readTemplateFromStream(path, in);
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            System.err.println("[TemplateManager] Could not read template " + id + ": " + e);
            return false;
        }
    }

    private void readTemplateFromStream(String id, InputStream stream) throws IOException {
        Template template = new Template();
        template.func_186256_b(CompressedStreamTools.func_74796_a(stream));
        this.templates.put(id, template);
    }
}
