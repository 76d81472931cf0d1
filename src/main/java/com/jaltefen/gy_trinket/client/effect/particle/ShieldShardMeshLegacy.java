/*
 * Builds a hexagon-like gem shard as triangles into a BufferBuilder. A static table holds the
 * 12-vertex outline and outward edge normals in cap-plane units. buildShard places the outline in
 * world space through the right/up/dir basis, draws only the cap on the side facing the view
 * direction, then adds the edge walls that face the viewer. buildFacetedCap raises four scaled
 * rings and a centre vertex into a faceted surface. Every triangle passes through triOriented,
 * which derives a geometric normal, orients it against a reference direction and colours the
 * triangle from its centroid via ShieldShardMesh.faceColor.
 */
package com.jaltefen.gy_trinket.client.effect.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;

import org.joml.Matrix4f;
import org.joml.Vector3f;

// 旧版碎片网格：十二边形轮廓、带多层刻面的盾牌碎片
final class ShieldShardMeshLegacy {
    // 碎片厚度的一半，前后两面的中心沿 dir 方向各偏移该值
    static final float THICKNESS_HALF = 0.03f;

    // 轮廓分段数：12 边形
    private static final int SEGMENTS = 12;

    // 12 边形角参数
    // CIRCUMRADIUS：外接圆半径，对应轮廓"尖角"顶点
    private static final float CIRCUMRADIUS = 0.90f;
    // APOTHEM：内凹顶点的半径
    private static final float APOTHEM = 0.7794228f;

    // 轮廓顶点（单位尺寸，cap 平面内的 uv 坐标）
    private static final float[] OUT_U = new float[SEGMENTS];
    /**
     * OUT_U and OUT_V are filled once in the static block. APOTHEM equals 0.90 × cos 30°, so each
     * even vertex lies exactly midway on the straight line between its odd neighbours. For
     * example, j = 1 and j = 11 sit at (0.779, ±0.45), and their midpoint (0.779, 0) is vertex 0,
     * which makes the flat outline a hexagon cut into 12 segments.
     */
    private static final float[] OUT_V = new float[SEGMENTS];

    // 各侧面在 cap 平面内的外法线
    private static final float[] SIDE_NX = new float[SEGMENTS];
    /**
     * Entry j is the unit normal of the edge from vertex j to j + 1. Because of the collinear
     * pairs, entries 2k + 1 and 2k + 2 (mod 12) come out equal up to float rounding.
     */
    private static final float[] SIDE_NY = new float[SEGMENTS];

    // 刻面分 4 层，RING_SCALE 给出每层的横向缩放
    private static final float[] RING_SCALE = { 1.00f, 0.90f, 0.79f, 0.54f };
    // 每层顶点沿 dir 方向的基础抬升高度（按 size 缩放、两面反向应用）
    private static final float[] RING_HEIGHT = { 0.000f, 0.032f, 0.058f, 0.092f };
    // 每层相邻顶点交替抬升/压低的起伏量
    private static final float[] RING_WAVE = { 0.000f, 0.006f, 0.009f, 0.012f };
    // 中心顶点相对 cap 平面的高度
    private static final float TABLE_HEIGHT = 0.104f;

    static {
        // 轮廓顶点：偶数下标取 APOTHEM，奇数下标取 CIRCUMRADIUS
        for (int j = 0; j < SEGMENTS; j++) {
            // SEGMENTS / 2f is 6, so the angle steps by π/6 (30°) per vertex, starting on the +u
            // axis at j = 0.
            double angle = Math.PI * j / (SEGMENTS / 2f);
            float radius = (j % 2 == 0) ? APOTHEM : CIRCUMRADIUS;
            OUT_U[j] = (float) (Math.cos(angle) * radius);
            OUT_V[j] = (float) (Math.sin(angle) * radius);
        }
        // 侧面向外法线
        for (int j = 0; j < SEGMENTS; j++) {
            int next = (j + 1) % SEGMENTS;
            float ex = OUT_U[next] - OUT_U[j];
            float ey = OUT_V[next] - OUT_V[j];
            // (ey, -ex) is the edge vector turned a quarter turn. The midpoint test below flips it
            // when needed, so the stored normal points away from the centre whatever the winding.
            float nx = ey, ny = -ex;
            float len = (float) Math.sqrt(nx * nx + ny * ny);
            // The length guard avoids dividing by zero for a zero-length edge; such a normal would
            // stay (0, 0).
            if (len > 1e-6f) { nx /= len; ny /= len; }
            float midU = (OUT_U[j] + OUT_U[next]) * 0.5f;
            float midV = (OUT_V[j] + OUT_V[next]) * 0.5f;
            if (nx * midU + ny * midV < 0f) { nx = -nx; ny = -ny; }
            SIDE_NX[j] = nx;
            SIDE_NY[j] = ny;
        }
    }

