/*
 * Shows a screen with three buttons in a row and a summary of the shared ProfileMemoryDraft:
 * biography length, goal length and fragment count. The setup method rebuilds the buttons. The
 * action handler matches the clicked button by identity. Close returns to parent, and the other
 * two buttons open sub-editors that are given this screen. The draw method reads the draft's
 * static fields on every frame, so edits made in a sub-editor appear as soon as it hands control
 * back here.
 */
package com.RenteLor.Interface.MainMenu.meta;

import com.RenteLor.profilepkg.ProfileMemoryDraft;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

/**
 * Экран редактора памяти.
 * Кнопки открывают редакторы Biography и Fragments.
 */
public class GuiMetaMemoryEditor extends GuiTranceBase {
    /**
     * The screen shown when this editor closes; sub-editors are given this screen instead.
     */
    private final GuiScreen parent;

    private GuiButton btnBio;
    private GuiButton btnFrags;
    private GuiButton btnClose;

    public GuiMetaMemoryEditor(GuiScreen parent) {
        this.parent = parent;
    }

    @Override
    public void func_73866_w_() {
        // Clearing first lets repeated setup calls replace the buttons rather than stack
        // duplicates.
        this.field_146292_n.clear();

        int w = 160;
        int h = 20;
        int gap = 10;
        // Worked example: 160*3 + 10*2 = 500 px. On an 854-wide screen x = 427 - 250 = 177, so the
        // buttons start at 177, 347 and 517.
        int totalW = w * 3 + gap * 2;
        int x = this.field_146294_l / 2 - totalW / 2;
        int y = this.field_146295_m / 2 - h / 2;

        this.btnBio = new GuiButton(1, x, y, w, h, "Biography...");
        this.btnFrags = new GuiButton(2, x + w + gap, y, w, h, "Fragments...");
        this.btnClose = new GuiButton(3, x + (w + gap) * 2, y, w, h, "Close");

        this.field_146292_n.add(this.btnBio);
        this.field_146292_n.add(this.btnFrags);
        this.field_146292_n.add(this.btnClose);
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Buttons are compared by reference, so these fields must hold the same objects that were
        // added to the list.
        if (button == this.btnClose) {
            this.field_146297_k.func_147108_a(this.parent);
            return;
        }
        if (button == this.btnBio) {
            // The sub-editor is handed this screen, so closing it returns here.
            this.field_146297_k.func_147108_a(new GuiMetaBiographyEditor(this));
            return;
        }
        if (button == this.btnFrags) {
            this.field_146297_k.func_147108_a(new GuiMetaFragmentsEditor(this));
            return;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        this.func_73732_a(this.field_146289_q, "Memory Editor", this.field_146294_l / 2, 20, 0xFFFFFF);
        // A null biography and an empty one both show "(empty)". Otherwise only the character
        // count is shown, never the text.
        String bioInfo = "Biography: " + (ProfileMemoryDraft.biography != null && !ProfileMemoryDraft.biography.isEmpty() ? (ProfileMemoryDraft.biography.length() + " chars") : "(empty)");
        String goalInfo = "Goal: " + (ProfileMemoryDraft.goal != null && !ProfileMemoryDraft.goal.isEmpty() ? (ProfileMemoryDraft.goal.length() + " chars") : "(empty)");
        // getFragments() is dereferenced directly, so it must not return null here.
        String frInfo = "Fragments: " + ProfileMemoryDraft.getFragments().size();
        this.func_73732_a(this.field_146289_q, bioInfo, this.field_146294_l / 2, 40, 0xA0A0A0);
        this.func_73732_a(this.field_146289_q, goalInfo, this.field_146294_l / 2, 52, 0xA0A0A0);
        this.func_73732_a(this.field_146289_q, frInfo, this.field_146294_l / 2, 64, 0xA0A0A0);
        // The superclass call comes last so the buttons are painted over the background and
        // labels.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
