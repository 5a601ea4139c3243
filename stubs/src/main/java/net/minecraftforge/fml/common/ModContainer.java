// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.ModContainer: what the loader knows about one loaded mod.
package net.minecraftforge.fml.common;

/** Built by the launcher from the mod's @Mod annotation and its instance, and listed by {@link Loader}. */
public class ModContainer {
    private final String modId;
    private final String version;
    private final Object mod;

    public ModContainer(String modId, String name, String version, String guiClassName, Object mod) {
        this.modId = modId;
        this.version = version;
        this.mod = mod;
    }

    public String getModId() {
        return modId;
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
