// Stand-in for Minecraft: the Xoroshiro128++ random source of world generation.
package net.minecraft.world.level.levelgen;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import net.minecraft.util.RandomSource;

/**
 * Keeps Xoroshiro128++'s two state words itself and follows Minecraft's seeding, draws and
 * positional factory, though Minecraft's class also has fork and nextGaussian, which this one
 * lacks.
 */
public class XoroshiroRandomSource implements RandomSource {
    private long lo;
    private long hi;

    public XoroshiroRandomSource(long seed) {
        m_188584_(seed);
    }

    public XoroshiroRandomSource(long lo, long hi) {
        this.lo = lo;
        this.hi = hi;
        if ((lo | hi) == 0L) {
            this.lo = RandomSupport.GOLDEN_RATIO_64;
            this.hi = RandomSupport.SILVER_RATIO_64;
        }
    }

    /** Stand-in: forkPositional. */
    public PositionalRandomFactory forkPositional() {
        return new Positional(m_188505_(), m_188505_());
    }

    @Override
    public void m_188584_(long seed) {
        long[] s = RandomSupport.upgradeSeedTo128bit(seed);
        this.lo = s[0];
        this.hi = s[1];
        if ((lo | hi) == 0L) {
            this.lo = RandomSupport.GOLDEN_RATIO_64;
            this.hi = RandomSupport.SILVER_RATIO_64;
        }
    }

    @Override
    public long m_188505_() {
        long l = lo;
        long h = hi;
        long result = Long.rotateLeft(l + h, 17) + l;
        h ^= l;
        lo = Long.rotateLeft(l, 49) ^ h ^ h << 21;
        hi = Long.rotateLeft(h, 28);
        return result;
    }

    @Override
    public int m_188503_(int bound) {
        if (bound <= 0) {
            throw new IllegalArgumentException("Bound must be positive");
        }
        long r = Integer.toUnsignedLong((int) m_188505_());
        long m = r * bound;
        long low = m & 0xFFFFFFFFL;
        if (low < bound) {
            int threshold = Integer.remainderUnsigned(~bound + 1, bound);
            while (low < threshold) {
                r = Integer.toUnsignedLong((int) m_188505_());
                m = r * bound;
                low = m & 0xFFFFFFFFL;
            }
        }
        return (int) (m >> 32);
    }

    @Override
    public boolean m_188499_() {
        return (m_188505_() & 1L) != 0L;
    }

    @Override
    public float m_188501_() {
        return (m_188505_() >>> 40) * 0x1.0p-24f;
    }

    @Override
    public double m_188500_() {
        return (m_188505_() >>> 11) * 0x1.0p-53;
    }

    /** Positions and names mixed into the factory's 128-bit seed. */
    public static final class Positional implements PositionalRandomFactory {
        private final long lo;
        private final long hi;

        public Positional(long lo, long hi) {
            this.lo = lo;
            this.hi = hi;
        }

        @Override
        public RandomSource m_213715_(int x, int y, int z) {
            long seed = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y;
            seed = seed * seed * 42317861L + seed * 11L;
            return new XoroshiroRandomSource((seed >> 16) ^ lo, hi);
        }

        @Override
        public RandomSource fromHashOf(String name) {
            byte[] md5;
            try {
                md5 = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            long a = 0L;
            long b = 0L;
            for (int i = 0; i < 8; i++) {
                a = a << 8 | (md5[i] & 0xFF);
                b = b << 8 | (md5[i + 8] & 0xFF);
            }
            return new XoroshiroRandomSource(a ^ lo, b ^ hi);
        }
    }
}
