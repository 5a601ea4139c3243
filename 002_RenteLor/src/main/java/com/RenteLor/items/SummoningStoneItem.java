/*
 * Defines a single-stack item whose func_77636_d always returns true and whose rarity is RARE.
 * Using it opens a profile browser over RenteLor/MetaProfiles in the Forge config directory.
 * Picking a regular file sends only that file's name to the server in a C2S_SummonFromMetaProfile
 * message. Picking nothing or a non-file just closes the browser, and in both cases the screen
 * that was open before the click is restored.
 */
package com.RenteLor.items;

import com.RenteLor.Interface.MainMenu.meta.GuiMetaProfileBrowser;
import com.RenteLor.network.MetaNetwork;
import com.RenteLor.network.msg.C2S_SummonFromMetaProfile;

import java.io.File;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class SummoningStoneItem extends Item {

    public SummoningStoneItem() {
        super();
        setRegistryName("rentelor", "summoning_stone");
        func_77655_b("rentelor.summoning_stone");
        func_77625_d(1);
    }

    @Override
    public boolean func_77636_d(ItemStack stack) {
        return true;
    }

    @Override
    public EnumRarity func_77613_e(ItemStack stack) {
        return EnumRarity.RARE;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, World worldIn, List<String> tooltip, ITooltipFlag flagIn) {
        tooltip.add(I18n.func_135052_a("item.rentelor.summoning_stone.desc"));
    }

    /**
     * The method is marked client-only, and its body still checks field_72995_K before opening any
     * screen.
     */
    @SideOnly(Side.CLIENT)
    @Override
    public ActionResult<ItemStack> func_77659_a(World worldIn, EntityPlayer playerIn, EnumHand handIn) {
        if (worldIn.field_72995_K) {
            Minecraft mc = Minecraft.func_71410_x();

            // Open profile browser GUI (client-side only)
            GuiScreen parent = mc.field_71462_r;

            // ProfileInitializer builds this path from field_71412_D plus
            // "config/RenteLor/MetaProfiles". Both must resolve to the same folder or the
            // browser shows no defaults.
            File configDir = new File(Loader.instance().getConfigDir(), "RenteLor/MetaProfiles");

            // Runs when the browser reports a choice; only the bare file name is sent, not the
            // full path.
            GuiMetaProfileBrowser.Callback cb = selected -> {
                if (selected != null && selected.isFile()) {
                    // Send file name to server -> server summons from this profile
                    MetaNetwork.NET.sendToServer(new C2S_SummonFromMetaProfile(selected.getName()));
                }
                // Restores the parent even when nothing valid was selected, so both cancelling and
                // choosing leave the browser.
                mc.func_147108_a(parent);
            };

            mc.func_147108_a(new GuiMetaProfileBrowser(parent, cb, configDir));
        }

        // The stone is returned unchanged and is not consumed by use.
        return new ActionResult<>(EnumActionResult.SUCCESS, playerIn.func_184586_b(handIn));
    }
}
