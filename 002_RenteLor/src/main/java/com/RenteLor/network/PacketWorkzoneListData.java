/*
 * Carries a list of named workzone boxes to the client, where the handler replaces the whole
 * client registry with them. The server fills an instance through add. toBytes writes the count,
 * then for each entry a length-prefixed UTF-8 name and six ints: min x, y, z, then max x, y, z.
 * fromBytes reads them back in the same order. Because WorkzoneRegistryClient is cleared before
 * the zones are added, an empty list wipes every zone the client knew.
 */
package com.RenteLor.network;

import com.RenteLor.Interface.Workzones.WorkzoneRegistryClient;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketWorkzoneListData implements IMessage {

    private static class Entry {
        final String name;
        final BlockPos min;
        final BlockPos max;

        Entry(String name, BlockPos min, BlockPos max) {
            this.name = name;
            this.min = min;
            this.max = max;
        }
    }

    private final List<Entry> list = new ArrayList<>();

    public void add(String name, BlockPos min, BlockPos max) {
        list.add(new Entry(name, min, max));
    }

    public int getCount() {
        return list.size();
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // The count goes first so fromBytes knows how many entries to read.
        buf.writeInt(list.size());
        for (Entry e : list) {
            writeString(buf, e.name);

            // min
            buf.writeInt(e.min.func_177958_n());
            buf.writeInt(e.min.func_177956_o());
            buf.writeInt(e.min.func_177952_p());

            // max
            buf.writeInt(e.max.func_177958_n());
            buf.writeInt(e.max.func_177956_o());
            buf.writeInt(e.max.func_177952_p());
        }
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        // Clearing first keeps a reused instance from piling up entries across decodes.
        list.clear();
        int n = buf.readInt();
        for (int i = 0; i < n; i++) {
            String name = readString(buf);

            BlockPos min = new BlockPos(
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt()
            );

            BlockPos max = new BlockPos(
                    buf.readInt(),
                    buf.readInt(),
                    buf.readInt()
            );

            list.add(new Entry(name, min, max));
        }
    }

    public static class Handler implements IMessageHandler<PacketWorkzoneListData, IMessage> {
        @Override
        public IMessage onMessage(PacketWorkzoneListData msg, MessageContext ctx) {
            Minecraft.func_71410_x().func_152344_a(() -> {
                System.out.println("[Workzones] Client received zones=" + msg.list.size());

                WorkzoneRegistryClient.clear();
                for (Entry e : msg.list) {
                    WorkzoneRegistryClient.addZone(e.name, e.min, e.max);
                }
            });
            return null;
        }
    }

    // ===== strings =====

    private static void writeString(ByteBuf buf, String s) {
        // A null name is sent with length 0, so it arrives as an empty string and not as null.
        if (s == null) s = "";
        byte[] data = s.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(data.length);
        buf.writeBytes(data);
    }

    private static String readString(ByteBuf buf) {
        int len = buf.readInt();
        // A zero or negative length yields "" without reading any further bytes. For example, a
        // name written with length 0 decodes to "".
        if (len <= 0) return "";
        byte[] data = new byte[len];
        buf.readBytes(data);
        return new String(data, StandardCharsets.UTF_8);
    }
}
