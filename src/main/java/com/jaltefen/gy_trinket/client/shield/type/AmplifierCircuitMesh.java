/*
 * Builds a circuit-board decal around a center point and streams it into quad vertex buffers. The
 * constructor lays out an eight-sector perimeter of rim traces, inner traces and pads. addTarget
 * then queues targets, and the first build* call runs routeTargets once. That routing adds a lock
 * ring per target, a signal bundle running inward to the central gauge, and a stub running outward
 * to the rim. The four static build* methods share the board's trace, pad and lock-ring lists and
 * encode charge, kind, phase and alpha into each vertex colour. Every addTarget call must come
 * before the first build* call; later targets are stored but never routed.
 */
package com.jaltefen.gy_trinket.client.shield.type;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Amplifier gate circuit: fixed perimeter board + per-target routed traces. */
final class AmplifierCircuitMesh {

    /**
     * One full turn in radians. It is used for sector steps and for the fallback angle of targets
     * that sit on the center.
     */
    private static final double TURN = Math.PI * 2.0;

    /**
     * Trace role, which buildCircuits encodes as 0, 0.5 or 1 in the second colour channel. SUB
     * traces are also drawn at 64% alpha.
     */
    private enum Kind { SUB, RIM, SIGNAL }

    private final Vec3 center;
    private final float radius;
    private final float opacity;
    private final float charge;
    private final float time;
    private final int seed;
    private final float socketRadius;
    private final float gaugeRadius;

    /**
     * Geometry shared by all build* methods. It is filled first by buildPerimeter and then, once
     * only, by routeTargets.
     */
    private final List<Trace> traces = new ArrayList<>();
    private final List<Pad> pads = new ArrayList<>();
    private final List<LockRing> lockRings = new ArrayList<>();
    private final List<Target> targets = new ArrayList<>();

    /**
     * Set by the first routeTargets call so that traces are not appended again when several build*
     * methods run on the same board.
     */
    private boolean routed;

    AmplifierCircuitMesh(Vec3 center, float radius, float opacity, float charge, float time, int seed) {
        this.center = center;
        this.radius = radius;
        this.opacity = opacity;
        this.charge = charge;
        this.time = time;
        this.seed = seed;
        this.socketRadius = Mth.m_14036_(radius * 0.175F, 0.52F, 0.78F);
        // Math.min caps gaugeRadius at 72% of the board radius, so on a board of radius 1 it can
        // be at most 0.72 whatever the socket size.
        this.gaugeRadius = Math.min(radius * 0.72F, Mth.m_14036_(socketRadius * 1.56F, 0.92F, 1.24F));
        buildPerimeter();
    }

