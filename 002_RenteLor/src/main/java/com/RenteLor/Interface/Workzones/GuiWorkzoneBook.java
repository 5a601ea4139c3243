/*
 * Client screen that lists the cached workzones by name and lets the player pick one by clicking
 * its row. Its buttons start a new selection, preview the picked zone, delete it or close. Setup
 * empties WorkzoneRegistryClient and sends a list request to the server, so the list shows nothing
 * until that cache is filled again. selectedIndex is the shared state: clicks set it, drawing
 * highlights it, and updateButtonsState enables Show and Delete only while it points inside the
 * current list.
 */
package com.RenteLor.Interface.Workzones;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.network.PacketWorkzoneDelete;
import com.RenteLor.network.PacketWorkzoneListRequest;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

import org.lwjgl.input.Keyboard;

public class GuiWorkzoneBook extends GuiScreen {

    private GuiButton btnAddZone;
    private GuiButton btnDeleteZone;
    private GuiButton btnClose;
    /**
     * Position in WorkzoneRegistryClient.getZones(), or -1 for no selection; because it is a
     * position and not a name, it is checked against the list size before every use.
     */
    private int selectedIndex = -1;
    /**
     * Y of the first row, shared by drawing and click hit-testing so each clickable area lines up
     * with its drawn text.
     */
    private int listStartY;
    /**
     * Serves both as the step between rows and as the clickable height of one row.
     */
    private final int lineHeight = 10; // altezza riga elenco
    private GuiButton btnShowZone;

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();

        // Paired with the false call in func_146281_b, so held keys repeat only while this screen
        // is in use.
        Keyboard.enableRepeatEvents(true);

        // Emptied first so that running setup again rebuilds the four buttons instead of adding
        // duplicates.
        this.field_146292_n.clear();

        // reset preview + clear cached list + request fresh list from server
        WorkzoneSelectionClient.clearPreview();
        WorkzoneRegistryClient.clear();
        RenteLor.network.sendToServer(new PacketWorkzoneListRequest());

        // All four buttons share y = centerY + 40 and are 75 wide, stepping 80 in x from centerX -
        // 155. The row therefore covers centerX - 155 to centerX + 160.
        int centerX = this.field_146294_l / 2;
        int centerY = this.field_146295_m / 2;
     // bottoni in linea
        btnAddZone   = new GuiButton(1, centerX - 155, centerY + 40, 75, 20, I18n.func_135052_a("workzone.book.add"));
        btnShowZone  = new GuiButton(2, centerX - 75,  centerY + 40, 75, 20, I18n.func_135052_a("workzone.book.show"));
        btnDeleteZone= new GuiButton(3, centerX + 5,   centerY + 40, 75, 20, I18n.func_135052_a("workzone.book.delete"));
        btnClose     = new GuiButton(4, centerX + 85,  centerY + 40, 75, 20, I18n.func_135052_a("workzone.book.close"));


        this.field_146292_n.add(btnAddZone);
        this.field_146292_n.add(btnShowZone);
        this.field_146292_n.add(btnDeleteZone);
        this.field_146292_n.add(btnClose);

        // The list was just cleared, so the selection is reset and updateButtonsState disables
        // Show and Delete.
        this.selectedIndex = -1;

        updateButtonsState();

        // Matches the title position used when drawing. For example, a height of 240 puts the
        // title at y 60 and the first row at y 80.
        int titleY = this.field_146295_m / 2 - 60;

