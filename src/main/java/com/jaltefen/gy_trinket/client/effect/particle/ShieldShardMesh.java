/*
 * Emits a faceted hexagonal shard and a flat halo square as triangles into a BufferBuilder.
 * buildShard lays out a girdle ring of six corners and two smaller rings shifted forward and back
 * along the normal. It fills the bevel bands through emitQuad and the caps as triangle fans,
 * dropping faces whose normal does not point along the view vector (fx, fy, fz). Each face gets
 * one packed color from faceColor, which tri unpacks per vertex; buildHalo adds an unculled square
 * in front.
 */
package com.jaltefen.gy_trinket.client.effect.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;

import org.joml.Matrix4f;
import org.joml.Vector3f;

final class ShieldShardMesh {
    static final float HALO_SCALE = 2.0F;
    private static final float GIRDLE_RADIUS = 0.9F;
    private static final float CAP_RADIUS = 0.7F;
    private static final float CAP_OFFSET = 0.20F;

    private static final float BAND_AXIS_X = 0.45F;
    private static final float BAND_AXIS_Y = 0.85F;
    private static final float BAND_AXIS_Z = 0.0F;

    /**
     * Normal lengths per face type: outer cap 1.0, outer bevel 0.86, inner bevel 0.74, inner cap
     * 0.62.
     */
    static final float N_CAP_OUT = 1.0F;
    static final float N_BEVEL_OUT = 0.86F;
    static final float N_BEVEL_IN = 0.74F;
    static final float N_CAP_IN = 0.62F;

    private static final int CORNERS = 6;
    private static final float[] CORNER_COS = new float[CORNERS];
    private static final float[] CORNER_SIN = new float[CORNERS];

    static {
        for (int i = 0; i < CORNERS; i++) {
            // Corners sit at 30 degrees plus 60-degree steps (30, 90, ... 330), so one corner
            // points along up; i = 0 gives (0.866, 0.5).
            double a = Math.PI / 6.0 + Math.PI * i / (CORNERS / 2.0);
            CORNER_COS[i] = (float) Math.cos(a);
            CORNER_SIN[i] = (float) Math.sin(a);
        }
    }

    private ShieldShardMesh() {
    }