    private ShieldShardMeshLegacy() {}

    // 构建碎片：朝向视线的一面刻面 cap，加上朝向视线的侧面
    static void buildShard(BufferBuilder buf, Matrix4f matrix,
                           float centerX, float centerY, float centerZ,
                           Vector3f right, Vector3f up, Vector3f dir,
                           float size, float alpha, float seedA, float seedB, float heightT,
                           float viewDirX, float viewDirY, float viewDirZ) {
        // 前后 cap 的中心沿 dir 偏移 THICKNESS_HALF
        float unit = CIRCUMRADIUS * size;
        // THICKNESS_HALF is not multiplied by size, so the two caps stay 0.06 apart in world units
        // while the outline scales with size.
        float fcx = centerX + dir.x * THICKNESS_HALF;
        float fcy = centerY + dir.y * THICKNESS_HALF;
        float fcz = centerZ + dir.z * THICKNESS_HALF;
        float bcx = centerX - dir.x * THICKNESS_HALF;
        float bcy = centerY - dir.y * THICKNESS_HALF;
        float bcz = centerZ - dir.z * THICKNESS_HALF;

        // 只绘制朝向视线的一面 cap
        float facingDot = dir.x * viewDirX + dir.y * viewDirY + dir.z * viewDirZ;
        // Only one cap is emitted per call, and a zero dot product picks the front cap. Passing
        // side = -1 for the back cap mirrors every ring height and the reference normal, so its
        // facets bulge away from the shard on that side.
        if (facingDot >= 0f) {
            // unit is the outline's outer radius in world units (0.9 × size). It is passed to the
            // colour lookup together with the shard centre, not the cap centre.
            buildFacetedCap(buf, matrix, fcx, fcy, fcz, right, up, dir, size,
                    +1f, alpha, seedA, centerX, centerY, centerZ, unit);
        } else {
            buildFacetedCap(buf, matrix, bcx, bcy, bcz, right, up, dir, size,
                    -1f, alpha, seedA, centerX, centerY, centerZ, unit);
        }

        // 侧面，背向视线的跳过
        for (int j = 0; j < SEGMENTS; j++) {
            int next = (j + 1) % SEGMENTS;
            // The edge normal is carried from u/v into world space through right and up. It serves
            // only for the facing test and as the side the computed triangle normal must agree
            // with, so it need not be unit length.
            float nwx = SIDE_NX[j] * right.x + SIDE_NY[j] * up.x;
            float nwy = SIDE_NX[j] * right.y + SIDE_NY[j] * up.y;
            float nwz = SIDE_NX[j] * right.z + SIDE_NY[j] * up.z;

            // Unlike the cap test above, a zero dot product here counts as facing away and the
            // wall is skipped.
            if (nwx * viewDirX + nwy * viewDirY + nwz * viewDirZ <= 0f) continue;

            float u0 = OUT_U[j], v0 = OUT_V[j];
            float u1 = OUT_U[next], v1 = OUT_V[next];

            // 轮廓顶点世界坐标：f = 前面轮廓，b = 后面轮廓
            float f0x = fcx + u0 * size * right.x + v0 * size * up.x;
            float f0y = fcy + u0 * size * right.y + v0 * size * up.y;
            float f0z = fcz + u0 * size * right.z + v0 * size * up.z;
            float f1x = fcx + u1 * size * right.x + v1 * size * up.x;
            float f1y = fcy + u1 * size * right.y + v1 * size * up.y;
            float f1z = fcz + u1 * size * right.z + v1 * size * up.z;
            float b0x = bcx + u0 * size * right.x + v0 * size * up.x;
            float b0y = bcy + u0 * size * right.y + v0 * size * up.y;
            float b0z = bcz + u0 * size * right.z + v0 * size * up.z;
            float b1x = bcx + u1 * size * right.x + v1 * size * up.x;
            float b1y = bcy + u1 * size * right.y + v1 * size * up.y;
            float b1z = bcz + u1 * size * right.z + v1 * size * up.z;

            // 每个侧面拆成两个三角形
            {
                // The quad f0, f1, b1, b0 is split along the f1–b0 diagonal into (f0, f1, b0) and
                // (f1, b1, b0). Each triangle is coloured from its own centroid, so the two halves
                // can differ, and walls reuse the outline u/v on both faces.
                float cwx = (f0x + f1x + b0x) / 3f, cwy = (f0y + f1y + b0y) / 3f, cwz = (f0z + f1z + b0z) / 3f;
                int c = colorAt(alpha, seedA, unit, cwx, cwy, cwz, centerX, centerY, centerZ);
                triOriented(buf, matrix, c,
                        f0x, f0y, f0z, u0, v0, f1x, f1y, f1z, u1, v1, b0x, b0y, b0z, u0, v0,
                        nwx, nwy, nwz, 0.7f);
                // 第二个三角形
                c = colorAt(alpha, seedA, unit,
                        (f1x + b1x + b0x) / 3f, (f1y + b1y + b0y) / 3f, (f1z + b1z + b0z) / 3f,
                        centerX, centerY, centerZ);
                // A value of 0.7 leaves wall normals at 70% of unit length, while cap triangles
                // pass 1.0.
                float sideShade = 0.7f;
                triOriented(buf, matrix, c,
                        f1x, f1y, f1z, u1, v1, b1x, b1y, b1z, u1, v1, b0x, b0y, b0z, u0, v0,
                        nwx, nwy, nwz, sideShade);
            }
        }
    }

