// Stand-in for Minecraft 1.12.2's net.minecraft.server.management.PlayerList: the players logged in to the server.
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;

public class PlayerList {
    /** playerEntityList */
    private final List<EntityPlayerMP> field_72404_b = new ArrayList<EntityPlayerMP>();

    public PlayerList(MinecraftServer serverIn) {
    }

    /** playerLoggedIn: the player joins the list and its world. */
    public void func_72377_c(EntityPlayerMP playerIn) {
        if (!this.field_72404_b.contains(playerIn)) this.field_72404_b.add(playerIn);
        playerIn.field_70170_p.func_72838_d(playerIn);
    }

    /** getPlayers */
    public List<EntityPlayerMP> func_181057_v() {
        return Collections.unmodifiableList(this.field_72404_b);
    }

    /** getPlayerByUUID */
    @Nullable
    public EntityPlayerMP func_177451_a(UUID playerUUID) {
        for (EntityPlayerMP p : this.field_72404_b) {
            if (playerUUID.equals(p.func_110124_au())) return p;
        }
        return null;
    }

    /** sendMessage: to every player. */
    public void func_148539_a(ITextComponent component) {
        for (EntityPlayerMP p : this.field_72404_b) {
            p.func_145747_a(component);
        }
    }
}
