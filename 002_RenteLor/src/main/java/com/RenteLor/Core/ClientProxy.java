package com.RenteLor.Core;

import com.RenteLor.commands.VillageZoneDebugRenderer;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.NPC_Render;
import com.RenteLor.tileentity.GravestoneTESR;
import com.RenteLor.tileentity.TileEntityGravestone;
import com.RenteLor.world.VillageBorderRenderer;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.client.registry.RenderingRegistry;

/**
 * Client side: the common handlers (the integrated server needs them) plus the renderers and
 * item models that only a client has.
 */
public class ClientProxy extends CommonProxy {

    @Override
    public void preInit() {
        super.preInit();
        RenderingRegistry.registerEntityRenderingHandler(NPC_Main.class, NPC_Render::new);
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityGravestone.class, new GravestoneTESR());
        MinecraftForge.EVENT_BUS.register(new VillageBorderRenderer());
        MinecraftForge.EVENT_BUS.register(new VillageZoneDebugRenderer());
    }

    /**
     * The id is the model name, which is not always the registry name (config_book uses
     * "booksetting").
     */
    @Override
    public void registerItemRenderer(Item item, int meta, String id) {
        ModelLoader.setCustomModelResourceLocation(item, meta, new ModelResourceLocation("rentelor:" + id, "inventory"));
    }
}