        listStartY = titleY + 20;
    }
    
    private void updateButtonsState() {
        // With 3 zones, an index of -1 or 3 disables both buttons. The null checks let this run
        // before setup has built them.
        boolean hasSelection = selectedIndex >= 0 && selectedIndex < WorkzoneRegistryClient.getZones().size();
        if (btnShowZone != null) btnShowZone.field_146124_l = hasSelection;
        if (btnDeleteZone != null) btnDeleteZone.field_146124_l = hasSelection;
        // btnAddZone always enabled
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (!button.field_146124_l) return;

        if (button == btnAddZone) {
            // Start selection flow client-side
        	// Limpia cualquier preview previa
            WorkzoneSelectionClient.clearPreview();
            // The screen is closed before selection starts, and startSelection runs only when a
            // player entity exists.
            this.field_146297_k.func_147108_a(null);
            if (this.field_146297_k.field_71439_g != null) {
                WorkzoneSelectionClient.startSelection(this.field_146297_k.field_71439_g);
            }

        } else if (button == btnShowZone) {
            // Show preview of selected zone
            if (selectedIndex >= 0 && selectedIndex < WorkzoneRegistryClient.getZones().size()) {
                // The corners are already normalised by Zone, so the preview gets min and max in
                // order.
                WorkzoneRegistryClient.Zone z = WorkzoneRegistryClient.getZones().get(selectedIndex);
                WorkzoneSelectionClient.setPreview(z.min, z.max);
                this.field_146297_k.func_147108_a(null); // close GUI so preview is visible immediately
            }

        } else if (button == btnDeleteZone) {
            // Delete selected zone (local + server)
            if (selectedIndex >= 0 && selectedIndex < WorkzoneRegistryClient.getZones().size()) {
                // The name is read before removal, because removeZone shifts later entries down
                // and the index would then name another zone.
                String name = WorkzoneRegistryClient.getZones().get(selectedIndex).name;

                // Remove from local cache
                WorkzoneRegistryClient.removeZone(selectedIndex);

                // Delete on server
                RenteLor.network.sendToServer(new PacketWorkzoneDelete(name));

                // also clear any in-world preview
                WorkzoneSelectionClient.clearPreview();

                // Cleared so the index does not land on the zone that moved into this slot.
                selectedIndex = -1;
                updateButtonsState();
            }

        } else if (button == btnClose) {
            this.field_146297_k.func_147108_a(null);
        }
    }


    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // The base handler runs first, so a button press still sees the old selection before it is
        // cleared and recomputed below.
        super.func_73864_a(mouseX, mouseY, mouseButton);

        // Row selection across list
        int xCenter = this.field_146294_l / 2;
        int y = listStartY;

        // Any click outside a row, including one on a button, leaves nothing selected.
        selectedIndex = -1; // default: nothing selected

        for (int i = 0; i < WorkzoneRegistryClient.getZones().size(); i++) {
            // Text and centring match the draw loop so the hit box covers the drawn text.
            String line = (i + 1) + ". " + WorkzoneRegistryClient.getZones().get(i).name;
            int lineWidth = this.field_146289_q.func_78256_a(line);
            int xStart = xCenter - lineWidth / 2;
            int xEnd   = xCenter + lineWidth / 2;
            int yStart = y;
            int yEnd   = y + lineHeight;

            if (mouseX >= xStart && mouseX <= xEnd && mouseY >= yStart && mouseY <= yEnd) {
                selectedIndex = i;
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

        String title = I18n.func_135052_a("workzone.book.title");
        int titleX = (this.field_146294_l / 2) - (this.field_146289_q.func_78256_a(title) / 2);
        int titleY = (this.field_146295_m / 2) - 60;
        this.field_146289_q.func_78276_b(title, titleX, titleY, 0xFFFFFF);

        int y = listStartY;

        // The empty-list message takes the place of the first row, in grey.
        if (WorkzoneRegistryClient.getZones().isEmpty()) {
            String empty = I18n.func_135052_a("workzone.book.nope");
            int x = this.field_146294_l / 2 - this.field_146289_q.func_78256_a(empty) / 2;
            this.field_146289_q.func_78276_b(empty, x, y, 0xAAAAAA);
        } else {
            for (int i = 0; i < WorkzoneRegistryClient.getZones().size(); i++) {
                WorkzoneRegistryClient.Zone z = WorkzoneRegistryClient.getZones().get(i);
                String line = (i + 1) + ". " + z.name;

                int x = this.field_146294_l / 2 - this.field_146289_q.func_78256_a(line) / 2;

                // Highlight selected row
                if (i == selectedIndex) {
                    // Semi-transparent white, similar to vanilla GUI highlight
                    func_73734_a(x - 2, y - 1, x + this.field_146289_q.func_78256_a(line) + 2, y + lineHeight, 0x80FFFFFF);
                }

                this.field_146289_q.func_78276_b(line, x, y, 0xCCCCCC);
                y += lineHeight;
            }
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // Re-evaluated here too, so Show and Delete follow changes to the cached list made outside
        // this screen's own handlers.
        updateButtonsState();
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
