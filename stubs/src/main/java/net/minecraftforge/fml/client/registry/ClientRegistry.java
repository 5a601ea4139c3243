// Stand-in for Forge 1.12.2's net.minecraftforge.fml.client.registry.ClientRegistry: records the special renderer bound to each tile entity class.
package net.minecraftforge.fml.client.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.tileentity.TileEntity;

public class ClientRegistry {
    private static final Map<Class<? extends TileEntity>, TileEntitySpecialRenderer<? extends TileEntity>> SPECIAL_RENDERERS =
            new LinkedHashMap<Class<? extends TileEntity>, TileEntitySpecialRenderer<? extends TileEntity>>();

    public static synchronized <T extends TileEntity> void bindTileEntitySpecialRenderer(Class<T> tileEntityClass,
                                                                                        TileEntitySpecialRenderer<? super T> specialRenderer) {
        SPECIAL_RENDERERS.put(tileEntityClass, specialRenderer);
    }

    /** The renderer bound to the class (or its nearest bound superclass), or null. */
    public static synchronized TileEntitySpecialRenderer<? extends TileEntity> standinGetRenderer(Class<?> tileEntityClass) {
        for (Class<?> c = tileEntityClass; c != null; c = c.getSuperclass()) {
            TileEntitySpecialRenderer<? extends TileEntity> r = SPECIAL_RENDERERS.get(c);
            if (r != null) {
                return r;
            }
        }
        return null;
    }
}
