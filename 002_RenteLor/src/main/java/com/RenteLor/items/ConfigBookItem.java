/*
 * Defines a single-stack book item whose use opens the config screen from Forge's GUI factory for
 * the rentelor mod. A nested login handler puts one copy in each player's inventory the first time
 * they join. It records the gift as a boolean under a PlayerPersisted compound in the player's
 * entity data, so later logins skip it. ModItems.configBook has to be built by ModItems.init
 * before the first login, since the handler reads it.
 */
package com.RenteLor.items;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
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
import net.minecraftforge.fml.client.FMLClientHandler;
import net.minecraftforge.fml.client.IModGuiFactory;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class ConfigBookItem extends Item {

    /**
     * Key inside the PlayerPersisted compound; WorkzoneBookItem uses a different key in the same
     * compound, so the two gifts are tracked independently.
     */
    private static final String NBT_KEY_BOOK_GIVEN = "MetaNPC_ConfigBookGiven";

    public ConfigBookItem() {
        super();
        this.func_77655_b("rentelor.config_book");
        this.setRegistryName("rentelor", "config_book");
        this.func_77625_d(1);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, World worldIn, List<String> tooltip, ITooltipFlag flagIn) {
        tooltip.add(I18n.func_135052_a("item.rentelor.ConfigBookGiven.desc"));
    }

    // ✅ ПКМ по книге -> открыть Mods -> MetaNPCs -> Config (FORGE UI)
    @Override
    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        // Runs only when field_72995_K is set; otherwise nothing happens, and SUCCESS is still
        // returned with the held stack.
        if (world.field_72995_K) {
            Minecraft mc = Minecraft.func_71410_x();

            // Looks the mod up by id; if the container or its factory is missing, or the factory
            // reports no config GUI, the click does nothing.
            ModContainer container = Loader.instance().getIndexedModList().get("rentelor");
            if (container != null) {
                IModGuiFactory factory = FMLClientHandler.instance().getGuiFactoryFor(container);
                if (factory != null && factory.hasConfigGui()) {
                    // Важно: parentScreen = текущий экран, чтобы Done возвращал в Mods/предыдущий экран
                    GuiScreen config = factory.createConfigGui(mc.field_71462_r);
                    mc.func_147108_a(config);
                }
            }
        }

        // Returns the held stack itself, so using the book never consumes it.
        return new ActionResult(EnumActionResult.SUCCESS, player.func_184586_b(hand));
    }

    /**
     * Static handlers in this class are picked up for rentelor without manual registration.
     */
    @Mod.EventBusSubscriber(modid = "rentelor")
    public static class Events {

        @SubscribeEvent
        public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            EntityPlayer player = event.player;
            // Returns when field_72995_K is set on the player's world, so the marking and the gift
            // happen only where it is false.
            if (player.field_70170_p.field_72995_K) return;

            NBTTagCompound entityData = player.getEntityData();
            final String PERSISTED_TAG = "PlayerPersisted";

            NBTTagCompound persisted;
            // PlayerPersisted is shared with WorkzoneBookItem's handler; whichever handler runs
            // first creates it.
            if (entityData.func_74764_b(PERSISTED_TAG)) {
                persisted = entityData.func_74775_l(PERSISTED_TAG);
            } else {
                persisted = new NBTTagCompound();
                entityData.func_74782_a(PERSISTED_TAG, persisted);
            }

            if (persisted.func_74767_n(NBT_KEY_BOOK_GIVEN)) return;

            // The flag is set before the inventory call, and that call's return value is ignored,
            // so the gift counts as given whatever the call does.
            persisted.func_74757_a(NBT_KEY_BOOK_GIVEN, true);

            ItemStack book = new ItemStack(ModItems.configBook);
            player.field_71071_by.func_70441_a(book);

            // Only EntityPlayerMP instances get this extra call after the inventory change; other
            // player types skip it.
            if (player instanceof EntityPlayerMP) {
                ((EntityPlayerMP) player).field_71069_bz.func_75142_b();
            }
        }
    }
}
