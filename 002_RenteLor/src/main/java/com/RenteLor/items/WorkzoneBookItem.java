/*
 * Defines a single-stack workzone book. On use it either opens GuiWorkzoneBook or, while
 * WorkzoneSelectionClient reports an active selection, passes the click to that selection handler.
 * Its nested login handler gives each player one book on first join. It records the gift under
 * MetaNPC_workzone_book in the PlayerPersisted compound it shares with ConfigBookItem's handler.
 */
package com.RenteLor.items;

import com.RenteLor.Interface.Workzones.GuiWorkzoneBook;
import com.RenteLor.Interface.Workzones.WorkzoneSelectionClient;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class WorkzoneBookItem extends Item {

    /**
     * Differs from ConfigBookItem's key, so a player already marked for one book still receives
     * the other.
     */
    private static final String NBT_KEY_BOOK_GIVEN = "MetaNPC_workzone_book";

    public WorkzoneBookItem() {
        super();
        this.func_77655_b("rentelor.workzone_book");
        this.setRegistryName("rentelor", "workzone_book");
        this.func_77625_d(1);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, World worldIn, List<String> tooltip, ITooltipFlag flagIn) {
        // en_us.lang: item.rentelor.workzone_book.desc=...
        tooltip.add(I18n.func_135052_a("item.rentelor.workzone_book.desc"));
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        if (world.field_72995_K) {
            Minecraft mc = Minecraft.func_71410_x();

            // While a selection is in progress, the click goes to WorkzoneSelectionClient and the
            // book GUI is not reopened.
            if (WorkzoneSelectionClient.isSelecting()) {
                // If we are already in world-selection mode: ПКМ is handled by the selection
                WorkzoneSelectionClient.handleClick(mc, player);
            } else {
                // Otherwise open GUI
                mc.func_147108_a(new GuiWorkzoneBook());
            }
        }

        // SUCCESS is returned on both sides, including when field_72995_K is unset and nothing was
        // done.
        return new ActionResult(EnumActionResult.SUCCESS, player.func_184586_b(hand));
    }

    @Mod.EventBusSubscriber(modid = "rentelor")
    public static class Events {

        @SubscribeEvent
        public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            EntityPlayer player = event.player;
            // Returns when field_72995_K is set on the player's world, so the check and the gift
            // happen only where it is false.
            if (player.field_70170_p.field_72995_K) return;

            NBTTagCompound entityData = player.getEntityData();

            // Stable key for persisted data across respawn/death
            final String PERSISTED_TAG = "PlayerPersisted";

            NBTTagCompound persisted;
            if (entityData.func_74764_b(PERSISTED_TAG)) {
                persisted = entityData.func_74775_l(PERSISTED_TAG);
            } else {
                persisted = new NBTTagCompound();
                entityData.func_74782_a(PERSISTED_TAG, persisted);
            }

            // Once the flag is true, the handler returns before touching the inventory, so later
            // logins never add another book.
            if (persisted.func_74767_n(NBT_KEY_BOOK_GIVEN)) return;

            // The flag is set before the inventory call, and that call's result is ignored, so the
            // gift is marked as given whether or not the book was actually placed.
            persisted.func_74757_a(NBT_KEY_BOOK_GIVEN, true);

            ItemStack book = new ItemStack(ModItems.workzoneBook);
            player.field_71071_by.func_70441_a(book);

            if (player instanceof EntityPlayerMP) {
                ((EntityPlayerMP) player).field_71069_bz.func_75142_b();
            }
        }
    }
}
