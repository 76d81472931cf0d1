// Stand-in for Minecraft: the vertical extent of a level or chunk.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141928_(); // getHeight

    int m_141937_(); // getMinBuildHeight

    default int m_151558_() { // getMaxBuildHeight
        return m_141937_() + m_141928_();
    }

    default int m_151560_() { // getMinSection
        return m_141937_() >> 4;
    }

    default boolean m_151562_(int y) { // isOutsideBuildHeight
        return y < m_141937_() || y >= m_151558_();
    }
}
