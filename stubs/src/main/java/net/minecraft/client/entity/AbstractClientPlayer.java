// Stand-in for Minecraft 1.12.2's net.minecraft.client.entity.AbstractClientPlayer: a player on the client side, with its skin.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public abstract class AbstractClientPlayer extends EntityPlayer {
    /** The skin every player without a downloaded skin wears. */
    private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("textures/entity/steve.png");

    public AbstractClientPlayer(World worldIn, GameProfile playerProfile) {
        super(worldIn, playerProfile);
    }

    /** hasSkin: no skin is downloaded here. */
    public boolean func_152123_o() {
        return false;
    }

    /** getLocationSkin */
    public ResourceLocation func_110306_p() {
        return DEFAULT_SKIN;
    }

    /** getSkinType: "default" (wide arms) or "slim" */
    public String func_175154_l() {
        return "default";
    }
}
