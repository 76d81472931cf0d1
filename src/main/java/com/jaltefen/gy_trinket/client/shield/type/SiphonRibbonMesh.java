/*
 * Builds vertex data for a siphon-style ground effect around each field: flat polar discs,
 * three-band glow rings, ribbon strokes and camera-facing motes that spiral towards the centre.
 * Callers first fill a list of Ribbon records through addSurfaceCrests and addTargetWake, then
 * pass fields and ribbons to the draw methods, which write four vertices per quad into the given
 * BufferBuilder. Ribbon geometry is worked out in radius-normalised polar coordinates by point,
 * turned into oriented cross-sections by section, and scaled into world space by offset. Per-field
 * variation comes from hashPhase of the field seed, and textured passes pack parameters into the
 * vertex colour through pack.
 */
package com.jaltefen.gy_trinket.client.shield.type;

import com.jaltefen.gy_trinket.client.shield.type.ShieldGroundRenderer.Field;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.Comparator;
import java.util.List;

import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Builds the siphon shield's ground geometry: flat polar discs, glow bands, spiralling ribbons
 * and drifting suction motes.
 */
final class SiphonRibbonMesh {
    private SiphonRibbonMesh() {}

    /**
     * The outer and inner values are radii as fractions of the field radius, and width is
     * radius-relative as well. Angle and sweep are in radians. A head below 0.85 marks the upper
     * veil of a wake, sourceLift is the starting height in world units above the field plane, and
     * isInfall selects the wake path over the crest path.
     */
    record Ribbon(Field field, float angle, float outer, float inner, float sweep, float width,
            float opacity, float seed, float head, float sourceLift, boolean isInfall) {}

    private record Point(float x, float y, float z) {}

    /**
     * One cross-section along a ribbon. It holds a centre with x and z normalised but y in world
     * units, the horizontal unit normal (nx, nz), the width, the alpha after end fades, the curve
     * parameter t and the bank value that tilts the strip.
     */
    private record Section(Point c, float nx, float nz, float width, float alpha, float t, float bank) {}

    // Horizontal ribbon radii are normalised to the field radius.
    private static final int DISC_SECTORS = 72;
    /**
     * Each table has one extra entry, so index DISC_SECTORS repeats the start angle of 2π and
     * loops can read index i + step without wrapping.
     */
    private static final float[] COS = new float[DISC_SECTORS + 1];
    private static final float[] SIN = new float[DISC_SECTORS + 1];
    static {
        for (int i = 0; i <= DISC_SECTORS; ++i) {
            // Each sector spans 2π / 72, which is five degrees, and i = 72 lands exactly on 2π.
            final float a = i * 6.2831855f / DISC_SECTORS;
            COS[i] = Mth.m_14089_(a);
            SIN[i] = Mth.m_14031_(a);
        }
    }

    /**
     * Six offsets from -1 to 1 give five strips across every ribbon, symmetric about the centre
     * line.
     */
    private static final float[] CROSS_SECTION = {-1.00f, -0.58f, -0.18f, 0.18f, 0.58f, 1.00f};
    private static final int GLOW_SECTORS = 64;
    private static final int SUCTION_MOTES = 34;
    /**
     * World-unit bounds on heights relative to the field plane, shared by addTargetWake and
     * offset.
     */
    static final float MAX_MESH_LIFT = 1.65f;
    static final float MAX_MESH_DROP = 2.6f;

    /**
     * Expresses 0.24 world units as a fraction of the radius, with the radius floored at 0.85, and
     * passes the result to m_14036_ with 0.04 and 0.14. For example, a radius of 4 gives 0.06.
     */
    static float coreInnerRatio(Field field) { return Mth.m_14036_(0.24f / Math.max(0.85f, field.radius()), 0.04f, 0.14f); }

    /**
     * Adds two crest ribbons half a turn apart. The phase subtracts field.phase(), while
     * drawFlatPolarDisc adds it. For i = 0 this gives outer 0.955 and sweep 5.8, and for i = 1 it
     * gives outer 0.905 and sweep 5.1.
     */
    static void addSurfaceCrests(List<Ribbon> out, Field field) {
        final float phase = hashPhase(field.seed()) * 6.2831855f - field.phase();
        final float opacity = field.opacity();
        final float innerRatio = coreInnerRatio(field);
        for (int i = 0; i < 2; ++i) {
            final float angle = phase + i * 3.1415927f;
            final float outer = 0.93f + 0.025f * (i == 0 ? 1.0f : -1.0f);
            final float sweep = 5.45f + 0.35f * (i == 0 ? 1.0f : -1.0f);
            // The inner radius sits 15% outside the core ratio. point and section read head and
            // sourceLift only for infall ribbons.
            out.add(new Ribbon(field, angle, outer, innerRatio * 1.15f, sweep, 0.125f, opacity * 0.78f,
                    0.17f + i * 0.43f, 1.0f, 0f, false));
        }
    }