    static void buildShard(BufferBuilder vc, Matrix4f pose, float cx, float cy, float cz,
            Vector3f right, Vector3f up, Vector3f norm, float size, float alpha,
            float colorA, float colorB, float depth, float fx, float fy, float fz) {
        // girdle only normalizes offsets in faceColor; the positions below repeat the product
        // inline.
        final float girdle = GIRDLE_RADIUS * size;
        final float offset = CAP_OFFSET * size;
        float[] gx = new float[CORNERS];
        float[] gy = new float[CORNERS];
        float[] gz = new float[CORNERS];
        float[] gu = new float[CORNERS];
        float[] gv = new float[CORNERS];
        float[] ox = new float[CORNERS];
        float[] oy = new float[CORNERS];
        float[] oz = new float[CORNERS];
        float[] ou = new float[CORNERS];
        float[] ov = new float[CORNERS];
        float[] ix = new float[CORNERS];
        float[] iy = new float[CORNERS];
        float[] iz = new float[CORNERS];
        // Hexagonal girdle ring plus outer and inner cap rings offset along the normal
        for (int i = 0; i < CORNERS; i++) {
            float cu = CORNER_COS[i];
            float cv = CORNER_SIN[i];
            gu[i] = cu;
            gv[i] = cv;
            // Girdle corners lie at radius 0.9 x size in the right/up plane and use the unit
            // corner direction as UV.
            gx[i] = cx + cu * GIRDLE_RADIUS * size * right.x + cv * GIRDLE_RADIUS * size * up.x;
            gy[i] = cy + cu * GIRDLE_RADIUS * size * right.y + cv * GIRDLE_RADIUS * size * up.y;
            gz[i] = cz + cu * GIRDLE_RADIUS * size * right.z + cv * GIRDLE_RADIUS * size * up.z;
            // Cap UVs shrink by 0.7 / 0.9 ≈ 0.778 to match the geometric radius; the inner ring
            // reuses these UVs.
            ou[i] = cu * (CAP_RADIUS / GIRDLE_RADIUS);
            ov[i] = cv * (CAP_RADIUS / GIRDLE_RADIUS);
            // Cap rings have radius 0.7 x size and sit 0.2 x size in front of (outer) or behind
            // (inner) the girdle plane.
            ox[i] = cx + cu * CAP_RADIUS * size * right.x + cv * CAP_RADIUS * size * up.x + norm.x * offset;
            oy[i] = cy + cu * CAP_RADIUS * size * right.y + cv * CAP_RADIUS * size * up.y + norm.y * offset;
            oz[i] = cz + cu * CAP_RADIUS * size * right.z + cv * CAP_RADIUS * size * up.z + norm.z * offset;
            ix[i] = cx + cu * CAP_RADIUS * size * right.x + cv * CAP_RADIUS * size * up.x - norm.x * offset;
            iy[i] = cy + cu * CAP_RADIUS * size * right.y + cv * CAP_RADIUS * size * up.y - norm.y * offset;
            iz[i] = cz + cu * CAP_RADIUS * size * right.z + cv * CAP_RADIUS * size * up.z - norm.z * offset;
        }
        float oCx = cx + norm.x * offset;
        float oCy = cy + norm.y * offset;
        float oCz = cz + norm.z * offset;
        float iCx = cx - norm.x * offset;
        float iCy = cy - norm.y * offset;
        float iCz = cz - norm.z * offset;
        for (int i = 0; i < CORNERS; i++) {
            // Wraps corner 5 back to 0, closing the ring.
            int ip = (i + 1) % CORNERS;
            // Outer bevel quad from a girdle edge to the matching outer-cap edge; emitQuad sets
            // the normal's side itself, so corner order does not decide which faces pass the view
            // test.
            emitQuad(vc, pose, colorA, alpha, girdle, cx, cy, cz,
                    gx[i], gy[i], gz[i], gu[i], gv[i],
                    gx[ip], gy[ip], gz[ip], gu[ip], gv[ip],
                    ox[ip], oy[ip], oz[ip], ou[ip], ov[ip],
                    ox[i], oy[i], oz[i], ou[i], ov[i],
                    N_BEVEL_OUT, fx, fy, fz);
            // Inner bevel quad between the inner-cap edge and the girdle edge.
            emitQuad(vc, pose, colorA, alpha, girdle, cx, cy, cz,
                    ix[ip], iy[ip], iz[ip], ou[ip], ov[ip],
                    ix[i], iy[i], iz[i], ou[i], ov[i],
                    gx[i], gy[i], gz[i], gu[i], gv[i],
                    gx[ip], gy[ip], gz[ip], gu[ip], gv[ip],
                    N_BEVEL_IN, fx, fy, fz);
        }
        // The outer cap is drawn only when the shard normal points along the view vector, as six
        // triangles fanned from the cap center (UV 0, 0) in one color.
        if (norm.x * fx + norm.y * fy + norm.z * fz > 0.0F) {
            int ocCol = faceColor(colorA, alpha, girdle, oCx, oCy, oCz, cx, cy, cz);
            float onx = norm.x * N_CAP_OUT;
            float ony = norm.y * N_CAP_OUT;
            float onz = norm.z * N_CAP_OUT;
            for (int i = 0; i < CORNERS; i++) {
                int ip = (i + 1) % CORNERS;
                tri(vc, pose, ocCol, oCx, oCy, oCz, 0.0F, 0.0F,
                        ox[i], oy[i], oz[i], ou[i], ov[i],
                        ox[ip], oy[ip], oz[ip], ou[ip], ov[ip],
                        onx, ony, onz);
            }
        }
        // Mirror case for the inner cap, so at most one cap is emitted per shard and none when the
        // normal is exactly perpendicular to the view vector.
        if (-norm.x * fx + -norm.y * fy + -norm.z * fz > 0.0F) {
            int icCol = faceColor(colorA, alpha, girdle, iCx, iCy, iCz, cx, cy, cz);
            float inx = -norm.x * N_CAP_IN;
            float iny = -norm.y * N_CAP_IN;
            float inz = -norm.z * N_CAP_IN;
            for (int i = 0; i < CORNERS; i++) {
                int ip = (i + 1) % CORNERS;
                tri(vc, pose, icCol, iCx, iCy, iCz, 0.0F, 0.0F,
                        ix[ip], iy[ip], iz[ip], ou[ip], ov[ip],
                        ix[i], iy[i], iz[i], ou[i], ov[i],
                        inx, iny, inz);
            }
        }
    }

