/*
 * Lets the player pick one of the known workzones and assign it to an NPC. Opening the screen
 * clears the client zone registry and asks the server for a fresh list, once per screen object.
 * The list is drawn from WorkzoneRegistryClient each frame, and a click on a line selects it and
 * shows its bounds through WorkzoneSelectionClient. Select sends the chosen zone's name with the
 * NPC's entity id to the server and closes the screen.
 */
package com.RenteLor.Interface.Workzones;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketAssignWorkzoneToNPC;
import com.RenteLor.network.PacketWorkzoneListRequest;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

import org.lwjgl.input.Keyboard;

public class GuiAssignWorkzoneToNPC extends GuiScreen {
    private final NPC_Main npc;

    private GuiButton btnSelect;
    private GuiButton btnClose;

    private boolean requested = false;
    /**
     * Starts at -1 so the first tick always resets the selection.
     */
    private int lastCount = -1;

    private int selectedIndex = -1;
    /**
     * Set during setup and shared by drawing and click testing, so hits line up with the drawn
     * rows.
     */
    private int listStartY;

    private final int lineHeight = 10;

    public GuiAssignWorkzoneToNPC(NPC_Main npc) {
        this.npc = npc;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        Keyboard.enableRepeatEvents(true);
        // Setup runs again when the window is resized, so the buttons are rebuilt from scratch
        // each time.
        this.field_146292_n.clear();

        // очищаем прошлый preview
        com.RenteLor.Interface.Workzones.WorkzoneSelectionClient.clearPreview();

        // The flag stops a resize from repeating the request; clearing first keeps an earlier list
        // from showing until the reply arrives.
        if (!requested) {
            requested = true;
            WorkzoneRegistryClient.clear();
            RenteLor.network.sendToServer(new PacketWorkzoneListRequest());
        }

        int centerX = this.field_146294_l / 2;
        int centerY = this.field_146295_m / 2;

        btnSelect = new GuiButton(1, centerX - 105, centerY + 60, 100, 20, I18n.func_135052_a("workzone.assign.select"));
        btnClose  = new GuiButton(2, centerX + 5,   centerY + 60, 100, 20, I18n.func_135052_a("workzone.assign.close"));

        this.field_146292_n.add(btnSelect);
        this.field_146292_n.add(btnClose);

        // Indices refer to the registry list, so a rebuilt screen starts with no selection.
        selectedIndex = -1;
        updateButtonsState();

        int titleY = this.field_146295_m / 2 - 70;
        // Rows begin 20 pixels below the title, which is drawn at half height minus 70.
        this.listStartY = titleY + 20;
    }

    private void updateButtonsState() {
        // Checks the index against the live list as well, since the list can change after a click.
        boolean hasSelection = selectedIndex >= 0 && selectedIndex < WorkzoneRegistryClient.getZones().size();
        if (btnSelect != null) btnSelect.field_146124_l = hasSelection;
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);

        // Clears the preview so the zone outline does not outlive the screen.
        WorkzoneSelectionClient.clearPreview();
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Disabled buttons are ignored, so Select does nothing without a valid selection.
        if (!button.field_146124_l) return;

        if (button == btnSelect) {
            if (selectedIndex >= 0 && selectedIndex < WorkzoneRegistryClient.getZones().size()) {
                WorkzoneRegistryClient.Zone z = WorkzoneRegistryClient.getZones().get(selectedIndex);
                int npcId = npc.func_145782_y();
                // The zone is identified by name; the index only has meaning on this client.
                RenteLor.network.sendToServer(new PacketAssignWorkzoneToNPC(npcId, z.name));
            }
            this.field_146297_k.func_147108_a(null);
            return;
        }

        if (button == btnClose) {
            this.field_146297_k.func_147108_a(null);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // The parent handles button clicks first, so pressing Select acts on the selection before
        // the clearing below runs.
        super.func_73864_a(mouseX, mouseY, mouseButton);

        int xCenter = this.field_146294_l / 2;
        int y = listStartY;

        // Any click that misses every row drops the selection and the preview.
        selectedIndex = -1;
        WorkzoneSelectionClient.clearPreview();

        for (int i = 0; i < WorkzoneRegistryClient.getZones().size(); i++) {
            WorkzoneRegistryClient.Zone z = WorkzoneRegistryClient.getZones().get(i);
            String line = (i + 1) + ". " + z.name;

            int lineWidth = this.field_146289_q.func_78256_a(line);
            int xStart = xCenter - lineWidth / 2;
            int xEnd = xCenter + lineWidth / 2;

            int yStart = y;
            int yEnd = y + lineHeight;

            // Bounds are inclusive, so a row's bottom edge equals the next row's top; the break
            // gives that pixel row to the upper line.
            if (mouseX >= xStart && mouseX <= xEnd && mouseY >= yStart && mouseY <= yEnd) {
                selectedIndex = i;
                WorkzoneSelectionClient.setPreview(z.min, z.max);

                break;
            }
            y += lineHeight;
        }

        updateButtonsState();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);

        String title = I18n.func_135052_a("workzone.assign.title", npc.func_70005_c_());
        int titleX = this.field_146294_l / 2 - this.field_146289_q.func_78256_a(title) / 2;
        int titleY = this.field_146295_m / 2 - 70;
        this.field_146289_q.func_78276_b(title, titleX, titleY, 0xFFFFFF);

        int y = listStartY;

        if (WorkzoneRegistryClient.getZones().isEmpty()) {
            String empty = I18n.func_135052_a("workzone.assign.empty");
            int x = this.field_146294_l / 2 - this.field_146289_q.func_78256_a(empty) / 2;
            this.field_146289_q.func_78276_b(empty, x, y, 0xAAAAAA);
        } else {
            for (int i = 0; i < WorkzoneRegistryClient.getZones().size(); i++) {
                WorkzoneRegistryClient.Zone z = WorkzoneRegistryClient.getZones().get(i);
                String line = (i + 1) + ". " + z.name;

                int x = this.field_146294_l / 2 - this.field_146289_q.func_78256_a(line) / 2;

                if (i == selectedIndex) {
                    // Highlights the selected line with a half-transparent white band two pixels
                    // wider on each side.
                    this.func_73734_a(x - 2, y - 1, x + this.field_146289_q.func_78256_a(line) + 2, y + lineHeight, 0x80FFFFFF);
                }

                this.field_146289_q.func_78276_b(line, x, y, 0xCCCCCC);
                y += lineHeight;
            }
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        int c = WorkzoneRegistryClient.getZones().size();
        // A changed zone count, such as the server reply arriving, invalidates the stored index,
        // so the selection is cleared.
        if (c != lastCount) {
            lastCount = c;
            selectedIndex = -1;
            updateButtonsState();
        }
    }

    @Override
    public boolean func_73868_f() {
        // The game keeps running while the list is open.
        return false;
    }
}
