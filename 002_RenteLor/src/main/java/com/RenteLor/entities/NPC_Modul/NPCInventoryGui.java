/*
 * Client screen for an NPC's inventory. The ContainerNPCInventory it builds supplies the slots and
 * shift-click, and this class only draws the background texture and two labels.
 */
package com.RenteLor.entities.NPC_Modul;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.ResourceLocation;

/**
 * Screen of the NPC's inventory: the NPC's name over its slots, the player's inventory below.
 */
public class NPCInventoryGui extends GuiContainer {

    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/gui/container/generic_54.png");
    private final InventoryPlayer playerInventory;
    private final NPC_Main npc;

    public NPCInventoryGui(InventoryPlayer playerInventory, NPCInventory npcInventory, NPC_Main npc) {
        super(new ContainerNPCInventory(playerInventory, npcInventory));
        this.playerInventory = playerInventory;
        this.npc = npc;
        this.field_146999_f = 176;
        this.field_147000_g = 166;
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        // Label positions are relative to the window's top-left corner, so the player label sits
        // at y 166 - 96 + 2 = 72.
        this.field_146289_q.func_78276_b(npc.func_70005_c_(), 8, 6, 0x404040);
        this.field_146289_q.func_78276_b(playerInventory.func_145748_c_().func_150260_c(), 8, this.field_147000_g - 96 + 2, 0x404040);
    }

    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
        // Resets the draw color before binding the texture, so no earlier tint carries into the
        // background.
        GlStateManager.func_179124_c(1.0F, 1.0F, 1.0F);
        this.field_146297_k.func_110434_K().func_110577_a(TEXTURE);
        // Centers the window: on a 480-wide screen, startX is (480 - 176) / 2 = 152.
        int startX = (this.field_146294_l - this.field_146999_f) / 2;
        int startY = (this.field_146295_m - this.field_147000_g) / 2;
        this.func_73729_b(startX, startY, 0, 0, this.field_146999_f, this.field_147000_g);
    }
}
