/*
 * Lets a client hire, extend or end a shepherd NPC's service for one hour at a time, paying in
 * coins or emeralds. The client sends only an entity id and an action code. The nested handler
 * moves the work onto the server thread and looks up the entity, which must be a living shepherd
 * within 64 blocks. It then runs the chosen action. Hiring and extending first take 30 currency
 * items through `removeCurrency`, and `npc.startHire` is called only if that succeeds.
 */
package com.RenteLor.network;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import io.netty.buffer.ByteBuf;


import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/**
 * Wire format is two ints, the NPC entity id followed by the action code, 8 bytes in all.
 */
public class PacketHireShepherd implements IMessage {

    /** 0=наём на 1 ч, 1=продлить на 1 ч, 2=прекратить */
    public static final int ACTION_HIRE_1H = 0;
    /**
     * A renewal for the player who already holds the hire; the handler refuses it from anyone
     * else.
     */
    public static final int ACTION_EXTEND_1H = 1;
    /**
     * Ends the hire at no cost and gives nothing back.
     */
    public static final int ACTION_STOP = 2;

    /**
     * Entity id as seen by the client; the server looks it up again in the player's world.
     */
    private int npcId;
    private int action;

    /**
     * Forge's network code builds the message through this empty constructor and then fills it
     * with `fromBytes`.
     */
    public PacketHireShepherd() {}

