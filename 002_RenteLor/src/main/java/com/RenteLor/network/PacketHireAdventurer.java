/*
 * Receives a client request to hire, extend or end an Adventurer NPC's hire, and carries it out on
 * the server, paying in coins from the sender's inventory. The message holds only the target
 * entity id and an action code, so fromBytes and toBytes must keep the same field order and
 * widths. Handler.onMessage queues the work on the sender's server world. There it finds the
 * entity, checks that it is a live Adventurer, then dispatches on the action. Hire and extend call
 * removeCurrency before startHire, so the NPC changes only after payment succeeds, and each
 * outcome past the entity checks is sent to the player as a chat line starting with the NPC's
 * name.
 */
package com.RenteLor.network;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import io.netty.buffer.ByteBuf;

import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/**
 * Serwerowa logika zatrudnienia Adventurera.
 * Koszt: 8 monet (za 20 min), 6 monet za 20 min przedłużenia.
 */
public class PacketHireAdventurer implements IMessage {

    /**
     * Action codes carried on the wire. onMessage switches on them, and any other value matches no
     * case, so the request does nothing.
     */
    public static final int ACTION_HIRE = 0;
    public static final int ACTION_EXTEND = 1;
    public static final int ACTION_STOP = 2;

    /**
     * Entity id of the target NPC, looked up in the sender's current world on the server.
     */
    private int npcId;
    private int action;

    /**
     * No-argument constructor for the networking layer, which creates an empty message and then
     * fills it through fromBytes.
     */
    public PacketHireAdventurer() {
    }

    public PacketHireAdventurer(int npcId, int action) {
        this.npcId = npcId;
        this.action = action;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Reads in the order toBytes writes: a 4-byte int id, then one signed byte that is widened
        // back into the action code.
        this.npcId = buf.readInt();
        this.action = buf.readByte();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.npcId);
        // Only the low 8 bits of action are sent. The codes 0 to 2 fit, but a value such as 256
        // would arrive as 0 and be handled as a hire.
        buf.writeByte(this.action);
    }

    /**
     * Server-side handler. It returns no reply message and does all its work later, on the world's
     * task queue.
     */
    public static class Handler implements IMessageHandler<PacketHireAdventurer, net.minecraftforge.fml.common.network.simpleimpl.IMessage> {

        // Koszty w monetach
        private static final int COST_HIRE_COINS = 8;
        private static final int COST_EXTEND_COINS = 6;
        /**
         * Both lengths are 20 minutes: 20 * 60 * 1000 = 1,200,000 ms, passed to startHire.
         */
        private static final long DURATION_HIRE_MS = 20 * 60 * 1000L;
        private static final long DURATION_EXTEND_MS = 20 * 60 * 1000L;
        // Id elementu „coin” – domyślna waluta
        private static final ResourceLocation COIN_ID = new ResourceLocation("rentelor", "coin");

        @Override
        public net.minecraftforge.fml.common.network.simpleimpl.IMessage onMessage(PacketHireAdventurer msg, MessageContext ctx) {
            // The player comes from the server connection, not from the message, so the lookup and
            // the payment always apply to whoever sent the packet.
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            // The work is scheduled on the server world instead of running on the network thread,
            // so the entity lookup and inventory changes happen alongside the normal world update.
            player.func_71121_q().func_152344_a(() -> {
                Entity e = player.field_70170_p.func_73045_a(msg.npcId);
                // Silent exits: an id that no longer resolves, an entity that is not an NPC_Main,
                // a class other than Adventurer, or a dead entity all end the request with no
                // message.
                if (!(e instanceof NPC_Main)) return;
                NPC_Main npc = (NPC_Main) e;
                if (npc.getNpcClass() != NPC_Class.ADVENTURER) return;
                if (npc.field_70128_L) return;

                switch (msg.action) {
                    case ACTION_HIRE:
                        // A hire is refused while any hire is active, even one held by this same
                        // player; adding time goes through ACTION_EXTEND instead.
                        if (npc.isHireActive()) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Adventurer.Message_8")));
                            return;
                        }
                        // Payment comes before startHire, so a failed charge leaves the NPC
                        // unchanged, and removeCurrency removes nothing when the player is short.
                        if (!removeCurrency(player, COST_HIRE_COINS)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Adventurer.Message_9")));
                            return;
                        }
                        // The hire is recorded against the sender's UUID.
                        npc.startHire(player.func_110124_au(), DURATION_HIRE_MS);
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Adventurer.Message_10")));
                        break;
                    case ACTION_EXTEND:
                        // Only the holder of an active hire may extend it. Anyone else, or a
                        // request on an expired hire, gets Message_11 and pays nothing.
                        if (!npc.isHireActive() || !npc.isHiredBy(player)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Adventurer.Message_11")));
                            return;
                        }
                        if (!removeCurrency(player, COST_EXTEND_COINS)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Adventurer.Message_12")));
                            return;
                        }
                        // Extending calls startHire again with the extension length. How that
                        // combines with any remaining time is decided inside NPC_Main.
                        npc.startHire(player.func_110124_au(), DURATION_EXTEND_MS);
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Adventurer.Message_13")));
                        break;
                    case ACTION_STOP:
                        // Stopping costs nothing but is allowed only to the player holding the
                        // active hire.
                        if (!npc.isHireActive() || !npc.isHiredBy(player)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Adventurer.Message_14")));
                            return;
                        }
                        npc.stopHire();
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Adventurer.Message_15")));
                        break;
                }
            });
            return null;
        }

        /**
         * Charges need units of the registered rentelor:coin item, or the same count of a fallback
         * vanilla item when the registry has no such item. Returns whether the charge succeeded.
         */
        private boolean removeCurrency(EntityPlayerMP player, int need) {
            Item coin = Item.field_150901_e.func_82594_a(COIN_ID);
            if (coin != null) return shrinkFromInventory(player, coin, need);
            return shrinkFromInventory(player, net.minecraft.init.Items.field_151166_bC, need);
        }

        private boolean shrinkFromInventory(EntityPlayerMP player, Item item, int need) {
            // The first pass only counts matching stacks and stops once it has found enough, so
            // the inventory is left untouched when the player cannot pay.
            int total = 0;
            for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
                ItemStack st = player.field_71071_by.func_70301_a(i);
                if (!st.func_190926_b() && st.func_77973_b() == item) {
                    total += st.func_190916_E();
                    if (total >= need) break;
                }
            }
            if (total < need) return false;
            // The second pass takes from slots in index order. Example: need 8 with stacks of 5
            // and 6 counts 11, then takes all 5 from the first stack and 3 from the second,
            // leaving it at 3.
            int left = need;
            for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
                ItemStack st = player.field_71071_by.func_70301_a(i);
                if (!st.func_190926_b() && st.func_77973_b() == item) {
                    int take = Math.min(left, st.func_190916_E());
                    st.func_190918_g(take);
                    left -= take;
                    if (left <= 0) break;
                }
            }
            // With need 0, the first pass totals 0, which is not below 0, so the method returns
            // true without removing anything.
            return true;
        }
    }
}