    /**
     * Adds 20 traces and 20 pads: per sector one 5-point RIM arc, two end pads and one 3-point SUB
     * arc, plus a radial stub and pad on the four even sectors.
     */
    private void buildPerimeter() {
        final int sectors = 8;
        // Seed bits 0–2 rotate the whole ring by 0 to 0.21 rad, so boards with different seeds
        // don't line up.
        final double baseRot = Math.PI * 0.125 + ((seed & 7) * 0.03);
        final float widthScale = Mth.m_14036_(radius / 3.2F, 0.78F, 1.25F);
        final float rimHalf = 0.112F * widthScale;
        final float subHalf = 0.064F * widthScale;
        final double sectorStep = TURN / sectors;
        // Gap between neighbouring sectors: radius 2 gives 0.14/2 = 0.07, capped to 0.048; radius
        // 4 gives 0.035.
        final double gapAngle = Math.min(0.048, 0.14 / Math.max(1.5, radius));
        final double chamferAngle = sectorStep * 0.15;

        for (int s = 0; s < sectors; s++) {
            // a0 and a4 are the sector ends inset by half the gap. a1 and a3 sit 15% of a sector
            // inside them, and a2 is the midpoint.
            final double a0 = baseRot + (s * sectorStep) + gapAngle * 0.5;
            final double a4 = baseRot + ((s + 1) * sectorStep) - gapAngle * 0.5;
            final double a1 = a0 + chamferAngle;
            final double a2 = (a0 + a4) * 0.5;
            final double a3 = a4 - chamferAngle;
            final double rMain = radius * 1.004;
            final double rChamfer = radius * 0.986;
            // Odd sectors are pulled in by 0.8% of the radius, which gives the ring a stepped
            // outline.
            final double stepOffset = (s % 2 == 0) ? 0.0 : -radius * 0.008;

            // The end points use the smaller chamfer radius and the three middle points use the
            // main radius, so each arc bends inward at both ends.
            Vec3 p0 = polar(a0, rChamfer + stepOffset, 0.004);
            Vec3 p1 = polar(a1, rMain + stepOffset, 0.004);
            Vec3 p2 = polar(a2, rMain + stepOffset, 0.004);
            Vec3 p3 = polar(a3, rMain + stepOffset, 0.004);
            Vec3 p4 = polar(a4, rChamfer + stepOffset, 0.004);
            traces.add(Trace.create(new Vec3[]{p0, p1, p2, p3, p4}, Kind.RIM, (float) s / sectors, rimHalf));
            pads.add(new Pad(p0, 0.082F * widthScale, s * 0.125F));
            pads.add(new Pad(p4, 0.082F * widthScale, s * 0.125F + 0.06F));

            // The inner arc sits inside the rim by 5.6% of the radius, but never more than 0.28.
            final double rInner = rMain + stepOffset - Math.min(0.28, radius * 0.056);
            Vec3 q0 = polar(a1 + 0.03, rInner, 0.002);
            Vec3 q1 = polar(a2, rInner + 0.012, 0.002);
            Vec3 q2 = polar(a3 - 0.03, rInner, 0.002);
            traces.add(Trace.create(new Vec3[]{q0, q1, q2}, Kind.SUB, (s + 0.5F) / sectors, subHalf));

            if (s % 2 == 0) {
                Vec3 tOuter = polar(a2, rInner, 0.002);
                Vec3 tInner = polar(a2, rInner - Math.min(0.28, radius * 0.065), 0.002);
                traces.add(Trace.create(new Vec3[]{tOuter, tInner}, Kind.SUB, s * 0.25F, subHalf * 0.92F));
                pads.add(new Pad(tInner, 0.064F * widthScale, s * 0.25F));
            }
        }
    }

    /**
     * Records a target by its horizontal bearing and distance from the center; the vertical offset
     * of targetPos is ignored. The stored position is pulled inside 94% of the board radius and
     * lifted 0.006 above the center.
     */
    void addTarget(Vec3 targetPos, float bbWidth, int lines, int id, float signalAlpha) {
        Vec3 delta = targetPos.m_82546_(center);
        double dist = Math.hypot(delta.f_82479_, delta.f_82481_);
        // A target within 0.05 of the center has no usable bearing, so its id picks one of 32
        // fixed angles; for example, id 8 gives 8·2π/32 = π/2.
        double angle = dist < 0.05 ? (id & 31) * TURN / 32.0 : Math.atan2(delta.f_82481_, delta.f_82479_);
        double clampedDist = Math.min(dist, radius * 0.94);
        Vec3 clampedPos = new Vec3(
            center.f_82479_ + Math.cos(angle) * clampedDist,
            center.f_82480_ + 0.006,
            center.f_82481_ + Math.sin(angle) * clampedDist);
        float lockRadius = Mth.m_14036_(bbWidth * 0.92F, 0.54F, 1.08F);
        targets.add(new Target(clampedPos, angle, clampedDist, lockRadius, lines, id,
            Mth.m_14036_(signalAlpha, 0.0F, 1.0F)));
    }

