// Stand-in for Minecraft 1.12.2's net.minecraft.client.entity.EntityPlayerSP: the player of this client; chat goes out through a hook, messages are shown.
package net.minecraft.client.entity;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class EntityPlayerSP extends AbstractClientPlayer {
    /**
     * Where sendChatMessage goes: the launcher routes it to the server. Unset, the line is
     * printed as "[chat-send] <text>".
     */
    public static BiConsumer<EntityPlayerSP, String> standinChatSender;
    /** Told when the player closes a container screen (the launcher closes the server side). */
    public static Consumer<EntityPlayerSP> standinCloseWindowHook;

    /** mc */
    protected final Minecraft field_71159_c;

    public EntityPlayerSP(Minecraft mcIn, World worldIn, GameProfile profile) {
        super(worldIn, profile);
        this.field_71159_c = mcIn;
    }

    /** sendChatMessage: a chat line or command the player sends to the server. */
    public void func_71165_d(String message) {
        BiConsumer<EntityPlayerSP, String> sender = standinChatSender;
        if (sender != null) {
            sender.accept(this, message);
        } else {
            System.out.println("[chat-send] " + message);
        }
    }

    /** sendMessage: shown in the chat. */
    @Override
    public void func_145747_a(ITextComponent component) {
        field_71159_c.field_71456_v.func_146158_b().func_146227_a(component);
    }

    /** sendStatusMessage: the action bar ("[actionbar] <text>") or the chat. */
    @Override
    public void func_146105_b(ITextComponent chatComponent, boolean actionBar) {
        if (actionBar) {
            System.out.println("[actionbar] " + net.minecraft.util.text.TextFormatting.func_110646_a(chatComponent.func_150260_c()));
        } else {
            func_145747_a(chatComponent);
        }
    }

    /** closeScreen: the server is told, the container closes and the screen goes away. */
    @Override
    public void func_71053_j() {
        Consumer<EntityPlayerSP> hook = standinCloseWindowHook;
        if (hook != null) {
            hook.accept(this);
        }
        super.func_71053_j();
        field_71159_c.func_147108_a(null);
    }
}
