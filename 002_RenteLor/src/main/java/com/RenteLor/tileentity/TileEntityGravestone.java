/*
 * Holds a gravestone's NPC name, NBT payload, resurrection flag, and a localization key with
 * arguments for its death message, and moves them through NBT. writeToItemStack and func_189515_b
 * write the same five keys, and readFromItemStack and func_145839_a read them back, so an item
 * stack, a saved world and a client update all carry the same fields. Client sync builds its tag
 * or packet from func_189515_b and applies it through func_145839_a. The plain deathMessage string
 * lives in memory only and is never written to NBT.
 */
package com.RenteLor.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;

public class TileEntityGravestone extends TileEntity {

    private String npcName;
    private NBTTagCompound npcData;
    private boolean resurrected = false;
    private String deathMessage;
    private String deathMessageKey;  // Храним ключ локализации
    /**
     * Arguments substituted into the localized text of deathMessageKey, kept in order as an NBT
     * string list.
     */
    private String[] deathMessageParams;

    public void setDeathMessage(String message) {
        this.deathMessage = message;
    }

    public String getDeathMessage() {
        return deathMessage;
    }

    public void setResurrected(boolean resurrected) {
        this.resurrected = resurrected;
    }

    public void setNPCName(String name) {
        this.npcName = name;
    }

    public String getNPCName() {
        return npcName;
    }

    public void setNPCData(NBTTagCompound data) {
        this.npcData = data;
    }

    public NBTTagCompound getNPCData() {
        return npcData;
    }

    public boolean isResurrected() {
        return resurrected;
    }

    public String getDeathMessageKey() {
        return deathMessageKey;
    }

    public void setDeathMessageKey(String deathMessageKey) {
        this.deathMessageKey = deathMessageKey;
    }

    public String[] getDeathMessageParams() {
        return deathMessageParams;
    }

    public void setDeathMessageParams(String[] deathMessageParams) {
        this.deathMessageParams = deathMessageParams;
    }

    // NBT логика для работы с предметами
    public NBTTagCompound writeToItemStack(NBTTagCompound compound) {
        // A null name is stored as an empty string, so after a read the field is "" rather than
        // null; callers must test for both.
        compound.func_74778_a("NPCName", npcName != null ? npcName : "");
        compound.func_74778_a("DeathMessageKey", deathMessageKey != null ? deathMessageKey : "");
        // A null array becomes an empty list, which readStringArrayFromNBT turns into a
        // zero-length array, not null.
        compound.func_74782_a("DeathMessageParams", writeStringArrayToNBT(deathMessageParams));
        compound.func_74782_a("NPCData", npcData != null ? npcData : new NBTTagCompound());
        compound.func_74757_a("Resurrected", resurrected);
        return compound;
    }

    public void readFromItemStack(NBTTagCompound compound) {
        this.npcName = compound.func_74779_i("NPCName");
        this.deathMessageKey = compound.func_74779_i("DeathMessageKey");
        // Type 8 asks for a list of string tags; if the key is missing the list is empty and the
        // params become a zero-length array.
        this.deathMessageParams = readStringArrayFromNBT(compound.func_150295_c("DeathMessageParams", 8));
        this.npcData = compound.func_74775_l("NPCData");
        this.resurrected = compound.func_74767_n("Resurrected");
    }

    // Обработка обновления данных о блоке
    @Override
    public NBTTagCompound func_189517_E_() {
        NBTTagCompound compound = new NBTTagCompound();
        // Reuses the full save format, so the update tag carries every stored field plus whatever
        // super writes.
        func_189515_b(compound);
        return compound;
    }

    @Override
    public void handleUpdateTag(NBTTagCompound compound) {
        func_145839_a(compound);
    }

    @Override
    public SPacketUpdateTileEntity func_189518_D_() {
        NBTTagCompound compound = new NBTTagCompound();
        func_189515_b(compound);
        // The packet targets this block's position, field_174879_c, with type 1 and the full saved
        // compound.
        return new SPacketUpdateTileEntity(this.field_174879_c, 1, compound);
    }

    @Override
    public void onDataPacket(NetworkManager networkManager, SPacketUpdateTileEntity pkt) {
        super.onDataPacket(networkManager, pkt);
        // Applies the packet's compound through the same reader used for loading, which replaces
        // all five fields.
        this.func_145839_a(pkt.func_148857_g());
        System.out.println("Client received update: NPCName = " + this.npcName + ", DeathMessage = " + this.deathMessage);
    }

    @Override
    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        // super runs first so the base tile entity data sits in the same compound as these keys.
        super.func_189515_b(compound);
        compound.func_74778_a("NPCName", npcName != null ? npcName : "");
        compound.func_74778_a("DeathMessageKey", deathMessageKey != null ? deathMessageKey : "");
        compound.func_74782_a("DeathMessageParams", writeStringArrayToNBT(deathMessageParams));
        compound.func_74782_a("NPCData", npcData != null ? npcData : new NBTTagCompound());
        compound.func_74757_a("Resurrected", resurrected);
        return compound;
    }

    @Override
    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        this.npcName = compound.func_74779_i("NPCName");
        this.deathMessageKey = compound.func_74779_i("DeathMessageKey");
        this.deathMessageParams = readStringArrayFromNBT(compound.func_150295_c("DeathMessageParams", 8));
        this.npcData = compound.func_74775_l("NPCData");
        this.resurrected = compound.func_74767_n("Resurrected");
    }

    // Запись и чтение массива строк в NBT
    private NBTTagList writeStringArrayToNBT(String[] array) {
        NBTTagList list = new NBTTagList();
        if (array != null) {
            for (String s : array) {
                list.func_74742_a(new NBTTagString(s));
            }
        }
        return list;
    }

    private String[] readStringArrayFromNBT(NBTTagList list) {
        // The length comes from the tag count; for example, a list of two string tags yields a
        // two-element array in the same order.
        String[] array = new String[list.func_74745_c()];
        for (int i = 0; i < list.func_74745_c(); i++) {
            array[i] = list.func_150307_f(i);
        }
        return array;
    }
}