    /**
     * Turns one target's distance, height and size into two infall ribbons that start at the same
     * angle: a main stroke and a narrower, dimmer upper veil.
     */
    static void addTargetWake(List<Ribbon> out, Field field, float angle, float worldDist, float baseLift,
            float targetWidth, float targetHeight, float opacity, float seed) {
        // Convert the world-space wake into the polar field's radial coordinate.
        final float fieldR = Math.max(0.8f, field.radius());
        // A target just beyond the field radius still maps to a start near the rim, because the
        // ratio is passed to m_14036_ with 1.06 as its upper value.
        final float rOuter = Mth.m_14036_(worldDist / fieldR, 0.12f, 1.06f);
        final float innerCore = coreInnerRatio(field) * 1.15f;
        // Arc length grows with distance, so near targets get a short tail.
        final float fixedLen = Math.min(2.2f, Math.max(0.75f, worldDist * 0.74f));
        // The stroke travels inward by 72% of its length. For worldDist 2 and radius 4: fixedLen
        // is 1.48, inward is 1.0656 and rOuter is 0.5. The core floor is 0.069, so rInner =
        // max(0.069, 0.5 - 0.2664) = 0.2336.
        final float inwardWorld = fixedLen * 0.72f;
        final float rInner = Math.max(innerCore, rOuter - inwardWorld / fieldR);

        // The mid radius in world units turns the tangential length into an angle. Continuing the
        // example, midRWorld = max(0.85, 0.5 * 0.7336 * 4) = 1.467.
        final float midRWorld = Math.max(0.85f, 0.5f * (rOuter + rInner) * fieldR);
        final float tangWorld = fixedLen * 0.66f;
        // The example gives tangWorld = 0.9768, so tangWorld / midRWorld is about 0.666 radians of
        // sweep.
        final float sweep = Mth.m_14036_(tangWorld / midRWorld, 0.36f, 1.30f);

        // The mist width is worked out in world units from the target width, then divided by the
        // field radius to match the ribbon's radius-relative width.
        float mistBaseWorld = Mth.m_14036_(targetWidth * 0.92f, 0.56f, 0.88f);
        float widthRatio = mistBaseWorld / fieldR;
        final float alpha = opacity * (0.96f + 0.04f * field.opacity());

        // Blend the source height towards the field plane as the target sinks below it.
        final float belowFactor = smooth((-baseLift - 0.12f) / 0.38f);
        // The source is raised by 20% of the target height, capped at 0.36.
        final float targetMid = baseLift + Math.min(0.36f, targetHeight * 0.20f);
        // belowFactor blends from targetMid towards a height of at most -0.08. Its input is 0 at
        // baseLift -0.12 and 1 at baseLift -0.50, where smooth's cubic reaches 0 and 1.
        final float mainLift = Mth.m_14036_(Mth.m_14179_(belowFactor, targetMid, Math.min(targetMid, -0.08f)),
                -MAX_MESH_DROP, MAX_MESH_LIFT);

        // The secondary veil sits above an elevated target and below a submerged one.
        final float veilOffset = Mth.m_14179_(belowFactor,
                Math.min(0.42f, targetHeight * 0.22f), -Math.min(0.30f, targetHeight * 0.16f));
        final float veilLift = Mth.m_14036_(mainLift + veilOffset, -MAX_MESH_DROP, MAX_MESH_LIFT);

        out.add(new Ribbon(field, angle, rOuter, rInner, sweep, widthRatio, alpha, seed, 1.0f, mainLift, true));

        // The veil uses 94% of the sweep, 78% of the width and 76% of the alpha. Its seed is
        // shifted by 0.37 and wrapped with % 1. Its head of 0.68, being below 0.85, makes point
        // and section treat it as the upper veil.
        out.add(new Ribbon(field, angle, rOuter, rInner, sweep * 0.94f,
                widthRatio * 0.78f, alpha * 0.76f, (seed + 0.37f) % 1.0f, 0.68f, veilLift, true));
    }