    /**
     * Runs once per board, called lazily by each build* method. It turns queued targets into lock
     * rings, inward signal bundles and outward sensor stubs.
     */
    private void routeTargets() {
        if (routed) return;
        routed = true;
        if (targets.isEmpty()) return;

        // Sorting by angle, then by id, makes the trace order independent of the order in which
        // targets were added.
        targets.sort(Comparator.comparingDouble(Target::angle).thenComparingInt(Target::id));
        final float widthScale = Mth.m_14036_(radius / 3.2F, 0.78F, 1.2F);
        final float signalHalf = 0.078F * widthScale;
        final float sensorHalf = 0.052F * widthScale;

        for (Target target : targets) {
            final float targetAlpha = target.alpha();
            // Low 8 bits of the id times a fixed constant, scaled to 0..1. This gives each target
            // a stable per-id value, and id 0 gives 0.
            final float targetSeed = ((target.id() * 2654435761L) & 0xFFL) / 255.0F;
            // Rings of targets with more lines are stronger: 2 lines gives 0.92, and 4 or more
            // reach the cap of 1.0, before the target alpha is applied.
            final float lockScale = Math.min(1.0F, 0.78F + 0.07F * target.lines()) * targetAlpha;
            lockRings.add(new LockRing(target.pos(), target.lockRadius(), targetSeed, lockScale));

            final double rTo = gaugeRadius * 0.94;
            // Radial room between the inner edge of the lock ring and the gauge. A bundle is
            // routed only when this exceeds 0.12.
            final double usableSpan = target.dist() - target.lockRadius() * 0.74 - rTo;
            if (usableSpan > 0.12) {
                // The ratio is 0.5 for a span of 0.295 and reaches 1 at 0.47. This lets bundles
                // fade in as the target moves away instead of popping in.
                final float spanFade = (float) Mth.m_14008_((usableSpan - 0.12) / 0.35, 0.0, 1.0);
                routeTargetBundle(target, signalHalf, widthScale, spanFade);
            }

            // Room between the outer edge of the lock ring and 93.5% of the radius, where an
            // outward SUB stub is drawn.
            final double outerGap = radius * 0.935 - (target.dist() + target.lockRadius() * 0.78);
            if (outerGap > 0.15) {
                final float gapFade = (float) Mth.m_14008_((outerGap - 0.15) / 0.45, 0.0, 1.0);
                final double rStart = target.dist() + target.lockRadius() * 0.78;
                final double rEnd = radius * 0.935;
                Vec3 a = polar(target.angle(), rStart, 0.004);
                Vec3 b = polar(target.angle(), rEnd, 0.004);
                traces.add(Trace.create(new Vec3[]{a, b}, Kind.SUB, targetSeed, sensorHalf * (0.5F + 0.5F * gapFade), targetAlpha * gapFade));
                // The end pad is added only once the stub is more than a quarter faded in, so tiny
                // pads don't flicker near the rim.
                if (gapFade > 0.25F) {
                    pads.add(new Pad(b, 0.066F * widthScale * gapFade, targetSeed, targetAlpha * gapFade));
                }
            }
        }
    }

