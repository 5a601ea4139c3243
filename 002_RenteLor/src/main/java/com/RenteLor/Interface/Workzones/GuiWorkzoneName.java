/*
 * Client screen that asks for a name for the box spanned by two corners given at construction. The
 * name is trimmed, and an empty result does nothing. Otherwise the zone is added to
 * WorkzoneRegistryClient and sent to the server with the player's dimension when a player exists,
 * and a new GuiWorkzoneBook is opened. Cancel and Escape also open a new GuiWorkzoneBook, without
 * saving.
 */
package com.RenteLor.Interface.Workzones;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.network.PacketWorkzoneSave;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.math.BlockPos;

import org.lwjgl.input.Keyboard;

public class GuiWorkzoneName extends GuiScreen {

    /**
     * Stored as given, in any order; both WorkzoneRegistryClient.Zone and ServerWorkzone sort the
     * coordinates into min and max themselves.
     */
    private final BlockPos pos1;
    private final BlockPos pos2;
    private GuiTextField tfName;
    private GuiButton btnSave;
    private GuiButton btnCancel;

    public GuiWorkzoneName(BlockPos pos1, BlockPos pos2) {
        this.pos1 = pos1;
        this.pos2 = pos2;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();

        Keyboard.enableRepeatEvents(true);

        this.field_146292_n.clear();

        int centerX = this.field_146294_l / 2;
        int centerY = this.field_146295_m / 2;

        // 200 wide and centred 20 above the middle. It is focused at once so typing goes in
        // without a click.
        this.tfName = new GuiTextField(0, this.field_146289_q, centerX - 100, centerY - 20, 200, 20);
        this.tfName.func_146195_b(true);

        this.btnSave = new GuiButton(1, centerX - 100, centerY + 10, 95, 20, I18n.func_135052_a("workzone.name.save"));
        this.btnCancel = new GuiButton(2, centerX + 5, centerY + 10, 95, 20, I18n.func_135052_a("workzone.name.cancel"));

        this.field_146292_n.add(btnSave);
        this.field_146292_n.add(btnCancel);
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Keys the text field consumes do not reach the base handler. The Enter and Escape checks
        // below run either way.
        if (!this.tfName.func_146201_a(typedChar, keyCode)) {
            super.func_73869_a(typedChar, keyCode);
        }
        if (keyCode == 28 || keyCode == 156) { // ENTER or NUMPAD ENTER
            saveAndClose();
        }
        if (keyCode == 1) { // ESC
            this.field_146297_k.func_147108_a(new GuiWorkzoneBook());
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        // Forwarded so a click on the text field can give it focus.
        this.tfName.func_146192_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (!button.field_146124_l) return;

        if (button == btnSave) {
            saveAndClose();
        } else if (button == btnCancel) {
            this.field_146297_k.func_147108_a(new GuiWorkzoneBook());
        }
    }

    private void saveAndClose() {
        String name = this.tfName.func_146179_b().trim();
        // Whitespace-only names trim to empty, so Save and Enter leave the screen open and send
        // nothing.
        if (name.isEmpty()) return;

        // Add locally
        WorkzoneRegistryClient.addZone(name, pos1, pos2);

        // Send to server
        if (this.field_146297_k.field_71439_g != null) {
            int dim = this.field_146297_k.field_71439_g.field_71093_bK;
            RenteLor.network.sendToServer(new PacketWorkzoneSave(name, dim, pos1, pos2));
        }

        // Return to book GUI
        this.field_146297_k.func_147108_a(new GuiWorkzoneBook());
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);

        String title = I18n.func_135052_a("workzone.name.title");
        int titleX = this.field_146294_l / 2 - this.field_146289_q.func_78256_a(title) / 2;
        int titleY = this.field_146295_m / 2 - 50;
        this.field_146289_q.func_78276_b(title, titleX, titleY, 0xFFFFFF);

        // Drawn after the base screen and title so the field sits on top.
        this.tfName.func_146194_f();
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
