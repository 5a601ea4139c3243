/*
 * Receives a client request about a Miner NPC and carries it out on the server. The request is one
 * of: hire or extend for one hour at 30 coins, stop the hire, or flip one of two work switches on
 * the NPC. The message holds an entity id and an action code, both sent as 4-byte ints, in the
 * same order by toBytes and fromBytes. Handler.onMessage queues the work on the sender's server
 * world and drops the request silently unless the entity is a Miner NPC_Main within 64 blocks. It
 * then dispatches on the action. Paid actions call removeCurrency before startHire; the two
 * toggles are free but allowed only to the player holding the active hire.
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
 * Hire Miner.
 *
 * Akcje:
 * 1 - Hire 1h
 * 2 - Extend 1h
 * 3 - Stop
 * 4 - Toggle OreSense
 * 5 - Toggle SurfaceMine
 */
public class PacketHireMiner implements IMessage {

    /**
     * Codes here run from 1 to 5, so 0 is not a valid action. It and any value above 5 reach the
     * default case and do nothing.
     */
    public static final int ACTION_HIRE_1H      = 1;
    public static final int ACTION_EXTEND_1H    = 2;
    public static final int ACTION_STOP         = 3;
    public static final int ACTION_TOGGLE_SENSE = 4;
    public static final int ACTION_TOGGLE_SURF  = 5;

    /**
     * Network id of the target NPC, looked up in the sender's world when the task runs.
     */
    private int entityId;
    private int action;

    /**
     * Required by the networking layer, which fills the empty message through fromBytes.
     */
    public PacketHireMiner() {}

    public PacketHireMiner(int entityId, int action) {
        this.entityId = entityId;
        this.action = action;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeInt(action);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        // Must read the id and then the action, both as ints, mirroring toBytes.
        action   = buf.readInt();
    }

    public static class Handler implements IMessageHandler<PacketHireMiner, IMessage> {

        /**
         * 30 coins buys one hour, which is 60 * 60 * 1000 = 3,600,000 ms, both for a new hire and
         * for an extension.
         */
        private static final int COST = 30;
        private static final long ONE_HOUR_MS = 60L * 60L * 1000L;

        @Override
        public IMessage onMessage(PacketHireMiner message, MessageContext ctx) {
            // The sender comes from the connection, so the ownership and payment checks always
            // concern the real sender.
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;

            // Scheduled on the server world so the entity lookup, NPC state changes and inventory
            // edits run on the server thread.
            player.func_71121_q().func_152344_a(() -> {
                Entity e = player.field_70170_p.func_73045_a(message.entityId);
                // An id that does not resolve, or resolves to a non-NPC entity, ends the request
                // without a message.
                if (!(e instanceof NPC_Main)) return;
                NPC_Main npc = (NPC_Main) e;

                // Upewnij się, że to Miner
                if (npc.getNPCClass() != NPC_Class.MINER) return;

                // Zasięg
                if (player.func_70068_e(npc) > 64 * 64) return;

                // The range check above compares squared distance with 4096; 65 blocks gives 4225
                // and is ignored.
                switch (message.action) {
                    case ACTION_HIRE_1H:
                        // A hire is refused only when another player holds an active hire. The
                        // current hirer can pay again and call startHire again.
                        if (npc.isHireActive() && !npc.isHiredBy(player)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Miner.Message_8")));
                            return;
                        }
                        // Charging before startHire keeps the NPC unchanged when the player cannot
                        // pay.
                        if (!removeCurrency(player, COST)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Miner.Message_9")));
                            return;
                        }
                        npc.startHire(player.func_110124_au(), ONE_HOUR_MS);
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Miner.Message_10")));
                        break;

                    case ACTION_EXTEND_1H:
                        // An extension needs an active hire held by the sender. The check comes
                        // before the charge, so a refusal costs nothing.
                        if (!npc.isHireActive() || !npc.isHiredBy(player)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Miner.Message_11")));
                            return;
                        }
                        if (!removeCurrency(player, COST)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Miner.Message_12")));
                            return;
                        }
                        npc.startHire(player.func_110124_au(), ONE_HOUR_MS);
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Miner.Message_13")));
                        break;

                    case ACTION_STOP:
                        // Stopping is free but limited to the holder of the active hire.
                        if (!npc.isHireActive() || !npc.isHiredBy(player)) {
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Miner.Message_14")));
                            return;
                        }
                        npc.stopHire();
                        player.func_145747_a(new TextComponentString(npc.func_70005_c_()).func_150257_a(new TextComponentTranslation("Miner.Message_15")));
                        break;

                    case ACTION_TOGGLE_SENSE:
                        // A toggle from anyone but the current hirer, or with no active hire, ends
                        // silently, with no change and no message.
                        if (npc.isHireActive() && npc.isHiredBy(player)) {
                            npc.toggleOreSense();
                            // The message key is picked from the state read after toggling, so the
                            // player sees the new setting. The name is followed by ": " before the
                            // translated text.
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_() + ": ").func_150257_a(new TextComponentTranslation(npc.isOreSenseEnabled() ? "Miner.Message_sense_on" : "Miner.Message_sense_off")));
                        } else {
                            return;
                        }
                        break;

                    case ACTION_TOGGLE_SURF:
                        // Same ownership rule as the ore toggle; a request from anyone else is
                        // dropped without a reply.
                        if (npc.isHireActive() && npc.isHiredBy(player)) {
                            npc.toggleSurfaceMine();
                            // The key depends on the value after the flip: Message_hire_on when
                            // surface mining is now enabled, Message_hire_off when disabled.
                            player.func_145747_a(new TextComponentString(npc.func_70005_c_() + ": ").func_150257_a(new TextComponentTranslation(npc.isSurfaceMineEnabled() ? "Miner.Message_hire_on" : "Miner.Message_hire_off")));
                        } else {
                            return;
                        }
                        break;

                    // Codes outside 1 to 5 fall here and leave the NPC and the inventory
                    // untouched.
                    default:
                        break;
                }
            });

            return null;
        }

        /** Podstawowa wersja: najpierw Coin, potem Emerald */
        private static final ResourceLocation COIN_ID = new ResourceLocation("rentelor", "coin");
        /**
         * Charges amount from the coin item when it is registered, otherwise from the fallback; a
         * false result leaves the inventory as it was. COIN_ID is static, so it is set when the
         * class loads, whatever its position among the members.
         */
        private boolean removeCurrency(EntityPlayerMP player, int amount) {
            Item coin = Item.field_150901_e.func_82594_a(COIN_ID);
            if (coin != null) return shrinkFromInventory(player, coin, amount);
            // fallback waniliowy: szmaragdy
            return shrinkFromInventory(player, net.minecraft.init.Items.field_151166_bC, amount);
        }

        private boolean shrinkFromInventory(EntityPlayerMP player, Item item, int needed) {
            // The counting pass sums matching stacks, stopping early once needed is reached, and
            // changes nothing.
            int total = 0;
            for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
                ItemStack st = player.field_71071_by.func_70301_a(i);
                if (!st.func_190926_b() && st.func_77973_b() == item) {
                    total += st.func_190916_E();
                    if (total >= needed) break;
                }
            }
            if (total < needed) return false;

            // The removal pass shrinks stacks in slot order. Example: needed 30 with stacks of 25
            // and 8 empties the first stack and takes 5 from the second, leaving 3.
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
            // Reached only when the count covered needed; with needed 0 it returns true having
            // removed nothing.
            return true;
        }
    }
}