    /**
     * Draws 1 to 3 parallel signal lanes from the lock ring to the gauge in a frame of the radial
     * direction and its perpendicular. For a single lane it also adds a faded guide trace on the
     * side opposite the jog.
     */
    private void routeTargetBundle(Target target, float signalHalf, float widthScale, float spanFade) {
        final int lines = Math.min(3, Math.max(1, target.lines()));
        final float targetAlpha = target.alpha();
        final double angle = target.angle();
        final double dirX = Math.cos(angle);
        final double dirZ = Math.sin(angle);
        final double perpX = -dirZ;
        final double perpZ = dirX;
        final double rFrom = target.dist() - target.lockRadius() * 0.74;
        final double rTo = gaugeRadius * 0.94;
        // span has a floor of 0.25, so jog size and guide fade still get a positive value when the
        // ring nearly touches the gauge.
        final double span = Math.max(0.25, rFrom - rTo);
        final double laneGap = Math.min(0.11, 0.082 + 0.012 * widthScale);
        // Even ids jog to the positive perpendicular side and odd ids to the negative one, so
        // neighbouring targets tend to bend apart.
        final double jogSign = ((target.id() & 1) == 0) ? 1.0 : -1.0;
        final double jogMag = Math.min(0.24, span * 0.105) * jogSign;

        for (int lane = 0; lane < lines; lane++) {
            // Lanes are centred on the radial line: 3 lanes give indices -1, 0, 1, so with
            // widthScale 1 (laneGap 0.094) their offsets are -0.094, 0, 0.094.
            final double laneIdx = lane - (lines - 1) * 0.5;
            final double lateral = laneIdx * laneGap;
            final double s0 = rFrom;
            final double s1 = Mth.m_14139_(0.20, rFrom, rTo);
            final double s2 = Mth.m_14139_(0.34, rFrom, rTo);
            final double s3 = Mth.m_14139_(0.66, rFrom, rTo);
            final double s4 = Mth.m_14139_(0.80, rFrom, rTo);
            final double s5 = rTo;
            final double latOuter = lateral * 0.85;
            // The middle two points shift by the jog, and outer lanes shift slightly more (0.97
            // versus 0.85 of jogMag), so the lanes fan out at the bend.
            final double latJog = lateral + jogMag * (0.85 + 0.12 * Math.abs(laneIdx));
            final double latInner = lateral * 0.72;

            // Lift rises from 0.008 to 0.012 along the lane, so later points stack above earlier
            // ones and above the perimeter traces at 0.004.
            Vec3[] pts = {
                basis(s0, latOuter, dirX, dirZ, perpX, perpZ, 0.008),
                basis(s1, latOuter, dirX, dirZ, perpX, perpZ, 0.009),
                basis(s2, latJog, dirX, dirZ, perpX, perpZ, 0.010),
                basis(s3, latJog, dirX, dirZ, perpX, perpZ, 0.011),
                basis(s4, latInner, dirX, dirZ, perpX, perpZ, 0.011),
                basis(s5, latInner, dirX, dirZ, perpX, perpZ, 0.012),
            };
            // Phase comes from id bits 0–3 in steps of 1/16, offset by 0.19 per lane.
            // buildCircuits keeps only its fractional part.
            final float phase = (target.id() & 15) / 16.0F + lane * 0.19F;
            traces.add(Trace.create(pts, Kind.SIGNAL, phase, signalHalf, targetAlpha));
            pads.add(new Pad(pts[0], 0.068F * widthScale, phase, targetAlpha));
            pads.add(new Pad(pts[pts.length - 1], 0.072F * widthScale, phase + 0.3F, targetAlpha));

            final float guideFade = (float) Mth.m_14008_((span - 0.75) / 0.45, 0.0, 1.0) * spanFade;
            if (lines == 1 && guideFade > 0.05F) {
                // The guide runs on the side opposite the jog, and its last point comes 40% closer
                // to the axis.
                final double guideSide = -jogSign * 0.095;
                Vec3[] gPts = {
                    basis(Mth.m_14139_(0.18, rFrom, rTo), guideSide, dirX, dirZ, perpX, perpZ, 0.006),
                    basis(Mth.m_14139_(0.45, rFrom, rTo), guideSide, dirX, dirZ, perpX, perpZ, 0.006),
                    basis(Mth.m_14139_(0.76, rFrom, rTo), guideSide * 0.6, dirX, dirZ, perpX, perpZ, 0.006),
                };
                traces.add(Trace.create(gPts, Kind.SUB, phase + 0.5F, signalHalf * 0.52F * guideFade, targetAlpha * guideFade));
                pads.add(new Pad(gPts[0], 0.044F * widthScale * guideFade, phase + 0.4F, targetAlpha * guideFade));
                pads.add(new Pad(gPts[gPts.length - 1], 0.044F * widthScale * guideFade, phase + 0.7F, targetAlpha * guideFade));
            }
        }
    }

    /**
     * Maps radial and lateral distances in the target's frame to world space, with lift added to
     * the center's second coordinate.
     */
    private Vec3 basis(double radial, double lateral, double dx, double dz, double px, double pz, double lift) {
        return center.m_82520_(dx * radial + px * lateral, lift, dz * radial + pz * lateral);
    }

    private Vec3 polar(double angle, double dist, double lift) {
        return center.m_82520_(Math.cos(angle) * dist, lift, Math.sin(angle) * dist);
    }

    /**
     * Emits soft background quads: a rim glow just below the board, a core glow over the gauge, a
     * 24-segment collar around the socket, and for each lock ring a glow quad with an 18-segment
     * collar.
     */
    static BufferBuilder buildScreenGlow(List<AmplifierCircuitMesh> boards, Matrix4f pose) {
        BufferBuilder buffer = ShieldGroundRenderer.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        for (AmplifierCircuitMesh board : boards) {
            board.routeTargets();
            // Seed bits 0–7 normalised to 0..1 go in the lowest colour byte, so the glow of each
            // board can vary.
            float seedNorm = (board.seed & 255) / 255.0F;
            int rimLight = pack(board.charge, 0.05F, seedNorm, board.opacity);
            quadXZ(buffer, pose, board.center.m_82520_(0, -0.004, 0), board.radius * 1.05F, rimLight);
            int coreLight = pack(board.charge, 0.25F, seedNorm, board.opacity);
            quadXZ(buffer, pose, board.center.m_82520_(0, 0.002, 0), board.gaugeRadius * 1.15F, coreLight);
            int collarInk = pack(board.charge, 0.7F, seedNorm, board.opacity * 0.72F);
            verticalCollar(buffer, pose, board.center, board.socketRadius * 0.8F, 0.24F, 24, collarInk);
            for (LockRing ring : board.lockRings) {
                int tgtLight = pack(board.charge, 0.25F, ring.seed(), board.opacity * ring.opacityScale());
                quadXZ(buffer, pose, ring.center().m_82520_(0, -0.002, 0), ring.radius() * 1.18F, tgtLight);
                int tgtCollar = pack(board.charge, 0.7F, ring.seed(), board.opacity * ring.opacityScale() * 0.65F);
                verticalCollar(buffer, pose, ring.center(), ring.radius() * 0.76F, 0.26F, 18, tgtCollar);
            }
        }
        return buffer;
    }

