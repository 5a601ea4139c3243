/*
 * Receives a client request to hire, extend or end a Farmer NPC's one-hour hire, and carries it
 * out on the server, paying in coins taken from the sender's inventory. The message holds the
 * target entity id and an action code, both written and read as 4-byte ints in the same order.
 * Handler.onMessage queues the work on the sender's server world and drops the request silently
 * unless the entity is a live Farmer within 64 blocks. It then dispatches on the action. Paid
 * actions take currency through removeCurrency before calling startHire, and each outcome past the
 * checks is reported as a chat line beginning with the NPC's name.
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
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketHireFarmer implements IMessage {

    /**
     * Action codes 0 to 2. Any other value reaches the switch, matches nothing and has no effect.
     */
    public static final int ACTION_HIRE_1H = 0;
    public static final int ACTION_EXTEND_1H = 1;
    public static final int ACTION_STOP = 2;

    private int npcId;
    private int action;

    /**
     * Needed by the networking layer, which builds an empty message and fills it via fromBytes.
     */
    public PacketHireFarmer() {
    }

    public PacketHireFarmer(int npcId, int action) {
        this.npcId = npcId;
        this.action = action;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        npcId = buf.readInt();
        // The action is a full int here, so no code is truncated; toBytes must keep the same order
        // and width.
        action = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(npcId);
        buf.writeInt(action);
    }

    public static class Handler implements IMessageHandler<PacketHireFarmer, IMessage> {

        /**
         * Hiring and extending each cost 30 coins for one hour, which is 60 * 60 * 1000 =
         * 3,600,000 ms.
         */
        private static final int COST = 30;
        private static final long ONE_HOUR_MS = 60L * 60L * 1000L;
        private static final ResourceLocation COIN_ID = new ResourceLocation("rentelor", "coin");

        @Override
        public IMessage onMessage(PacketHireFarmer message, MessageContext ctx) {
            // The sender comes from the connection, not from the message, so the payment and the
            // ownership checks apply to whoever sent it.
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            final WorldServer world = player.func_71121_q();

            // Runs as a scheduled task of the world, so the entity lookup and inventory edits
            // happen on the server thread, not the network thread.
            world.func_152344_a(() -> {
                Entity e = world.func_73045_a(message.npcId);
                if (!(e instanceof NPC_Main)) return;
                NPC_Main npc = (NPC_Main) e;

                if (npc.getNPCClass() != NPC_Class.FARMER) return;
                if (npc.field_70128_L) return;
                // Squared distance is compared with 64 squared (4096), which avoids a square root.
                // A player 65 blocks away gives 4225 and is ignored without a message.
                if (player.func_70068_e(npc) > 64.0D * 64.0D) return;

                switch (message.action) {
                    case ACTION_HIRE_1H:
                        // A new hire is refused only when someone else holds an active hire. The
                        // current hirer, or anyone when no hire is active, may pay and call
                        // startHire again.
                        if (npc.isHireActive() && !npc.isHiredBy(player)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Farmer.Message_8")));
                            return;
                        }
                        // Charging before startHire means a failed payment leaves the NPC
                        // untouched.
                        if (!removeCurrency(player, COST)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Farmer.Message_9")));
                            return;
                        }
                        npc.startHire(player.func_110124_au(), ONE_HOUR_MS);
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Farmer.Message_10")));
                        break;

                    case ACTION_EXTEND_1H:
                        // An extension needs an active hire held by the sender; otherwise nothing
                        // is charged and Message_11 is sent.
                        if (!npc.isHireActive() || !npc.isHiredBy(player)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Farmer.Message_11")));
                            return;
                        }
                        if (!removeCurrency(player, COST)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Farmer.Message_12")));
                            return;
                        }
                        npc.startHire(player.func_110124_au(), ONE_HOUR_MS);
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Farmer.Message_13")));
                        break;

                    case ACTION_STOP:
                        // Stopping is free, but only the sender holding the active hire may do it.
                        if (!npc.isHireActive() || !npc.isHiredBy(player)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Farmer.Message_14")));
                            return;
                        }
                        npc.stopHire();
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Farmer.Message_15")));
                        break;
                }
            });

            return null;
        }

        /**
         * Pays with the registered rentelor:coin item when the registry has one, else with a
         * fallback vanilla item at the same count. Returns false when the player cannot cover
         * amount.
         */
        private boolean removeCurrency(EntityPlayerMP player, int amount) {
            Item coin = Item.field_150901_e.func_82594_a(COIN_ID);
            if (coin != null) {
                return shrinkFromInventory(player, coin, amount);
            }
            return shrinkFromInventory(player, Items.field_151166_bC, amount);
        }

        private boolean shrinkFromInventory(EntityPlayerMP player, Item item, int needed) {
            // Counting pass: nothing is removed unless the matching stacks together reach needed,
            // so a player who is short loses no items.
            int total = 0;
            for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
                ItemStack st = player.field_71071_by.func_70301_a(i);
                if (!st.func_190926_b() && st.func_77973_b() == item) {
                    total += st.func_190916_E();
                    if (total >= needed) break;
                }
            }
            if (total < needed) return false;

            // The removal pass takes from slots in index order. Example: needed 30 with stacks of
            // 20 and 16 empties the first stack, then takes 10 from the second, leaving 6.
            int left = needed;
            for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
                ItemStack st = player.field_71071_by.func_70301_a(i);
                if (!st.func_190926_b() && st.func_77973_b() == item) {
                    int take = Math.min(left, st.func_190916_E());
                    st.func_190918_g(take);
                    left -= take;
                    if (left <= 0) break;
                }
            }
            // When needed is 0, the count check passes at once and the removal loop takes 0, so
            // the call succeeds at no cost.
            return true;
        }
    }
}
