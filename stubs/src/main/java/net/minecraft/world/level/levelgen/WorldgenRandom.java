// Stand-in for Minecraft: a random source that world generation reseeds per chunk, feature and
// structure; every draw comes from the wrapped source.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom implements RandomSource {
    private final RandomSource source;

    public WorldgenRandom(RandomSource source) {
        this.source = source;
    }

    /** setDecorationSeed: seeds from the level seed and a chunk's minimum block x and z. */
    public long m_64690_(long levelSeed, int minBlockX, int minBlockZ) {
        m_188584_(levelSeed);
        long a = m_188505_() | 1L;
        long b = m_188505_() | 1L;
        long seed = (long) minBlockX * a + (long) minBlockZ * b ^ levelSeed;
        m_188584_(seed);
        return seed;
    }

    /** setFeatureSeed: seeds for one feature (or structure) index of one decoration step. */
    public void m_190064_(long decorationSeed, int index, int step) {
        m_188584_(decorationSeed + index + 10000L * step);
    }

    /** Stand-in: setLargeFeatureSeed, the seed of a chunk's structure starts. */
    public void setLargeFeatureSeed(long levelSeed, int chunkX, int chunkZ) {
        m_188584_(levelSeed);
        long a = m_188505_();
        long b = m_188505_();
        m_188584_((long) chunkX * a ^ (long) chunkZ * b ^ levelSeed);
    }

    /** Stand-in: setLargeFeatureWithSalt, the seed of a structure placement's region. */
    public void setLargeFeatureWithSalt(long levelSeed, int regionX, int regionZ, int salt) {
        m_188584_((long) regionX * 341873128712L + (long) regionZ * 132897987541L + levelSeed + salt);
    }

    @Override
    public void m_188584_(long seed) {
        source.m_188584_(seed);
    }

    @Override
    public int m_188503_(int bound) {
        return source.m_188503_(bound);
    }

    @Override
    public long m_188505_() {
        return source.m_188505_();
    }

    @Override
    public boolean m_188499_() {
        return source.m_188499_();
    }

    @Override
    public float m_188501_() {
        return source.m_188501_();
    }

    @Override
    public double m_188500_() {
        return source.m_188500_();
    }
}
