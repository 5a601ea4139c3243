/*
 * Client screen with three choices for one NPC_Main. Each button sends a PacketSyncNPCState to the
 * server, carrying the value from func_145782_y and a different set of three flags. It then prints
 * a local chat line and closes the screen.
 */
package com.RenteLor.entities.NPC_Modul.AI.The_following_mode;

import com.RenteLor.Core.RenteLor;
import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.network.PacketSyncNPCState;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextComponentString;

/**
 * 跟随选项GUI界面
 */
public class FollowOptionsGui extends GuiScreen {
    private NPC_Main npc;
    
    public FollowOptionsGui(NPC_Main npc) {
        this.npc = npc;
    }
    
    @Override
    public void func_73866_w_() {
        // 添加按钮
        int buttonWidth = 100;
        int buttonHeight = 20;
        // This centres a column 100 pixels wide. The 90-pixel block is three 20-pixel buttons,
        // each with a 10-pixel gap, so on a 320x240 screen x is 110 and the buttons sit at y 75,
        // 105 and 135.
        int xPosition = (this.field_146294_l - buttonWidth) / 2;
        int yPosition = (this.field_146295_m - (buttonHeight + 10) * 3) / 2;
        
        this.field_146292_n.add(new GuiButton(0, xPosition, yPosition, buttonWidth, buttonHeight, 
            I18n.func_135052_a("gui.button.follow_mode.follow")));
        this.field_146292_n.add(new GuiButton(1, xPosition, yPosition + 30, buttonWidth, buttonHeight, 
            I18n.func_135052_a("gui.button.follow_mode.stop")));
        this.field_146292_n.add(new GuiButton(2, xPosition, yPosition + 60, buttonWidth, buttonHeight, 
            I18n.func_135052_a("gui.button.follow_mode.free")));
    }
    
    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
        
        // The ids 0, 1 and 2 given in func_73866_w_ choose the case, and they send the flag
        // triples (true, false, true), (false, true, true) and (false, false, false).
        switch (button.field_146127_k) {
            case 0: // 跟随我
                // 发送网络包到服务器来设置跟随状态
                RenteLor.network.sendToServer(new PacketSyncNPCState(
                    npc.func_145782_y(), true, false, true));
                // The chat line appears on this client at once and does not wait for anything back
                // from the server.
                player.func_145747_a(new TextComponentString(
                    npc.func_70005_c_() + I18n.func_135052_a("npc.follow_mode.follow")));
                break;
                
            case 1: // 暂时停留
                // 发送网络包到服务器来设置等待跟随状态
                RenteLor.network.sendToServer(new PacketSyncNPCState(
                    npc.func_145782_y(), false, true, true));
                player.func_145747_a(new TextComponentString(
                    npc.func_70005_c_() + I18n.func_135052_a("npc.follow_mode.stop")));
                break;
                
            case 2: // 转身离开
                // 发送网络包到服务器来重置状态
                RenteLor.network.sendToServer(new PacketSyncNPCState(
                    npc.func_145782_y(), false, false, false));
                player.func_145747_a(new TextComponentString(
                    npc.func_70005_c_() + I18n.func_135052_a("npc.follow_mode.free")));
                break;
        }
        
        // 关闭GUI
        Minecraft.func_71410_x().func_147108_a(null);
    }
    
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
    
    @Override
    public boolean func_73868_f() {
        return false; // 不暂停游戏
    }
}
