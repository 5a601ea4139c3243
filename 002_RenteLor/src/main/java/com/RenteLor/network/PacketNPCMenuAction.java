package com.RenteLor.network;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.entities.NPC_Modul.NPC_Mood;
import com.RenteLor.entities.NPC_Modul.trade_modul.TradeOffer;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

/**
 * C->S: what a screen of the NPC menu did to the client's copy of the NPC, done again on the
 * server's NPC: a new mood (talk and action screens), the home set to the player's block, the
 * dialog opened or closed, a trade of the offer at an index, a gift of the held item.
 */
public class PacketNPCMenuAction implements IMessage {

    public static final int MOOD = 0;      // value: NPC_Mood ordinal
    public static final int SET_HOME = 1;
    public static final int DIALOG = 2;    // value: 1 open, 0 closed
    public static final int TRADE = 3;     // value: offer index
    public static final int GIFT = 4;      // one of the held item is given to the NPC

    private int entityId;
    private int action;
    private int value;

    public PacketNPCMenuAction() {}

    public PacketNPCMenuAction(int entityId, int action, int value) {
        this.entityId = entityId;
        this.action = action;
        this.value = value;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeInt(action);
        buf.writeInt(value);
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        entityId = buf.readInt();
        action = buf.readInt();
        value = buf.readInt();
    }

    public static class Handler implements IMessageHandler<PacketNPCMenuAction, IMessage> {
        @Override
        public IMessage onMessage(PacketNPCMenuAction msg, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                Entity entity = player.field_70170_p.func_73045_a(msg.entityId);
                if (!(entity instanceof NPC_Main)) return;
                // Closing the dialog is always let through, so the NPC's dialog flag never stays on.
                if (player.func_70068_e(entity) > 64.0D && !(msg.action == DIALOG && msg.value == 0)) return;
                NPC_Main npc = (NPC_Main) entity;
                switch (msg.action) {
                    case MOOD:
                        npc.setMood(NPC_Mood.values()[msg.value]);
                        break;
                    case SET_HOME:
                        npc.setHome(player.field_70170_p, player.func_180425_c());
                        break;
                    case DIALOG:
                        npc.setDialogOpen(msg.value == 1);
                        break;
                    case TRADE:
                        npc.updateTradeList();
                        trade(npc, player, npc.getTradeList().getOffers().get(msg.value));
                        break;
                    case GIFT:
                        player.field_71071_by.func_70298_a(player.field_71071_by.field_70461_c, 1);
                        break;
                }
            });
            return null;
        }
    }

    /**
     * The trade of TradeGui on the server's NPC and player: the inputs are taken from the player's
     * inventory, the output is thrown from the NPC towards the player, and remaining counts down.
     */
    private static void trade(NPC_Main npc, EntityPlayerMP player, TradeOffer offer) {
        // The count is read from the one slot found for the item, as TradeGui checks it.
        boolean hasInput1 = player.field_71071_by.func_70431_c(offer.getInput1());
        int slot1 = player.field_71071_by.func_184429_b(offer.getInput1());
        boolean hasEnoughInput1 = hasInput1 && slot1 >= 0 && player.field_71071_by.func_70301_a(slot1).func_190916_E() >= offer.getInput1().func_190916_E();
        boolean hasInput2 = offer.getInput2().func_190926_b() || player.field_71071_by.func_70431_c(offer.getInput2());
        int slot2 = player.field_71071_by.func_184429_b(offer.getInput2());
        boolean hasEnoughInput2 = hasInput2 && (offer.getInput2().func_190926_b() || (slot2 >= 0 &&
                player.field_71071_by.func_70301_a(slot2).func_190916_E() >= offer.getInput2().func_190916_E()));
        if (!hasEnoughInput1 || !hasEnoughInput2) return;
        if (!offer.isInfinite() && offer.getRemaining() <= 0) return;

        // Удаляем предметы из инвентаря игрока
        player.field_71071_by.func_174925_a(offer.getInput1().func_77973_b(), offer.getInput1().func_77960_j(), offer.getInput1().func_190916_E(), null);
        if (!offer.getInput2().func_190926_b()) {
            player.field_71071_by.func_174925_a(offer.getInput2().func_77973_b(), offer.getInput2().func_77960_j(), offer.getInput2().func_190916_E(), null);
        }

        // Логика броска результата торговли
        double npcEyeX = npc.field_70165_t;
        double npcEyeY = npc.field_70163_u + 1; // Уровень глаз NPC
        double npcEyeZ = npc.field_70161_v;

        // Рассчитываем направление к игроку
        double dx = player.field_70165_t - npcEyeX;
        double dy = player.field_70163_u - npcEyeY;
        double dz = player.field_70161_v - npcEyeZ;

        // Нормализуем вектор направления
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        dx /= length;
        dy /= length;
        dz /= length;

        // Устанавливаем скорость выброса (можно изменить для регулировки)
        double speed = 0.5;

        // The item spawns half a block from the eye toward the player, and its motion is the
        // same direction times 0.5.
        ItemStack resultStack = offer.getOutput().func_77946_l(); // Копируем выходной предмет
        EntityItem thrownItem = new EntityItem(npc.field_70170_p, npcEyeX + dx * 0.5, npcEyeY + dy * 0.5, npcEyeZ + dz * 0.5, resultStack);
        thrownItem.field_70159_w = dx * speed;
        thrownItem.field_70181_x = dy * speed;
        thrownItem.field_70179_y = dz * speed;
        npc.field_70170_p.func_72838_d(thrownItem);

        // Обновляем лимит предложения (если не бесконечное)
        if (!offer.isInfinite()) {
            offer.decreaseRemaining();
        }
    }
}
