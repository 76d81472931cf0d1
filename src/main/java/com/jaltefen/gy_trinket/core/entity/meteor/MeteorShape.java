/*
 * Builds a deterministic voxel hull for a meteor from a seed and a size tier. A noise-bent sphere
 * joined with a few noise-bent lobes is sampled on a cubic grid spaced cellSize apart. When
 * fragmentShifted is set, the shape is also cut by two noisy planes, and it is then hollowed down
 * to its face-exposed cells. Each kept cell gets a block state from MeteorPalette through a
 * per-cell hash. A visual scale is derived so the outer edge of the farthest cell maps to the
 * tier's radius, and the result cannot be changed afterwards.
 */
package com.jaltefen.gy_trinket.core.entity.meteor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.synth.ImprovedNoise;
import net.minecraft.world.phys.Vec3;

/**
 * Deterministisch generierte Voxel-Hülle eines Meteors.
 *
 * <p>Basis ist eine Union aus noise-verformter Kugel und 2–3 noise-verformten
 * Lappen. Gefüllte Innenzellen werden entfernt, nur die Oberfläche bleibt.
 * Fragmente werden zusätzlich an zwei Bruchebenen abgeschnitten: Zellen mit
 * {@code x·n > h} werden verworfen.</p>
 */
public final class MeteorShape {
    /**
     * Grid indices, not world units: multiply by cellSize, and by visualScale for display, to
     * place a cell.
     */
    public record RenderCell(int x, int y, int z, BlockState state) {}
    private record Cell(int x, int y, int z) {}

    private final float cellSize;
    private final List<RenderCell> cells;
    private final float visualScale;

    private MeteorShape(float cellSize, List<RenderCell> cells, float visualScale) {
        // List.copyOf stores an unmodifiable copy, so the list built in generate cannot be changed
        // through cells().
        this.cellSize = cellSize; this.cells = List.copyOf(cells); this.visualScale = visualScale;
    }

    public float cellSize() { return cellSize; }
    public List<RenderCell> cells() { return cells; }
    public float visualScale() { return visualScale; }

