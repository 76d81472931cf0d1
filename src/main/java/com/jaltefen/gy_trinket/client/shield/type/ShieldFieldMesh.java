/*
 * Builds the geometry for a ring-shaped shield field around (x, y, z), one pass per call, and
 * appends textured, colored quads to a BufferBuilder owned by the caller. draw creates a
 * short-lived instance that holds the shared placement, time and seed values, then dispatches to a
 * single pass method. Each pass ends in texVertex, four calls per quad. Ring passes walk the
 * shared COS/SIN tables, while the ember pass places camera-facing quads from a stateless integer
 * hash. Most passes put the low seed byte, or an ember temperature, in the red channel, with
 * per-pass constants in green and blue; the glow pass writes scaled RGB at full alpha instead.
 */
package com.jaltefen.gy_trinket.client.shield.type;

import com.mojang.blaze3d.vertex.BufferBuilder;

import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

final class ShieldFieldMesh {
    private static final int SECTORS = 96;
    /**
     * The tables hold one entry more than SECTORS, so index SECTORS (a full turn) exists and each
     * ring's last quad closes on the same point as index 0.
     */
    private static final float[] COS = new float[SECTORS + 1];
    private static final float[] SIN = new float[SECTORS + 1];

    /**
     * Each constant selects exactly one method in draw and writes only that geometry, so the
     * caller chooses which passes run and in what order.
     */
    enum Pass { HEAT, GLOW, WAVES, SURFACE, CURTAINS, EMBERS }

    static {
        for (int i = 0; i <= SECTORS; i++) {
            // Sector i sits at i/96 of a full turn; 6.2831855F is 2π as a float.
            float angle = i * 6.2831855F / SECTORS;
            COS[i] = Mth.m_14089_(angle);
            SIN[i] = Mth.m_14031_(angle);
        }
    }

    private final BufferBuilder buffer;
    private final Matrix4f pose;
    private final float x, y, z, radius, opacity, time;
    /**
     * step is 1 up close and 2 when distant, so a distant ring uses 48 quads instead of 96.
     */
    private final int seed, step;
    private final Vector3f camRight, camUp;

    private ShieldFieldMesh(BufferBuilder buffer, Matrix4f pose, float x, float y, float z,
                            float radius, float opacity, float time, int seed, boolean distant,
                            Vector3f camRight, Vector3f camUp) {
        this.buffer = buffer; this.pose = pose; this.x = x; this.y = y; this.z = z;
        this.radius = radius; this.opacity = opacity; this.time = time; this.seed = seed;
        this.step = distant ? 2 : 1;
        this.camRight = camRight; this.camUp = camUp;
    }

    /**
     * The buffer must already be building vertices with position, texture coordinate and color,
     * because texVertex writes those three in that order; nothing here begins or finishes the
     * buffer.
     */
    static void draw(BufferBuilder buffer, Matrix4f pose, Pass pass,
                     float x, float y, float z, float radius, float opacity, float time,
                     int seed, boolean distant, Vector3f camRight, Vector3f camUp) {
        ShieldFieldMesh mesh = new ShieldFieldMesh(buffer, pose, x, y, z, radius, opacity,
                time, seed, distant, camRight, camUp);
        switch (pass) {
            case HEAT -> mesh.heat();
            case GLOW -> mesh.groundGlow();
            case WAVES -> mesh.innerThermalWaves();
            case SURFACE -> mesh.emberBase();
            case CURTAINS -> mesh.flameCurtains();
            case EMBERS -> mesh.driftingEmbers();
        }
    }