    /**
     * Emits one quad per trace segment. Each quad is widened by the join vectors, and u carries
     * the cumulative length so a pattern can run along the trace.
     */
    static BufferBuilder buildCircuits(List<AmplifierCircuitMesh> boards, Matrix4f pose) {
        BufferBuilder buffer = ShieldGroundRenderer.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        for (AmplifierCircuitMesh board : boards) {
            board.routeTargets();
            for (Trace trace : board.traces) {
                float kindVal = switch (trace.kind()) {
                    case SUB -> 0.0F;
                    case RIM -> 0.5F;
                    case SIGNAL -> 1.0F;
                };
                float alphaScale = (trace.kind() == Kind.SUB ? 0.64F : 1.0F) * trace.opacityScale();
                // Traces faded to alpha 0.003 or below are skipped to save vertices.
                if (alphaScale <= 0.003F) continue;
                int ink = pack(board.charge, kindVal, trace.phase() - Mth.m_14143_(trace.phase()), board.opacity * alphaScale);
                float hw = trace.halfWidth();
                for (int i = 0; i + 1 < trace.points().length; i++) {
                    Vec3 p = trace.points()[i], q = trace.points()[i + 1];
                    Vec3 m = trace.joins()[i], n = trace.joins()[i + 1];
                    float d0 = (float) trace.distances()[i], d1 = (float) trace.distances()[i + 1];
                    // The vertex order is p−, q−, q+, p+, giving a consistent winding. v runs -1
                    // to 1 across the width.
                    texVertex(buffer, pose, p.m_82549_(m.m_82490_(-hw)), d0, -1.0F, ink);
                    texVertex(buffer, pose, q.m_82549_(n.m_82490_(-hw)), d1, -1.0F, ink);
                    texVertex(buffer, pose, q.m_82549_(n.m_82490_(hw)), d1, 1.0F, ink);
                    texVertex(buffer, pose, p.m_82549_(m.m_82490_(hw)), d0, 1.0F, ink);
                }
            }
        }
        return buffer;
    }

    /**
     * Emits flat quads for the socket, the gauge, each lock ring and each visible pad, each marked
     * by a different second-channel value (0.35, 0.92, 0.7, 0).
     */
    static BufferBuilder buildNodes(List<AmplifierCircuitMesh> boards, Matrix4f pose) {
        BufferBuilder buffer = ShieldGroundRenderer.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        for (AmplifierCircuitMesh board : boards) {
            board.routeTargets();
            int socketInk = pack(board.charge, 0.35F, (board.seed & 255) / 255.0F, board.opacity);
            quadXZ(buffer, pose, board.center.m_82520_(0, 0.008, 0), board.socketRadius, socketInk);
            int gaugeInk = pack(board.charge, 0.92F, (board.seed & 255) / 255.0F, board.opacity);
            quadXZ(buffer, pose, board.center.m_82520_(0, 0.011, 0), board.gaugeRadius, gaugeInk);
            for (LockRing ring : board.lockRings) {
                int ringInk = pack(board.charge, 0.7F, ring.seed(), board.opacity * ring.opacityScale());
                quadXZ(buffer, pose, ring.center(), ring.radius(), ringInk);
            }
            for (Pad pad : board.pads) {
                float padAlpha = board.opacity * 0.92F * pad.opacityScale();
                if (padAlpha <= 0.003F) continue;
                int padInk = pack(board.charge, 0.0F, pad.phase() - Mth.m_14143_(pad.phase()), padAlpha);
                quadXZ(buffer, pose, pad.center().m_82520_(0, 0.002, 0), pad.half(), padInk);
            }
        }
        return buffer;
    }

