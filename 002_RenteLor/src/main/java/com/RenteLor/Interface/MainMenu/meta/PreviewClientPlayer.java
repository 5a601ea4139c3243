/*
 * Client-side player entity for skin previews. It reports having a skin only when a customSkin
 * location was given, and then returns that location in place of the inherited one. The model type
 * falls back to "default" for a null or empty value, every model part reports as shown, and the
 * constructor passes 20.0 to func_70606_j.
 */
package com.RenteLor.Interface.MainMenu.meta;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.entity.player.EnumPlayerModelParts;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public class PreviewClientPlayer extends AbstractClientPlayer {
    private final ResourceLocation customSkin;
    private final String skinType;
    public PreviewClientPlayer(World world, GameProfile profile, ResourceLocation customSkin, String skinType) {
        super(world, profile);
        this.customSkin = customSkin;
        this.skinType = skinType != null && !skinType.isEmpty() ? skinType : "default";
        this.func_70606_j(20.0f);
    }
    @Override public boolean func_152123_o() { return customSkin != null; }
    @Override public ResourceLocation func_110306_p() { return customSkin != null ? customSkin : super.func_110306_p(); }
    @Override public String func_175154_l() { return skinType; }
    @Override public boolean func_175148_a(EnumPlayerModelParts part) { return true; }
}
