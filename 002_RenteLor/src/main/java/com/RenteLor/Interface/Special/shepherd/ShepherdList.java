/*
 * Shows the hire menu for a shepherd NPC: a title, the remaining hire time as mm:ss or a not-hired
 * message, and six stacked buttons. Which buttons work depends on the NPC's hire state and on
 * whether the local player is the one who hired it. This is computed after the buttons are built
 * and again on every update call, so it follows hire changes while the screen is open. Hire,
 * extend and stop send PacketHireShepherd with codes 0, 1 and 2, while the work zone and settings
 * buttons replace this screen with their own screens.
 */
package com.RenteLor.Interface.Special.shepherd;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.Workzones.GuiAssignWorkzoneToNPC;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketHireShepherd;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;

/**
 * GUI-меню пастуха
 * Кнопки для всех действий: наем/продлить/отказать, зона работы, настройки скота, закрыть.
 * Состояния кнопок и текст с таймером отображаются в зависимости от состояния найма.
 */
public class ShepherdList extends GuiScreen {

    private final NPC_Main npc;

    private GuiButton btnHire;        // нанять
    private GuiButton btnExtend;      // продлить
    private GuiButton btnStop;        // отказать (завершить найм)
    private GuiButton btnWorkzone;    // зона работы
    private GuiButton btnSettings;    // настройки скота/работы
    private GuiButton btnClose;       // закрыть

    public ShepherdList(NPC_Main npc) {
        this.npc = npc;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        this.field_146292_n.clear();

        int centerX = this.field_146294_l / 2;
        // Buttons use fixed y positions rather than the screen height: with a step of 24 and 6
        // extra pixels after stop and after settings, the rows sit at 80, 104, 128, 158, 182 and
        // 212.
        int y = 80;
        int w = 160;
        int h = 20;
        int gap = 4;
        int step = h + gap;

        btnHire     = new GuiButton(1, centerX - w / 2, y, w, h, I18n.func_135052_a("shepherd.button.hire"));
        y += step;
        btnExtend   = new GuiButton(2, centerX - w / 2, y, w, h, I18n.func_135052_a("shepherd.button.extend"));
        y += step;
        btnStop     = new GuiButton(3, centerX - w / 2, y, w, h, I18n.func_135052_a("shepherd.button.stop"));
        y += step + 6;
        btnWorkzone = new GuiButton(4, centerX - w / 2, y, w, h, I18n.func_135052_a("shepherd.button.workzone"));
        y += step;
        btnSettings = new GuiButton(5, centerX - w / 2, y, w, h, I18n.func_135052_a("shepherd.button.settings"));
        y += step + 6;
        btnClose    = new GuiButton(6, centerX - w / 2, y, w, h, I18n.func_135052_a("shepherd.button.close"));

        this.field_146292_n.add(btnHire);
        this.field_146292_n.add(btnExtend);
        this.field_146292_n.add(btnStop);
        this.field_146292_n.add(btnWorkzone);
        this.field_146292_n.add(btnSettings);
        this.field_146292_n.add(btnClose);

        // Sets enabled states right away so the first drawn frame already reflects the hire state.
        updateButtonsEnabled();
    }

    /**
     * Управление доступностью кнопок в зависимости от состояния найма.
     */
    private void updateButtonsEnabled() {
        boolean hired = npc.isHireActive();
        EntityPlayer client = Minecraft.func_71410_x().field_71439_g;
        // Without a client player, or when no hire is active, the player is never treated as the
        // owner.
        boolean isOwner = hired && client != null && npc.isHiredBy(client);

        // Кнопка найма доступна всегда, кроме случая, когда NPC уже нанят
        btnHire.field_146124_l = !hired;

        // Всё управление — только если нанят именно ты
        boolean ownerControls = hired && isOwner;
        // The four management buttons are enabled only for the player who holds the active hire;
        // everyone else sees them disabled.
        btnExtend.field_146124_l   = ownerControls;
        btnStop.field_146124_l     = ownerControls;
        btnWorkzone.field_146124_l = ownerControls;
        btnSettings.field_146124_l = ownerControls;
        // Close stays enabled in every state so the screen can always be left.
        btnClose.field_146124_l = true;
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Ignores clicks on disabled buttons, so the ownership rules above also gate the actions.
        if (!button.field_146124_l) return;

        int npcId = npc.func_145782_y();
        Minecraft mc = Minecraft.func_71410_x();

        if (button == btnHire) {
            // The second argument picks the action, with 0 for hire, 1 for extend and 2 for stop;
            // the screen stays open and shows the result once the NPC's hire state changes.
            RenteLor.network.sendToServer(new PacketHireShepherd(npcId, 0));
        } else if (button == btnExtend) {
            RenteLor.network.sendToServer(new PacketHireShepherd(npcId, 1));
        } else if (button == btnStop) {
            RenteLor.network.sendToServer(new PacketHireShepherd(npcId, 2));
        } else if (button == btnWorkzone) {
            // Opening another screen replaces this one rather than stacking on top of it.
            mc.func_147108_a(new GuiAssignWorkzoneToNPC(npc));
        } else if (button == btnSettings) {
            mc.func_147108_a(new GuiShepherdSettings(npc));
        } else if (button == btnClose) {
            mc.func_147108_a(null);
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Re-checks the enabled states on every update call, so buttons follow hire changes
        // arriving while the menu is open, for example after pressing hire.
        updateButtonsEnabled();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        this.func_73732_a(this.field_146289_q, I18n.func_135052_a("shepherd.title"), this.field_146294_l / 2, 40, 0xFFFFFF);

        if (npc.isHireActive()) {
            // A negative remainder is shown as 00:00, and 125 seconds prints as 02:05; past 99
            // minutes the minute field simply grows, so 6000 seconds prints as 100:00.
            int sec = Math.max(0, npc.getHireRemainSeconds());
            String t = String.format("%s %02d:%02d", I18n.func_135052_a("shepherd.timer"), sec / 60, sec % 60);
            this.func_73732_a(this.field_146289_q, t, this.field_146294_l / 2, 60, 0xA0FFA0);
        } else {
            this.func_73732_a(this.field_146289_q, I18n.func_135052_a("shepherd.not_hired"), this.field_146294_l / 2, 60, 0xFFAAAA);
        }

        // Buttons are drawn after the text.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