    /**
     * Solid-colour path in a different vertex format. It draws only the traces, a quarter as wide,
     * with an alpha byte and a colour mixed by charge, and skips pads, rings and glows.
     */
    static BufferBuilder buildFallback(List<AmplifierCircuitMesh> boards, Matrix4f pose) {
        BufferBuilder buffer = ShieldGroundRenderer.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (AmplifierCircuitMesh board : boards) {
            board.routeTargets();
            int rgb = ShieldFieldMesh.mix(0xC81628, 0xFF5A4A, board.charge);
            for (Trace trace : board.traces) {
                float alpha = board.opacity * 0.8F * trace.opacityScale();
                if (alpha <= 0.004F) continue;
                // round(255·alpha) goes in the top byte and the mixed RGB fills the low 24 bits.
                int col = (Math.round(255.0F * alpha) << 24) | rgb;
                float hw = trace.halfWidth() * 0.25F;
                for (int i = 0; i + 1 < trace.points().length; i++) {
                    Vec3 p = trace.points()[i], q = trace.points()[i + 1];
                    Vec3 m = trace.joins()[i], n = trace.joins()[i + 1];
                    colorVertex(buffer, pose, p.m_82549_(m.m_82490_(-hw)), col);
                    colorVertex(buffer, pose, q.m_82549_(n.m_82490_(-hw)), col);
                    colorVertex(buffer, pose, q.m_82549_(n.m_82490_(hw)), col);
                    colorVertex(buffer, pose, p.m_82549_(m.m_82490_(hw)), col);
                }
            }
        }
        return buffer;
    }

    /**
     * Ring wall of segs quads rising height above the center plus 0.01. The top edge is at 96% of
     * the radius, so the wall leans slightly inward. u runs 0..1 around the ring and v runs 0 at
     * the bottom to 1 at the top.
     */
    private static void verticalCollar(BufferBuilder buffer, Matrix4f pose, Vec3 c, float r, float height, int segs, int ink) {
        float y0 = (float) c.f_82480_ + 0.01F, y1 = y0 + height;
        float cx = (float) c.f_82479_, cz = (float) c.f_82481_;
        for (int i = 0; i < segs; i++) {
            float u0 = (float) i / segs, u1 = (i + 1.0F) / segs;
            float a0 = u0 * 6.2831855F, a1 = u1 * 6.2831855F;
            float cos0 = Mth.m_14089_(a0), sin0 = Mth.m_14031_(a0);
            float cos1 = Mth.m_14089_(a1), sin1 = Mth.m_14031_(a1);
            buffer.m_252986_(pose, cx + cos0 * r, y0, cz + sin0 * r).m_7421_(u0, 0.0F).m_193479_(ink).m_5752_();
            buffer.m_252986_(pose, cx + cos1 * r, y0, cz + sin1 * r).m_7421_(u1, 0.0F).m_193479_(ink).m_5752_();
            buffer.m_252986_(pose, cx + cos1 * (r * 0.96F), y1, cz + sin1 * (r * 0.96F)).m_7421_(u1, 1.0F).m_193479_(ink).m_5752_();
            buffer.m_252986_(pose, cx + cos0 * (r * 0.96F), y1, cz + sin0 * (r * 0.96F)).m_7421_(u0, 1.0F).m_193479_(ink).m_5752_();
        }
    }

    /**
     * Flat square from c−half to c+half on both horizontal axes, at c's height, with uv running -1
     * to 1 across it.
     */
    private static void quadXZ(BufferBuilder buffer, Matrix4f p, Vec3 c, float half, int ink) {
        float y = (float) c.f_82480_;
        buffer.m_252986_(p, (float) c.f_82479_ - half, y, (float) c.f_82481_ - half).m_7421_(-1.0F, -1.0F).m_193479_(ink).m_5752_();
        buffer.m_252986_(p, (float) c.f_82479_ + half, y, (float) c.f_82481_ - half).m_7421_(1.0F, -1.0F).m_193479_(ink).m_5752_();
        buffer.m_252986_(p, (float) c.f_82479_ + half, y, (float) c.f_82481_ + half).m_7421_(1.0F, 1.0F).m_193479_(ink).m_5752_();
        buffer.m_252986_(p, (float) c.f_82479_ - half, y, (float) c.f_82481_ + half).m_7421_(-1.0F, 1.0F).m_193479_(ink).m_5752_();
    }

