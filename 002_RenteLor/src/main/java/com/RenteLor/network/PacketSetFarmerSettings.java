/*
 * Applies a farmer NPC's work toggle and crop mode chosen on the client. The message holds the NPC
 * id, the work flag and the crop mode as an enum constant name. A null mode is sent as `ALL`. On
 * the server thread the handler sets both values on the resolved `NPC_Main` and confirms in chat.
 * The NPC's class is not checked before the values are applied.
 */
package com.RenteLor.network;

import com.RenteLor.Interface.Special.farmer.FarmerCropMode;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketSetFarmerSettings implements IMessage {

    private int npcId;
    private boolean workEnabled;
    private String cropModeName;

    public PacketSetFarmerSettings() {
    }

    public PacketSetFarmerSettings(int npcId, boolean workEnabled, FarmerCropMode mode) {
        this.npcId = npcId;
        this.workEnabled = workEnabled;
        // A null mode becomes `ALL`, so the wire string is never null when built through this
        // constructor.
        this.cropModeName = mode != null ? mode.name() : FarmerCropMode.ALL.name();
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        this.npcId = buf.readInt();
        this.workEnabled = buf.readBoolean();
        // Reads a length-prefixed UTF-8 string written by `ByteBufUtils.writeUTF8String`, after
        // the int and the boolean.
        this.cropModeName = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf) {
        buf.writeInt(this.npcId);
        buf.writeBoolean(this.workEnabled);
        // Also falls back to `ALL` here, in case the field is null.
        ByteBufUtils.writeUTF8String(buf, this.cropModeName != null ? this.cropModeName : FarmerCropMode.ALL.name());
    }

    public static class Handler implements IMessageHandler<PacketSetFarmerSettings, IMessage> {
        @Override
        public IMessage onMessage(PacketSetFarmerSettings message, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                Entity e = player.func_71121_q().func_73045_a(message.npcId);
                if (!(e instanceof NPC_Main)) return;
                NPC_Main npc = (NPC_Main) e;

                // The work flag is applied before the mode is parsed, so a bad mode name still
                // changes it.
                npc.setWorkEnabled(message.workEnabled);

                FarmerCropMode mode;
                try {
                    // Any string that is not an exact `FarmerCropMode` constant name falls back to
                    // `ALL` instead of failing.
                    mode = FarmerCropMode.valueOf(message.cropModeName);
                } catch (IllegalArgumentException ex) {
                    mode = FarmerCropMode.ALL;
                }
                npc.setFarmerCropMode(mode);

                // The chat confirmation reports the mode actually applied, which is `ALL` after a
                // fallback.
                String autoText = message.workEnabled ? "включено" : "выключено";
                player.func_145747_a(new TextComponentString("§aНастройки фермера обновлены ("
                        + autoText + ", режим: " + mode.name() + ")."));
            });
            return null;
        }
    }
}
