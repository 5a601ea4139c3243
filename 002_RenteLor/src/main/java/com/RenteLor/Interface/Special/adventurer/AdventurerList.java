/*
 * Client screen for hiring an adventurer NPC, with three buttons that send hire, extend or stop
 * requests to the server as a packet carrying the NPC's entity id and an action number. The screen
 * itself never changes the hire state. Which buttons are enabled, and whether a countdown or a
 * not-hired line is drawn, both come from the NPC's client-side hire flag. That flag is read again
 * after each click, every tick and every frame, so the view follows server updates while the
 * screen stays open.
 */
package com.RenteLor.Interface.Special.adventurer;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketHireAdventurer;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

public class AdventurerList extends GuiScreen {
    private final NPC_Main npc;

    private GuiButton btnHire;
    private GuiButton btnExtend;
    private GuiButton btnStop;

    public AdventurerList(NPC_Main npc) {
        this.npc = npc;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();

        int cx = this.field_146294_l / 2;
        int cy = this.field_146295_m / 2;

        // Hire and Extend sit side by side with the gap split evenly around the centre: with bw 90
        // and gap 10, Hire spans cx-95 to cx-5 and Extend cx+5 to cx+95, while Stop is centred
        // below at cx-45.
        int bw = 90;
        int bh = 20;
        int gap = 10;

        // Каждый раз пересоздаём кнопки
        this.field_146292_n.clear();

        this.btnHire = new GuiButton(1, cx - bw - gap / 2, cy + 10, bw, bh,
                I18n.func_135052_a("adventurer.hire"));
        this.btnExtend = new GuiButton(2, cx + gap / 2, cy + 10, bw, bh,
                I18n.func_135052_a("adventurer.extend"));
        this.btnStop = new GuiButton(3, cx - bw / 2, cy + 35, bw, bh,
                I18n.func_135052_a("adventurer.stop"));

        this.field_146292_n.add(btnHire);
        this.field_146292_n.add(btnExtend);
        this.field_146292_n.add(btnStop);

        refreshButtons();
    }

    /**
     * Hire is enabled only while no hire is active, and Extend and Stop only while one is; the
     * flag is the client copy, so a click changes nothing here until the server's update arrives.
     */
    private void refreshButtons() {
        boolean active = npc.isHireActive();

        btnHire.field_146124_l = !active;
        btnExtend.field_146124_l = active;
        btnStop.field_146124_l = active;
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button == btnHire) {
            sendHireCommand(HireAction.HIRE);
        } else if (button == btnExtend) {
            sendHireCommand(HireAction.EXTEND);
        } else if (button == btnStop) {
            sendHireCommand(HireAction.STOP);
        }

        refreshButtons();
    }

    /**
     * Nothing is sent when there is no client player. The action travels as its enum ordinal, so
     * HIRE, EXTEND and STOP become 0, 1 and 2, and reordering the enum changes the numbers sent.
     */
    private void sendHireCommand(HireAction action) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        // через Forge сеть (через packet)
        RenteLor.network.sendToServer(new PacketHireAdventurer(npc.func_145782_y(), action.ordinal()));
    }

    @Override
    public boolean func_73868_f() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Follow the client flag every tick so confirmed changes show while the screen stays open.
        refreshButtons();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();

        this.func_73732_a(this.field_146289_q, I18n.func_135052_a("adventurer.title"), this.field_146294_l / 2, 40, 0xFFFFFF);

        if (npc.isHireActive()) {
            // Negative remaining time is clamped to zero; for example, 125 seconds prints as
            // Timer: 02:05.
            int sec = Math.max(0, npc.getHireRemainSeconds());
            String t = String.format("Timer: %02d:%02d", sec / 60, sec % 60);
            this.func_73732_a(this.field_146289_q, t, this.field_146294_l / 2, 60, 0xA0FFA0);
        } else {
            this.func_73732_a(this.field_146289_q, I18n.func_135052_a("adventurer.not_hired"), this.field_146294_l / 2, 60, 0xFFAAAA);
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private enum HireAction {
        HIRE, EXTEND, STOP
    }
}
