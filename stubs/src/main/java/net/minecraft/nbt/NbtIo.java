// Stand-in for Minecraft: reading and writing a compound tag as an NBT file, plain or gzip-compressed.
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

public final class NbtIo {
    public static CompoundTag m_128937_(File file) throws IOException { // readCompressed
        try (InputStream in = new FileInputStream(file)) {
            return m_128939_(in);
        }
    }

    public static CompoundTag m_128939_(InputStream in) throws IOException { // readCompressed
        return m_128928_(new DataInputStream(new BufferedInputStream(new GZIPInputStream(in))));
    }

    public static void m_128944_(CompoundTag tag, File file) throws IOException { // writeCompressed
        try (OutputStream out = new FileOutputStream(file)) {
            m_128947_(tag, out);
        }
    }

    public static void m_128947_(CompoundTag tag, OutputStream out) throws IOException { // writeCompressed
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        m_128941_(tag, data);
        data.close();
    }

    public static void m_128955_(CompoundTag tag, File file) throws IOException { // write
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            m_128941_(tag, out);
        }
    }

    public static CompoundTag m_128953_(File file) throws IOException { // read: null when there is no file
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            return m_128928_(in);
        }
    }

    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException { // write
        out.writeByte(10);
        out.writeUTF("");
        tag.m_6434_(out);
    }

    public static CompoundTag m_128928_(DataInput in) throws IOException { // read
        byte type = in.readByte();
        if (type != 10) {
            throw new IOException("Root tag must be a named compound tag");
        }
        in.readUTF();
        return CompoundTag.readPayload(in, 0);
    }
}
