// Stand-in for Minecraft: improved (Perlin) gradient noise over a shuffled permutation table.
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

public final class ImprovedNoise {
    private final byte[] p = new byte[256];
    public final double f_75321_;
    public final double f_75322_;
    public final double f_75323_;

    public ImprovedNoise(RandomSource random) {
        f_75321_ = random.m_188500_() * 256.0;
        f_75322_ = random.m_188500_() * 256.0;
        f_75323_ = random.m_188500_() * 256.0;
        for (int i = 0; i < 256; i++) {
            p[i] = (byte) i;
        }
        for (int i = 0; i < 256; i++) {
            int j = random.m_188503_(256 - i);
            byte t = p[i];
            p[i] = p[i + j];
            p[i + j] = t;
        }
    }

    /** noise(x, y, z): about [-1, 1]. */
    public double m_164308_(double x, double y, double z) {
        double dx = x + f_75321_, dy = y + f_75322_, dz = z + f_75323_;
        int ix = (int) Math.floor(dx), iy = (int) Math.floor(dy), iz = (int) Math.floor(dz);
        double fx = dx - ix, fy = dy - iy, fz = dz - iz;
        int a = perm(ix), b = perm(ix + 1);
        int aa = perm(a + iy), ab = perm(a + iy + 1), ba = perm(b + iy), bb = perm(b + iy + 1);
        double u = fade(fx), v = fade(fy), w = fade(fz);
        double x1 = lerp(u, grad(perm(aa + iz), fx, fy, fz), grad(perm(ba + iz), fx - 1, fy, fz));
        double x2 = lerp(u, grad(perm(ab + iz), fx, fy - 1, fz), grad(perm(bb + iz), fx - 1, fy - 1, fz));
        double x3 = lerp(u, grad(perm(aa + iz + 1), fx, fy, fz - 1), grad(perm(ba + iz + 1), fx - 1, fy, fz - 1));
        double x4 = lerp(u, grad(perm(ab + iz + 1), fx, fy - 1, fz - 1), grad(perm(bb + iz + 1), fx - 1, fy - 1, fz - 1));
        return lerp(w, lerp(v, x1, x2), lerp(v, x3, x4));
    }

    private int perm(int i) {
        return p[i & 0xFF] & 0xFF;
    }

    private static double fade(double t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    private static double grad(int hash, double x, double y, double z) {
        int h = hash & 15;
        // Hashes 13 and 15 pick other gradients than Minecraft's table, so noise values differ
        // there.
        double u = h < 8 ? x : y;
        double v = h < 4 ? y : (h == 12 || h == 14 ? x : z);
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }
}
