/*
 * Client menu for an awakened NPC that draws a title, the NPC's name with the first hint, and up
 * to five more hint lines above two buttons. The first button shows a local chat message, asks the
 * server over the meta channel to start the trance and switches to the trance transition screen.
 * The second asks the server, over the main mod channel and by entity id, for a summoning stone
 * and then closes the screen. The button ids 0 and 1 given at setup are what the click handler
 * switches on.
 */
package com.RenteLor.Interface.Special.awakened;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.MetaNetwork;
import com.RenteLor.network.PacketAwakenedGiveSummoningStone;
import com.RenteLor.network.msg.C2S_AwakenedStartTrance;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.util.text.TextComponentTranslation;

public class AwakenedList extends GuiScreen {

    private final NPC_Main npc;
    private final InventoryPlayer playerInv;

    public AwakenedList(NPC_Main npc, InventoryPlayer playerInv) {
        this.npc = npc;
        this.playerInv = playerInv;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        this.field_146292_n.clear();

        // кнопки — под хинтами
        int cx = this.field_146294_l / 2;
        int y = this.field_146295_m / 2 + 50;

        this.field_146292_n.add(new GuiButton(0, cx - 90, y, 180, 20,
                I18n.func_135052_a("gui.AwakenedList.create")));
        this.field_146292_n.add(new GuiButton(1, cx - 90, y + 24, 180, 20,
                I18n.func_135052_a("gui.AwakenedList.stone")));

    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        switch (button.field_146127_k) {
            case 0: {
                // 1) Локальное (видно только игроку) — через system chat
                Minecraft mc = Minecraft.func_71410_x();
                // The chat line needs a client player, but the packet and screen switch below run
                // either way.
                if (mc.field_71439_g != null) {
                    mc.field_71439_g.func_145747_a(new TextComponentTranslation("npc.awakened.open_editor", npc.func_70005_c_()));
                }

                // 2) Серверное стартовое + экран перехода в транс
                MetaNetwork.NET.sendToServer(new C2S_AwakenedStartTrance());
                mc.func_147108_a(new GuiAwakenedTranceTransition());
                break;
            }
            case 1: {
                RenteLor.network.sendToServer(new PacketAwakenedGiveSummoningStone(npc.func_145782_y()));
                // Закрываем GUI
                Minecraft.func_71410_x().func_147108_a(null);
                break;
            }
            default:
                super.func_146284_a(button);
                break;
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }


    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();

        // Buttons are drawn before the text, so the text would lie over them if they ever
        // overlapped.
        super.func_73863_a(mouseX, mouseY, partialTicks);

        // --- ЕДИНЫЕ НАСТРОЙКИ НАДПИСЕЙ ---
        final int cx = this.field_146294_l / 2;
        final float BASE_SCALE = 1.0f; // единый масштаб для всех строк
        final int start = this.field_146295_m / 2 - 70; // выше, с запасом под 2 кнопки
        // At scale 1.0 the line height is 13: 10 scaled and truncated, plus 3 of spacing.
        final int lineH = (int)(10 * BASE_SCALE) + 3;

        // Заголовок (белый)
        this.func_73732_a(this.field_146289_q, I18n.func_135052_a("gui.AwakenedList.title"), cx, start, 0xFFFFFF);

        String[] hints = {
                I18n.func_135052_a("gui.AwakenedList.npc_hint_1"),
                I18n.func_135052_a("gui.AwakenedList.npc_hint_2"),
                I18n.func_135052_a("gui.AwakenedList.npc_hint_3"),
                I18n.func_135052_a("gui.AwakenedList.npc_hint_4"),
                I18n.func_135052_a("gui.AwakenedList.npc_hint_5"),
                I18n.func_135052_a("gui.AwakenedList.npc_hint_6")
        };

        // With a screen height of 240, start is 50 and the first hint line sits at 68. Five more
        // lines at 13 apart end at 133, well above the first button at 170.
        int y = start + 18;

        // 1) первая строка: имя NPC + первый хинт
        String first = this.npc.func_70005_c_() + ": " + hints[0];
        // Each line is scaled inside its own matrix push and pop so the scale does not leak to
        // later drawing, and the coordinates are divided by the scale so the line keeps its screen
        // position; at 1.0 both steps leave the drawing unchanged.
        GlStateManager.func_179094_E();
        GlStateManager.func_179152_a(BASE_SCALE, BASE_SCALE, BASE_SCALE);
        this.func_73732_a(this.field_146289_q, first, (int)(cx / BASE_SCALE), (int)(y / BASE_SCALE), 0xCCCCCC);
        GlStateManager.func_179121_F();
        y += lineH;

        // 2) остальные строки — ТЕМ ЖЕ BASE_SCALE, ГЕОМЕТРИЯ ОДНА
        for (int i = 1; i < hints.length; i++) {
            // Blank or missing hints are skipped without advancing y, so the later lines close up
            // with no gap. The first line is never skipped because it always carries the NPC name.
            if (hints[i] == null || hints[i].trim().isEmpty()) continue;
            GlStateManager.func_179094_E();
            GlStateManager.func_179152_a(BASE_SCALE, BASE_SCALE, BASE_SCALE);
            this.func_73732_a(this.field_146289_q, hints[i], (int)(cx / BASE_SCALE), (int)(y / BASE_SCALE), 0xAAAAAA);
            GlStateManager.func_179121_F();
            y += lineH;
        }
    }

}