    static void drawRefractionDisc(BufferBuilder buffer, Matrix4f pose, List<Field> fields) {
        // Each refraction disc is a flat polar disc at 0.012 above the field, with kind value 1.0
        // and 85% of the field opacity.
        for (Field field : fields) drawFlatPolarDisc(buffer, pose, field, 0.012f, 1.0f, field.opacity() * 0.85f);
    }

    /**
     * Draws three concentric annuli per field. Colour is opaque black at the innermost edge and at
     * the rim, brightest at rCore, and dimmer at 2.25 times rCore. For r = 4, rCore is 1.2, so the
     * bands span 0.3–1.2, 1.2–2.7 and 2.7–3.92.
     */
    static void drawGlow(BufferBuilder buffer, Matrix4f pose, List<Field> fields, boolean textured) {
        for (Field field : fields) {
            final float r = field.radius();
            final float rCore = Mth.m_14036_(r * 0.30f, 0.62f, 1.50f);
            // With opacity 1 and intensity 1, e is 0.15, and the middle colour uses 0.072.
            final float e = field.opacity() * (0.09f + 0.06f * field.intensity());
            // emission always sets the alpha byte to 0xFF, so these bands fade by darkening rather
            // than by transparency.
            final int innerCol = emission(0x087082, e);
            final int midCol = emission(0x04344C, e * 0.48f);
            final int outerCol = 0xFF000000;
            glowBand(buffer, pose, field, rCore * 0.25f, 0.008f, outerCol, rCore, 0.014f, innerCol, textured);
            glowBand(buffer, pose, field, rCore, 0.014f, innerCol, rCore * 2.25f, 0.011f, midCol, textured);
            glowBand(buffer, pose, field, rCore * 2.25f, 0.011f, midCol, r * 0.98f, 0.006f, outerCol, textured);
        }
    }

    /**
     * Writes one quad per sector from radius r0 at height h0 with colour c0 out to r1 at h1 with
     * colour c1. Distant fields use a step of 2, so 32 quads instead of 64.
     */
    private static void glowBand(BufferBuilder buffer, Matrix4f pose, Field field,
            float r0, float h0, int c0, float r1, float h1, int c1, boolean textured) {
        final int step = field.distant() ? 2 : 1;
        for (int i = 0; i < GLOW_SECTORS; i += step) {
            // Capping j at GLOW_SECTORS makes the last quad end exactly at 2π.
            final int j = Math.min(GLOW_SECTORS, i + step);
            // Angles are computed here rather than read from the COS and SIN tables, because those
            // tables hold 72 sectors, not 64.
            final float a0 = i * 6.2831855f / GLOW_SECTORS, a1 = j * 6.2831855f / GLOW_SECTORS;
            final float cos0 = Mth.m_14089_(a0), sin0 = Mth.m_14031_(a0);
            final float cos1 = Mth.m_14089_(a1), sin1 = Mth.m_14031_(a1);
            final float x0 = field.x() + cos0 * r0, x1 = field.x() + cos1 * r0;
            final float x2 = field.x() + cos1 * r1, x3 = field.x() + cos0 * r1;
            final float z0 = field.z() + sin0 * r0, z1 = field.z() + sin1 * r0;
            final float z2 = field.z() + sin1 * r1, z3 = field.z() + sin0 * r1;
            if (textured) {
                // Textured passes use a fixed UV of (0, 0).
                buffer.m_252986_(pose, x0, field.y() + h0, z0).m_7421_(0f, 0f).m_193479_(c0).m_5752_();
                buffer.m_252986_(pose, x1, field.y() + h0, z1).m_7421_(0f, 0f).m_193479_(c0).m_5752_();
                buffer.m_252986_(pose, x2, field.y() + h1, z2).m_7421_(0f, 0f).m_193479_(c1).m_5752_();
                buffer.m_252986_(pose, x3, field.y() + h1, z3).m_7421_(0f, 0f).m_193479_(c1).m_5752_();
            } else {
                buffer.m_252986_(pose, x0, field.y() + h0, z0).m_193479_(c0).m_5752_();
                buffer.m_252986_(pose, x1, field.y() + h0, z1).m_193479_(c0).m_5752_();
                buffer.m_252986_(pose, x2, field.y() + h1, z2).m_193479_(c1).m_5752_();
                buffer.m_252986_(pose, x3, field.y() + h1, z3).m_193479_(c1).m_5752_();
            }
        }
    }