    // 构建一面刻面 cap：4 层十二边形顶点，相邻层之间连成条带，最内层与中心顶点组成三角扇
    private static void buildFacetedCap(BufferBuilder buf, Matrix4f matrix,
                                        float cx, float cy, float cz,
                                        Vector3f right, Vector3f up, Vector3f dir,
                                        float size, float side,
                                        float alpha, float seedA,
                                        float gemX, float gemY, float gemZ, float unit) {
        // Per-call arrays, indexed [ring][segment], hold the world position and u/v of every ring
        // vertex. They are rebuilt on each call because positions depend on the basis, centre and
        // size passed in.
        int rings = RING_SCALE.length;
        float[][] px = new float[rings][SEGMENTS];
        float[][] py = new float[rings][SEGMENTS];
        float[][] pz = new float[rings][SEGMENTS];
        float[][] pu = new float[rings][SEGMENTS];
        float[][] pv = new float[rings][SEGMENTS];
        // 逐层生成顶点
        for (int r = 0; r < rings; r++) {
            float scale = RING_SCALE[r];
            // Heights scale with size and change sign with side, so the back cap rises along -dir.
            float baseHeight = RING_HEIGHT[r] * size * side;
            float wave = RING_WAVE[r] * size * side;
            for (int j = 0; j < SEGMENTS; j++) {
                double angle = Math.PI * j / (SEGMENTS / 2f);
                float radius = (j % 2 == 0) ? APOTHEM : CIRCUMRADIUS;
                float u = (float) (Math.cos(angle) * radius * scale);
                float v = (float) (Math.sin(angle) * radius * scale);
                // 相邻顶点交替抬升/压低
                float height = baseHeight + ((j % 2 == 0) ? wave : -wave);
                pu[r][j] = u;
                pv[r][j] = v;
                px[r][j] = cx + u * size * right.x + v * size * up.x + dir.x * height;
                py[r][j] = cy + u * size * right.y + v * size * up.y + dir.y * height;
                pz[r][j] = cz + u * size * right.z + v * size * up.z + dir.z * height;
            }
        }
        // 相邻层之间的条带；法线朝向由 side 决定
        float refX = dir.x * side, refY = dir.y * side, refZ = dir.z * side;
        // Each of the three gaps between consecutive rings gets 12 quads, each split into two
        // triangles along the (r, next)–(r1, j) diagonal, for 72 triangles.
        for (int r = 0; r < rings - 1; r++) {
            int r1 = r + 1;
            for (int j = 0; j < SEGMENTS; j++) {
                int next = (j + 1) % SEGMENTS;
                // Strip and fan triangles are oriented toward dir × side, which is outward on the
                // drawn side, at full normal length.
                triOriented(buf, matrix,
                        colorAt(alpha, seedA, unit,
                                (px[r][j] + px[r][next] + px[r1][j]) / 3f,
                                (py[r][j] + py[r][next] + py[r1][j]) / 3f,
                                (pz[r][j] + pz[r][next] + pz[r1][j]) / 3f,
                                gemX, gemY, gemZ),
                        px[r][j], py[r][j], pz[r][j], pu[r][j], pv[r][j],
                        px[r][next], py[r][next], pz[r][next], pu[r][next], pv[r][next],
                        px[r1][j], py[r1][j], pz[r1][j], pu[r1][j], pv[r1][j],
                        refX, refY, refZ, 1.0f);
                triOriented(buf, matrix,
                        colorAt(alpha, seedA, unit,
                                (px[r][next] + px[r1][next] + px[r1][j]) / 3f,
                                (py[r][next] + py[r1][next] + py[r1][j]) / 3f,
                                (pz[r][next] + pz[r1][next] + pz[r1][j]) / 3f,
                                gemX, gemY, gemZ),
                        px[r][next], py[r][next], pz[r][next], pu[r][next], pv[r][next],
                        px[r1][next], py[r1][next], pz[r1][next], pu[r1][next], pv[r1][next],
                        px[r1][j], py[r1][j], pz[r1][j], pu[r1][j], pv[r1][j],
                        refX, refY, refZ, 1.0f);
            }
        }
        // 中心顶点沿 dir 抬升 TABLE_HEIGHT，与最内层组成三角扇，中心顶点的 uv = 0
        float tableOffset = TABLE_HEIGHT * size * side;
        // TABLE_HEIGHT 0.104 equals the raised even vertices of the innermost ring. With size 1
        // the centre sits level with them and above the odd ones at 0.080.
        float tcx = cx + dir.x * tableOffset;
        float tcy = cy + dir.y * tableOffset;
        float tcz = cz + dir.z * tableOffset;
        int last = rings - 1;
        // The fan adds 12 triangles, bringing one cap to 84. The centre gets u/v (0, 0), the
        // centre of the outline's u/v space.
        for (int j = 0; j < SEGMENTS; j++) {
            int next = (j + 1) % SEGMENTS;
            triOriented(buf, matrix,
                    colorAt(alpha, seedA, unit,
                            (tcx + px[last][j] + px[last][next]) / 3f,
                            (tcy + py[last][j] + py[last][next]) / 3f,
                            (tcz + pz[last][j] + pz[last][next]) / 3f,
                            gemX, gemY, gemZ),
                    tcx, tcy, tcz, 0f, 0f,
                    px[last][j], py[last][j], pz[last][j], pu[last][j], pv[last][j],
                    px[last][next], py[last][next], pz[last][next], pu[last][next], pv[last][next],
                    refX, refY, refZ, 1.0f);
        }
    }

