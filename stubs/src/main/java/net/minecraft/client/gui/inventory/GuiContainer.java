// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.inventory.GuiContainer: a screen over a Container; layers are drawn by the subclass, text is recorded.
package net.minecraft.client.gui.inventory;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;
import org.lwjgl.input.Keyboard;

public abstract class GuiContainer extends GuiScreen {
    /** inventorySlots */
    public Container field_147002_h;
    /** xSize, ySize */
    protected int field_146999_f = 176;
    protected int field_147000_g = 166;

    public GuiContainer(Container inventorySlotsIn) {
        this.field_147002_h = inventorySlotsIn;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        if (field_146297_k.field_71439_g != null) {
            field_146297_k.field_71439_g.field_71070_bA = field_147002_h;
        }
    }

    /** drawScreen: background layer, buttons, then the foreground layer. */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146976_a(partialTicks, mouseX, mouseY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
        func_146979_b(mouseX, mouseY);
    }

    /** drawGuiContainerBackgroundLayer */
    protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);

    /** drawGuiContainerForegroundLayer */
    protected void func_146979_b(int mouseX, int mouseY) {
    }

    /** keyTyped: Escape (or the inventory key E) closes the container. */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE || keyCode == Keyboard.KEY_E) {
            if (field_146297_k.field_71439_g != null) {
                field_146297_k.field_71439_g.func_71053_j();
            } else {
                field_146297_k.func_147108_a(null);
            }
        }
    }

    /** onGuiClosed: the client container is closed for the player. */
    @Override
    public void func_146281_b() {
        if (field_146297_k != null && field_146297_k.field_71439_g != null) {
            field_147002_h.func_75134_a(field_146297_k.field_71439_g);
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
