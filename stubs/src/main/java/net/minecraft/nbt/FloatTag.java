// Stand-in for Minecraft: a float NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    /**
     * A new tag is made on every call, unlike Minecraft, which hands back one shared tag for zero.
     */
    public static FloatTag m_128566_(float data) { // valueOf
        return new FloatTag(data);
    }

    @Override
    public byte m_7060_() {
        return 5;
    }

    @Override
    public Number m_8103_() {
        return data;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeFloat(data);
    }
}
