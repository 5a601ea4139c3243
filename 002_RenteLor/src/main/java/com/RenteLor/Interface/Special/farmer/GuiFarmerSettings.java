/*
 * Lets the owner edit the NPC's auto mode and crop mode on local copies taken when the screen is
 * created. The toggle and cycle buttons change only these copies and relabel the buttons. Save
 * sends both values in one PacketSetFarmerSettings and goes back to FarmerList; cancel goes back
 * without sending anything.
 */
package com.RenteLor.Interface.Special.farmer;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketSetFarmerSettings;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

/**
 * Настройки фермера: авторежим (workEnabled) и выбор культуры (FarmerCropMode).
 * Текущие значения читаются из NPC при открытии, редактируются локально в GUI и применяются
 * одним пакетом PacketSetFarmerSettings, когда игрок жмёт кнопку сохранения.
 */
public class GuiFarmerSettings extends GuiScreen {
    private final NPC_Main npc;
    private GuiButton btnToggleAuto, btnChangeCrop, btnSave, btnCancel;

    private boolean workEnabled;
    private FarmerCropMode cropMode;

    public GuiFarmerSettings(NPC_Main npc) {
        this.npc = npc;
        // These are snapshots: changes to the NPC while this screen is open are not shown and are
        // overwritten on save.
        this.workEnabled = npc.isWorkEnabled();
        this.cropMode = npc.getFarmerCropMode();
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        field_146292_n.clear();
        int centerX = field_146294_l / 2;
        int centerY = field_146295_m / 2;
        // The two setting rows sit at y and y+25, centred and 160 wide. Save and cancel are 80
        // wide at centerX-85 and centerX+5 on y+55, so together they span 170 px.
        int w = 160, h = 20, y = centerY - 20;

        // Labels start empty and are filled by updateButtonTexts at the end of this method.
        btnToggleAuto = new GuiButton(1, centerX - w / 2, y, w, h, "");
        btnChangeCrop = new GuiButton(2, centerX - w / 2, y + 25, w, h, "");
        btnSave = new GuiButton(3, centerX - 85, y + 55, 80, h, I18n.func_135052_a("farmer.settings.save"));
        btnCancel = new GuiButton(4, centerX + 5, y + 55, 80, h, I18n.func_135052_a("farmer.settings.cancel"));

        field_146292_n.add(btnToggleAuto);
        field_146292_n.add(btnChangeCrop);
        field_146292_n.add(btnSave);
        field_146292_n.add(btnCancel);

        updateButtonTexts();
    }

    private void updateButtonTexts() {
        String autoText = workEnabled ? I18n.func_135052_a("farmer.auto.on") : I18n.func_135052_a("farmer.auto.off");
        String cropText = I18n.func_135052_a(cropMode.getLangKey());
        // The prefix keys take the current state text as a format argument.
        btnToggleAuto.field_146126_j = I18n.func_135052_a("farmer.settings.auto_prefix", autoText);
        btnChangeCrop.field_146126_j = I18n.func_135052_a("farmer.settings.crop_prefix", cropText);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (!button.field_146124_l) return;
        if (button == btnToggleAuto) {
            workEnabled = !workEnabled;
            updateButtonTexts();
        } else if (button == btnChangeCrop) {
            // Простой цикл ALL -> WHEAT -> CARROT -> POTATO -> ALL.
            switch (cropMode) {
                case ALL: cropMode = FarmerCropMode.WHEAT; break;
                case WHEAT: cropMode = FarmerCropMode.CARROT; break;
                case CARROT: cropMode = FarmerCropMode.POTATO; break;
                // The default branch takes POTATO back to ALL, which closes the cycle.
                default: cropMode = FarmerCropMode.ALL; break;
            }
            updateButtonTexts();
        } else if (button == btnSave) {
            // Sending happens before the screen switch. If there is no local player, nothing is
            // sent, but the screen still returns to FarmerList and the edits are dropped.
            sendSettingsToServer();
            field_146297_k.func_147108_a(new FarmerList(npc));
        } else if (button == btnCancel) {
            // Cancel discards the local copies; the NPC keeps its previous settings.
            field_146297_k.func_147108_a(new FarmerList(npc));
        }
    }

    private void sendSettingsToServer() {
        if (Minecraft.func_71410_x().field_71439_g == null) return;
        // The NPC is identified by its entity id, and both values are sent together, so one packet
        // applies the full settings.
        RenteLor.network.sendToServer(new PacketSetFarmerSettings(npc.func_145782_y(), workEnabled, cropMode));
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        String title = I18n.func_135052_a("farmer.settings.title", npc.func_70005_c_());
        // The title is drawn 50 px above the centre, which puts it above the first setting row at
        // centerY-20.
        this.func_73732_a(field_146289_q, title, field_146294_l / 2, field_146295_m / 2 - 50, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() { return false; }
}
