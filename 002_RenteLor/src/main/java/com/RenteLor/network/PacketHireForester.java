/*
 * Receives a client request to hire, extend or end a Forester NPC's hire, and carries it out on
 * the server against the sender's coins. The message carries an entity id and an action code, each
 * as a 4-byte int, with fromBytes reading in the same order toBytes writes. Handler.onMessage
 * queues the work on the sender's server world and ignores the request unless the entity is a live
 * Forester close enough to the player. It then dispatches on the action. Hiring and extending
 * charge 30 coins through removeCurrency before startHire with one hour, and each result is sent
 * back as a chat line led by the NPC's name.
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

public class PacketHireForester implements IMessage {

    /**
     * Codes 0 to 2 are handled. Any other value falls through the switch with no effect and no
     * message.
     */
    public static final int ACTION_HIRE_1H = 0;
    public static final int ACTION_EXTEND_1H = 1;
    public static final int ACTION_STOP = 2;

    private int npcId;
    private int action;

    /**
     * Empty constructor used by the networking layer before it calls fromBytes.
     */
    public PacketHireForester() {
    }

    public PacketHireForester(int npcId, int action) {
        this.npcId = npcId;
        this.action = action;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        npcId = buf.readInt();
        // The read order and int widths must match toBytes, or the id and the action would be
        // swapped or misread.
        action = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(npcId);
        buf.writeInt(action);
    }

    public static class Handler implements IMessageHandler<PacketHireForester, IMessage> {

        /**
         * One hour is 60 * 60 * 1000 = 3,600,000 ms, and the same 30-coin price applies to hiring
         * and extending.
         */
        private static final int COST = 30;
        private static final long ONE_HOUR_MS = 60L * 60L * 1000L;
        private static final ResourceLocation COIN_ID = new ResourceLocation("rentelor", "coin");

        @Override
        public IMessage onMessage(PacketHireForester message, MessageContext ctx) {
            // The player is taken from the connection, so the request always acts for its real
            // sender.
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            final WorldServer world = player.func_71121_q();

            // Deferred to the world's scheduled tasks so that entity and inventory access runs on
            // the server thread.
            world.func_152344_a(() -> {
                Entity e = world.func_73045_a(message.npcId);
                if (!(e instanceof NPC_Main)) return;
                NPC_Main npc = (NPC_Main) e;

                // The class, liveness and distance checks end the request silently. The distance
                // check compares squared values, so 4096 is the limit and 4225 (65 blocks) is
                // rejected.
                if (npc.getNPCClass() != NPC_Class.FORESTER) return;
                if (npc.field_70128_L) return;
                if (player.func_70068_e(npc) > 64.0D * 64.0D) return; // ~64 bloki

                switch (message.action) {
                    case ACTION_HIRE_1H:
                        // A hire is blocked only by another player's active hire. The sender may
                        // hire again while holding it, which charges again and calls startHire
                        // again.
                        if (npc.isHireActive() && !npc.isHiredBy(player)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Forester.Message_8")));
                            return;
                        }
                        // Payment is taken before startHire; on failure the NPC keeps its previous
                        // state.
                        if (!removeCurrency(player, COST)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Forester.Message_9")));
                            return;
                        }
                        npc.startHire(player.func_110124_au(), ONE_HOUR_MS);
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Forester.Message_10")));
                        break;

                    case ACTION_EXTEND_1H:
                        // An extension is accepted only from the holder of an active hire. It is
                        // checked before any charge, so a rejected request costs nothing.
                        if (!npc.isHireActive() || !npc.isHiredBy(player)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Forester.Message_11")));
                            return;
                        }
                        if (!removeCurrency(player, COST)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Forester.Message_12")));
                            return;
                        }
                        npc.startHire(player.func_110124_au(), ONE_HOUR_MS);
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Forester.Message_13")));
                        break;

                    case ACTION_STOP:
                        // Stop needs the same ownership as extend but charges nothing.
                        if (!npc.isHireActive() || !npc.isHiredBy(player)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Forester.Message_14")));
                            return;
                        }
                        npc.stopHire();
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Forester.Message_15")));
                        break;
                }
            });

            return null;
        }

        /**
         * Uses the rentelor:coin item when it is registered, otherwise a fallback vanilla item.
         * Returns true only if amount units were removed.
         */
        private boolean removeCurrency(EntityPlayerMP player, int amount) {
            Item coin = Item.field_150901_e.func_82594_a(COIN_ID);
            if (coin != null) {
                return shrinkFromInventory(player, coin, amount);
            }
            return shrinkFromInventory(player, Items.field_151166_bC, amount);
        }

        private boolean shrinkFromInventory(EntityPlayerMP player, Item item, int needed) {
            // The first loop sums matching stacks and breaks once it has enough. It changes
            // nothing, so a failed check leaves the inventory intact.
            int total = 0;
            for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
                ItemStack st = player.field_71071_by.func_70301_a(i);
                if (!st.func_190926_b() && st.func_77973_b() == item) {
                    total += st.func_190916_E();
                    if (total >= needed) break;
                }
            }
            if (total < needed) return false;

            // Removal walks slots in index order, shrinking each stack by at most what is still
            // owed. Example: needed 30 with stacks of 10, 10 and 64 takes 10, 10, then 10 from the
            // third, leaving 54.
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
            // Reached only after the counting pass confirmed that enough units exist, so left
            // always ends at 0 here.
            return true;
        }
    }
}