    /**
     * Textured passes draw a flat polar disc at 0.024 with kind value 0.10. Otherwise the loop
     * below draws a coloured fan.
     */
    static void drawWhirlpoolDisc(BufferBuilder buffer, Matrix4f pose, List<Field> fields, boolean textured) {
        for (Field field : fields) {
            if (textured) {
                drawFlatPolarDisc(buffer, pose, field, 0.024f, 0.10f, field.opacity());
                continue;
            }
            // Untextured fallback: a fan from a translucent hub to a fully transparent rim.
            final float r = field.radius();
            // The alpha byte is round(140 * opacity), shifted into the top eight bits. The rim
            // colour has the same rgb with zero alpha, so opacity 1 gives a hub colour of
            // 0x8C0B6E56.
            final int c0 = (Math.round(140f * field.opacity()) << 24) | 0x0B6E56;
            final int c1 = 0x0B6E56;
            // A step of 2 gives 36 quads. Each quad repeats the hub vertex, so its four vertices
            // cover one triangle.
            for (int i = 0; i < DISC_SECTORS; i += 2) {
                final int j = Math.min(DISC_SECTORS, i + 2);
                buffer.m_252986_(pose, field.x(), field.y() + 0.024f, field.z()).m_193479_(c0).m_5752_();
                buffer.m_252986_(pose, field.x() + COS[i] * r, field.y() + 0.024f, field.z() + SIN[i] * r).m_193479_(c1)
                        .m_5752_();
                buffer.m_252986_(pose, field.x() + COS[j] * r, field.y() + 0.024f, field.z() + SIN[j] * r).m_193479_(c1)
                        .m_5752_();
                buffer.m_252986_(pose, field.x(), field.y() + 0.024f, field.z()).m_193479_(c0).m_5752_();
            }
        }
    }

    /**
     * Draws an annulus from 0.002 * r out to r, with every vertex sharing one packed colour. The
     * UVs are the unit direction rotated by fieldPhase, scaled by 0.002 at the inner ring and by 1
     * at the rim.
     */
    private static void drawFlatPolarDisc(BufferBuilder buffer, Matrix4f pose, Field field,
            float yOff, float kindG, float alpha) {
        final float r = field.radius();
        // The seed fixes the starting rotation, and field.phase() adds to it.
        final float fieldPhase = hashPhase(field.seed()) * 6.2831855f + field.phase();
        final float phaseCos = Mth.m_14089_(fieldPhase), phaseSin = Mth.m_14031_(fieldPhase);
        // The inner ring is nearly a point, so the disc is effectively closed at its centre.
        final float rSource = 0.002f;
        final int rim = pack(hashPhase(field.seed()), kindG, field.intensity(), alpha);
        final int step = field.distant() ? 2 : 1;
        final float y = field.y() + yOff;
        for (int i = 0; i < DISC_SECTORS; i += step) {
            final int j = Math.min(DISC_SECTORS, i + step);
            final float c0 = COS[i], s0 = SIN[i], c1 = COS[j], s1 = SIN[j];
            // This is a standard 2D rotation of (c, s) by fieldPhase.
            final float u0 = c0 * phaseCos - s0 * phaseSin, v0 = c0 * phaseSin + s0 * phaseCos;
            final float u1 = c1 * phaseCos - s1 * phaseSin, v1 = c1 * phaseSin + s1 * phaseCos;
            final float rIn = rSource * r;
            buffer.m_252986_(pose, field.x() + c0 * rIn, y, field.z() + s0 * rIn)
                    .m_7421_(u0 * 0.002f, v0 * 0.002f).m_193479_(rim).m_5752_();
            buffer.m_252986_(pose, field.x() + c1 * rIn, y, field.z() + s1 * rIn)
                    .m_7421_(u1 * 0.002f, v1 * 0.002f).m_193479_(rim).m_5752_();

            buffer.m_252986_(pose, field.x() + c1 * r, y, field.z() + s1 * r)
                    .m_7421_(u1, v1).m_193479_(rim).m_5752_();
            buffer.m_252986_(pose, field.x() + c0 * r, y, field.z() + s0 * r)
                    .m_7421_(u0, v0).m_193479_(rim).m_5752_();
        }
    }

    static void drawStreams(BufferBuilder buffer, Matrix4f pose, List<Ribbon> ribbons, boolean textured) {
        // The default overload keeps every ribbon except infall ribbons whose source lies below
        // the field plane.
        drawStreams(buffer, pose, ribbons, textured, false, true);
    }

