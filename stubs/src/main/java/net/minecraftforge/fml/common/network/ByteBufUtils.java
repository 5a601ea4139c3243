// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.network.ByteBufUtils: var-ints and UTF-8 strings on a ByteBuf.
package net.minecraftforge.fml.common.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public class ByteBufUtils {

    /** Writes {@code value} as a var-int of 7 bits a byte (low bits first), at most {@code maxSize} bytes. */
    public static void writeVarInt(ByteBuf to, int value, int maxSize) {
        if (maxSize < 1 || maxSize > 5) {
            throw new IllegalArgumentException("maxSize must be 1 to 5: " + maxSize);
        }
        if (varIntByteCount(value) > maxSize) {
            throw new IllegalArgumentException("Integer " + value + " is too big for " + maxSize + " var-int bytes");
        }
        int v = value;
        while ((v & ~0x7F) != 0) {
            to.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        to.writeByte(v);
    }

    /** Reads a var-int written by {@link #writeVarInt}, of at most {@code maxSize} bytes. */
    public static int readVarInt(ByteBuf buf, int maxSize) {
        if (maxSize < 1 || maxSize > 5) {
            throw new IllegalArgumentException("maxSize must be 1 to 5: " + maxSize);
        }
        int result = 0;
        int count = 0;
        byte b;
        do {
            b = buf.readByte();
            result |= (b & 0x7F) << (count * 7);
            count++;
            if (count > maxSize) {
                throw new IllegalArgumentException("Var-int longer than " + maxSize + " bytes");
            }
        } while ((b & 0x80) != 0);
        return result;
    }

    private static int varIntByteCount(int value) {
        int count = 1;
        int v = value;
        while ((v & ~0x7F) != 0) {
            count++;
            v >>>= 7;
        }
        return count;
    }

    /** Writes the string's UTF-8 bytes after their count as a var-int (at most 2 bytes, so 32767 bytes). */
    public static void writeUTF8String(ByteBuf to, String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        if (varIntByteCount(bytes.length) > 2) {
            throw new IllegalArgumentException("The string is too long for this encoding: " + bytes.length + " bytes");
        }
        writeVarInt(to, bytes.length, 2);
        to.writeBytes(bytes);
    }

    /** Reads a string written by {@link #writeUTF8String}. */
    public static String readUTF8String(ByteBuf from) {
        int len = readVarInt(from, 2);
        byte[] bytes = new byte[len];
        from.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
