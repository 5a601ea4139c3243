// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.ModContainer: what the loader knows about one loaded mod.
package net.minecraftforge.fml.common;

/** Built by the launcher from the mod's @Mod annotation and its instance, and listed by {@link Loader}. */
public class ModContainer {
    private final String modId;
    private final String name;
    private final String version;
    private final String guiClassName;
    private final Object mod;

    public ModContainer(String modId, String name, String version, String guiClassName, Object mod) {
        this.modId = modId;
        this.name = name == null || name.isEmpty() ? modId : name;
        this.version = version;
        this.guiClassName = guiClassName == null || guiClassName.isEmpty() ? null : guiClassName;
        this.mod = mod;
    }

    public String getModId() {
        return modId;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /** Class name of the mod's IModGuiFactory, or null when the mod names none. */
    public String getGuiClassName() {
        return guiClassName;
    }

    /** The mod's instance (its @Mod class object). */
    public Object getMod() {
        return mod;
    }

    @Override
    public String toString() {
        return modId + " " + version;
    }
}
