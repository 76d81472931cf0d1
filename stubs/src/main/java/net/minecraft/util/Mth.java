// Stand-in for Minecraft: the math helpers (same formulas as the game's).
package net.minecraft.util;

public final class Mth {
    public static final float f_13994_ = (float) Math.PI; // PI
    public static final float f_144830_ = (float) Math.PI * 2F; // TWO_PI
    public static final float f_13996_ = (float) Math.PI / 2F; // HALF_PI
    public static final float f_144835_ = (float) Math.PI / 180F; // DEG_TO_RAD
    public static final float f_144839_ = 180F / (float) Math.PI; // RAD_TO_DEG
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) {
            SIN[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0);
        }
    }

    private Mth() {
    }

    public static float m_14031_(float a) { // sin (table, as the game)
        return SIN[(int) (a * 10430.378F) & 65535];
    }

    public static float m_14089_(float a) { // cos
        return SIN[(int) (a * 10430.378F + 16384.0F) & 65535];
    }

    public static float m_14116_(float v) { // sqrt
        return (float) Math.sqrt(v);
    }

    public static int m_14143_(float v) { // floor
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    public static int m_14107_(double v) { // floor
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    public static long m_14134_(double v) { // lfloor
        long i = (long) v;
        return v < i ? i - 1L : i;
    }

    public static int m_14167_(float v) { // ceil
        int i = (int) v;
        return v > i ? i + 1 : i;
    }

    public static int m_14165_(double v) { // ceil
        int i = (int) v;
        return v > i ? i + 1 : i;
    }

    public static boolean m_14033_(float a, float b) { // equal
        return Math.abs(b - a) < 1.0E-5F;
    }

    public static boolean m_14082_(double a, double b) { // equal
        return Math.abs(b - a) < 1.0E-5F;
    }

    public static float m_14154_(float v) { // abs
        return Math.abs(v);
    }

    public static int m_14040_(int v) { // abs
        return Math.abs(v);
    }

    public static int m_14045_(int v, int min, int max) { // clamp
        return Math.min(Math.max(v, min), max);
    }

    public static float m_14036_(float v, float min, float max) { // clamp
        return v < min ? min : Math.min(v, max);
    }

    public static double m_14008_(double v, double min, double max) { // clamp
        return v < min ? min : Math.min(v, max);
    }

    public static long m_14053_(long v, long min, long max) { // clamp
        return Math.min(Math.max(v, min), max);
    }

    public static double m_14085_(double a, double b, double t) { // clampedLerp
        return t < 0 ? a : t > 1 ? b : m_14139_(t, a, b);
    }

    public static float m_14177_(float v) { // wrapDegrees
        float f = v % 360.0F;
        if (f >= 180.0F) {
            f -= 360.0F;
        }
        if (f < -180.0F) {
            f += 360.0F;
        }
        return f;
    }

    public static double m_14175_(double v) { // wrapDegrees
        double d = v % 360.0;
        if (d >= 180.0) {
            d -= 360.0;
        }
        if (d < -180.0) {
            d += 360.0;
        }
        return d;
    }

    public static int m_14098_(int v) { // wrapDegrees
        int i = v % 360;
        if (i >= 180) {
            i -= 360;
        }
        if (i < -180) {
            i += 360;
        }
        return i;
    }

    public static float m_14118_(float a, float b) { // degreesDifference
        return m_14177_(b - a);
    }

    public static float m_14148_(float from, float to, float maxDelta) { // approachDegrees
        float d = m_14118_(from, to);
        return from + m_14036_(d, -maxDelta, maxDelta);
    }

    public static float m_14121_(float from, float to, float maxDelta) { // approach
        maxDelta = Math.abs(maxDelta);
        return from < to ? m_14036_(from + maxDelta, from, to) : m_14036_(from - maxDelta, to, from);
    }

    public static float m_14179_(float t, float a, float b) { // lerp
        return a + t * (b - a);
    }

    public static double m_14139_(double t, double a, double b) { // lerp
        return a + t * (b - a);
    }

    public static float m_14189_(float t, float a, float b) { // rotLerp
        return a + t * m_14177_(b - a);
    }

    public static double m_144914_(double v, double fromMin, double fromMax, double toMin, double toMax) { // map
        return m_14139_((v - fromMin) / (fromMax - fromMin), toMin, toMax);
    }

    public static double m_14112_(double t, double a, double b) { // inverseLerp
        return (t - a) / (b - a);
    }

    public static float m_14207_(float v) { // square
        return v * v;
    }

    public static double m_144952_(double v) { // square
        return v * v;
    }

    public static double m_14136_(double y, double x) { // atan2
        return Math.atan2(y, x);
    }

    public static float m_14187_(float v) { // frac
        return v - m_14143_(v);
    }

    public static double m_14185_(double v) { // frac
        return v - m_14134_(v);
    }

    public static float m_14193_(float v) { // fastInvSqrt-ish: 1/sqrt
        return (float) (1.0 / Math.sqrt(v));
    }

    public static int m_14169_(float hue, float saturation, float value) { // hsvToRgb
        int h = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (float) h;
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r;
        float g;
        float b;
        switch (h) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            case 5 -> { r = value; g = p; b = q; }
            default -> throw new RuntimeException("Something went wrong when converting from HSV to RGB. Input was "
                    + hue + ", " + saturation + ", " + value);
        }
        int ri = m_14045_((int) (r * 255.0F), 0, 255);
        int gi = m_14045_((int) (g * 255.0F), 0, 255);
        int bi = m_14045_((int) (b * 255.0F), 0, 255);
        return ri << 16 | gi << 8 | bi;
    }

    public static int m_14173_(int v) { // smallestEncompassingPowerOfTwo
        int i = v - 1;
        i |= i >> 1;
        i |= i >> 2;
        i |= i >> 4;
        i |= i >> 8;
        i |= i >> 16;
        return i + 1;
    }

    public static float m_184631_(float t, float a, float b) { // clampedLerp
        return t < 0 ? a : t > 1 ? b : m_14179_(t, a, b);
    }
}