    static void drawStreams(BufferBuilder buffer, Matrix4f pose, List<Ribbon> ribbons, boolean textured,
            boolean includeBelow, boolean includeAbove) {
        // Ribbons count as below only when they are infall with a negative sourceLift, so crests
        // always follow includeAbove. The sort puts the largest squared distance from the
        // coordinate origin first.
        final List<Ribbon> sorted = ribbons.stream()
                .filter(ribbon -> {
                    boolean below = ribbon.isInfall && ribbon.sourceLift < 0f;
                    return below ? includeBelow : includeAbove;
                })
                .sorted(Comparator.comparingDouble(SiphonRibbonMesh::cameraDistance).reversed())
                .toList();
        for (Ribbon ribbon : sorted) {
            // Distant fields take 24 samples, near infall ribbons 36 and near crests 64. count + 1
            // sections include both t = 0 and t = 1, so a near crest yields 64 * 5 = 320 quads.
            final int count = ribbon.field.distant() ? 24 : (ribbon.isInfall ? 36 : 64);
            final Section[] sections = new Section[count + 1];
            for (int i = 0; i <= count; ++i) sections[i] = section(ribbon, i / (float) count);

            // One quad per cross-section segment between consecutive sections.
            for (int i = 1; i < sections.length; ++i) {
                final Section a = sections[i - 1], b = sections[i];
                for (int k = 1; k < CROSS_SECTION.length; ++k) {
                    final float c0 = CROSS_SECTION[k - 1], c1 = CROSS_SECTION[k];
                    streamVertex(buffer, pose, ribbon, a, c0, textured);
                    streamVertex(buffer, pose, ribbon, a, c1, textured);
                    streamVertex(buffer, pose, ribbon, b, c1, textured);
                    streamVertex(buffer, pose, ribbon, b, c0, textured);
                }
            }
        }
    }

    /**
     * Textured vertices use (t, cross) as UV and pack the seed, a kind value (0.95 for infall,
     * 0.55 for crests), the field intensity and the section alpha. Untextured vertices blend two
     * teal tints by fade, and their alpha is zero at cross ±1. For example, cross 0.18 and alpha 1
     * give round(255 * 0.82 * 0.6) = 125.
     */
    private static void streamVertex(BufferBuilder buffer, Matrix4f pose, Ribbon ribbon,
            Section section, float cross, boolean textured) {
        final Point p = offset(ribbon, section, cross);
        if (textured) {
            final float kind = ribbon.isInfall ? 0.95f : 0.55f;
            final int ink = pack(ribbon.seed, kind, ribbon.field.intensity(), section.alpha);
            buffer.m_252986_(pose, p.x, p.y, p.z).m_7421_(section.t, cross).m_193479_(ink).m_5752_();
        } else {
            final float fade = 1f - Math.abs(cross);
            final int rgb = ShieldFieldMesh.mix(0x0B5244, 0x9CFCE6, fade);
            final int col = (Mth.m_14045_(Math.round(255f * section.alpha * fade * 0.60f), 0, 255) << 24) | rgb;
            buffer.m_252986_(pose, p.x, p.y, p.z).m_193479_(col).m_5752_();
        }
    }

