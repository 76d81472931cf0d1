// Stand-in for Minecraft: a 16x16x16 section of a level, by section coordinates.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPos m_123196_(ChunkPos chunk, int sectionY) { // of
        return new SectionPos(chunk.f_45578_, sectionY, chunk.f_45579_);
    }

    public int m_123229_() { // minBlockX
        return m_123341_() << 4;
    }

    public int m_123239_() { // minBlockZ
        return m_123343_() << 4;
    }
}
