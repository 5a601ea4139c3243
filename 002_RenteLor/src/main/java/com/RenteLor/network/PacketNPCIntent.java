/*
 * Carries a chat intent the client chose for an NPC to the server and has it carried out there.
 * The client sends the entity id and the ordinal of an `IntentLabel`. On the server thread the
 * handler turns the ordinal back into a label and builds an `IntentRuntime.Actions` bound to that
 * NPC and the sending player. It passes both to `IntentRuntime.apply`. On this side only the
 * ambush attack, ambush leave and courier-agree callbacks do anything. The other callbacks are
 * empty or return fixed values.
 */
package com.RenteLor.network;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.events.NARRATOR.NarratorBridge;
import com.RenteLor.network.GPT_Modul.Intent.IntentLabel;
import com.RenteLor.network.GPT_Modul.Intent.IntentRuntime;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketNPCIntent implements IMessage {
    private int entityId;
    private int intentOrdinal;

    public PacketNPCIntent() {}

    /**
     * Only the ordinal is sent, so client and server must declare the `IntentLabel` constants in
     * the same order.
     */
    public PacketNPCIntent(int entityId, IntentLabel intent) {
        this.entityId = entityId;
        this.intentOrdinal = intent.ordinal();
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Two ints, entity id then intent ordinal, in the same order `toBytes` writes them.
        this.entityId = buf.readInt();
        this.intentOrdinal = buf.readInt();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeInt(intentOrdinal);
    }

    public static class ServerHandler implements IMessageHandler<PacketNPCIntent, IMessage> {
        @Override
        public IMessage onMessage(PacketNPCIntent message, MessageContext ctx) {
            // The player who sent the message; every callback below acts on this player.
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            WorldServer world = player.func_71121_q();

            // Queued onto the server thread because the lambda reads and changes entities and
            // inventories.
            world.func_152344_a(() -> {
                Entity entity = world.func_73045_a(message.entityId);
                // Any id that does not resolve to an `NPC_Main` is dropped and nothing happens.
                if (entity instanceof NPC_Main) {
                    NPC_Main npc = (NPC_Main) entity;
                    // The ordinal indexes `values()` directly, so it must lie in 0 to length−1.
                    // Any other value throws `ArrayIndexOutOfBoundsException`.
                    IntentLabel label = IntentLabel.values()[message.intentOrdinal];
                    
                    // Callbacks bound to this NPC and player that `IntentRuntime.apply` receives
                    // along with the label.
                    IntentRuntime.Actions serverActions = new IntentRuntime.Actions() {
                        // Every gate string is accepted on the server.
                        @Override public boolean canPerform(String gate) { return true; }
                        // Following always reports failure from this side.
                        @Override public boolean trySetFollow() { return false; }
                        @Override public void setWaitMode() {}
                        @Override public void setDismissMode() {}
                        @Override public void openInventory() {}
                        @Override public void startTrade() {}
                        @Override public void openRepair() {}
                        @Override public void openSmelting() {}
                        // Keys come back as they were given, with no translation done on the
                        // server.
                        @Override public String i18n(String key) { return key; }
                        
                        // === AMBUSH ACTIONS ===
                        @Override
                        public void triggerAmbushAttack() {
                            // The attack runs only while the NPC is still in ambush mode.
                            // Otherwise nothing happens and the narrator event stays in place.
                            if (npc.isAmbushMode()) {
                                npc.callReinforcements(player);
                                NarratorBridge.clearEvent(npc);
                                System.out.println("[Server] Ambush ATTACK triggered for " + npc.func_70005_c_());
                            }
                        }
                        
                        @Override
                        public void triggerAmbushLeave() {
                            // Leaving needs no mode check; it stops the ambush and clears the
                            // narrator event every time.
                            npc.stopAmbush(true);
                            NarratorBridge.clearEvent(npc);
                            System.out.println("[Server] Ambush LEAVE triggered for " + npc.func_70005_c_());
                        }

                        @Override
                        public void handleCourierAgree() {
                            System.out.println("[Server] Packet received: COURIER_AGREE for NPC " + npc.func_70005_c_());
                            // Does work only when the NPC's active event has type `COURIER`.
                            com.RenteLor.events.NARRATOR.NarratorEvent evt = npc.getActiveEvent();
                            if (evt != null && "COURIER".equals(evt.type)) {
                                // 1. Генерируем предмет Письмо
                                String stage = evt.questParams.get("stage");
                                // Only a missing stage or `WAITING_FOR_PLAYER` produces a letter.
                                // After the stage moves to `DELIVERY_IN_PROGRESS`, repeat
                                // agreements do nothing.
                                if (stage == null || "WAITING_FOR_PLAYER".equals(stage)) {
                                    net.minecraft.item.ItemStack letterStack = new net.minecraft.item.ItemStack(com.RenteLor.items.ModItems.letter);
                                    
                                    String targetNpc = evt.questParams.get("target_npc");
                                    String targetVillage = evt.questParams.get("target_village");
                                    
                                    // A missing `letter_content` gets a fixed fallback text
                                    // instead of null.
                                    String content = evt.questParams.getOrDefault("letter_content", "Текст неразборчив...");
                                    
                                    // Координаты
                                    int tx = 0, tz = 0;
                                    // A missing or non-numeric coordinate leaves 0.
                                    // `parseInt(null)` also throws `NumberFormatException`. If
                                    // `target_x` parses but `target_z` does not, tx keeps its
                                    // value and tz stays 0.
                                    try {
                                        tx = Integer.parseInt(evt.questParams.get("target_x"));
                                        tz = Integer.parseInt(evt.questParams.get("target_z"));
                                    } catch (NumberFormatException ignored) {}

                                    // Stores the target NPC, village, coordinates and text on the
                                    // stack before it is handed out.
                                    com.RenteLor.items.ItemLetter.setLetterData(letterStack, targetNpc, targetVillage, tx, tz, content);
                                    
                                    // 2. Пытаемся добавить в инвентарь игрока правильно с ванильным звуком
                                    if (player.field_71071_by.func_70441_a(letterStack)) {
                                        // Plays the pickup sound. The pitch is ((r1−r2)·0.7+1)·2,
                                        // and with r1−r2 in (−1, 1) that gives a pitch between 0.6
                                        // and 3.4.
                                        player.field_70170_p.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v,
                                                net.minecraft.init.SoundEvents.field_187638_cR, net.minecraft.util.SoundCategory.PLAYERS, 
                                                0.2F, ((player.func_70681_au().nextFloat() - player.func_70681_au().nextFloat()) * 0.7F + 1.0F) * 2.0F);
                                        // Sends the changed player inventory container to the
                                        // client right away.
                                        player.field_71069_bz.func_75142_b();
                                    } else {
                                        // Если места нет, спавним рядом на землю
                                        net.minecraft.entity.item.EntityItem entityItem = player.func_71019_a(letterStack, false);
                                        if (entityItem != null) {
                                            // Removes the pickup delay and sets the player's name
                                            // as the item's owner.
                                            entityItem.func_174868_q();
                                            entityItem.func_145797_a(player.func_70005_c_());
                                        }
                                    }
                                    
                                    // 3. Переводим фазу в DELIVERY_IN_PROGRESS и задаём подсказку NPC через npcGoalHint
                                    evt.questParams.put("stage", "DELIVERY_IN_PROGRESS");
                                    // A hint for the NPC's later replies, set together with the
                                    // new stage.
                                    evt.npcGoalHint = "Ты уже отдал письмо. Пожелай удачи.";
                                    System.out.println("[Server] Letter given to player successfully.");
                                }
                            }
                        }
                    };

                    // The label and the callbacks are handed to `IntentRuntime.apply` on the
                    // server thread.
                    IntentRuntime.apply(label, serverActions);
                }
            });
            // No reply message is sent.
            return null;
        }
    }
}
