/*
 * Runs the profession check from the Profession screen's second button. A blacksmith NPC opens
 * BlacksmithList on the client, while any other class gets a translated chat line sent to the
 * player, prefixed with the NPC's name.
 */
package com.RenteLor.Interface.Special;

import com.RenteLor.Interface.Special.blacksmith.BlacksmithList;
import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;

public class CheckingTheProfession {
    public static void checkProfession(NPC_Main npc, EntityPlayer player, World world) {
        NPC_Class npcClass = npc.getNPCClass();

        if (npcClass == NPC_Class.BLACKSMITH) {
            // Открываем GUI кузнеца
            Minecraft.func_71410_x().func_147108_a(new BlacksmithList(npc));
        } else {
            // The translated text is appended right after the name, so any separator has to come
            // from the language entry.
            player.func_145747_a(new TextComponentString(npc.func_70005_c_() + I18n.func_135052_a("npc.chat.checkProfession", new Object[0])));
        }
    }
}
