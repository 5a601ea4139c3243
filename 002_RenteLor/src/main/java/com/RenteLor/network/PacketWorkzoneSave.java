/*
 * Sends a workzone box from the client to the server. The server writes it as a pretty-printed
 * JSON file named after the zone, then reloads all zones for the world. The wire format is a
 * length-prefixed UTF-8 name, the dimension, and six ints for the min and max corners. On the
 * server the name is trimmed and rejected if it is empty or contains a path separator. The target
 * folder is resolved under the save directory, and a write failure is printed while the reload
 * still runs.
 */
package com.RenteLor.network;

import com.RenteLor.Interface.Workzones.ServerWorkzoneManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.netty.buffer.ByteBuf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.ISaveHandler;
import net.minecraft.world.storage.SaveHandler;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;

public class PacketWorkzoneSave implements IMessage {

    private String name;
    private int dim;
    private BlockPos min;
    private BlockPos max;

    public PacketWorkzoneSave() {}

    public PacketWorkzoneSave(String name, int dim, BlockPos min, BlockPos max) {
        this.name = name;
        this.dim = dim;
        this.min = min;
        this.max = max;
    }

    @Override
    public void toBytes(ByteBuf buf) {
        // writeString calls getBytes on the name directly, so name must be non-null before
        // sending.
        writeString(buf, name);
        buf.writeInt(dim);

        buf.writeInt(min.func_177958_n());
        buf.writeInt(min.func_177956_o());
        buf.writeInt(min.func_177952_p());

        buf.writeInt(max.func_177958_n());
        buf.writeInt(max.func_177956_o());
        buf.writeInt(max.func_177952_p());
    }

    @Override
    public void fromBytes(ByteBuf buf) {
        name = readString(buf);
        dim = buf.readInt();

        min = new BlockPos(buf.readInt(), buf.readInt(), buf.readInt());
        max = new BlockPos(buf.readInt(), buf.readInt(), buf.readInt());
    }

    private static void writeString(ByteBuf buf, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(b.length);
        buf.writeBytes(b);
    }

    static String readString(ByteBuf buf) {
        int len = buf.readInt();
        // A negative length, or one larger than the bytes left, throws instead of allocating.
        // Decoding then stops before reading past the packet's end.
        if (len < 0 || len > buf.readableBytes()) {
            throw new IllegalArgumentException("Invalid string length: " + len);
        }
        byte[] b = new byte[len];
        buf.readBytes(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    // ==== SERVER HANDLER ====

    public static class Handler implements IMessageHandler<PacketWorkzoneSave, IMessage> {

        private static final Gson GSON =
                new GsonBuilder().setPrettyPrinting().create();

        @Override
        public IMessage onMessage(PacketWorkzoneSave msg, MessageContext ctx) {
            EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            WorldServer world = player.func_71121_q();

            world.func_152344_a(() -> {
                String name = msg.name == null ? "" : msg.name.trim();
                if (name.isEmpty()) return;
                // имя приходит от клиента: не даём выйти за пределы папки зон
                if (name.contains("/") || name.contains("\\")) return;

                File dir = getWorkzonesDir(world);
                if (dir == null) return;

                // An existing file of the same name is replaced, because the stream below opens
                // with append false; saving zone "farm" always targets farm.json.
                File file = new File(dir, name + ".json");

                // ===== собираем JSON без отдельного ServerWorkzone =====
                JsonObject root = new JsonObject();
                // The file shape is name, dimension, then min and max as [x, y, z] arrays, e.g.
                // {"name":"farm","dimension":0,"min":[10,64,-5],"max":[20,70,5]}.
                root.addProperty("name", name);
                root.addProperty("dimension", msg.dim);

                JsonArray minArr = new JsonArray();
                minArr.add(msg.min.func_177958_n());
                minArr.add(msg.min.func_177956_o());
                minArr.add(msg.min.func_177952_p());

                JsonArray maxArr = new JsonArray();
                maxArr.add(msg.max.func_177958_n());
                maxArr.add(msg.max.func_177956_o());
                maxArr.add(msg.max.func_177952_p());

                root.add("min", minArr);
                root.add("max", maxArr);

                // A failed write is only printed. The reload below runs either way, so the zone
                // list reflects whatever is actually on disk.
                try (Writer w = new OutputStreamWriter(
                        new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
                    GSON.toJson(root, w);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Перечитываем все зоны для текущего мира
                ServerWorkzoneManager.reloadAll(world);
            });

            return null;
        }

        private static File getWorkzonesDir(WorldServer world) {
            try {
                // The directory comes from the server's dimension 0 world whatever world the
                // player is in, so every dimension's zones share one _RenteLor/_Workzones folder.
                // They are told apart only by the dimension field inside each file.
                ISaveHandler sh = world.func_73046_m()
                        .func_71218_a(0)
                        .func_72860_G();

                // Only a SaveHandler yields a directory here; any other handler type returns null,
                // and the handler then skips the save.
                if (!(sh instanceof SaveHandler)) return null;

                File saveDir = ((SaveHandler) sh).func_75765_b();
                File root = new File(saveDir, "_RenteLor");
                File wz = new File(root, "_Workzones");
                // Missing folders are created on demand. Any throwable during the lookup returns
                // null, which also makes the handler skip the save.
                if (!wz.exists()) wz.mkdirs();
                return wz;
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            }
        }
    }
}
