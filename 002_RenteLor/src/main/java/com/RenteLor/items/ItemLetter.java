/*
 * Defines a single-stack letter item that carries quest data in its NBT. setLetterData writes the
 * target NPC, village, X/Z coordinates, text and a Delivered=false flag. The tooltip reads the
 * target fields back, and using the item prints the text to chat and plays a sound. Stacks with no
 * NBT show the empty tooltip and do nothing on use.
 */
package com.RenteLor.items;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;

/**
 * Unlike the other items, no explicit rentelor prefix is used, and lang keys start with
 * item.quest_letter.
 */
public class ItemLetter extends Item {
    
    public ItemLetter() {
        setRegistryName("quest_letter");
        func_77655_b("quest_letter");
        func_77625_d(1);
        func_77637_a(CreativeTabs.field_78026_f); // Misc tab
    }
    
    /**
     * Create letter with NPC quest data
     */
    public static void setLetterData(ItemStack stack, String targetNpcName, String targetVillage, 
                                   int targetX, int targetZ, String letterContent) {
        // Reuses the stack's existing compound when it has one, so unrelated keys survive while
        // these six are overwritten; otherwise it starts a fresh compound, which is then passed to
        // func_77982_d.
        NBTTagCompound nbt = stack.func_77942_o() ? stack.func_77978_p() : new NBTTagCompound();
        
        nbt.func_74778_a("TargetNPC", targetNpcName);
        nbt.func_74778_a("TargetVillage", targetVillage);
        nbt.func_74768_a("TargetX", targetX);
        nbt.func_74768_a("TargetZ", targetZ);
        nbt.func_74778_a("LetterText", letterContent);
        // Every call resets Delivered to false, even when rewriting a letter that already had it
        // set to true.
        nbt.func_74757_a("Delivered", false);
        
        stack.func_77982_d(nbt);
    }
    
    @Override
    public ActionResult<ItemStack> func_77659_a(World worldIn, EntityPlayer playerIn, EnumHand handIn) {
        ItemStack stack = playerIn.func_184586_b(handIn);
        
        // Requires both field_72995_K and an NBT tag; otherwise the click returns SUCCESS with
        // nothing shown.
        if (worldIn.field_72995_K && stack.func_77942_o()) {
            // Client-side: Show letter content in chat
            NBTTagCompound nbt = stack.func_77978_p();
            String letterContent = nbt.func_74779_i("LetterText");
            
            // An empty LetterText shows no header, text or footer and plays no sound.
            if (!letterContent.isEmpty()) {
                playerIn.func_145747_a(new TextComponentTranslation("item.quest_letter.header"));
                playerIn.func_145747_a(new TextComponentString(TextFormatting.ITALIC + letterContent));
                playerIn.func_145747_a(new TextComponentTranslation("item.quest_letter.footer"));
                
                // Play a sound on reading
                playerIn.func_184185_a(SoundEvents.field_187728_s, 1.0F, 1.0F);
            }
        }
        
        return new ActionResult<>(EnumActionResult.SUCCESS, stack);
    }
    
    @Override
    public void func_77624_a(ItemStack stack, @Nullable World worldIn, List<String> tooltip, ITooltipFlag flagIn) {
        if (stack.func_77942_o()) {
            NBTTagCompound nbt = stack.func_77978_p();
            // Missing name keys show "???", while the coordinates get no such fallback and are
            // read as func_74762_e returns them.
            String targetNPC = nbt.func_74764_b("TargetNPC") ? nbt.func_74779_i("TargetNPC") : "???";
            String targetVillage = nbt.func_74764_b("TargetVillage") ? nbt.func_74779_i("TargetVillage") : "???";
            int targetX = nbt.func_74762_e("TargetX");
            int targetZ = nbt.func_74762_e("TargetZ");
            
            tooltip.add(I18n.func_74837_a("item.quest_letter.to", targetNPC));
            // Arguments fill the lang entry's format slots in order: village, then X, then Z.
            tooltip.add(I18n.func_74837_a("item.quest_letter.where", targetVillage, targetX, targetZ));
        } else {
            // Any stack without a tag, e.g. a fresh new ItemStack of this item, shows this text
            // instead of target details.
            tooltip.add(I18n.func_74838_a("item.quest_letter.empty"));
        }
    }
}
