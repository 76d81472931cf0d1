package com.jaltefen.gy_trinket.core.shield;

import net.minecraft.world.phys.Vec3;

/**
 * Hex-ring dome layout: a center point plus three hexagonal rings of six points each, laid out in
 * the tangent plane around a direction and projected back onto the unit sphere.
 */
public final class ShieldRingLayout {
    /** Center point plus three rings of six points. */
    public static final int POINT_COUNT = 19;

    private ShieldRingLayout() {}

    /** Receives one dome point: its unit direction and its delay step. */
    @FunctionalInterface
    public interface PointConsumer {
        void accept(Vec3 dir, int delay);
    }

    /** The three hex rings' (normal, tangent) offsets: tan of the ring's arc radius. */
    private static final double[][] NORMAL_OFFSET = new double[3][6];
    private static final double[][] TANGENT_OFFSET = new double[3][6];

    static {
        final double base = 0.255;
        for (int ring = 0; ring < 3; ring++) {
            // Ring radii scale as 1, √3 and 2 times the base arc: 0.255, about 0.442 and 0.51
            // radians.
            double arc = base * (ring == 0 ? 1.0 : ring == 1 ? Math.sqrt(3.0) : 2.0);
            double magnitude = Math.tan(arc);
            for (int corner = 0; corner < 6; corner++) {
                // The middle ring turns by 30 degrees so its points sit between the corners of the
                // inner and outer rings, as on a hex grid.
                double angle = corner * Math.PI / 3.0 + (ring == 1 ? Math.PI / 6.0 : 0.0);
                NORMAL_OFFSET[ring][corner] = magnitude * Math.cos(angle);
                TANGENT_OFFSET[ring][corner] = magnitude * Math.sin(angle);
            }
        }
    }

    /**
     * The right axis of {@code impact}'s patch, carried over to {@code cell} by the minimal
     * rotation taking the impact direction onto the cell direction.
     */
    public static Vec3 cellRight(Vec3 impact, Vec3 cell) {
        Vec3 a = unit(impact);
        Vec3 right = patchRight(a);
        Vec3 b = unit(cell);
        // Equals 1 + cos of the angle between a and b; it nears 0 only when they point in opposite
        // directions.
        double denom = 1.0 + a.m_82526_(b);
        if (denom < 1e-8) return patchRight(b); // ~antipodal: rotation undefined
        // Rotation taking a onto b, applied to right (right ⊥ a).
        return right.m_82546_(a.m_82549_(b).m_82490_(right.m_82526_(b) / denom)).m_82541_();
    }

    private static Vec3 unit(Vec3 v) {
        // A near-zero vector falls back to straight up, so unit never divides by zero.
        return v.m_82556_() < 1e-8 ? new Vec3(0, 1, 0) : v.m_82541_();
    }

    /** The patch's horizontal right axis; -x at the poles. */
    private static Vec3 patchRight(Vec3 a) {
        double h = Math.hypot(a.f_82479_, a.f_82481_);
        // Near the poles the horizontal projection vanishes, so a fixed axis is used instead of
        // dividing by almost zero.
        if (h < 1e-6) return new Vec3(-1, 0, 0);
        return new Vec3(-a.f_82481_ / h, 0.0, a.f_82479_ / h);
    }

    /**
     * Drives {@code sink} over the dome around {@code dir} (need not be unit): {@code inward}
     * visits the outer ring first and the center last, otherwise the center comes first;
     * {@code stagger} gives each ring its own delay step.
     */
    public static void visit(Vec3 dir, boolean inward, boolean stagger, PointConsumer sink) {
        Vec3 a = unit(dir);
        Vec3 right = patchRight(a);
        // right is horizontal and perpendicular to a, so up completes a frame in the tangent
        // plane.
        Vec3 up = a.m_82537_(right);
        if (!inward) sink.accept(a, 0);
        for (int i = 0; i < 3; i++) {
            int ring = inward ? 2 - i : i;
            // With stagger the rings get delays 2, 4 and 6 in visit order; without it, 2 then 4
            // and 4.
            int delay = stagger ? 2 * (i + 1) : (i == 0 ? 2 : 4);
            for (int corner = 0; corner < 6; corner++) {
                double n = NORMAL_OFFSET[ring][corner];
                double t = TANGENT_OFFSET[ring][corner];
                Vec3 p = new Vec3(
                        a.f_82479_ + n * right.f_82479_ + t * up.f_82479_,
                        a.f_82480_ + n * right.f_82480_ + t * up.f_82480_,
                        a.f_82481_ + n * right.f_82481_ + t * up.f_82481_);
                sink.accept(p.m_82541_(), delay);
            }
        }
        // The center always gets delay 6 when visited last, even when stagger is off.
        if (inward) sink.accept(a, 6);
    }
}