    public static MeteorShape generate(long seed, MeteorSize size, boolean fragmentShifted) {
        final float radius = size.radius();
        final float cellSize = size.cellSize();
        // Nominalradius der Form, mindestens 55 % des Meteor-Radius.
        final double baseRadius = Math.max(radius * 0.55, radius - cellSize * 0.50);
        // Worked examples: SMALL (radius 3, cell 1) gives baseRadius max(1.65, 2.5) = 2.5 and a
        // grid reach of 2.8 cells before the index bound is formed. HUGE (16, 3.5) gives max(8.8,
        // 14.25) = 14.25. The 1.12 factor matches the per-cell distance cutoff below.
        final int maxIndex = Mth.m_14165_((baseRadius * 1.12) / cellSize);
        final ImprovedNoise noise = new ImprovedNoise(RandomSource.m_216335_(seed));
        // XOR with a fixed constant gives the lobe and fault generator a seed apart from the noise
        // field's, while both stay fixed by seed.
        final RandomSource rnd = RandomSource.m_216335_(seed ^ 0x9E3779B97F4A7C15L);
        // Lobe draws come before the fault-plane draws from the same generator, so a shifted
        // fragment and an unshifted meteor with one seed share their lobe layout.
        final int lobeCount = 2 + rnd.m_188503_(2);
        final Vec3[] lobeCenters = new Vec3[lobeCount];
        final double[] lobeRadii = new double[lobeCount];
        for (int i = 0; i < lobeCount; i++) {
            double theta = rnd.m_188500_() * Math.PI * 2.0;
            // Zufällige Richtung, vertikal leicht abgeflacht.
            double z = rnd.m_188500_() * 2.0 - 1.0;
            double rr = Math.sqrt(Math.max(0.0, 1.0 - z * z));
            double x = Math.cos(theta) * rr;
            double y = z * 0.8;
            double zz = Math.sin(theta) * rr;
            // The fallback axis keeps the divisions below finite when the direction vector is near
            // zero length.
            double len = Math.sqrt(x*x+y*y+zz*zz); if (len < 0.000001) { x = 1; y = 0; zz = 0; len = 1; }
            // Lobe centres sit 0.38 to 0.54 of baseRadius from the origin. Lobe radii are 0.30 to
            // 0.42 of baseRadius, before the per-cell noise factor is applied.
            double centerDist = baseRadius * (0.38 + rnd.m_188500_() * 0.16);
            lobeCenters[i] = new Vec3(x / len * centerDist, y / len * centerDist, zz / len * centerDist);
            lobeRadii[i] = baseRadius * (0.30 + rnd.m_188500_() * 0.12);
        }

        final Vec3 fault, fault2; final double faultOffset, faultOffset2;
        if (fragmentShifted) {
            double theta = rnd.m_188500_() * Math.PI * 2.0;
            double z = rnd.m_188500_() * 2.0 - 1.0; double rr = Math.sqrt(Math.max(0.0, 1.0-z*z));
            fault = new Vec3(Math.cos(theta)*rr, z, Math.sin(theta)*rr).m_82541_();
            // The first plane's offset ranges from -0.20 to +0.10 of baseRadius, so the cut can
            // pass on either side of the centre.
            faultOffset = baseRadius * (-0.20 + rnd.m_188500_() * 0.30);
            // Zweite Bruchebene, gegenüber der ersten um die Hochachse gedreht.
            double theta2 = theta + Math.PI * (0.5 + rnd.m_188500_() * 0.7);
            double z2 = rnd.m_188500_() * 2.0 - 1.0; double rr2 = Math.sqrt(Math.max(0.0, 1.0-z2*z2));
            fault2 = new Vec3(Math.cos(theta2)*rr2, z2, Math.sin(theta2)*rr2).m_82541_();
            // The second plane's offset ranges from 0.02 to 0.22 of baseRadius.
            faultOffset2 = baseRadius * (0.02 + rnd.m_188500_() * 0.20);
        } else { fault = fault2 = null; faultOffset = faultOffset2 = 0.0; }

        Set<Cell> solid = new HashSet<>();
        // Scans the whole cube of indices. Cells beyond 1.12·baseRadius are dropped before any
        // noise is sampled, which also caps how far noise bulges can reach.
        for (int x = -maxIndex; x <= maxIndex; x++) for (int y = -maxIndex; y <= maxIndex; y++) for (int z = -maxIndex; z <= maxIndex; z++) {
            double wx = x * cellSize, wy = y * cellSize, wz = z * cellSize;
            double cellDist = Math.sqrt(wx*wx+wy*wy+wz*wz);
            if (cellDist > baseRadius * 1.12) continue;
            // Noise verformt den Rand; der Kern bis 42 % des Radius bleibt immer gefüllt.
            double n = noise.m_164308_(wx * 0.16, wy * 0.16, wz * 0.16);
            double n2 = noise.m_164308_(wx * 0.42 + 37.0, wy * 0.42, wz * 0.42);
            // The coarse noise swings the edge by 18% of baseRadius per unit of noise, and the
            // finer one by 8%. The +37 offset moves the second sample away from the first.
            double edge = baseRadius * (1.0 + n * 0.18 + n2 * 0.08);
            boolean inside = cellDist <= edge || cellDist <= baseRadius * 0.42;
            // Lobes are tested only for cells outside the main body, and the first lobe that
            // contains the cell ends the loop.
            if (!inside) for (int i = 0; i < lobeCount; i++) {
                Vec3 c = lobeCenters[i]; double dx = wx-c.f_82479_, dy=wy-c.f_82480_, dz=wz-c.f_82481_;
                // Each lobe's radius is scaled by 0.82 plus 0.28 times noise, sampled with a
                // per-lobe offset of 17 units so that lobe outlines differ.
                double lr = lobeRadii[i] * (0.82 + 0.28 * noise.m_164308_(wx * 0.5 + i*17.0, wy*0.5, wz*0.5));
                if (dx*dx+dy*dy+dz*dz <= lr*lr) { inside = true; break; }
            }
            // A cell survives the fragment cut only if its signed distance along each plane normal
            // stays at or below that plane's offset plus a noise notch. This test also applies to
            // core cells.
            if (inside && fault != null) {
                double d = wx*fault.f_82479_ + wy*fault.f_82480_ + wz*fault.f_82481_;
                double notch = baseRadius * 0.10 * noise.m_164308_(wx * 0.30 + 11.0, wy * 0.30, wz * 0.30);
                if (d > faultOffset + notch) inside = false;
                if (inside && fault2 != null) {
                    double d2 = wx*fault2.f_82479_ + wy*fault2.f_82480_ + wz*fault2.f_82481_;
                    double notch2 = baseRadius * 0.09 * noise.m_164308_(wx * 0.34 + 53.0, wy * 0.34, wz * 0.34);
                    if (d2 > faultOffset2 + notch2) inside = false;
                }
            }
            if (inside) solid.add(new Cell(x,y,z));
        }

        // Nur Oberflächenzellen behalten. Die Skalierung normiert die äußerste
        // Zelle (inkl. halber Zellengröße) auf den Meteor-Radius.
        final List<RenderCell> shell = new ArrayList<>();
        for (Cell c : solid) {
            // Keeps a cell when any of its six face neighbours is not solid, and discards the
            // others. Neighbours outside the scanned grid are never in the set, so cells on the
            // grid border count as exposed.
            boolean exposed = !solid.contains(new Cell(c.x+1,c.y,c.z)) || !solid.contains(new Cell(c.x-1,c.y,c.z)) ||
                    !solid.contains(new Cell(c.x,c.y+1,c.z)) || !solid.contains(new Cell(c.x,c.y-1,c.z)) ||
                    !solid.contains(new Cell(c.x,c.y,c.z+1)) || !solid.contains(new Cell(c.x,c.y,c.z-1));
            // The hash gives each cell a palette choice fixed by seed and position, independent of
            // iteration order.
            if (exposed) shell.add(new RenderCell(c.x, c.y, c.z, MeteorPalette.pick(hash(seed, c))));
        }
        // If no cell is solid, a single origin cell keeps the shape non-empty.
        if (shell.isEmpty()) shell.add(new RenderCell(0,0,0,MeteorPalette.pick(seed)));
        double actualOuterRadius = 0.0;
        for (RenderCell c : shell) {
            double x = c.x() * cellSize, y = c.y() * cellSize, z = c.z() * cellSize;
            actualOuterRadius = Math.max(actualOuterRadius, Math.sqrt(x*x + y*y + z*z));
        }
        // Adds half a cell so the outer face, not the centre, is measured. Example: the farthest
        // cell (2,2,0) at cellSize 1 lies 2.83 from the origin, giving 3.33, and SMALL's radius 3
        // then yields a visualScale of about 0.90.
        actualOuterRadius += cellSize * 0.5;
        // The 0.001 floor only guards the division.
        float visualScale = (float) (radius / Math.max(0.001, actualOuterRadius));
        return new MeteorShape(cellSize, shell, visualScale);
    }

    /**
     * Mixes the seed with each index times a distinct odd constant, then applies xor-shift and
     * multiply rounds. All arithmetic wraps on overflow, so any coordinates yield a well-spread
     * long.
     */
    private static long hash(long seed, Cell c) {
        long h = seed; h ^= c.x * 0x9E3779B97F4A7C15L; h ^= c.y * 0xC2B2AE3D27D4EB4FL; h ^= c.z * 0x165667B19E3779B9L;
        h ^= (h >>> 33); h *= 0xFF51AFD7ED558CCDL; h ^= (h >>> 33); h *= 0xC4CEB9FE1A85EC53L; return h ^ (h >>> 33);
    }
}
