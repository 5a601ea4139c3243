/*
 * Client renderer for NPC_Main. Each frame it picks one of two ModelNPC instances by gender, adds
 * or removes a dialogue-cloud layer according to DialogGPT easy mode and sets arm poses from held
 * items before the base render. Textures come from the entity's skin path, with a default
 * fallback. Name and profession labels show only within 6 blocks of the viewing entity, and
 * bed-sleeping NPCs are turned to lie flat.
 */
package com.RenteLor.entities.NPC_Modul;

import com.RenteLor.entities.NPC_Modul.Render.DialogueCloudRenderer;
import com.RenteLor.entities.NPC_Modul.Render.model.ModelNPC;
import com.RenteLor.network.DialogGPT;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.layers.LayerHeldItem;
import net.minecraft.util.ResourceLocation;

public class NPC_Render extends RenderLiving<NPC_Main> {
    /**
     * One renderer serves every NPC, so these two models are swapped into the active model slot on
     * each render call.
     */
    private final ModelNPC modelSteve = new ModelNPC(false);
    private final ModelNPC modelAlex = new ModelNPC(true);

    public NPC_Render(RenderManager renderManager) {
        super(renderManager, new ModelNPC(false), 0.5F);
        this.field_77045_g = modelSteve;
        this.func_177094_a(new LayerHeldItem(this));
        System.out.println("NPC_Render: Инициализация рендера NPC.");
    }

    @Override
    public void func_76986_a(NPC_Main entity, double x, double y, double z, float entityYaw, float partialTicks) {
        RandName.Gender g = (entity != null) ? entity.getGender() : null;
        // FEMALE selects modelAlex. A null entity, a null gender or any other gender selects
        // modelSteve.
        this.field_77045_g = (g == RandName.Gender.FEMALE) ? modelAlex : modelSteve;

        if (DialogGPT.isEasyModeActive()) {
            // The noneMatch check keeps the layer from being added again on every frame. The layer
            // list is shared by all NPCs, so the mode change affects them all at once.
            if (this.field_177097_h.stream().noneMatch(layer -> layer instanceof DialogueCloudRenderer)) {
                this.func_177094_a(new DialogueCloudRenderer<>(this));
                System.out.println("NPC_Render: Диалоговые облака включены.");
            }
        } else {
            this.field_177097_h.removeIf(layer -> layer instanceof DialogueCloudRenderer);
        }

        // Poses are set per frame because the shared model keeps the previous entity's values
        // otherwise. A non-empty hand gives ITEM, an empty one EMPTY.
        if (this.func_177087_b() instanceof ModelBiped) {
            ModelBiped m = (ModelBiped) this.func_177087_b();
            boolean hasMain = entity != null && !entity.func_184614_ca().func_190926_b();
            boolean hasOff = entity != null && !entity.func_184592_cb().func_190926_b();
            m.field_187076_m = hasMain ? ModelBiped.ArmPose.ITEM : ModelBiped.ArmPose.EMPTY;
            m.field_187075_l = hasOff ? ModelBiped.ArmPose.ITEM : ModelBiped.ArmPose.EMPTY;
        }

        super.func_76986_a(entity, x, y, z, entityYaw, partialTicks);
    }

    @Override
    protected ResourceLocation func_110775_a(NPC_Main entity) {
        String skinPath = entity.getSkinPath();
        // Falls back to a fixed default texture whenever the entity reports no skin path.
        if (skinPath == null || skinPath.isEmpty()) {
            System.out.println("(!)(#MetaNPC) Skin path is null or empty, assigning default texture.");
            skinPath = "rentelor:textures/entity/default_skin.png";
        }
        return new ResourceLocation(skinPath);
    }

    @Override
    protected boolean func_177070_b(NPC_Main entity) {
        // Labels render only when the NPC is strictly closer than 6.0 blocks to the current view
        // entity.
        double distance = entity.func_70032_d(this.field_76990_c.field_78734_h);
        return distance < 6.0;
    }

    @Override
    protected void func_147906_a(NPC_Main entity, String name, double x, double y, double z, int maxDistance) {
        String fullName = normalizeSpaces(entity.func_70005_c_());
        if (!fullName.isEmpty()) {
            float nameYOffset = 0.5F;
            super.func_147906_a(entity, fullName, x, y + nameYOffset, z, maxDistance);
        }

        String prof = (entity.getNpcClass() != null) ? normalizeSpaces(entity.getNpcClass().getName()) : "";
        if (!prof.isEmpty()) {
            float nameYOffset = 0.5F;
            float professionYOffset = 0.3F;
            // With a name shown, the profession sits at 0.5 - 0.3 = 0.2 above y, 0.3 below the
            // name. Without a name it drops to -0.3.
            float yForProfession = (fullName.isEmpty() ? 0.0F : nameYOffset) - professionYOffset;
            String professionLabel = "(" + prof + ")";
            super.func_147906_a(entity, professionLabel, x, y + yForProfession, z, maxDistance);
        }
    }

    @Override
    protected void func_77043_a(NPC_Main e, float ageInTicks, float rotationYaw, float partialTicks) {
        super.func_77043_a(e, ageInTicks, rotationYaw, partialTicks);
        // After the base rotations, the model is lifted by 0.11 and turned 90 degrees about the X
        // axis so it lies down.
        if (e != null && e.isBedSleeping()) {
            GlStateManager.func_179109_b(0.0F, 0.11F, 0.0F);
            GlStateManager.func_179114_b(90.0F, 1.0F, 0.0F, 0.0F);
        }
    }

    private static String normalizeSpaces(String s) {
        if (s == null) return "";
        return s.replace('\u00A0', ' ')
                .replace('\u2007', ' ')
                .replace('\u202F', ' ')
                .trim()
                .replaceAll("\\s+", " ");
    }
}
