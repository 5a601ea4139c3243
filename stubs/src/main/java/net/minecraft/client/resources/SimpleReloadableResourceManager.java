// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.SimpleReloadableResourceManager: resources come from the class path, /assets/<namespace>/<path>.
package net.minecraft.client.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.util.ResourceLocation;

public class SimpleReloadableResourceManager implements IResourceManager {
    private final ClassLoader classLoader;

    public SimpleReloadableResourceManager() {
        this(Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader()
                : SimpleReloadableResourceManager.class.getClassLoader());
    }

    public SimpleReloadableResourceManager(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /** The class-path name of a location: assets/<namespace>/<path> ("namespace:path" from its string form). */
    public static String standinAssetPath(ResourceLocation location) {
        String full = location.toString();
        int colon = full.indexOf(':');
        String namespace = colon > 0 ? full.substring(0, colon) : "minecraft";
        return "assets/" + namespace + "/" + location.func_110623_a();
    }

    /**
     * Looks only on the class path, unlike the game's manager, which searches the resource packs
     * registered for the location's domain; both throw FileNotFoundException when nothing is
     * found.
     */
    @Override
    public IResource func_110536_a(ResourceLocation location) throws IOException {
        String path = standinAssetPath(location);
        InputStream in = classLoader.getResourceAsStream(path);
        if (in == null && path.matches(".*/lang/[a-z]+_[a-z]+\\.lang")) {
            // a legacy pack names its language files with an upper-case country: lang/en_US.lang
            int u = path.lastIndexOf('_');
            in = classLoader.getResourceAsStream(path.substring(0, u) + path.substring(u, path.length() - 5).toUpperCase() + ".lang");
        }
        if (in == null) {
            throw new FileNotFoundException(location.toString());
        }
        return new SimpleResource("classpath", location, in);
    }
}
