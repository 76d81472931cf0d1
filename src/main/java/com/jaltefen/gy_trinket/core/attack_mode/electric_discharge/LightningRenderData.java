package com.jaltefen.gy_trinket.core.attack_mode.electric_discharge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.phys.Vec3;

/**
 * 一道闪电的渲染数据 —— 把线段分为主链 (开头首尾相接的一串) 与分支, 给每段标出生长进度区间、
 * 分支深度与首尾粗细; 时长分为延伸与消散两段.
 */
public final class LightningRenderData {
    /** Share of the duration in which the bolt grows from its origin to its tips. */
    private static final float EXTEND_SHARE = 0.35F;
    /**
     * A squared distance, so two points count as joined when they are within about 1e-6 blocks of
     * each other.
     */
    private static final double JOIN_EPSILON_SQR = 1.0E-12;

    private final List<Stroke> strokes;
    private final long startTime;
    private final int durationTicks;
    private final double mainReach;
    private final float maxWidthOverride;
    /**
     * Random for each bolt and independent of the segments, so two identical bolts can still look
     * different.
     */
    private final float boltSeed = ThreadLocalRandom.current().nextFloat();

    /**
     * One drawn piece: it grows while the bolt's front moves from {@code startFraction} to
     * {@code endFraction} of the extend phase; depth 0 is the main chain, 1 and 2+ branches; the
     * width factors place its radius between the thinnest (0) and thickest (1).
     */
    public record Stroke(Vec3 start, Vec3 end, float startFraction, float endFraction, int branchDepth,
                         float startWidthFactor, float endWidthFactor) {
    }

    /** {@code totalLength} (all pieces together) is not needed to draw: the radius follows the main reach. */
    public LightningRenderData(List<ElectricDischargeManager.LightningSegment> segments, long startTime,
            int durationTicks, double totalLength, float maxWidthOverride) {
        this.startTime = startTime;
        this.durationTicks = durationTicks;
        this.maxWidthOverride = maxWidthOverride;
        // The main chain is the leading run of segments joined end to start.
        int mainCount = segments.isEmpty() ? 0 : 1;
        double reach = segments.isEmpty() ? 0.0 : length(segments.get(0));
        // The chain ends at the first segment whose start does not meet the previous segment's
        // end; every segment after it is treated as a branch.
        while (mainCount < segments.size() && segments.get(mainCount).start()
                .m_82557_(segments.get(mainCount - 1).end()) <= JOIN_EPSILON_SQR) {
            reach += length(segments.get(mainCount));
            mainCount++;
        }
        this.mainReach = reach;
        List<Stroke> out = new ArrayList<>(segments.size());
        double along = 0.0;
        for (int i = 0; i < mainCount; i++) {
            ElectricDischargeManager.LightningSegment seg = segments.get(i);
            // The main strokes split the extend phase by length: pieces of 2 and 6 in a reach of 8
            // grow over 0..0.25 and 0.25..1.
            float a = fraction(along);
            along += length(seg);
            float b = fraction(along);
            out.add(new Stroke(seg.start(), seg.end(), a, b, 0, width(a, 0), width(b, 0)));
        }
        // A branch piece hangs from the stroke whose line passes nearest its start: it begins growing
        // when the front reaches that point and is one level deeper, or the same level when it just
        // continues the previous branch piece.
        for (int i = mainCount; i < segments.size(); i++) {
            ElectricDischargeManager.LightningSegment seg = segments.get(i);
            Stroke parent = null;
            float at = 0.0F;
            double best = Double.MAX_VALUE;
            // Only strokes already placed are candidates, so a branch can hang from an earlier
            // branch but never from a later one.
            for (Stroke s : out) {
                double t = projection(s, seg.start());
                Vec3 p = s.start().m_165921_(s.end(), t);
                double d = p.m_82557_(seg.start());
                // The strict < keeps the first of several equally near strokes.
                if (d < best) {
                    best = d;
                    parent = s;
                    at = (float) (s.startFraction() + (s.endFraction() - s.startFraction()) * t);
                }
            }
            // A continuation must start where a branch stroke ends. A branch leaving the end of
            // the main chain still starts a new level.
            boolean continues = parent != null && parent.branchDepth() > 0
                    && parent.end().m_82557_(seg.start()) <= JOIN_EPSILON_SQR;
            int depth = parent == null ? 1 : (continues ? parent.branchDepth() : parent.branchDepth() + 1);
            float a = continues ? parent.endFraction() : at;
            // Branch length is measured against the main reach and capped at 1: a branch of length
            // 4 starting at 0.5 of a bolt with reach 8 ends at 1.0.
            float b = Math.min(1.0F, a + fraction(length(seg)));
            out.add(new Stroke(seg.start(), seg.end(), a, b, depth, width(a, depth), width(b, depth)));
        }
        this.strokes = Collections.unmodifiableList(out);
    }

    private float fraction(double distance) {
        // With a near-zero main reach every distance maps to 1, which also avoids dividing by
        // zero.
        return mainReach > 1.0E-9 ? (float) Math.min(1.0, distance / mainReach) : 1.0F;
    }

    /** Thickest at the origin, thinning towards the tips and with each branch level. */
    private static float width(float fraction, int depth) {
        float level = depth == 0 ? 1.0F : (depth == 1 ? 0.55F : 0.32F);
        // For example, a first-level branch at its tip gets (1 - 0.45) * 0.55 ≈ 0.30.
        return (1.0F - 0.45F * fraction) * level;
    }

    private static double length(ElectricDischargeManager.LightningSegment seg) {
        return seg.start().m_82554_(seg.end());
    }

    /** Where along the stroke (0..1) the point is closest. */
    private static double projection(Stroke s, Vec3 point) {
        Vec3 ab = s.end().m_82546_(s.start());
        double len2 = ab.m_82556_();
        // A zero-length stroke maps every point to its start.
        if (len2 < 1.0E-12) {
            return 0.0;
        }
        // Clamped so the nearest point lies on the stroke itself, not on its extended line.
        return Math.max(0.0, Math.min(1.0, point.m_82546_(s.start()).m_82526_(ab) / len2));
    }

    /** Expired once the whole duration has passed since the start. */
    public boolean isExpired(long now) {
        // At exactly startTime + durationTicks the bolt already counts as expired.
        return now - startTime >= durationTicks;
    }

    public List<Stroke> getStrokes() {
        return strokes;
    }

    public long getStartTime() {
        return startTime;
    }

    /** Ticks in which the bolt grows to its tips. */
    public float getExtendDuration() {
        // With 20 ticks, the bolt grows for 7 and fades for 13.
        return durationTicks * EXTEND_SHARE;
    }

    /** Ticks after the growth in which the bolt fades. */
    public float getFadeDuration() {
        return durationTicks * (1.0F - EXTEND_SHARE);
    }

    public float getBoltSeed() {
        return boltSeed;
    }

    public double getMainReach() {
        return mainReach;
    }

    /** A radius for the thickest part that replaces the length-based one; 0 or less means none. */
    public float getMaxWidthOverride() {
        return maxWidthOverride;
    }
}