    /**
     * Draws up to 34 motes per field, or 14 for distant fields. Each mote has three hash values
     * from the seed and its index, plus a looping progress u that advances with time.
     */
    static void drawAccents(BufferBuilder buffer, Matrix4f pose, List<Field> fields, List<Ribbon> ribbons,
            Vector3f camRight, Vector3f camUp, float time) {
        final float t = time * 0.05f;
        for (Field field : fields) {
            final int count = field.distant() ? 14 : SUCTION_MOTES;
            final float radius = field.radius();
            final float basePhase = hashPhase(field.seed()) * 6.2831855f - field.phase();
            for (int i = 0; i < count; ++i) {
                final float h0 = hashPhase(field.seed() * 37 + i * 211 + 19);
                final float h1 = hashPhase(field.seed() * 61 + i * 337 + 53);
                final float h2 = hashPhase(field.seed() * 83 + i * 479 + 97);
                final float speed = 0.24f + 0.16f * h1;
                // Java's % keeps the sign of the dividend, so a negative sum gives a negative
                // remainder, which the next line moves back into [0, 1). For example, 1.3 becomes
                // 0.3.
                float u = (t * speed + h0) % 1f;
                if (u < 0f) u += 1f;
                // Motes start between 0.72 and 0.98 of the radius.
                final float startR = 0.72f + 0.26f * h2;
                // This matches coreInnerRatio except for the lower bound of 0.05.
                final float endR = Mth.m_14036_(0.24f / Math.max(0.85f, radius), 0.05f, 0.14f);
                // The eased progress u * (0.48 + 0.52u) is 0.37 at u = 0.5, so inward motion
                // speeds up over the mote's life.
                final float rNorm = Mth.m_14179_(u * (0.48f + 0.52f * u), startR, endR);
                // Log-spiral path towards the centre.
                final float angle = basePhase + h2 * 6.2831855f + 3.2f * (float) Math.log(Math.max(rNorm, 0.05f));
                final float rWorld = rNorm * radius;
                final float px = field.x() + Mth.m_14089_(angle) * rWorld;
                final float pz = field.z() + Mth.m_14031_(angle) * rWorld;
                // The mote sits 0.032 above the plane, plus a hash-dependent height that shrinks
                // by 65% over its life.
                final float py = field.y() + 0.032f + (0.045f + 0.065f * h1) * (1f - u * 0.65f);
                // The travel direction mixes the perpendicular (sin, −cos) with 0.31 of the inward
                // direction. Its projection on the camera axes gives a screen angle, which falls
                // back to (1, 0) when the projection nearly vanishes.
                final float tangX = Mth.m_14031_(angle) * 0.95f - Mth.m_14089_(angle) * 0.31f;
                final float tangZ = -Mth.m_14089_(angle) * 0.95f - Mth.m_14031_(angle) * 0.31f;
                final float projR = tangX * camRight.x + tangZ * camRight.z;
                final float projU = tangX * camUp.x + tangZ * camUp.z;
                final float projLen = Mth.m_14116_(projR * projR + projU * projU);
                final float cr = projLen > 0.0001f ? projR / projLen : 1f;
                final float sr = projLen > 0.0001f ? projU / projLen : 0f;
                // The scale grows from 0.85 and shrinks after u = 0.72. At u = 1 it is 1.3 * 0.45
                // = 0.585.
                final float sizeScale = (0.85f + 0.45f * u) * (1f - 0.55f * smooth((u - 0.72f) / 0.28f));
                final float lenHalf = (0.14f + 0.14f * h1) * sizeScale;
                final float widHalf = (0.026f + 0.016f * h2) * sizeScale;
                // life is zero at u = 0 and at u = 1, so the wrap from 1 back to 0 cannot be seen.
                // Motes with alpha of 0.005 or less write no vertices.
                final float life = smooth(u / 0.16f) * (1f - smooth((u - 0.78f) / 0.22f));
                final float alpha = field.opacity() * life * (0.48f + 0.34f * field.intensity());
                if (alpha <= 0.005f) continue;
                // Billboard rotated in screen space to follow the mote's direction of travel.
                final float rx = (camRight.x * cr + camUp.x * sr) * lenHalf;
                final float ry = (camRight.y * cr + camUp.y * sr) * lenHalf;
                final float rz = (camRight.z * cr + camUp.z * sr) * lenHalf;
                final float ux = (-camRight.x * sr + camUp.x * cr) * widHalf;
                final float uy = (-camRight.y * sr + camUp.y * cr) * widHalf;
                final float uz = (-camRight.z * sr + camUp.z * cr) * widHalf;
                // The channels carry h0, a kind value of 0.65, the progress u and the alpha.
                final int ink = pack(h0, 0.65f, u, alpha);
                buffer.m_252986_(pose, px - rx - ux, py - ry - uy, pz - rz - uz).m_7421_(-1f, -1f).m_193479_(ink).m_5752_();
                buffer.m_252986_(pose, px + rx - ux, py + ry - uy, pz + rz - uz).m_7421_(1f, -1f).m_193479_(ink).m_5752_();
                buffer.m_252986_(pose, px + rx + ux, py + ry + uy, pz + rz + uz).m_7421_(1f, 1f).m_193479_(ink).m_5752_();
                buffer.m_252986_(pose, px - rx + ux, py - ry + uy, pz - rz + uz).m_7421_(-1f, 1f).m_193479_(ink).m_5752_();
            }
        }
    }

