// Stand-in for Minecraft: a seeded source of random numbers (java.util.Random underneath).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { // create
        return new Impl(new Random().nextLong());
    }

    static RandomSource m_216335_(long seed) { // create(seed)
        return new Impl(seed);
    }

    RandomSource m_213769_(); // fork

    void m_188584_(long seed); // setSeed

    int m_188502_(); // nextInt

    int m_188503_(int bound); // nextInt(bound)

    default int m_216339_(int min, int max) { // nextInt(origin, bound)
        return min + m_188503_(max - min);
    }

    default int m_216332_(int min, int max) { // nextIntBetweenInclusive
        return min + m_188503_(max - min + 1);
    }

    long m_188505_(); // nextLong

    boolean m_188499_(); // nextBoolean

    float m_188501_(); // nextFloat

    double m_188500_(); // nextDouble

    double m_188583_(); // nextGaussian

    default double m_216328_(double mean, double deviation) { // triangle
        return mean + deviation * (m_188500_() - m_188500_());
    }

    final class Impl implements RandomSource {
        private final Random random;

        Impl(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public RandomSource m_213769_() {
            return new Impl(random.nextLong());
        }

        @Override
        public void m_188584_(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int m_188502_() {
            return random.nextInt();
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long m_188505_() {
            return random.nextLong();
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public double m_188583_() {
            return random.nextGaussian();
        }
    }
}
