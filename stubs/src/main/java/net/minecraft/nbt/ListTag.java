// Stand-in for Minecraft: a list of NBT values of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {
    }

    static ListTag readPayload(DataInput in, int depth) throws IOException {
        ListTag tag = new ListTag();
        byte type = in.readByte();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            tag.add(Tag.read(type, in, depth + 1));
        }
        tag.type = type;
        return tag;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) {
            t.m_6434_(out);
        }
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    public int m_7264_() { // getElementType
        return type;
    }

    @Override
    public Tag get(int i) {
        return list.get(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int i, Tag t) {
        check(t);
        return list.set(i, t);
    }

    @Override
    public void add(int i, Tag t) {
        check(t);
        list.add(i, t);
    }

    @Override
    public Tag remove(int i) {
        // When the last element is removed, the element type is kept here, whereas Minecraft
        // resets it to 0.
        return list.remove(i);
    }

    private void check(Tag t) {
        if (list.isEmpty()) {
            type = t.m_7060_();
        } else if (t.m_7060_() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        }
    }

    public CompoundTag m_128728_(int i) { // getCompound
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public int m_128763_(int i) { // getInt
        // These three getters convert any numeric element here, whereas Minecraft's give 0 unless
        // the element is exactly an int, double or float tag.
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.m_7047_() : 0;
    }

    public double m_128772_(int i) { // getDouble
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.m_7061_() : 0.0;
    }

    public float m_128775_(int i) { // getFloat
        return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.m_7057_() : 0.0F;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) {
            copy.add(t.m_6426_());
        }
        return copy;
    }
}