    /**
     * Writes a quad centred on (cx, cy, cz) along the given right and up vectors, with UV corners
     * running from −1 to 1.
     */
    private static void billboard(BufferBuilder buffer, Matrix4f pose, float cx, float cy, float cz,
            Vector3f right, Vector3f up, float halfX, float halfY, int ink) {
        final float rx = right.x * halfX, ry = right.y * halfX, rz = right.z * halfX;
        final float ux = up.x * halfY, uy = up.y * halfY, uz = up.z * halfY;
        buffer.m_252986_(pose, cx - rx - ux, cy - ry - uy, cz - rz - uz).m_7421_(-1f, -1f).m_193479_(ink).m_5752_();
        buffer.m_252986_(pose, cx + rx - ux, cy + ry - uy, cz + rz - uz).m_7421_(1f, -1f).m_193479_(ink).m_5752_();
        buffer.m_252986_(pose, cx + rx + ux, cy + ry + uy, cz + rz + uz).m_7421_(1f, 1f).m_193479_(ink).m_5752_();
        buffer.m_252986_(pose, cx - rx + ux, cy - ry + uy, cz - rz + uz).m_7421_(-1f, 1f).m_193479_(ink).m_5752_();
    }

    /**
     * The tangent comes from points 0.018 ahead and behind. These are limited to [0, 1], so the
     * difference is one-sided at the ends. When the two points coincide, inv is 0 and the normal,
     * and with it the strip's horizontal spread, collapses.
     */
    private static Section section(Ribbon ribbon, float t) {
        final Point c = point(ribbon, t);
        final Point a = point(ribbon, Math.min(1f, t + 0.018f));
        final Point b = point(ribbon, Math.max(0f, t - 0.018f));
        final float dx = a.x - b.x, dz = a.z - b.z;
        final float len = Mth.m_14116_(dx * dx + dz * dz);
        final float inv = len > 0.000001f ? 1f / len : 0f;
        final float rNorm = Mth.m_14116_(c.x * c.x + c.z * c.z);
        float width;
        if (ribbon.isInfall) {
            // Infall width depends on t through taper and bloom. bloom rises from 0.92 to 1.02
            // over the first 14% of t.
            final float taper = Mth.m_14179_(smooth(t), 1.00f, 0.38f);
            final float bloom = 0.92f + 0.10f * smooth(t / 0.14f);
            width = ribbon.width * taper * bloom;
        } else {
            // Bell-shaped width, narrowing towards both ends and near the centre.
            final float bell = Mth.m_14031_(3.1415927f * Mth.m_14036_(t, 0f, 1f));
            width = ribbon.width * (0.12f + (float) Math.pow(Math.max(0f, bell), 0.70f));
            // Crest width is capped at 45% of the current normalised radius, but never below
            // 0.022. At rNorm 0.1 the cap is 0.045.
            width = Math.min(width, Math.max(0.022f, rNorm * 0.45f));
        }
        // Crests fade in over the first 16% and out after t = 0.78. Infall ribbons keep full
        // alpha.
        final float startFade = ribbon.isInfall ? 1f : smooth(t / 0.16f);
        final float endFade = ribbon.isInfall ? 1f : (1f - smooth((t - 0.78f) / 0.22f));
        final boolean upperVeil = ribbon.isInfall && ribbon.head < 0.85f;
        // The bank is 0.76 * (1 − t/2) for the upper veil, 0.16 easing to 0 by t = 0.65 for the
        // main stroke, and a constant 0.08 for crests.
        final float bank = ribbon.isInfall
                ? (upperVeil ? 0.76f * (1f - t * 0.50f) : 0.16f * (1f - smooth(t / 0.65f)))
                : 0.08f;
        return new Section(c, -dz * inv, dx * inv, width, ribbon.opacity * startFade * endFade, t, bank);
    }

    /**
     * Returns x and z as fractions of the field radius and y in world units, all relative to the
     * field centre.
     */
    private static Point point(Ribbon ribbon, float t) {
        if (ribbon.isInfall) {
            // Spiral inward from the outer to the inner radius, accelerating along the stroke.
            final float radialPull = t * (0.82f + 0.18f * t);
            final float radius = Mth.m_14179_(radialPull, ribbon.outer, ribbon.inner);
            // Angular progress is 0.355 of the sweep at t = 0.5 and all of it at t = 1. It is
            // subtracted, so the angle falls along the stroke.
            final float angle = ribbon.angle - ribbon.sweep * (t * (0.42f + 0.58f * t));
            // The upper veil ends further from the field plane than the main stroke.
            final boolean upperVeil = ribbon.head < 0.85f;
            final float aboveEnd = upperVeil ? 0.095f : 0.048f;
            final float belowEnd = upperVeil ? -0.075f : -0.022f;
            // sideT's input is 0 at sourceLift −0.16 and 1 at 0.16, so it picks an end height
            // below or above the plane.
            final float sideT = smooth((ribbon.sourceLift + 0.16f) / 0.32f);
            final float endLift = Mth.m_14179_(sideT, belowEnd, aboveEnd);
            // Ease from the source height to the end height.
            final float descent = 1f - smooth(t / 0.78f);
            final float lift = endLift + (ribbon.sourceLift - endLift) * descent;
            return new Point(Mth.m_14089_(angle) * radius, lift, Mth.m_14031_(angle) * radius);
        }

        // radialDrop is t to the power 1.8, which at t = 0.5 is about 0.287.
        final float radialDrop = (float) Math.pow(Mth.m_14036_(t, 0f, 1f), 1.80f);
        final float radius = Mth.m_14179_(1f - radialDrop, ribbon.inner, ribbon.outer);
        final float angle = ribbon.angle - ribbon.sweep * (t * (0.86f + 0.14f * t));
        // Crests float about 0.036 above the plane. The sine term adds to this and is 0 at both
        // ends.
        final float lift = 0.036f + 0.022f * Mth.m_14031_(3.1415927f * t);
        return new Point(Mth.m_14089_(angle) * radius, lift, Mth.m_14031_(angle) * radius);
    }

