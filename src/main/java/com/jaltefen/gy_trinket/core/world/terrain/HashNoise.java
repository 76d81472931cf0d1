package com.jaltefen.gy_trinket.core.world.terrain;

/** 哈希噪声 —— 按种子确定的整数哈希、二维值噪声、分形噪声与脊状噪声. */
public final class HashNoise {

    /**
     * The same seed always gives the same noise at the same coordinates.
     */
    private final long seed;

    public HashNoise(long seed) {
        this.seed = seed;
    }

    /** Hash of a lattice point and a salt, in [0, 1). */
    public double hash01(long x, long z, long salt) {
        long h = mix(seed ^ mix(x * 0x9E3779B97F4A7C15L + mix(z * 0xC2B2AE3D27D4EB4FL + salt)));
        // The top 53 bits are scaled by 2^-53, so the largest result is (2^53 − 1)/2^53, just
        // under 1.
        return (h >>> 11) * 0x1.0p-53;
    }

    /** Hash of a lattice point and a salt, in [-1, 1). */
    public double hashSigned(long x, long z, long salt) {
        return hash01(x, z, salt) * 2.0 - 1.0;
    }

    /** Single-octave value noise in [-1, 1], smoothly interpolated between lattice points. */
    public double noise2(double x, double z) {
        return value(x, z, 0L);
    }

    /** Fractal sum of value-noise octaves, normalised back to [-1, 1]. */
    public double fbm2(double x, double z, int octaves, double lacunarity, double gain) {
        double sum = 0, amp = 1, norm = 0, freq = 1;
        for (int o = 0; o < octaves; o++) {
            sum += value(x * freq, z * freq, o) * amp;
            norm += amp;
            amp *= gain;
            freq *= lacunarity;
        }
        // With zero or fewer octaves the result is 0. For example, gain 0.5 over 3 octaves gives a
        // norm of 1 + 0.5 + 0.25 = 1.75.
        return norm == 0 ? 0 : sum / norm;
    }

    /** Ridged fractal noise in [0, 1]: sharp crests where the octave noise crosses zero. */
    public double ridged2(double x, double z, int octaves) {
        double sum = 0, amp = 1, norm = 0, freq = 1;
        for (int o = 0; o < octaves; o++) {
            // Salts from 1000 keep these octaves apart from fbm2's salts 0, 1, 2 … while fbm2 uses
            // fewer than 1000 octaves.
            double r = 1.0 - Math.abs(value(x * freq, z * freq, 1000L + o));
            // r lies in [0, 1]; squaring keeps the crests sharp.
            sum += r * r * amp;
            norm += amp;
            amp *= 0.5;
            freq *= 2.0;
        }
        return norm == 0 ? 0 : sum / norm;
    }

    private double value(double x, double z, long salt) {
        // floor, not a cast, so negative coordinates take the lower lattice point. For example, x
        // = −0.3 gives x0 = −1 and a fraction of 0.7.
        long x0 = (long) Math.floor(x), z0 = (long) Math.floor(z);
        double tx = fade(x - x0), tz = fade(z - z0);
        double a = hashSigned(x0, z0, salt), b = hashSigned(x0 + 1, z0, salt);
        double c = hashSigned(x0, z0 + 1, salt), d = hashSigned(x0 + 1, z0 + 1, salt);
        double top = a + (b - a) * tx;
        double bottom = c + (d - c) * tx;
        return top + (bottom - top) * tz;
    }

    private static double fade(double t) {
        // Maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends, so cells join without
        // creases.
        return t * t * (3 - 2 * t);
    }

    /** SplitMix64 finaliser. */
    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}