    private static void texVertex(BufferBuilder buffer, Matrix4f pose, Vec3 p, float u, float v, int ink) {
        buffer.m_252986_(pose, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_).m_7421_(u, v).m_193479_(ink).m_5752_();
    }

    private static void colorVertex(BufferBuilder buffer, Matrix4f pose, Vec3 p, int color) {
        buffer.m_252986_(pose, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_).m_193479_(color).m_5752_();
    }

    /**
     * Packs four 0..1 values into ARGB bytes. Callers use the channels as charge, kind or role
     * value, phase or seed, and alpha rather than as a plain colour.
     */
    private static int pack(float r, float g, float b, float a) {
        return Mth.m_14045_(Math.round(a * 255.0F), 0, 255) << 24
            | Mth.m_14045_(Math.round(r * 255.0F), 0, 255) << 16
            | Mth.m_14045_(Math.round(g * 255.0F), 0, 255) << 8
            | Mth.m_14045_(Math.round(b * 255.0F), 0, 255);
    }

    /**
     * pos is the position already pulled inside 94% of the radius; angle and dist are measured
     * horizontally from the board center.
     */
    private record Target(Vec3 pos, double angle, double dist, float lockRadius, int lines, int id, float alpha) {}

    private record LockRing(Vec3 center, float radius, float seed, float opacityScale) {}

    /**
     * joins holds a horizontal offset direction per point, already scaled by the miter, and
     * distances holds the cumulative 3D length up to each point.
     */
    private record Trace(Vec3[] points, Vec3[] joins, double[] distances, Kind kind, float phase, float halfWidth, float opacityScale) {

        static Trace create(Vec3[] points, Kind kind, float phase, float halfWidth) {
            return create(points, kind, phase, halfWidth, 1.0F);
        }

        /**
         * Needs at least two points. A segment with no horizontal extent reuses the previous
         * normal, or (1, 0, 0) if it is the first.
         */
        static Trace create(Vec3[] points, Kind kind, float phase, float halfWidth, float opacityScale) {
            Vec3[] normals = new Vec3[points.length - 1];
            Vec3[] joins = new Vec3[points.length];
            double[] distances = new double[points.length];
            for (int i = 0; i + 1 < points.length; i++) {
                Vec3 seg = points[i + 1].m_82546_(points[i]);
                double horiz = Math.hypot(seg.f_82479_, seg.f_82481_), len = seg.m_82553_();
                normals[i] = horiz < 0.000001 ? (i > 0 ? normals[i - 1] : new Vec3(1, 0, 0)) : new Vec3(-seg.f_82481_ / horiz, 0, seg.f_82479_ / horiz);
                distances[i + 1] = distances[i] + len;
            }
            joins[0] = normals[0];
            joins[points.length - 1] = normals[normals.length - 1];
            // Interior joins use a clamped miter so sharp corners don't spike.
            for (int i = 1; i < points.length - 1; i++) {
                Vec3 sum = normals[i - 1].m_82549_(normals[i]);
                double sumLen = sum.m_82553_();
                if (sumLen < 0.00001) { joins[i] = normals[i]; continue; }
                Vec3 bisector = sum.m_82490_(1.0 / sumLen);
                // At a 90° corner, the bisector's dot product with the normal is 0.707, giving a
                // miter of 1.414. Sharper turns are limited by the 0.58 floor and the 1.75 cap.
                double miter = 1.0 / Math.max(0.58, bisector.m_82526_(normals[i]));
                joins[i] = bisector.m_82490_(Math.min(1.75, miter));
            }
            return new Trace(points, joins, distances, kind, phase, halfWidth, opacityScale);
        }
    }

    /**
     * half is the half-extent of the pad square passed to quadXZ. The 3-argument constructor gives
     * full opacity.
     */
    private record Pad(Vec3 center, float half, float phase, float opacityScale) {
        Pad(Vec3 center, float half, float phase) { this(center, half, phase, 1.0F); }
    }
}