    private void heat() {
        // The low byte of seed, scaled to 0..1, becomes the red channel of each ink; for example,
        // seed 300 gives 44/255 ≈ 0.173.
        float seedNorm = (seed & 0xFF) / 255F;
        float baseR = radius * 0.968F;
        // With radius 3, baseR is 2.904 and top is the clamp of 1.62 to 1.45..2.25, so 1.62; the
        // plume rises that far above its 0.03 base.
        float top = Mth.m_14036_(radius * 0.54F, 1.45F, 2.25F);
        float tSlow = time * 0.085F;
        // This pass uses at least two sectors per quad even up close, so it never draws the full
        // 96-quad ring.
        int hStep = Math.max(step, 2);
        // Swaying vertical plume that flares outward toward the top.
        int plumeInk = pack(seedNorm, 0F, 0F, opacity);
        int rows = 4;
        for (int row = 0; row < rows; row++) {
            float v0 = (float) row / rows;
            float v1 = (row + 1F) / rows;
            float y0 = 0.03F + v0 * top, y1 = 0.03F + v1 * top;
            // Flare grows with the square of the row fraction: 0 at the base, 0.0125 at v 0.25 and
            // 0.2 at the top, which bends the wall outward.
            float flare0 = 0.20F * v0 * v0, flare1 = 0.20F * v1 * v1;
            for (int i = 0; i < SECTORS; i += hStep) {
                int j = Math.min(SECTORS, i + hStep);
                float u0 = i / (float) SECTORS, u1 = j / (float) SECTORS;
                // Sway amplitude scales with height, so the base edge stays still while upper rows
                // wave in five lobes around the circle that drift as time advances.
                float swayI0 = 0.04F * v0 * Mth.m_14031_(u0 * 6.2831855F * 5F - tSlow);
                float swayJ0 = 0.04F * v0 * Mth.m_14031_(u1 * 6.2831855F * 5F - tSlow);
                float swayI1 = 0.04F * v1 * Mth.m_14031_(u0 * 6.2831855F * 5F - tSlow);
                float swayJ1 = 0.04F * v1 * Mth.m_14031_(u1 * 6.2831855F * 5F - tSlow);
                float rI0 = baseR + flare0 + swayI0, rJ0 = baseR + flare0 + swayJ0;
                float rI1 = baseR + flare1 + swayI1, rJ1 = baseR + flare1 + swayJ1;
                // Corners go bottom-left, bottom-right, top-right, top-left for one quad per
                // sector and row; u runs around the ring and v runs up the wall.
                texVertex(x + COS[i] * rI0, y + y0, z + SIN[i] * rI0, u0, v0, plumeInk);
                texVertex(x + COS[j] * rJ0, y + y0, z + SIN[j] * rJ0, u1, v0, plumeInk);
                texVertex(x + COS[j] * rJ1, y + y1, z + SIN[j] * rJ1, u1, v1, plumeInk);
                texVertex(x + COS[i] * rI1, y + y1, z + SIN[i] * rI1, u0, v1, plumeInk);
            }
        }
        // Sloped canopy ring rising from inside the rim out past it.
        float flareOut = Mth.m_14036_(radius * 0.14F, 0.34F, 0.68F);
        // For radius 3, flareOut is 0.42, rInner is 2.624 and rOuter is 3.564; the 0.25 floor
        // keeps the inner edge positive on tiny shields.
        float rInner = Math.max(0.25F, baseR - 0.28F);
        float rOuter = baseR + flareOut + 0.24F;
        // Green 0.25 is the only channel that tells canopy ink apart from plume ink, which
        // otherwise share seed and opacity.
        int canopyInk = pack(seedNorm, 0.25F, 0F, opacity * 0.94F);
        for (int i = 0; i < SECTORS; i += hStep) {
            int j = Math.min(SECTORS, i + hStep);
            float u0 = i / (float) SECTORS, u1 = j / (float) SECTORS;
            texVertex(x + COS[i] * rInner, y + 0.08F, z + SIN[i] * rInner, u0, 0F, canopyInk);
            texVertex(x + COS[j] * rInner, y + 0.08F, z + SIN[j] * rInner, u1, 0F, canopyInk);
            texVertex(x + COS[j] * rOuter, y + 0.44F, z + SIN[j] * rOuter, u1, 1F, canopyInk);
            texVertex(x + COS[i] * rOuter, y + 0.44F, z + SIN[i] * rOuter, u0, 1F, canopyInk);
        }
    }

    private void groundGlow() {
        float center = radius * 0.965F;
        float innerReach = Mth.m_14036_(radius * 0.28F, 0.58F, 1.38F);
        float outerReach = Mth.m_14036_(radius * 0.18F, 0.38F, 0.90F);
        // breathe swings between 0.76 and 1.0, and seed & 31 shifts its phase per shield.
        float breathe = 0.88F + 0.12F * Mth.m_14031_(time * 0.08F + (seed & 31));
        // With opacity 1 and breathe 1, energy 0.38 scales the red of 0xFF4A0E to round(255·0.38)
        // = 97.
        int peak = emission(0xFF4A0E, 0.38F * breathe);
        int warm = emission(0xB82404, 0.16F * breathe);
        // Opaque black, so the edges fade only in RGB, and the alpha matches the emission colors,
        // which are also forced opaque.
        int clear = 0xFF000000;
        // Four bands meet edge to edge: clear→warm, warm→peak at center, peak→warm, warm→clear.
        // Radius 4 gives radii 2.74, 3.434, 3.86, 4.177 and 4.58. Each shared edge must repeat the
        // same max() expression, or a gap opens between bands.
        band(Math.max(0.15F, center - innerReach), 0.008F, clear,
             Math.max(0.20F, center - innerReach * 0.38F), 0.012F, warm);
        band(Math.max(0.20F, center - innerReach * 0.38F), 0.012F, warm, center, 0.016F, peak);
        band(center, 0.016F, peak, center + outerReach * 0.44F, 0.012F, warm);
        band(center + outerReach * 0.44F, 0.012F, warm, center + outerReach, 0.008F, clear);
    }

