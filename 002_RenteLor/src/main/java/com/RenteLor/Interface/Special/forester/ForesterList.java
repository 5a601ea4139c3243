/*
 * Client-side screen for hiring and managing a forester NPC, with four stacked buttons. Three send
 * hire, extend or stop requests to the server, and the fourth opens the work zone assignment
 * screen. Which buttons are enabled is recomputed on init and on every screen tick, from the NPC's
 * hire state and whether the local player is the hirer. The draw pass shows the remaining hire
 * time and the assigned zone.
 */
package com.RenteLor.Interface.Special.forester;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.Interface.Workzones.GuiAssignWorkzoneToNPC;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketHireForester;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Simple GUI for Forester role.
 */
public class ForesterList extends GuiScreen {
    private final NPC_Main npc;
    private GuiButton btnHire;
    private GuiButton btnExtend;
    private GuiButton btnStop;
    private GuiButton btnSelectZone;

    public ForesterList(NPC_Main npc) {
        this.npc = npc;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        this.field_146292_n.clear();

        // Centres the 180-wide column horizontally, with buttons 24 pixels apart starting 60 above
        // the vertical centre; on a 240-high screen they sit at y 60, 84, 108 and 132.
        int x = this.field_146294_l / 2 - 90;
        int y = this.field_146295_m / 2 - 60;
        int w = 180;
        int h = 20;
        int dy = 24;

        // Button ids 0 to 3 are the values the click handler switches on.
        btnHire = new GuiButton(0, x, y, w, h, I18n.func_135052_a("forester.btn.hire"));
        btnExtend = new GuiButton(1, x, y + dy, w, h, I18n.func_135052_a("forester.btn.extend"));
        btnStop = new GuiButton(2, x, y + dy * 2, w, h, I18n.func_135052_a("forester.btn.stop"));
        btnSelectZone = new GuiButton(3, x, y + dy * 3, w, h, I18n.func_135052_a("forester.btn.zone"));

        this.field_146292_n.add(btnHire);
        this.field_146292_n.add(btnExtend);
        this.field_146292_n.add(btnStop);
        this.field_146292_n.add(btnSelectZone);

        updateButtonsState();
    }

    private void updateButtonsState() {
        boolean hired = npc.isHireActive();
        Minecraft mcLocal = Minecraft.func_71410_x();
        EntityPlayer client = mcLocal.field_71439_g;
        // Ownership counts only while hired and with a local player present. Hire stays enabled
        // for anyone while the NPC is unhired.
        boolean isOwner = hired && client != null && npc.isHiredBy(client);

        btnHire.field_146124_l = !hired;
        btnExtend.field_146124_l = hired && isOwner;
        btnStop.field_146124_l = hired && isOwner;
        btnSelectZone.field_146124_l = hired && isOwner; // allow changing zone only for current owner
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Ignores clicks on disabled buttons even if they are dispatched.
        if (!button.field_146124_l) return; // prevent actions if disabled

        int npcId = npc.func_145782_y();
        Minecraft mc = Minecraft.func_71410_x();
        switch (button.field_146127_k) {
            case 0: // hire
                // The second packet argument selects the action: 0 hire, 1 extend, 2 stop. The
                // buttons then refresh on later screen ticks from the NPC's state.
                RenteLor.network.sendToServer(new PacketHireForester(npcId, 0));
                break;
            case 1: // extend
                RenteLor.network.sendToServer(new PacketHireForester(npcId, 1));
                break;
            case 2: // stop
                RenteLor.network.sendToServer(new PacketHireForester(npcId, 2));
                break;
            case 3: // select zone
                mc.func_147108_a(new GuiAssignWorkzoneToNPC(npc));
                break;
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Keeps enablement current while the screen is open, for example after a hire takes
        // effect.
        updateButtonsState();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        this.func_73732_a(this.field_146289_q, I18n.func_135052_a("forester.title"), this.field_146294_l / 2, 40, 0xFFFFFF);

        if (npc.isHireActive()) {
            // Negative remaining time shows as zero. 125 seconds renders as 02:05, and minutes
            // beyond 99 widen past two digits.
            int sec = Math.max(0, npc.getHireRemainSeconds());
            String t = String.format("%s %02d:%02d",
                    I18n.func_135052_a("forester.timer"), sec / 60, sec % 60);
            this.func_73732_a(this.field_146289_q, t, this.field_146294_l / 2, 60, 0xA0FFA0);
        } else {
            this.func_73732_a(this.field_146289_q, I18n.func_135052_a("forester.not_hired"), this.field_146294_l / 2, 60, 0xFFAAAA);
        }

        String wz = npc.getAssignedWorkzoneName();
        String wzText = (wz != null && !wz.isEmpty())
                ? I18n.func_135052_a("forester.workzone.named", wz)
                : I18n.func_135052_a("forester.workzone.none");
        this.func_73732_a(this.field_146289_q, wzText, this.field_146294_l / 2, 75, 0xCCCCCC);

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * Не ставить игру на паузу, пока открыт этот GUI.
     */
    @Override
    public boolean func_73868_f() {
        return false;
    }
}
