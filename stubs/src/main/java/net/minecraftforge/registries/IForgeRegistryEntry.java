// Stand-in for Forge 1.12.2's net.minecraftforge.registries.IForgeRegistryEntry: an object with a registry name.
package net.minecraftforge.registries;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.ModContainer;

public interface IForgeRegistryEntry<V> {

    V setRegistryName(ResourceLocation name);

    @Nullable
    ResourceLocation getRegistryName();

    /** The registry's element type (e.g. Block for every block). */
    Class<V> getRegistryType();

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

        @Override
        public final T setRegistryName(ResourceLocation name) {
            return setRegistryName(name.toString());
        }

        public final T setRegistryName(String modID, String name) {
            return setRegistryName(modID + ":" + name);
        }

        @Override
        @Nullable
        public final ResourceLocation getRegistryName() {
            return registryName;
        }

        /** T as named where a class extends {@code Impl<T>} (e.g. Block for {@code Block extends Impl<Block>}). */
        @Override
        @SuppressWarnings("unchecked")
        public final Class<T> getRegistryType() {
            for (Class<?> c = getClass(); c != null && c != Impl.class; c = c.getSuperclass()) {
                Type sup = c.getGenericSuperclass();
                if (sup instanceof ParameterizedType && ((ParameterizedType) sup).getRawType() == Impl.class) {
                    Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        return (Class<T>) arg;
                    }
                    if (arg instanceof ParameterizedType) {
                        return (Class<T>) ((ParameterizedType) arg).getRawType();
                    }
                }
            }
            return (Class<T>) getClass();
        }
    }
}