    private void innerThermalWaves() {
        float seedNorm = (seed & 0xFF) / 255F;
        int waveInk = pack(seedNorm, 1F, 0F, opacity);
        // A flat annulus just above the ground; v starts at 0.15 on the inner edge and reaches 1
        // on the outer edge.
        float rInner = Math.max(0.24F, radius * 0.15F);
        float rOuter = radius * 0.985F;
        int wStep = Math.max(step, 2);
        for (int i = 0; i < SECTORS; i += wStep) {
            int j = Math.min(SECTORS, i + wStep);
            float u0 = i / (float) SECTORS, u1 = j / (float) SECTORS;
            texVertex(x + COS[i] * rInner, y + 0.012F, z + SIN[i] * rInner, u0, 0.15F, waveInk);
            texVertex(x + COS[j] * rInner, y + 0.012F, z + SIN[j] * rInner, u1, 0.15F, waveInk);
            texVertex(x + COS[j] * rOuter, y + 0.012F, z + SIN[j] * rOuter, u1, 1F, waveInk);
            texVertex(x + COS[i] * rOuter, y + 0.012F, z + SIN[i] * rOuter, u0, 1F, waveInk);
        }
    }

    private void emberBase() {
        float seedNorm = (seed & 0xFF) / 255F;
        float center = radius * 0.968F;
        // For radius 3, halfW is the clamp of 0.234 to 0.16..0.34, so the ridge spans 0.468
        // across.
        float halfW = Mth.m_14036_(radius * 0.078F, 0.16F, 0.34F);
        int ringInk = pack(seedNorm, 0F, 0F, opacity);
        // Each sector writes two quads, from the inner band up to a raised seam and from the seam
        // down to the outer band, giving a shallow ridge along center; v of -1, 0 and +1 marks the
        // position across it.
        for (int i = 0; i < SECTORS; i += step) {
            int j = Math.min(SECTORS, i + step);
            float u0 = i / (float) SECTORS, u1 = j / (float) SECTORS;
            // inner band (v = -1)
            texVertex(x + COS[i] * (center - halfW), y + 0.014F, z + SIN[i] * (center - halfW), u0, -1F, ringInk);
            texVertex(x + COS[j] * (center - halfW), y + 0.014F, z + SIN[j] * (center - halfW), u1, -1F, ringInk);
            // raised seam (v = 0)
            texVertex(x + COS[j] * center, y + 0.026F, z + SIN[j] * center, u1, 0F, ringInk);
            texVertex(x + COS[i] * center, y + 0.026F, z + SIN[i] * center, u0, 0F, ringInk);
            // second quad from the seam outward
            texVertex(x + COS[i] * center, y + 0.026F, z + SIN[i] * center, u0, 0F, ringInk);
            texVertex(x + COS[j] * center, y + 0.026F, z + SIN[j] * center, u1, 0F, ringInk);
            // outer band (v = +1)
            texVertex(x + COS[j] * (center + halfW), y + 0.014F, z + SIN[j] * (center + halfW), u1, 1F, ringInk);
            texVertex(x + COS[i] * (center + halfW), y + 0.014F, z + SIN[i] * (center + halfW), u0, 1F, ringInk);
        }
    }

    private void flameCurtains() {
        float seedNorm = (seed & 0xFF) / 255F;
        float baseR = radius * 0.968F;
        // For radius 3, height is 0.69.
        float height = Mth.m_14036_(radius * 0.23F, 0.56F, 1.05F);
        // backing curtain and an outward-flaring middle curtain
        drawCurtainLayer(baseR - 0.05F, height * 0.78F, -0.12F, 0.04F,
                pack(seedNorm, 0F, 0F, opacity), 4);
        float flareOut = Mth.m_14036_(radius * 0.11F, 0.28F, 0.56F);
        drawCurtainLayer(baseR - 0.02F, height * 0.44F, flareOut * 0.55F, flareOut,
                pack(seedNorm, 0.5F, 0.3F, opacity), 4);
        if (step == 1) {
            // front curtain only when not drawn at distance
            drawCurtainLayer(baseR + 0.03F, height, 0.10F, -0.09F,
                    pack(seedNorm, 1F, 0.6F, opacity), 5);
        }
    }