    /**
     * Spreads the cross-section offset between a horizontal shift along the normal and a vertical
     * lift, both taken from the bank value. Width is capped at 0.96 world units for infall and
     * 0.56 for crests, using a radius floor of 0.8, before scaling to world space.
     */
    private static Point offset(Ribbon ribbon, Section section, float cross) {
        final Field field = ribbon.field;
        final float radius = field.radius();
        final Point c = section.c;
        final float maxWidthWorld = ribbon.isInfall ? 0.96f : 0.56f;
        final float maxRatioWidth = Math.min(section.width, maxWidthWorld / Math.max(0.8f, radius));
        final float side = maxRatioWidth * cross * Mth.m_14089_(section.bank);
        final float x = c.x + section.nx * side;
        final float z = c.z + section.nz * side;

        final float horizW = maxRatioWidth * radius;
        float lift = c.y + horizW * cross * Mth.m_14031_(section.bank) * (ribbon.isInfall ? 0.52f : 0.42f);
        // Infall ribbons may dip below the field plane; the others stay just above it.
        final float minLift = ribbon.isInfall ? -MAX_MESH_DROP : 0.028f;
        lift = Mth.m_14036_(lift, minLift, MAX_MESH_LIFT);
        return new Point(field.x() + x * radius, field.y() + lift, field.z() + z * radius);
    }

    /**
     * Gives the squared distance from the coordinate origin to the world position of the centre
     * line at t = 0.5. The square root is skipped because only the order matters.
     */
    private static double cameraDistance(Ribbon ribbon) {
        final Point p = point(ribbon, 0.5f);
        final Field field = ribbon.field;
        final double x = field.x() + p.x * field.radius();
        final double y = field.y() + p.y;
        final double z = field.z() + p.z * field.radius();
        return x * x + y * y + z * z;
    }

    /**
     * The cubic a²(3 − 2a) has zero slope at 0 and 1. For example, smooth(0.25) = 0.15625.
     */
    static float smooth(float a) { a = Mth.m_14036_(a, 0f, 1f); return a * a * (3f - 2f * a); }

    /**
     * Mixes the integer with two multiplies and xor-shifts, relying on Java's int overflow wrap.
     * The final unsigned shift by 8 keeps 24 bits, and scaling by 2^−24 gives a value in [0, 1).
     * The same seed always yields the same result.
     */
    private static float hashPhase(int n) {
        n *= 0x7FEB352D;
        n = (n ^ (n >>> 16)) * 0x846CA68B;
        return ((n ^ (n >>> 15)) >>> 8) * (1f / (1 << 24));
    }

    private static int emission(int rgb, float energy) {
        return 0xFF000000 | ShieldFieldMesh.mix(0x000000, rgb, Mth.m_14036_(energy, 0f, 1f));
    }

    /**
     * Packs alpha into the top byte, then r, g and b. Each channel is round(x * 255) passed to
     * m_14045_ with 0 and 255. For example, pack(0.5, 1, 0, 1) gives 0xFF80FF00, since
     * round(127.5) is 128.
     */
    private static int pack(float r, float g, float b, float a) {
        return (Mth.m_14045_(Math.round(a * 255f), 0, 255) << 24)
                | (Mth.m_14045_(Math.round(r * 255f), 0, 255) << 16)
                | (Mth.m_14045_(Math.round(g * 255f), 0, 255) << 8)
                | Mth.m_14045_(Math.round(b * 255f), 0, 255);
    }
}
