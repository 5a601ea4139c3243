// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.Mod: marks a mod's main class; nested lifecycle annotations.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.fml.relauncher.Side;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String modid();

    String name() default "";

    String version() default "";

    /** Class name of the mod's IModGuiFactory (its config screen), or "" for none. */
    String guiFactory() default "";

    String acceptedMinecraftVersions() default "";

    /** Marks the methods the loader calls with the FML lifecycle events (pre-init, init, post-init, server start). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface EventHandler {
    }

    /** Marks the static field the loader fills with the mod's instance. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Instance {
        String value() default "";
    }

    /** Marks a class whose static @SubscribeEvent methods the loader registers on the event bus. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {
        /** The sides on which the class is registered. */
        Side[] value() default {Side.CLIENT, Side.SERVER};

        String modid() default "";
    }
}