    private void drawCurtainLayer(float baseR, float maxH, float midBend, float tipBend, int ink, int rows) {
        float tSlow = time * 0.085F;
        for (int row = 0; row < rows; row++) {
            float v0 = (float) row / rows;
            float v1 = (row + 1F) / rows;
            float y0 = 0.016F + v0 * maxH, y1 = 0.016F + v1 * maxH;
            // The bend adds a sine arch that peaks at mid-height to a quadratic tip term; for the
            // backing layer at v 0.5, this gives -0.12 + 0.25·0.04 = -0.11, bowing inward.
            float bend0 = Mth.m_14031_(v0 * 3.1415927F) * midBend + v0 * v0 * tipBend;
            float bend1 = Mth.m_14031_(v1 * 3.1415927F) * midBend + v1 * v1 * tipBend;
            for (int i = 0; i < SECTORS; i += step) {
                int j = Math.min(SECTORS, i + step);
                float u0 = i / (float) SECTORS, u1 = j / (float) SECTORS;
                float swayI0 = 0.035F * v0 * Mth.m_14031_(u0 * 6.2831855F * 6F - tSlow);
                float swayJ0 = 0.035F * v0 * Mth.m_14031_(u1 * 6.2831855F * 6F - tSlow);
                float swayI1 = 0.035F * v1 * Mth.m_14031_(u0 * 6.2831855F * 6F - tSlow);
                float swayJ1 = 0.035F * v1 * Mth.m_14031_(u1 * 6.2831855F * 6F - tSlow);
                float rI0 = baseR + bend0 + swayI0, rJ0 = baseR + bend0 + swayJ0;
                float rI1 = baseR + bend1 + swayI1, rJ1 = baseR + bend1 + swayJ1;
                texVertex(x + COS[i] * rI0, y + y0, z + SIN[i] * rI0, u0, v0, ink);
                texVertex(x + COS[j] * rJ0, y + y0, z + SIN[j] * rJ0, u1, v0, ink);
                texVertex(x + COS[j] * rJ1, y + y1, z + SIN[j] * rJ1, u1, v1, ink);
                texVertex(x + COS[i] * rI1, y + y1, z + SIN[i] * rI1, u0, v1, ink);
            }
        }
    }

    private void driftingEmbers() {
        // fewer motes when drawn at distance
        int count = step == 1 ? 44 : 18;
        float baseR = radius * 0.968F;
        float maxRise = Mth.m_14036_(radius * 0.36F, 0.85F, 1.55F);
        for (int i = 0; i < count; i++) {
            // key is fixed per mote index; the period falls in 32..66 time units and the start
            // offset in 0..5 cycles.
            int key = seed * 1933 + i * 739;
            float period = 32F + random(key + 1) * 34F;
            float cycle = time / period + random(key + 2) * 5F;
            // The integer part of the cycle counts respawns; folding it into lifeKey gives every
            // new life a fresh angle, swirl and height. Age is the fraction 0..1 through the
            // current life.
            int birth = Mth.m_14143_(cycle);
            // For example, time 100, period 40 and offset 0.3 give cycle 2.8, so birth is 2 and
            // age is 0.8.
            float age = cycle - birth;
            int lifeKey = key + birth * 1151;
            // Jitter below 0.88 of a slot keeps each base angle inside its own 1/count slice of
            // the ring before swirl is added.
            float baseAngle = 6.2831855F * (i + random(lifeKey + 3) * 0.88F) / count;
            float swirl = (random(lifeKey + 4) - 0.5F) * 0.28F * age
                    + 0.055F * Mth.m_14031_(age * 9.5F + random(lifeKey + 5) * 6F);
            float radialOff = (random(lifeKey + 6) - 0.5F) * 0.38F + 0.10F * Mth.m_14031_(age * 5F + lifeKey);
            float r = baseR + radialOff;
            float ang = baseAngle + swirl;
            float px = x + Mth.m_14089_(ang) * r;
            // At age 1 the rise polynomial reaches 1, so the final height is maxRise scaled by
            // 0.5..1.1.
            float py = y + 0.05F + maxRise * (0.42F * age + 0.58F * age * age)
                    * (0.5F + 0.6F * random(lifeKey + 7));
            float pz = z + Mth.m_14031_(ang) * r;
            // A mote fades in over the first 12% of its life and fades out from age 0.52 to 1; at
            // age 0.8 fade is 1 × (1 − smooth(0.583)) ≈ 0.376.
            float fade = smooth(age / 0.12F) * (1F - smooth((age - 0.52F) / 0.48F));
            // Flicker is keyed by i rather than lifeKey, so it does not jump when a mote respawns.
            float flicker = 0.72F + 0.28F * Mth.m_14031_(time * 0.52F + i * 3.7F);
            // Size shrinks to 65% by the end of life, and height stays 1.45 times width.
            float sizeW = (0.048F + 0.042F * random(lifeKey + 8)) * (1F - 0.35F * age);
            float sizeH = sizeW * 1.45F; // motes stream upward
            float temp = 1F - age * 0.72F; // cools as it rises
            // Camera-aligned billboard quad.
            int ink = pack(temp, 0F, 0F, opacity * fade * flicker * 0.96F);
            float rx = camRight.x * sizeW, ry = camRight.y * sizeW, rz = camRight.z * sizeW;
            float ux = camUp.x * sizeH, uy = camUp.y * sizeH, uz = camUp.z * sizeH;
            // The corner texture coordinates run from -1 to 1 on both axes.
            texVertex(px - rx - ux, py - ry - uy, pz - rz - uz, -1F, -1F, ink);
            texVertex(px + rx - ux, py + ry - uy, pz + rz - uz, 1F, -1F, ink);
            texVertex(px + rx + ux, py + ry + uy, pz + rz + uz, 1F, 1F, ink);
            texVertex(px - rx + ux, py - ry + uy, pz - rz + uz, -1F, 1F, ink);
        }
    }