    /**
     * Red is colorA, green is the point's height offset over the girdle radius, blue its offset
     * along the fixed band axis (0.45, 0.85, 0); a point one radius straight above the center
     * gives green 1 and blue 0.5 + 0.5 x 0.85 / 0.962 ≈ 0.94.
     */
    static int faceColor(float colorA, float alpha, float girdle,
            float px, float py, float pz, float cx, float cy, float cz) {
        float ox = px - cx;
        float oy = py - cy;
        float oz = pz - cz;
        float diff = 0.5F + 0.5F * (oy / girdle);
        // About 0.962, so the projection uses the axis's unit direction.
        float bandNorm = (float) Math.sqrt(BAND_AXIS_X * BAND_AXIS_X + BAND_AXIS_Y * BAND_AXIS_Y + BAND_AXIS_Z * BAND_AXIS_Z);
        float along = (ox * BAND_AXIS_X + oy * BAND_AXIS_Y + oz * BAND_AXIS_Z) / (girdle * bandNorm);
        float spec = 0.5F + 0.5F * along;
        return packColor(colorA, clamp01(diff), clamp01(spec), alpha);
    }

    private static void emitQuad(BufferBuilder vc, Matrix4f pose, float colorA, float alpha, float girdle,
            float cx, float cy, float cz,
            float ax, float ay, float az, float au, float av,
            float bx, float by, float bz, float bu, float bv,
            float cx2, float cy2, float cz2, float cu, float cv,
            float dx, float dy, float dz, float du, float dv,
            float nScale, float fx, float fy, float fz) {
        float abx = bx - ax;
        float aby = by - ay;
        float abz = bz - az;
        float acx = cx2 - ax;
        float acy = cy2 - ay;
        float acz = cz2 - az;
        // Face normal is the cross product of a→b and a→c.
        float nx = aby * acz - abz * acy;
        float ny = abz * acx - abx * acz;
        float nz = abx * acy - aby * acx;
        float nLen = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // Degenerate quads, such as from a shard of size 0, emit nothing.
        if (nLen < 1.0e-9F) {
            return;
        }
        nx /= nLen;
        ny /= nLen;
        nz /= nLen;
        // Orient the normal away from the shard center
        float fcx = (ax + bx + cx2 + dx) * 0.25F - cx;
        float fcy = (ay + by + cy2 + dy) * 0.25F - cy;
        float fcz = (az + bz + cz2 + dz) * 0.25F - cz;
        if (nx * fcx + ny * fcy + nz * fcz < 0.0F) {
            nx = -nx;
            ny = -ny;
            nz = -nz;
        }
        // Skip faces pointing away from the viewer
        if (nx * fx + ny * fy + nz * fz <= 0.0F) {
            return;
        }
        // Scaled only after both tests, so orientation and culling use the unit normal.
        nx *= nScale;
        ny *= nScale;
        nz *= nScale;
        // Color is sampled once at the quad centroid, so each face is flat-shaded.
        float pcx = (ax + bx + cx2 + dx) * 0.25F;
        float pcy = (ay + by + cy2 + dy) * 0.25F;
        float pcz = (az + bz + cz2 + dz) * 0.25F;
        int col = faceColor(colorA, alpha, girdle, pcx, pcy, pcz, cx, cy, cz);
        // Split along the a-c diagonal into (a, b, c) and (a, c, d), sharing one normal.
        tri(vc, pose, col, ax, ay, az, au, av, bx, by, bz, bu, bv, cx2, cy2, cz2, cu, cv, nx, ny, nz);
        tri(vc, pose, col, ax, ay, az, au, av, cx2, cy2, cz2, cu, cv, dx, dy, dz, du, dv, nx, ny, nz);
    }