    /**
     * Forwards to ShieldShardMesh.faceColor with seedA moved first. Callers pass a triangle
     * centroid, the shard centre as gem position, and unit.
     */
    private static int colorAt(float alpha, float seedA, float unit,
                               float fx, float fy, float fz,
                               float gemX, float gemY, float gemZ) {
        return ShieldShardMesh.faceColor(seedA, alpha, unit, fx, fy, fz, gemX, gemY, gemZ);
    }

    // 输出一个三角形：法线由三角形几何计算并按 nScale 缩放，再翻转到与参考方向 (rx, ry, rz) 同侧；退化三角形跳过
    private static void triOriented(BufferBuilder buf, Matrix4f matrix, int color,
                                    float ax, float ay, float az, float au, float av,
                                    float bx, float by, float bz, float bu, float bv,
                                    float cx, float cy, float cz, float cu, float cv,
                                    float rx, float ry, float rz, float nScale) {
        // The face normal is the cross product (b − a) × (c − a). Its direction follows the vertex
        // order, so it is compared with the reference and flipped instead of being used as is.
        float ux = bx - ax, uy = by - ay, uz = bz - az;
        float vx = cx - ax, vy = cy - ay, vz = cz - az;
        float nx = uy * vz - uz * vy;
        float ny = uz * vx - ux * vz;
        float nz = ux * vy - uy * vx;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // Triangles with near-zero area, for example when size is 0, emit no vertices at all.
        if (len < 1e-9f) return;
        nx /= len; ny /= len; nz /= len;
        nx *= nScale; ny *= nScale; nz *= nScale;
        // Only the normal is flipped; the vertices are still emitted in the order a, b, c.
        if (nx * rx + ny * ry + nz * rz < 0f) {
            nx = -nx; ny = -ny; nz = -nz;
        }

        // The packed colour is split into four channels and applied to all three vertices, giving
        // one flat colour per triangle.
        float r = ShieldShardMesh.unpackR(color);
        float g = ShieldShardMesh.unpackG(color);
        float b = ShieldShardMesh.unpackB(color);
        float alpha = ShieldShardMesh.unpackA(color);
        // Vertices go out in the order a, b, c, each with its own u/v and the shared colour and
        // normal.
        buf.m_252986_(matrix, ax, ay, az).m_7421_(au, av).m_85950_(r, g, b, alpha).m_5601_(nx, ny, nz).m_5752_();
        buf.m_252986_(matrix, bx, by, bz).m_7421_(bu, bv).m_85950_(r, g, b, alpha).m_5601_(nx, ny, nz).m_5752_();
        buf.m_252986_(matrix, cx, cy, cz).m_7421_(cu, cv).m_85950_(r, g, b, alpha).m_5601_(nx, ny, nz).m_5752_();
    }
}