    /**
     * Draws a ring between radius r0 at height h0 and radius r1 at height h1, with color c0 on the
     * inner edge and c1 on the outer; the texture coordinates are zero.
     */
    private void band(float r0, float h0, int c0, float r1, float h1, int c1) {
        for (int i = 0; i < SECTORS; i += step) {
            int j = Math.min(SECTORS, i + step);
            texVertex(x + COS[i] * r0, y + h0, z + SIN[i] * r0, 0F, 0F, c0);
            texVertex(x + COS[j] * r0, y + h0, z + SIN[j] * r0, 0F, 0F, c0);
            texVertex(x + COS[j] * r1, y + h1, z + SIN[j] * r1, 0F, 0F, c1);
            texVertex(x + COS[i] * r1, y + h1, z + SIN[i] * r1, 0F, 0F, c1);
        }
    }

    private void texVertex(float px, float py, float pz, float u, float v, int ink) {
        buffer.m_252986_(pose, px, py, pz).m_7421_(u, v).m_193479_(ink).m_5752_();
    }

    private void vertex(float px, float py, float pz, int ink) {
        buffer.m_252986_(pose, px, py, pz).m_193479_(ink).m_5752_();
    }

    /**
     * mix from 0 scales each channel of rgb toward black by the clamped opacity·energy, and the
     * alpha byte is then forced to 0xFF.
     */
    private int emission(int rgb, float energy) {
        return 0xFF000000 | mix(0, rgb, Mth.m_14036_(opacity * energy, 0F, 1F));
    }

    /**
     * Packs ARGB with alpha in the top byte, rounding and clamping each channel to 0..255;
     * pack(0.5, 1, 0, 0.8) gives 0xCC80FF00.
     */
    private static int pack(float r, float g, float b, float a) {
        return Mth.m_14045_(Math.round(a * 255F), 0, 255) << 24
                | Mth.m_14045_(Math.round(r * 255F), 0, 255) << 16
                | Mth.m_14045_(Math.round(g * 255F), 0, 255) << 8
                | Mth.m_14045_(Math.round(b * 255F), 0, 255);
    }

    /**
     * Lerps each of the three low bytes separately and drops the alpha bits of both inputs.
     */
    static int mix(int a, int b, float t) {
        return Math.round(Mth.m_14179_(t, a >> 16 & 255, b >> 16 & 255)) << 16
                | Math.round(Mth.m_14179_(t, a >> 8 & 255, b >> 8 & 255)) << 8
                | Math.round(Mth.m_14179_(t, a & 255, b & 255));
    }

    /**
     * Clamps to 0..1 and then applies the cubic 3t² − 2t³, which has zero slope at both ends.
     */
    private static float smooth(float value) {
        float t = Mth.m_14036_(value, 0F, 1F);
        return t * t * (3F - 2F * t);
    }

    /**
     * A shift-xor-multiply integer hash; its top 24 bits, scaled by 2⁻²⁴, give a float in [0, 1),
     * and equal keys always return equal values.
     */
    private static float random(int key) {
        key ^= key >>> 16;
        key *= 0x7FEB352D;
        key ^= key >>> 15;
        key *= 0x846CA68B;
        key ^= key >>> 16;
        return (key >>> 8) * 0x1.0p-24F;
    }
}