    private static void tri(BufferBuilder vc, Matrix4f pose, int color,
            float ax, float ay, float az, float au, float av,
            float bx, float by, float bz, float bu, float bv,
            float cx, float cy, float cz, float cu, float cv,
            float nx, float ny, float nz) {
        // Round-tripping through a packed int clamps each channel to 0..1 and quantizes it to
        // 1/255 steps.
        float r = unpackR(color);
        float g = unpackG(color);
        float b = unpackB(color);
        float a = unpackA(color);
        // Each corner gets its pose-transformed position, UV, unpacked color and the shared
        // normal, then the vertex is finished.
        vc.m_252986_(pose, ax, ay, az).m_7421_(au, av).m_85950_(r, g, b, a).m_5601_(nx, ny, nz).m_5752_();
        vc.m_252986_(pose, bx, by, bz).m_7421_(bu, bv).m_85950_(r, g, b, a).m_5601_(nx, ny, nz).m_5752_();
        vc.m_252986_(pose, cx, cy, cz).m_7421_(cu, cv).m_85950_(r, g, b, a).m_5601_(nx, ny, nz).m_5752_();
    }

    static void buildHalo(BufferBuilder vc, Matrix4f pose, float cx, float cy, float cz,
            Vector3f right, Vector3f up, Vector3f norm, float size, float alpha,
            float colorA, float colorB, float depth) {
        // Half-width is 2 x size, so a size of 0.5 gives a 2 by 2 square.
        final float h = size * HALO_SCALE;
        // The square is centered 0.18 x size along the normal, in front of the shard center.
        float ox = cx + norm.x * size * 0.18F;
        float oy = cy + norm.y * size * 0.18F;
        float oz = cz + norm.z * size * 0.18F;
        float ax = ox - right.x * h - up.x * h;
        float ay = oy - right.y * h - up.y * h;
        float az = oz - right.z * h - up.z * h;
        float bx = ox + right.x * h - up.x * h;
        float by = oy + right.y * h - up.y * h;
        float bz = oz + right.z * h - up.z * h;
        float cx2 = ox + right.x * h + up.x * h;
        float cy2 = oy + right.y * h + up.y * h;
        float cz2 = oz + right.z * h + up.z * h;
        float dx = ox - right.x * h + up.x * h;
        float dy = oy - right.y * h + up.y * h;
        float dz = oz - right.z * h + up.z * h;
        // Same a-b-c, a-c-d split as emitQuad, with corner UVs from -1 to 1 so the center maps to
        // (0, 0); no facing test is done.
        haloVertex(vc, pose, ax, ay, az, -1.0F, -1.0F, colorA, alpha);
        haloVertex(vc, pose, bx, by, bz, 1.0F, -1.0F, colorA, alpha);
        haloVertex(vc, pose, cx2, cy2, cz2, 1.0F, 1.0F, colorA, alpha);
        haloVertex(vc, pose, ax, ay, az, -1.0F, -1.0F, colorA, alpha);
        haloVertex(vc, pose, cx2, cy2, cz2, 1.0F, 1.0F, colorA, alpha);
        haloVertex(vc, pose, dx, dy, dz, -1.0F, 1.0F, colorA, alpha);
    }

    private static void haloVertex(BufferBuilder vc, Matrix4f pose, float x, float y, float z,
            float u, float v, float colorA, float alpha) {
        // Every halo vertex carries colorA in red, 0.5 in green and blue, and a fixed (0, 0, 1)
        // normal whatever the square's orientation.
        vc.m_252986_(pose, x, y, z)
                .m_7421_(u, v)
                .m_85950_(colorA, 0.5F, 0.5F, alpha)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();
    }

    /**
     * Packs alpha, red, green, blue from the high byte down; channels are clamped and truncated,
     * so 0.5 becomes 127.
     */
    static int packColor(float r, float g, float b, float a) {
        int ri = (int)(clamp01(r) * 255.0F);
        int gi = (int)(clamp01(g) * 255.0F);
        int bi = (int)(clamp01(b) * 255.0F);
        int ai = (int)(clamp01(a) * 255.0F);
        return (ai << 24) | (ri << 16) | (gi << 8) | bi;
    }

    static float unpackR(int c) {
        // The mask drops sign bits that the arithmetic shift copies in when alpha is 128 or more.
        return ((c >> 16) & 0xFF) / 255.0F;
    }

    static float unpackG(int c) {
        return ((c >> 8) & 0xFF) / 255.0F;
    }

    static float unpackB(int c) {
        return (c & 0xFF) / 255.0F;
    }

    static float unpackA(int c) {
        return ((c >>> 24) & 0xFF) / 255.0F;
    }

    private static float clamp01(float v) {
        return v < 0.0F ? 0.0F : (v > 1.0F ? 1.0F : v);
    }
}
