// Stand-in for Minecraft: an NBT value with the binary NBT encoding.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_(); // getId

    Tag m_6426_(); // copy

    void m_6434_(DataOutput out) throws IOException; // write

    default String m_7916_() { // getAsString
        return toString();
    }

    /** Reads a payload of the given type id. */
    static Tag read(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) {
            // Minecraft throws a RuntimeException at this depth, not an IOException.
            throw new IOException("NBT too deep");
        }
        return switch (type) {
            case 1 -> ByteTag.m_128266_(in.readByte());
            case 2 -> ShortTag.m_129258_(in.readShort());
            case 3 -> IntTag.m_128679_(in.readInt());
            case 4 -> LongTag.m_128882_(in.readLong());
            case 5 -> FloatTag.m_128566_(in.readFloat());
            case 6 -> DoubleTag.m_128500_(in.readDouble());
            case 8 -> StringTag.m_129297_(in.readUTF());
            case 9 -> ListTag.readPayload(in, depth);
            case 10 -> CompoundTag.readPayload(in, depth);
            case 11 -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) {
                    a[i] = in.readInt();
                }
                yield new IntArrayTag(a);
            }
            // Byte arrays (type 7) and long arrays (type 12), which Minecraft reads, end up here
            // and throw.
            default -> throw new IOException("Unknown NBT type " + type);
        };
    }
}
