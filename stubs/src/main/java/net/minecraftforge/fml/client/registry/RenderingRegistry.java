// Stand-in for Forge 1.12.2's net.minecraftforge.fml.client.registry.RenderingRegistry: records entity renderer factories and builds the renderers on demand.
package net.minecraftforge.fml.client.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;

public class RenderingRegistry {
    private static final Map<Class<? extends Entity>, IRenderFactory<? extends Entity>> ENTITY_RENDERERS =
            new LinkedHashMap<Class<? extends Entity>, IRenderFactory<? extends Entity>>();

    public static synchronized <T extends Entity> void registerEntityRenderingHandler(Class<T> entityClass,
                                                                                     IRenderFactory<? super T> renderFactory) {
        ENTITY_RENDERERS.put(entityClass, renderFactory);
    }

    /** loadEntityRenderers: makes each recorded renderer for the manager and puts it into the map. */
    public static synchronized void loadEntityRenderers(RenderManager manager,
                                                        Map<Class<? extends Entity>, Render<? extends Entity>> renderMap) {
        for (Map.Entry<Class<? extends Entity>, IRenderFactory<? extends Entity>> e : ENTITY_RENDERERS.entrySet()) {
            renderMap.put(e.getKey(), e.getValue().createRenderFor(manager));
        }
    }
}
