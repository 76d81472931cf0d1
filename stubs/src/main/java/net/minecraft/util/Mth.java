// Stand-in for Minecraft: the math helpers (same formulas as the game's).
package net.minecraft.util;

public final class Mth {
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) {
            SIN[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0);
        }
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

    public static int m_14165_(double v) { // ceil
        int i = (int) v;
        return v > i ? i + 1 : i;
    }

    public static boolean m_14082_(double a, double b) { // equal
        return Math.abs(b - a) < 1.0E-5F;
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

    public static float m_14179_(float t, float a, float b) { // lerp
        return a + t * (b - a);
    }

    public static double m_14139_(double t, double a, double b) { // lerp
        return a + t * (b - a);
    }

    public static float m_14189_(float t, float a, float b) { // rotLerp
        return a + t * m_14177_(b - a);
    }

    /**
     * Exact Math.atan2, unlike the game's Mth.atan2, which uses a lookup-table approximation, so
     * results can differ slightly.
     */
    public static double m_14136_(double y, double x) { // atan2
        return Math.atan2(y, x);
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
}
