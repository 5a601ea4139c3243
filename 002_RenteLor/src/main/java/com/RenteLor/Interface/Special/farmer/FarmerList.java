/*
 * Client screen for one NPC that shows its hire timer, assigned zone and a settings summary, and
 * turns button clicks into PacketHireFarmer messages or into a switch to the zone-assignment or
 * settings screen. The screen never changes the NPC itself: hire, extend and stop only send a
 * request with an action code, and the timer, texts and button states are read back from the NPC
 * on every frame or tick. Button states are recomputed when the buttons are built and again on
 * each tick, from the hire state and from whether the local player is the one who hired this NPC.
 */
package com.RenteLor.Interface.Special.farmer;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.Workzones.GuiAssignWorkzoneToNPC;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketHireFarmer;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Основное GUI фермера. Отображает таймер найма, назначенную зону, сводку настроек и кнопки:
 * нанять, продлить, уволить, выбрать зону и открыть настройки фермера.
 */
public class FarmerList extends GuiScreen {
    private final NPC_Main npc;
    private GuiButton btnHire, btnExtend, btnStop, btnSelectZone, btnOpenSettings;

    public FarmerList(NPC_Main npc) {
        this.npc = npc;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // The list is cleared first, so building the buttons again does not stack a second set on
        // top of the first.
        field_146292_n.clear();
        int centerX = field_146294_l / 2;
        int centerY = field_146295_m / 2;
        // Two 100-wide buttons sit 5 px either side of the centre; with a width of 400, centerX is
        // 200, hire spans x 95 to 195 and extend spans 205 to 305, while stop is centred at 150.
        // Rows are at y, y+25 and y+50.
        int w = 100, h = 20, y = centerY + 20;

        btnHire = new GuiButton(0, centerX - w - 5, y, w, h, I18n.func_135052_a("farmer.hire"));
        btnExtend = new GuiButton(1, centerX + 5, y, w, h, I18n.func_135052_a("farmer.extend"));
        btnStop = new GuiButton(2, centerX - w / 2, y + 25, w, h, I18n.func_135052_a("farmer.stop"));
        btnSelectZone = new GuiButton(3, centerX - w - 5, y + 50, w, h, I18n.func_135052_a("farmer.select_workzone"));
        btnOpenSettings = new GuiButton(4, centerX + 5, y + 50, w, h, I18n.func_135052_a("farmer.open_settings"));

        field_146292_n.add(btnHire);
        field_146292_n.add(btnExtend);
        field_146292_n.add(btnStop);
        field_146292_n.add(btnSelectZone);
        field_146292_n.add(btnOpenSettings);

        // This must run after all five buttons are created, because updateButtonsState writes to
        // every one of them.
        updateButtonsState();
    }

    private void updateButtonsState() {
        boolean hired = npc.isHireActive();
        // If there is no local player, hiredByMe is false and only the hire button can be enabled.
        EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
        // Продлевать, увольнять и настраивать может только игрок, нанявший этого NPC.
        boolean hiredByMe = hired && p != null && npc.isHiredBy(p);
        // Hire and the other four buttons are never enabled together; when someone else holds the
        // hire, all five are disabled.
        btnHire.field_146124_l = !hired;
        btnExtend.field_146124_l = hired && hiredByMe;
        btnStop.field_146124_l = hired && hiredByMe;
        btnSelectZone.field_146124_l = hired && hiredByMe;
        btnOpenSettings.field_146124_l = hired && hiredByMe;
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Disabled buttons are ignored here as well, so a stale click cannot send a request.
        if (!button.field_146124_l) return;
        int npcId = npc.func_145782_y();
        Minecraft mc = Minecraft.func_71410_x();
        switch (button.field_146127_k) {
            case 0: // Hire
                // The second packet argument is the action code: 0 hire, 1 extend, 2 stop, the
                // same as the button id.
                RenteLor.network.sendToServer(new PacketHireFarmer(npcId, 0));
                break;
            case 1: // Extend
                RenteLor.network.sendToServer(new PacketHireFarmer(npcId, 1));
                break;
            case 2: // Stop hire
                RenteLor.network.sendToServer(new PacketHireFarmer(npcId, 2));
                break;
            case 3: // Select workzone
                // Choosing a zone or opening settings only switches screens; nothing is sent from
                // this screen.
                mc.func_147108_a(new GuiAssignWorkzoneToNPC(npc));
                break;
            case 4: // Open settings
                mc.func_147108_a(new GuiFarmerSettings(npc));
                break;
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Состояние найма может измениться вне этого GUI, поэтому кнопки перепроверяются каждый тик.
        updateButtonsState();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();

        // Заголовок
        this.func_73732_a(field_146289_q,
                I18n.func_135052_a("farmer.title"),
                field_146294_l / 2, 40, 0xFFFFFF);

        // Таймер найма.
        if (npc.isHireActive()) {
            // Negative remaining time is clamped to 0. For 125 seconds this gives 02:05; from 6000
            // seconds on, the minutes show three digits.
            int sec = Math.max(0, npc.getHireRemainSeconds());
            String t = String.format("%s %02d:%02d", I18n.func_135052_a("farmer.timer"), sec / 60, sec % 60);
            this.func_73732_a(field_146289_q, t, field_146294_l / 2, 60, 0xA0FFA0);
        } else {
            this.func_73732_a(field_146289_q, I18n.func_135052_a("farmer.not_hired"), field_146294_l / 2, 60, 0xFFAAAA);
        }

        // Назначенная зона.
        String wz = npc.getAssignedWorkzoneName();
        // A null name and an empty name are both shown as no zone.
        String wzText = (wz == null || wz.isEmpty())
                ? I18n.func_135052_a("farmer.workzone.none")
                : I18n.func_135052_a("farmer.workzone.named", wz);
        this.func_73732_a(field_146289_q, wzText, field_146294_l / 2, 75, 0xCCCCCC);

        // Сводка по настройкам фермера — видна без открытия окна настроек.
        String cropMode = I18n.func_135052_a(npc.getFarmerCropMode().getLangKey());
        String autoWork = npc.isWorkEnabled()
                ? I18n.func_135052_a("farmer.auto.on")
                : I18n.func_135052_a("farmer.auto.off");
        String info = I18n.func_135052_a("farmer.settings.summary", autoWork, cropMode);
        this.func_73732_a(field_146289_q, info, field_146294_l / 2, 90, 0xAAAAAA);

        // The buttons are drawn last, so they appear over the background and the text.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
