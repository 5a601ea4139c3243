// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.CompressedStreamTools: reads and writes the binary NBT file format (gzip for the compressed form).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedStreamTools {
    /** readCompressed: a gzip-compressed root compound. */
    public static NBTTagCompound func_74796_a(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        try {
            return readRoot(data);
        } finally {
            data.close();
        }
    }

    /** writeCompressed: the root compound, gzip-compressed. */
    public static void func_74799_a(NBTTagCompound compound, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        try {
            func_74800_a(compound, data);
        } finally {
            data.close();
        }
    }

    /** write: the root compound, uncompressed, to a file. */
    public static void func_74795_b(NBTTagCompound compound, File file) throws IOException {
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            func_74800_a(compound, data);
        } finally {
            data.close();
        }
    }

    /** read: an uncompressed root compound from a file, or null if the file does not exist. */
    public static NBTTagCompound func_74797_a(File file) throws IOException {
        if (!file.exists()) return null;
        DataInputStream data = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            return readRoot(data);
        } finally {
            data.close();
        }
    }

    /** write: the root compound as tag id 10, an empty name, then the payload. */
    public static void func_74800_a(NBTTagCompound compound, DataOutput out) throws IOException {
        out.writeByte(compound.func_74732_a());
        out.writeUTF("");
        compound.write(out);
    }

    private static NBTTagCompound readRoot(DataInput in) throws IOException {
        byte id = in.readByte();
        if (id == 0) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        NBTBase tag = NBTBase.func_150284_a(id);
        if (tag == null) throw new IOException("Unknown tag type " + id);
        tag.read(in, 0);
        if (!(tag instanceof NBTTagCompound)) throw new IOException("Root tag must be a named compound tag");
        return (NBTTagCompound) tag;
    }
}
