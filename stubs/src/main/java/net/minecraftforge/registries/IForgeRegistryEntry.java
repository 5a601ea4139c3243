// Stand-in for Forge 1.12.2's net.minecraftforge.registries.IForgeRegistryEntry: an object with a registry name.
package net.minecraftforge.registries;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

public interface IForgeRegistryEntry<V> {

    @Nullable
    ResourceLocation getRegistryName();

    /**
     * The usual base: holds the name, which can be set once. A name given without a namespace gets the id of the mod
     * being loaded (the loader's active mod), or "minecraft" outside mod loading.
     */
    abstract class Impl<T extends IForgeRegistryEntry<T>> implements IForgeRegistryEntry<T> {
        private ResourceLocation registryName;

        @SuppressWarnings("unchecked")
        public final T setRegistryName(String name) {
            if (getRegistryName() != null) {
                throw new IllegalStateException("Attempted to set registry name with existing registry name! New: " + name
                        + " Old: " + getRegistryName());
            }
            int colon = name.indexOf(':');
            if (colon >= 0) {
                this.registryName = new ResourceLocation(name);
            } else {
                ModContainer active = Loader.instance().activeModContainer();
                String prefix = active == null ? "minecraft" : active.getModId();
                this.registryName = new ResourceLocation(prefix, name);
            }
            return (T) this;
        }

        public final T setRegistryName(String modID, String name) {
            return setRegistryName(modID + ":" + name);
        }

        @Override
        @Nullable
        public final ResourceLocation getRegistryName() {
            return registryName;
        }
    }
}
