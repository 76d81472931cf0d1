// Stand-in for Minecraft: a seeded source of random numbers.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;

public interface RandomSource {
    static RandomSource m_216327_() { // create
        return new LegacyRandomSource(new java.util.Random().nextLong());
    }

    static RandomSource m_216335_(long seed) { // create(seed)
        return new LegacyRandomSource(seed);
    }

    void m_188584_(long seed); // setSeed

    int m_188503_(int bound); // nextInt(bound)

    long m_188505_(); // nextLong

    boolean m_188499_(); // nextBoolean

    float m_188501_(); // nextFloat

    double m_188500_(); // nextDouble

    default double m_216328_(double mean, double deviation) { // triangle
        return mean + deviation * (m_188500_() - m_188500_());
    }
}
