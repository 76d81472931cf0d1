// Stand-in for Minecraft: the x and z of a 16 by 16 column of blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public final int f_45578_; // x
    public final int f_45579_; // z

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** Stand-in: both coordinates packed in one long (vanilla's ChunkPos.asLong). */
    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public long toLong() {
        return asLong(f_45578_, f_45579_);
    }

    public int m_45604_() { // getMinBlockX
        return f_45578_ << 4;
    }

    public int m_45605_() { // getMinBlockZ
        return f_45579_ << 4;
    }

    public int m_45608_() { // getMaxBlockX
        return m_45604_() + 15;
    }

    public int m_45609_() { // getMaxBlockZ
        return m_45605_() + 15;
    }

    public int m_151390_() { // getMiddleBlockX
        return m_45604_() + 7;
    }

    public int m_151393_() { // getMiddleBlockZ
        return m_45605_() + 7;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_;
    }

    @Override
    public int hashCode() {
        // The hash here comes from the packed long, unlike Minecraft's own mix of x and z.
        return Long.hashCode(toLong());
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
