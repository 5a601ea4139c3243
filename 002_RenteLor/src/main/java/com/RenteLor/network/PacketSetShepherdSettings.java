/*
 * Sends a shepherd NPC's full settings from the client to the server and applies them there. The
 * settings are three work toggles plus, for each animal type, breed and slaughter flags and a
 * minimum and maximum count. The arrays follow `ShepherdAnimalType.values()` order, and
 * `breedEnabled`'s length sets how many entries go on the wire. On the server thread the handler
 * updates each type's `ShepherdAnimalSettings`, calling `normalize()` on each, and stores it back
 * on the NPC.
 */
package com.RenteLor.network;

import com.RenteLor.Interface.Special.shepherd.ShepherdAnimalSettings;
import com.RenteLor.Interface.Special.shepherd.ShepherdAnimalType;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSetShepherdSettings implements IMessage {

    /**
     * Entity id of the target NPC, resolved again in the sender's world.
     */
    private int npcId;

    private boolean workEnabled;
    private boolean shearSheepEnabled;
    private boolean milkCowsEnabled;

    // настройки по животным, в порядке ShepherdAnimalType.values()
    private boolean[] breedEnabled;
    /**
     * Index i here and in the count arrays refers to the same animal type as `breedEnabled[i]`.
     */
    private boolean[] slaughterEnabled;
    private int[] minCounts;
    private int[] maxCounts;

    public PacketSetShepherdSettings() {
    }

    /**
     * The arrays are stored by reference, so changing them before encoding changes what is sent.
     */
    public PacketSetShepherdSettings(int npcId,
                                     boolean workEnabled,
                                     boolean shearSheepEnabled,
                                     boolean milkCowsEnabled,
                                     boolean[] breedEnabled,
                                     boolean[] slaughterEnabled,
                                     int[] minCounts,
                                     int[] maxCounts) {
        this.npcId = npcId;
        this.workEnabled = workEnabled;
        this.shearSheepEnabled = shearSheepEnabled;
        this.milkCowsEnabled = milkCowsEnabled;

        this.breedEnabled = breedEnabled;
        this.slaughterEnabled = slaughterEnabled;
        this.minCounts = minCounts;
        this.maxCounts = maxCounts;
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // The order must match `toBytes`: the id, three booleans, a count, and then per entry two
        // booleans and two ints.
        this.npcId = buf.readInt();

        this.workEnabled = buf.readBoolean();
        this.shearSheepEnabled = buf.readBoolean();
        this.milkCowsEnabled = buf.readBoolean();

        int len = buf.readInt();
        // An entry takes 1+1+4+4 = 10 bytes, so 64 entries are at most 640 bytes. An out-of-range
        // count gives empty arrays, and any entry bytes are left unread.
        if (len < 0 || len > 64) len = 0; // защита от мусора

        // After decoding, all four arrays have the same length, which the handler relies on when
        // it indexes them together.
        this.breedEnabled = new boolean[len];
        this.slaughterEnabled = new boolean[len];
        this.minCounts = new int[len];
        this.maxCounts = new int[len];

        for (int i = 0; i < len; i++) {
            breedEnabled[i] = buf.readBoolean();
            slaughterEnabled[i] = buf.readBoolean();
            minCounts[i] = buf.readInt();
            maxCounts[i] = buf.readInt();
        }
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.npcId);

        buf.writeBoolean(this.workEnabled);
        buf.writeBoolean(this.shearSheepEnabled);
        buf.writeBoolean(this.milkCowsEnabled);

        // Only `breedEnabled` sets the entry count; the other arrays are padded or cut to fit it.
        int len = (breedEnabled != null) ? breedEnabled.length : 0;
        buf.writeInt(len);

        for (int i = 0; i < len; i++) {
            boolean b = (breedEnabled != null && i < breedEnabled.length) && breedEnabled[i];
            boolean s = (slaughterEnabled != null && i < slaughterEnabled.length) && slaughterEnabled[i];
            int min = (minCounts != null && i < minCounts.length) ? minCounts[i] : 0;
            // A missing maximum takes the entry's minimum. For example, with three breed flags and
            // one max value, entries 1 and 2 send max equal to min.
            int max = (maxCounts != null && i < maxCounts.length) ? maxCounts[i] : min;

            buf.writeBoolean(b);
            buf.writeBoolean(s);
            buf.writeInt(min);
            buf.writeInt(max);
        }
    }

    public static class Handler implements IMessageHandler<PacketSetShepherdSettings, IMessage> {
        @Override
        public IMessage onMessage(PacketSetShepherdSettings message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                Entity e = player.func_71121_q().func_73045_a(message.npcId);
                if (!(e instanceof NPC_Main)) return;

                NPC_Main npc = (NPC_Main) e;

                // The three toggles are applied before the per-type loop.
                npc.setWorkEnabled(message.workEnabled);
                npc.setShearSheepEnabled(message.shearSheepEnabled);
                npc.setMilkCowsEnabled(message.milkCowsEnabled);

                ShepherdAnimalType[] types = ShepherdAnimalType.values();
                // Extra entries past the enum's size are ignored. Types past the received length
                // keep their current settings.
                int len = Math.min(types.length, (message.breedEnabled != null ? message.breedEnabled.length : 0));

                for (int i = 0; i < len; i++) {
                    ShepherdAnimalType type = types[i];

                    ShepherdAnimalSettings s = npc.getShepherdSettings(type);
                    // A type with no stored settings starts from its defaults before being
                    // overwritten.
                    if (s == null) s = ShepherdAnimalSettings.createDefaultFor(type);

                    s.breedEnabled = message.breedEnabled[i];
                    s.slaughterEnabled = message.slaughterEnabled[i];
                    s.minCount = message.minCounts[i];
                    s.maxCount = message.maxCounts[i];
                    // `normalize()` runs on the received values before they are stored on the NPC.
                    s.normalize();

                    npc.setShepherdSettings(type, s);
                }

                // The confirmation is sent whatever number of types was updated, including none.
                player.func_145747_a(new TextComponentString("§aНастройки пастуха обновлены."));
            });
            return null;
        }
    }
}
