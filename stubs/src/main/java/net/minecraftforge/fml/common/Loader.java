// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.Loader: the loaded mods and the config folder.
package net.minecraftforge.fml.common;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Loader {
    private static final Loader INSTANCE = new Loader();
    private static File configDir = new File("config");

    private final Map<String, ModContainer> mods = new LinkedHashMap<String, ModContainer>();
    private volatile ModContainer active;

    public static Loader instance() {
        return INSTANCE;
    }

    /** Called by the launcher with its config folder ({@code <gameDir>/config}). */
    public static void setConfigDir(File dir) {
        configDir = dir;
    }

    /** Called by the launcher for each mod it loads. */
    public static void addMod(ModContainer container) {
        INSTANCE.mods.put(container.getModId(), container);
    }

    /** Called by the launcher while it runs a mod's loading code (null afterwards). */
    public void setActiveModContainer(ModContainer container) {
        active = container;
    }

    /** The mod whose loading code is running, or null. */
    public ModContainer activeModContainer() {
        return active;
    }

    public File getConfigDir() {
        return configDir;
    }

    /** The loaded mods by mod id. */
    public Map<String, ModContainer> getIndexedModList() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, ModContainer>(mods));
    }
}
