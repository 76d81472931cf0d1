// Stand-in for Minecraft: seed helpers for the world-generation random sources.
package net.minecraft.world.level.levelgen;

import java.util.concurrent.atomic.AtomicLong;

public final class RandomSupport {
    public static final long GOLDEN_RATIO_64 = -7046029254386353131L;
    public static final long SILVER_RATIO_64 = 7640891576956012809L;
    private static final AtomicLong SEED_UNIQUIFIER = new AtomicLong(8682522807148012L);

    /** generateUniqueSeed: a fresh seed on every call. */
    public static long m_224599_() {
        return SEED_UNIQUIFIER.updateAndGet(s -> s * 1181783497276652981L) ^ System.nanoTime();
    }

    /** Stafford's variant 13 of the 64-bit mix. */
    public static long mixStafford13(long z) {
        z = (z ^ z >>> 30) * -4658895280553007687L;
        z = (z ^ z >>> 27) * -7723592293110705685L;
        return z ^ z >>> 31;
    }

    /** The two 64-bit halves of a 128-bit seed grown from a 64-bit one. */
    public static long[] upgradeSeedTo128bit(long seed) {
        long lo = seed ^ SILVER_RATIO_64;
        long hi = lo + GOLDEN_RATIO_64;
        return new long[] {mixStafford13(lo), mixStafford13(hi)};
    }
}
