/*
 * Client-to-server message asking for a summoning stone in exchange for 10 levels, naming an
 * NPC_Main by entity id for the feedback text. On the world thread, the handler drops ids that are
 * not an NPC_Main and charges non-creative players. It then adds the stone to the inventory,
 * dropping it when the inventory is full, and reports using the NPC's name.
 */
package com.RenteLor.network;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.items.ModItems;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketAwakenedGiveSummoningStone implements IMessage {
    private int npcId;

    public PacketAwakenedGiveSummoningStone() {}
    public PacketAwakenedGiveSummoningStone(int npcId) { this.npcId = npcId; }

    @Override public void toBytes(ByteBuf buf){ buf.writeInt(npcId); }
    @Override public void fromBytes(ByteBuf buf){ npcId = buf.readInt(); }

    public static class Handler implements IMessageHandler<PacketAwakenedGiveSummoningStone, IMessage> {
        @Override
        public IMessage onMessage(PacketAwakenedGiveSummoningStone msg, MessageContext ctx){
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                WorldServer world = player.func_71121_q();
                Entity e = world.func_73045_a(msg.npcId);
                if (!(e instanceof NPC_Main)) return;
                NPC_Main npc = (NPC_Main) e;

                // Creative players skip both the level check and the deduction.
                final boolean creative = player.field_71075_bZ.field_75098_d;

                // Проверки зависят от режима: в креативе уровень не проверяется и не списывается
                if (!creative && player.field_71068_ca < 10) {
                    // With fewer than 10 levels the player only gets a message naming the NPC, and
                    // nothing is deducted or given.
                    player.func_145747_a(new TextComponentTranslation(
                            "npc.awakened.no_levels", npc.func_70005_c_()
                    ));

                    return;
                }
                if (!creative) {
                    // Deducted before the stone is created, so a player with exactly 10 levels
                    // ends at 0.
                    player.func_82242_a(-10);
                }

                // ЕСЛИ проверки пройдены — выдаём камень.
                ItemStack stone = new ItemStack(ModItems.summoningStone);
                boolean added = player.field_71071_by.func_70441_a(stone); // если инвентарь полон — выбросить к ногам
                // When the inventory cannot take the stone, it is dropped at the player instead of
                // being lost.
                if (!added) player.func_71019_a(stone, false);

                player.func_145747_a(new TextComponentTranslation(
                        "npc.awakened.give_stone", npc.func_70005_c_()
                ));
            });
            return null;
        }
    }
}