    public PacketHireShepherd(int npcId, int action) {
        this.npcId = npcId;
        this.action = action;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Read order must match `toBytes` exactly, or the id and the action swap.
        this.npcId = buf.readInt();
        this.action = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.npcId);
        buf.writeInt(this.action);
    }

    /**
     * Runs server-side for each incoming message and sends no reply.
     */
    public static class Handler implements IMessageHandler<PacketHireShepherd, IMessage> {

        /**
         * Price in items for one hire or one extension, the same for both.
         */
        private static final int COST = 30;
        /**
         * 60 min × 60 s × 1000 ms = 3,600,000 ms, passed to `startHire` as the hire length.
         */
        private static final long ONE_HOUR_MS = 3600000L;
        private static final net.minecraft.util.ResourceLocation COIN_ID =
                new net.minecraft.util.ResourceLocation("rentelor", "coin");

        @Override
        public IMessage onMessage(PacketHireShepherd message, MessageContext ctx) {
            // The sender comes from the server-side handler, so the message is only usable in the
            // client-to-server direction.
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            WorldServer world = player.func_71121_q();

            // Network handlers run off the main thread, so the world and entity work is queued to
            // run on the server tick thread.
            world.func_152344_a(() -> {
                net.minecraft.entity.Entity e = world.func_73045_a(message.npcId);
                // A stale or forged id that yields null or a non-NPC entity is dropped without a
                // reply.
                if (!(e instanceof NPC_Main)) return;
                NPC_Main npc = (NPC_Main) e;
                // A dead NPC is still returned by id lookup until it is removed, so it is filtered
                // here.
                if (npc.field_70128_L) return;
                if (npc.getNPCClass() != NPC_Class.SHEPHERD) return;

                // мини-проверка дистанции (чтобы не кликали "издалека")
                if (player.func_70068_e(npc) > (64.0D * 64.0D)) return;

                // Codes other than 0, 1 and 2 fall through to `default` and do nothing.
                switch (message.action) {
                    case ACTION_HIRE_1H:
                        // Only another player's active hire blocks this. The current hirer may
                        // hire again and pays again.
                        if (npc.isHireActive() && !npc.isHiredBy(player)) {
                            player.func_145747_a(new net.minecraft.util.text.TextComponentString(npc.func_70005_c_()).func_150257_a(new net.minecraft.util.text.TextComponentTranslation("Shepherd.Message_8", new Object[0])));
                            return;
                        }
                        // Payment is taken before `startHire`, so a player who cannot pay never
                        // gets a hire.
                        if (!removeCurrency(player, COST)) {
                            player.func_145747_a(new net.minecraft.util.text.TextComponentString(npc.func_70005_c_()).func_150257_a(new net.minecraft.util.text.TextComponentTranslation("Shepherd.Message_9", new Object[0])));
                            return;
                        }
                        npc.startHire(player.func_110124_au(), ONE_HOUR_MS);
                        player.func_145747_a(new net.minecraft.util.text.TextComponentString(npc.func_70005_c_()).func_150257_a(new net.minecraft.util.text.TextComponentTranslation("Shepherd.Message_10", new Object[0])));
                        break;

                    case ACTION_EXTEND_1H:
                        // An extension needs an active hire held by this same player, checked
                        // before any currency is taken.
                        if (!npc.isHireActive() || !npc.isHiredBy(player)) {
                            player.func_145747_a(new net.minecraft.util.text.TextComponentString(npc.func_70005_c_()).func_150257_a(new net.minecraft.util.text.TextComponentTranslation("Shepherd.Message_11", new Object[0])));
                            return;
                        }
                        if (!removeCurrency(player, COST)) {
                            player.func_145747_a(new net.minecraft.util.text.TextComponentString(npc.func_70005_c_()).func_150257_a(new net.minecraft.util.text.TextComponentTranslation("Shepherd.Message_12", new Object[0])));
                            return;
                        }
                        // Calls `startHire` with the same player UUID and one-hour span as a new
                        // hire.
                        npc.startHire(player.func_110124_au(), ONE_HOUR_MS);
                        player.func_145747_a(new net.minecraft.util.text.TextComponentString(npc.func_70005_c_()).func_150257_a(new net.minecraft.util.text.TextComponentTranslation("Shepherd.Message_13", new Object[0])));
                        break;

                    case ACTION_STOP:
                        // Only the current hirer may stop an active hire.
                        if (!npc.isHireActive() || !npc.isHiredBy(player)) {
                            player.func_145747_a(new net.minecraft.util.text.TextComponentString(npc.func_70005_c_()).func_150257_a(new net.minecraft.util.text.TextComponentTranslation("Shepherd.Message_14", new Object[0])));
                            return;
                        }
                        npc.stopHire();
                        player.func_145747_a(new net.minecraft.util.text.TextComponentString(npc.func_70005_c_()).func_150257_a(new net.minecraft.util.text.TextComponentTranslation("Shepherd.Message_15", new Object[0])));
                        break;

                    default:
                        break;
                }
            });

            // Returning null means no response message is sent back to the client.
            return null;
        }

        /**
         * Takes `count` items of the mod's `rentelor:coin` if that item is registered, and
         * otherwise takes emeralds. Returns false and leaves the inventory untouched when the
         * player has too few.
         */
        private boolean removeCurrency(EntityPlayerMP player, int count) {
            // Лучше всего, если это наш coin, но оставляем fallback на emerald.
            Item coin = Item.field_150901_e.func_82594_a(COIN_ID);
            // A null registry lookup means no coin item exists, and only then does the emerald
            // path run.
            if (coin != null) return shrinkFromInventory(player, coin, count);

            return shrinkFromInventory(player, Items.field_151166_bC, count);
        }

        /**
         * Works in two passes, counting first and removing second, so nothing is taken unless the
         * full amount exists. For example, with need 30 and stacks of 20 and 15, the first pass
         * stops at 35. The second takes 20 from the first stack and 10 from the second, leaving 5.
         */
        private boolean shrinkFromInventory(EntityPlayerMP player, Item item, int need) {
            int total = 0;
            for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
                ItemStack st = player.field_71071_by.func_70301_a(i);
                if (!st.func_190926_b() && st.func_77973_b() == item) {
                    total += st.func_190916_E();
                    // Counting stops as soon as enough is found, so stacks past that point are not
                    // visited.
                    if (total >= need) break;
                }
            }
            // Too few items means failure before any stack has been shrunk.
            if (total < need) return false;

            int left = need;
            for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
                ItemStack st = player.field_71071_by.func_70301_a(i);
                if (!st.func_190926_b() && st.func_77973_b() == item) {
                    // Each stack gives no more than it holds, and no more than is still needed.
                    int take = Math.min(left, st.func_190916_E());
                    st.func_190918_g(take);
                    left -= take;
                    if (left <= 0) break;
                }
            }
            return true;
        }
    }
}
