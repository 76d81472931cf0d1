// Stand-in for Minecraft: a packet buffer backed by a growing byte array, written then read in order.
package net.minecraft.network;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private ByteBuffer data = ByteBuffer.allocate(64);
    private int readerIndex;

    private ByteBuffer room(int bytes) {
        if (data.remaining() < bytes) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(data.capacity() * 2, data.position() + bytes));
            data.flip();
            bigger.put(data);
            data = bigger;
        }
        return data;
    }

    private ByteBuffer take(int bytes) {
        if (readerIndex + bytes > data.position()) {
            throw new BufferUnderflowException();
        }
        ByteBuffer view = data.duplicate();
        view.limit(readerIndex + bytes).position(readerIndex);
        readerIndex += bytes;
        return view;
    }

    public FriendlyByteBuf writeInt(int v) {
        room(4).putInt(v);
        return this;
    }

    public int readInt() {
        return take(4).getInt();
    }

    public FriendlyByteBuf writeLong(long v) {
        room(8).putLong(v);
        return this;
    }

    public long readLong() {
        return take(8).getLong();
    }

    public FriendlyByteBuf writeFloat(float v) {
        room(4).putFloat(v);
        return this;
    }

    public float readFloat() {
        return take(4).getFloat();
    }

    public FriendlyByteBuf writeDouble(double v) {
        room(8).putDouble(v);
        return this;
    }

    public double readDouble() {
        return take(8).getDouble();
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        room(1).put((byte) (v ? 1 : 0));
        return this;
    }

    public boolean readBoolean() {
        return take(1).get() != 0;
    }

    /** writeUtf(text): length-prefixed UTF-8 */
    public FriendlyByteBuf m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length is a four-byte int here, whereas Minecraft writes a VarInt and its readUtf
        // rejects strings over 32767 characters.
        writeInt(bytes.length);
        room(bytes.length).put(bytes);
        return this;
    }

    /** readUtf() */
    public String m_130277_() {
        int length = readInt();
        byte[] bytes = new byte[length];
        take(length).get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** readItem() */
    public net.minecraft.world.item.ItemStack m_130267_() {
        if (!readBoolean()) {
            return net.minecraft.world.item.ItemStack.f_41583_;
        }
        // The item is read by name and the count as an int here, whereas Minecraft reads a VarInt
        // registry id and a one-byte count.
        net.minecraft.world.item.Item item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(
                new net.minecraft.resources.ResourceLocation(m_130277_()));
        net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(item, readInt());
        if (readBoolean()) {
            // A boolean and an int length come before the NBT bytes here, whereas Minecraft reads
            // the tag inline and marks its absence with a zero byte.
            byte[] bytes = new byte[readInt()];
            take(bytes.length).get(bytes);
            try {
                stack.m_41751_(net.minecraft.nbt.NbtIo.m_128928_(
                        new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes))));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return stack;
    }
}
