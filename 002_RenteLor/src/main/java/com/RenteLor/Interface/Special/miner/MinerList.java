/*
 * Shows a five-button panel for one NPC_Main miner and turns each click into a PacketHireMiner
 * sent to the server with the npc id and an action code. refreshButtons recomputes the button
 * flags and the two toggle labels from the npc's hire, owner, ore-sense and surface-mine state,
 * both when the buttons are built and each time func_73876_c runs. Drawing reads the same npc
 * state to show either the remaining hire time or a not-hired line.
 */
package com.RenteLor.Interface.Special.miner;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketHireMiner;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;

public class MinerList extends GuiScreen {

    private final NPC_Main npc;

    /**
     * Kept as fields so refreshButtons can update them after construction.
     */
    private GuiButton btnHire, btnExtend, btnStop, btnSense, btnSurf;

    public MinerList(NPC_Main npc) {
        super();
        this.npc = npc;
    }

    @Override
    public void func_73866_w_() {
        // The 180-wide column is centred because x is half the width minus 90. Rows sit 24 apart
        // and buttons are 20 high, so five rows span 4*24+20 = 116 px; on a 240-high screen they
        // run from y 60 to 176.
        int x = this.field_146294_l / 2 - 90;
        int y = this.field_146295_m / 2 - 60;
        int w = 180;
        int h = 20;
        int dy = 24;

        // Clearing first keeps a repeated call from stacking duplicate buttons.
        this.field_146292_n.clear();

        this.btnHire = new GuiButton(0, x, y + 0 * dy, w, h, I18n.func_135052_a("Miner.btnHire", new Object[0]));
        this.btnExtend = new GuiButton(1, x, y + 1 * dy, w, h, I18n.func_135052_a("Miner.btnExtend", new Object[0]));
        this.btnStop = new GuiButton(2, x, y + 2 * dy, w, h, I18n.func_135052_a("Miner.btnStop", new Object[0]));
        this.btnSense = new GuiButton(3, x, y + 3 * dy, w, h, getSenseLabel());
        this.btnSurf = new GuiButton(4, x, y + 4 * dy, w, h, getSurfLabel());


        this.field_146292_n.add(btnHire);
        this.field_146292_n.add(btnExtend);
        this.field_146292_n.add(btnStop);
        this.field_146292_n.add(btnSense);
        this.field_146292_n.add(btnSurf);
        // This call must come after the buttons exist, since refreshButtons dereferences every
        // button field.
        refreshButtons();
    }

    private void refreshButtons() {
        boolean hired = npc.isHireActive();

        EntityPlayer client = Minecraft.func_71410_x().field_71439_g;
        boolean isOwner = hired && client != null && npc.isHiredBy(client);

        // When not hired, only btnHire gets true. When hired by this client, btnHire gets false
        // and the other four get true. When hired by someone else, or when there is no client
        // player, all five get false.
        this.btnHire.field_146124_l = !hired;
        this.btnExtend.field_146124_l = hired && isOwner;
        this.btnStop.field_146124_l = hired && isOwner;
        this.btnSense.field_146124_l = hired && isOwner;
        this.btnSurf.field_146124_l = hired && isOwner;

        this.btnSense.field_146126_j = getSenseLabel();
        this.btnSurf.field_146126_j = getSurfLabel();
    }

    private String getSenseLabel() {
        return npc.isOreSenseEnabled()
            ? I18n.func_135052_a("Miner.OreSense_1", new Object[0])
            : I18n.func_135052_a("Miner.OreSense_2", new Object[0]);
    }


    private String getSurfLabel() {
        return npc.isSurfaceMineEnabled()
            ? I18n.func_135052_a("Miner.SurfaceMine_1", new Object[0])
            : I18n.func_135052_a("Miner.SurfaceMine_2", new Object[0]);
    }

    @Override
    protected void func_146284_a(GuiButton b) throws IOException {
        // Every packet carries this same id, and a button id outside 0..4 sends nothing.
        int id = this.npc.func_145782_y();

        // Button id n maps to server-side action n + 1
        switch (b.field_146127_k) {
            case 0: RenteLor.network.sendToServer(new PacketHireMiner(id, 1)); break;
            case 1: RenteLor.network.sendToServer(new PacketHireMiner(id, 2)); break;
            case 2: RenteLor.network.sendToServer(new PacketHireMiner(id, 3)); break;
            case 3: RenteLor.network.sendToServer(new PacketHireMiner(id, 4)); break;
            case 4: RenteLor.network.sendToServer(new PacketHireMiner(id, 5)); break;
        }
    }
 

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Re-applied on every call so the labels and flags follow later npc changes.
        refreshButtons();
    }

    @Override
    public boolean func_73868_f() { 
    	return false; 
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();

        this.func_73732_a(this.field_146289_q,
                         I18n.func_135052_a("Miner.Name", new Object[0]),
                         this.field_146294_l / 2, 40, 0xFFFFFF);

        if (npc.isHireActive()) {
            // Negative values clamp to zero; 125 s gives "Timer: 02:05", and 6000 s gives "Timer:
            // 100:00" because %02d only pads and never truncates.
            int sec = Math.max(0, npc.getHireRemainSeconds());
            String t = String.format("Timer: %02d:%02d", sec / 60, sec % 60);
            this.func_73732_a(this.field_146289_q, t, this.field_146294_l / 2, 60, 0xA0FFA0);
        } else {
            this.func_73732_a(this.field_146289_q,
                             I18n.func_135052_a("Miner.Name_2", new Object[0]),
                             this.field_146294_l / 2, 60, 0xFFAAAA);
        }

        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
