package com.jaltefen.gy_trinket.core.world.terrain;

/**
 * Battlefield heightfield: a flat central tower pad, a raised peak island
 * around it, a sunken transition ring and a raised outer deck.
 *
 *   tower pad  →  peak island  →  transition ring  →  outer deck
 *
 * The island edge and the outer edge are each perturbed by angular noise, so
 * the boundaries wobble around the ring instead of being crisp circles.
 *
 * Crater pits (small and medium layers) and long trenches (outer deck only)
 * are carved on top of the base terrain. All features derive from the same
 * seeded noise, so the surface is deterministic for a given seed.
 */
public final class BattlefieldTerrain {

    /** Bottom of the world. */
    public static final int MIN_Y = -64;

    // ── Land tuning (peak island / transition ring / outer deck) ───────────
    /** Peak island average elevation. */
    public static final double ISLAND_HEIGHT   = 30.0;
    /** Transition ring average elevation. */
    public static final double RING_HEIGHT     = -20.0;
    /** Outer deck average elevation. */
    public static final double OUTER_HEIGHT    = 15.0;

    /** Radius of the peak island edge (before angular wobble). */
    public static final double ISLAND_RADIUS   = 256.0;
    /** Outer edge of the transition ring (before angular wobble); the outer deck lies beyond it. */
    public static final double RING_OUTER      = 640.0;
    /** Width of the cliff transition between regions, centred on each boundary. */
    private static final double CLIFF_WIDTH    = 44.0;

    /** Central tower pad radius. Crisp cylinder — no noise inside it. */
    private static final double PAD_RADIUS     = 200.0;
    /** Tower pad top — the surface y of the pad. */
    public static final int    PAD_TOP         = 32;
    /** Surface height of the tower pad. */
    private static final double PAD_HEIGHT     = 32.0;
    /** Width of the blend from the pad edge into the surrounding terrain. */
    private static final double PAD_FADE       = 30.0;

    /** Tower footprint radius, used by {@link #isTowerSite(int, int)}. */
    public static final double TOWER_RADIUS    = 145.0;

    // ── Pit layers (heightfield basins) ────────────────────────────────────
    // Parameters per layer:
    //   cell         — grid cell size
    //   rMin / rMax  — crater radius range (pre-stretch)
    //   dMin / dMax  — crater depth range
    //   density      — probability any given cell hosts a crater (lower = sparser)
    //   rim          — rim bulge height scale
    //   edge         — angular edge perturbation amplitude (0 = circle, 0.3 = ragged)
    //   stretchMax   — max elongation factor (1 = circle)
    //   peakMinRadius— craters >= this radius get a central peak (0 disables)
    //   saltOff      — distinct random seed offset so layers don't alias
    private record CraterLayer(
            int cell, double rMin, double rMax, double dMin, double dMax,
            double density, double rim, double edge, double stretchMax,
            double peakMinRadius, long saltOff
    ) {}
    /** Tiny potholes — many. */
    private static final CraterLayer SMALL    = new CraterLayer(20,   2.5,  7.0,   1.2,  3.2,   0.55, 0.45, 0.32, 1.30,  0.0,  101L);
    /** Medium impacts. */
    private static final CraterLayer MEDIUM   = new CraterLayer(62,   8.0,  26.0,   5.0,  16.0,  0.62, 1.8,  0.27, 1.45, 18.0,  202L);
    private static final CraterLayer LARGE    = new CraterLayer(250, 34.0,  92.0,  16.0,  38.0,  0.48, 3.6,  0.22, 1.50, 40.0,  303L);
    private static final CraterLayer GIANT    = new CraterLayer(880, 105.0, 190.0, 24.0,  46.0,  0.55, 5.0,  0.18, 1.55, 78.0,  404L);

    /** Layers that contribute to the final heightfield. */
    private static final CraterLayer[] LAYERS = { SMALL, MEDIUM };

    // ── Trench layer (long narrow cracks, outer deck only) ─────────────────
    private static final int    TRENCH_CELL      = 620;
    private static final double TRENCH_DENSITY   = 0.55;
    private static final double TRENCH_MIN_LEN   = 140;
    private static final double TRENCH_MAX_LEN   = 420;
    private static final double TRENCH_MIN_WIDTH = 4;
    private static final double TRENCH_MAX_WIDTH = 8;
    private static final double TRENCH_MIN_DEPTH = 1;
    private static final double TRENCH_MAX_DEPTH = 3;

    private final HashNoise noise;

    /** Full surface sample for a single (x, z) point. */
    public static record Sample(
            double height,          // final surface height in block units
            double crater,          // 0..1 strength of the strongest crater (any layer)
            double rim,             // 0..1 rim bulge
            double ejecta,          // 0..1 outer ejecta blanket
            double zone             // island weight * 1 + ring weight * 2
    ) {}

    /** Cached pad sample — tower pedestal region returns this constant flat sample. */
    private static final Sample PAD_SAMPLE = new Sample(PAD_HEIGHT, 0.0, 0.0, 0.0, 1.0);

    public BattlefieldTerrain(long seed) {
        this.noise = new HashNoise(seed);
    }

    // ── Public API ─────────────────────────────────────────────────────────

    /** Rich sample — height + metadata for shading. */
    public Sample sample(double x, double z) {
        double r = Math.sqrt(x * x + z * z);
        // Inside the pad every noise and crater step is skipped. The result is the same cached
        // instance for every point, with zone 1.0 treated as island.
        if (r < PAD_RADIUS) return PAD_SAMPLE;

        double theta = Math.atan2(z, x);

        // Ring boundaries perturbed by angular noise (radius wobble along the angle).
        // Produces wobbly island/ring edges instead of crisp circles.
        double islandEdge    = ISLAND_RADIUS + angularNoise(7,  theta) * 14.0;
        double ringOuter     = RING_OUTER    + angularNoise(9,  theta) * 16.0;

        // Three-zone blend: island → transition ring → outer deck.
        // wIsland: 1 inside the island edge, fading to 0 across it.
        // wOuter:  0 in island + ring, 1 past the ring's outer edge.
        // wRing:   the middle band that isn't island or outer.
        double wIsland = 1.0 - smoothstep((r - (islandEdge - CLIFF_WIDTH / 2)) / CLIFF_WIDTH);
        // The cliff band is centred on each edge: with CLIFF_WIDTH 44 the blend runs from edge-22
        // to edge+22. The weights only sum cleanly because the island edge (about 256) sits far
        // inside the ring edge (about 640).
        double wOuter  = smoothstep((r - (ringOuter  - CLIFF_WIDTH / 2)) / CLIFF_WIDTH);
        // The max guards against wIsland + wOuter exceeding 1, which would happen only if the two
        // cliff bands overlapped.
        double wRing   = Math.max(0.0, 1.0 - wIsland - wOuter);

        // Domain-warped low-frequency noise for natural form variation.
        // Gives the terrain broad hills/valleys without extra craters.
        double warpX = noise.fbm2(x * 0.0031, z * 0.0031, 3, 2.0, 0.5);
        double warpZ = noise.fbm2(x * 0.0031 + 31.7, z * 0.0031 - 12.3, 3, 2.0, 0.5);
        double wx = x + warpX * 90.0;
        double wz = z + warpZ * 90.0;
        double lowfreq =
                noise.fbm2(wx * 0.0048, wz * 0.0048, 3, 2.1, 0.5) * 5.0 +   // broad hills / ridges
                (noise.ridged2(wx * 0.011, wz * 0.011, 3) - 0.45) * 5.0 +    // ridged peaks
                noise.fbm2(wx * 0.045, wz * 0.045, 3, 2.0, 0.5) * 0.8;       // fine roughness

        // Per-zone base paint. Amplitudes are SCALED BY the zone weight so each
        // zone keeps its own character, and the blend region naturally
        // transitions between them as each weight goes to 0.
        double baseHeight = wIsland * ISLAND_HEIGHT + wRing * RING_HEIGHT + wOuter * OUTER_HEIGHT;
        double amp = wIsland * 0.02            // peak island: slight ruffle
                   + wRing   * 0.20            // transition ring: mild dips
                   + wOuter  * 0.30;           // outer deck: mild saddles
        double h = baseHeight + lowfreq * amp;

        // Pits: deepest bowl and highest rim over all layers, ejecta accumulated
        double pit     = 0, rim     = 0, pkBonus = 0, ej = 0, pitness = 0;
        for (CraterLayer layer : LAYERS) {
            // SMALL and MEDIUM are nearly absent on the island (0.10 and 0.02), and values at or
            // below 0.01 skip the layer entirely. LARGE and GIANT are defined but return a scale
            // of 0 here. Since only SMALL and MEDIUM are in LAYERS, LARGE and GIANT never run.
            double lScale = layerScale(layer, wIsland, wRing, wOuter);
            if (lScale <= 0.01) continue;
            // The point is floored before floorDiv so that negative coordinates land in the
            // correct cell. For example, x = -0.5 goes to cell -1, not cell 0.
            long ix = (long) Math.floor(x), iz = (long) Math.floor(z);
            long cellX = Math.floorDiv(ix, layer.cell);
            long cellZ = Math.floorDiv(iz, layer.cell);

            // Each crater centre is placed within its own cell, and its influence reaches up to
            // about 2×radius. Scanning the 3×3 neighbourhood catches any crater that spills over a
            // cell border. This holds as long as rMax*2 stays below the cell size (7*2 < 20, 26*2
            // < 62).
            for (int ox = -1; ox <= 1; ox++) for (int oz = -1; oz <= 1; oz++) {
                long cx = cellX + ox, cz = cellZ + oz;
                // A cell hosts a crater when its hash is at or below density. Lower density
                // therefore means fewer craters.
                if (noise.hash01(cx, cz, layer.saltOff)         > layer.density) continue;

                // The centre jitter spans 0.09 to 0.91 of the cell, so centres never sit right on
                // a cell edge.
                double cxW = cx * layer.cell
                           + layer.cell * (0.5 + 0.82 * (noise.hash01(cx, cz, layer.saltOff + 1) - 0.5));
                double czW = cz * layer.cell
                           + layer.cell * (0.5 + 0.82 * (noise.hash01(cx, cz, layer.saltOff + 2) - 0.5));
                double dx = x - cxW, dz = z - czW;

                // Rotate into crater frame, stretch along one axis
                double rot = noise.hash01(cx, cz, layer.saltOff + 3) * Math.PI * 2;
                double cr  = Math.cos(rot), sr = Math.sin(rot);
                double ux = dx * cr + dz * sr;
                double uz = -dx * sr + dz * cr;
                double stretch = 1.0 + (layer.stretchMax - 1.0) * noise.hash01(cx, cz, layer.saltOff + 4);
                // Only ux is divided, so the crater stretches along its rotated u-axis by up to
                // stretchMax (1.30 small, 1.45 medium).
                ux /= stretch;                             // elongate along u-axis

                double dist = Math.sqrt(ux * ux + uz * uz);
                double radius = layer.rMin + (layer.rMax - layer.rMin)
                              * Math.pow(noise.hash01(cx, cz, layer.saltOff + 5), 1.25);
                // This is a cheap reject using the unperturbed radius, done before the atan2 and
                // the angular noise. The final cutoff below is 1.85×effR.
                if (dist > radius * 2) continue;

                // Angular edge perturbation — crater rim outline wobbles around the circle
                double pitAngle = Math.atan2(dz, dx);
                double edgeW   = angularPerturb(cx, cz, layer.saltOff + 6, pitAngle);
                double effR    = radius * (1 + layer.edge * edgeW);
                if (dist > effR * 1.85) continue;

                // The 0.55 factor scales all pit depths. For example, a medium crater at full
                // depth with lScale 0.75 is 16*0.75*0.55 = 6.6 blocks.
                double depth  = (layer.dMin + (layer.dMax - layer.dMin)
                              * Math.pow(noise.hash01(cx, cz, layer.saltOff + 8), 0.80))
                              * lScale * 0.55;

                if (dist < effR) {
                    // Inner bowl — steep interior
                    double t = dist / effR;
                    double bowl = depth * Math.pow(1 - t * t, 1.25);
                    // Overlapping bowls take the deepest value instead of adding together, so
                    // clustered craters never dig below the deepest single one. Ejecta, by
                    // contrast, accumulates.
                    pit = Math.max(pit, bowl);
                    pitness = Math.max(pitness, Math.min(1.0, (1 - t) * 1.7) * lScale);
                    // Central peak (only craters at least peakMinRadius wide)
                    if (layer.peakMinRadius > 0 && radius >= layer.peakMinRadius) {
                        // The central peak covers the inner 34% of the effective radius and rises
                        // to 20% of the depth.
                        double pkT = dist / (effR * 0.34);
                        if (pkT < 1) pkBonus = Math.max(pkBonus, depth * 0.20 * Math.pow(1 - pkT, 1.7));
                    }
                } else {
                    // Rim bulge — narrow, sells the crater edge
                    double o = dist - effR;
                    double rimDst = effR * 0.30;
                    if (o < rimDst) rim = Math.max(rim, layer.rim * 0.40 * Math.pow(1 - (o / rimDst), 2) * lScale);
                    // Ejecta scatter — subtle, organic blanket past the crater edge
                    double ejDst = effR * 0.75;
                    if (o < ejDst) {
                        double e = o / ejDst;
                        ej += layer.rim * 0.10 * (1 - e) * (1 - e) * lScale
                            * (0.55 + 0.45 * noise.noise2(x * 0.07, z * 0.07));
                    }
                }
            }
        }

        // ── Trench layer — long narrow cracks, outer deck only ─────────────
        if (wOuter > 0.2) {
            double[] trench = sampleTrenches(x, z, pitness);
            if (trench != null) {
                pit     = Math.max(pit,     trench[0] * wOuter);
                pitness = Math.max(pitness, Math.min(1.0, trench[1]) * wOuter);
                rim     = Math.max(rim,     trench[2] * wOuter);
            }
        }

        // Pits subtract from the height, while peak bonus, rim and ejecta add to it. All of them
        // are applied after the zone base height.
        h = h - pit + pkBonus + rim + ej;

        // High-frequency rubble noise in excavated areas — fractured, livelier debris
        h += noise.fbm2(x * 0.33, z * 0.33, 2, 2.0, 0.5) * (0.08 + 0.22 * pitness);

        // ── Cliff transitions at both ring boundaries ──────────────────────
        double cliffW = bell(wIsland) + bell(wOuter);
        // bell peaks at weight 0.5, the middle of each cliff band. The 0.01 threshold skips the
        // extra noise cost away from the boundaries.
        if (cliffW > 0.01) {
            h += noise.fbm2(x * 0.05 + 77.0, z * 0.05, 3, 2.0, 0.5) * 4.0 * cliffW;
            h += noise.ridged2(x * 0.12, z * 0.12, 2) * 2.0 * cliffW;
        }

        // Pad blend: just outside PAD_RADIUS, smoothly ramp toward the pad height.
        if (r < PAD_RADIUS + PAD_FADE) {
            double t = 1.0 - smoothstep((r - PAD_RADIUS) / PAD_FADE);
            h = h + (PAD_HEIGHT - h) * t;
            // Suppress crater/rim data so shading is clean under the pad fade.
            pitness *= (1.0 - t * 0.7);
            rim     *= (1.0 - t * 0.6);
        }

        // Clamp to a sane range so noise can't produce pathological surfaces.
        h = Math.max(-60, Math.min(200, h));

        // Rim is halved and ejecta boosted by 1.4 before clamping to 0..1. The zone value ranges
        // over 1 (island) to 2 (ring) and 0 (outer deck).
        return new Sample(h, clamp01(pitness), clamp01(rim * 0.5), clamp01(ej * 1.4),
                wIsland * 1.0 + wRing * 2.0);
    }

    /** Heightfield-only convenience. */
    public double height(double x, double z) {
        return sample(x, z).height;
    }

    /**
     * Returns true for any block position within TOWER_RADIUS of the centre.
     * Masking is center-shaped (clean cylinder) rather than height-shaped.
     */
    public static boolean isTowerSite(int x, int z) {
        // The casts to double keep x*x from overflowing int for large block coordinates.
        return (double) x * x + (double) z * z <= TOWER_RADIUS * TOWER_RADIUS;
    }

    // ── Internals ──────────────────────────────────────────────────────────

    private static double layerScale(CraterLayer layer, double wIsland, double wRing, double wOuter) {
        if (layer == SMALL)  return 0.10 * wIsland + 0.75 * wRing + 0.75 * wOuter;
        if (layer == MEDIUM) return 0.02 * wIsland + 0.75 * wRing + 0.65 * wOuter;
        if (layer == LARGE)  return 0.00  * wIsland + 0.00  * wRing + 0.00  * wOuter;
        return 0;
    }

    /** Narrow trench cracks — long, thin scars crossing the outer deck. Returns
     *  {bowl, pitness, rim} or null if no trench reaches this point. */
    private double[] sampleTrenches(double x, double z, double inheritedPit) {
        long cellX = Math.floorDiv((long) Math.floor(x), TRENCH_CELL);
        long cellZ = Math.floorDiv((long) Math.floor(z), TRENCH_CELL);
        for (int ox = -1; ox <= 1; ox++) for (int oz = -1; oz <= 1; oz++) {
            long cx = cellX + ox, cz = cellZ + oz;
            if (noise.hash01(cx, cz, 900) > TRENCH_DENSITY) continue;

            // The trench start lies in 0.15 to 0.85 of the cell, and the angle covers only 0 to
            // PI. A 420-block trench can reach well past its cell, so a point far along it may
            // miss it; the scan covers only the neighbouring cells.
            double sx = cx * TRENCH_CELL + TRENCH_CELL * (0.15 + 0.70 * noise.hash01(cx, cz, 901));
            double sz = cz * TRENCH_CELL + TRENCH_CELL * (0.15 + 0.70 * noise.hash01(cx, cz, 902));
            double angle = noise.hash01(cx, cz, 903) * Math.PI;
            double len   = TRENCH_MIN_LEN + (TRENCH_MAX_LEN - TRENCH_MIN_LEN) * noise.hash01(cx, cz, 904);
            double ex = sx + Math.cos(angle) * len;
            double ez = sz + Math.sin(angle) * len;

            double w = TRENCH_MIN_WIDTH + (TRENCH_MAX_WIDTH - TRENCH_MIN_WIDTH) * noise.hash01(cx, cz, 905);
            double d = distanceToSegment(x, z, sx, sz, ex, ez);
            // Width noise can scale the half-width by up to 1.25, and the rim extends to u = 2.2.
            // So 2.2×w bounds every hit.
            if (d > w * 2.2) continue;

            double widthNoise = 0.75 + 0.5 * noise.fbm2(x * 0.05, z * 0.05, 2, 2.0, 0.5);
            double half = w * widthNoise;
            double u = d / half;
            double trenchDepth = TRENCH_MIN_DEPTH + (TRENCH_MAX_DEPTH - TRENCH_MIN_DEPTH) * noise.hash01(cx, cz, 906);
            // The first trench that reaches the point wins. Its result is returned without
            // comparing it against other trenches.
            if (u < 1.0) {
                double bowl = trenchDepth * Math.pow(1 - u * u, 0.9);
                double pit  = Math.min(1.0, (1 - u) * 1.5 + inheritedPit * 0.3);
                return new double[]{ bowl, pit, 0 };
            }
            double rimT = (u - 1.0) / 1.2;
            if (rimT < 1.0) {
                double rim = 0.8 * (1 - rimT) * (1 - rimT);
                return new double[]{ 0, inheritedPit, rim };
            }
        }
        return null;
    }

    private static double distanceToSegment(double px, double pz,
                                            double ax, double az, double bx, double bz) {
        double vx = bx - ax, vz = bz - az;
        double wx = px - ax, wz = pz - az;
        double len2 = vx * vx + vz * vz;
        // A zero-length segment degenerates to the distance to its start point, which avoids
        // dividing by zero.
        double t = len2 <= 1e-9 ? 0 : (wx * vx + wz * vz) / len2;
        t = Math.max(0, Math.min(1, t));
        double dx = px - (ax + vx * t), dz = pz - (az + vz * t);
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** 1D angular value-noise — returns [-1, +1] as a function of angle. 8 sectors per revolution. */
    private double angularPerturb(long cx, long cz, long saltOff, double theta) {
        // Maps theta in [-PI, PI] onto [0, 8]. For example theta = 0 gives 4.0, so s0 = 4 and t =
        // 0. The & 7 wraps sector 8 back to 0, so the outline closes at the seam where theta jumps
        // from PI to -PI.
        double sectorF = (theta + Math.PI) / (Math.PI * 2) * 8;
        int s0 = (int) Math.floor(sectorF);
        double t = sectorF - s0;
        double a = noise.hashSigned(cx, cz, saltOff + (s0 & 7));
        double b = noise.hashSigned(cx, cz, saltOff + ((s0 + 1) & 7));
        double u = t * t * (3 - 2 * t);
        return a + (b - a) * u;
    }

    /** Angular noise for radius wobble — sector-based value noise in [-1, +1],
     *  10 sectors per revolution, smoothstep-interpolated between sector endpoints.
     *  The first argument does not affect the result. */
    private double angularNoise(double radius, double theta) {
        double sectorF = (theta + Math.PI) / (Math.PI * 2) * 10;
        int s0 = (int) Math.floor(sectorF);
        double t = sectorF - s0;
        // floorMod wraps s0 = 10 (theta == PI) back to sector 0. Both ends of the seam then read
        // the same hash, so the island and ring edges have no step at the -PI/PI join.
        int si0 = Math.floorMod(s0,     10);
        int si1 = Math.floorMod(s0 + 1, 10);
        // Fixed salt and z key, so the wobble depends only on the sector, never on the seed offset
        // or the radius argument. Both boundaries therefore share the same sector values and
        // differ only by their scale factors.
        double a = noise.hashSigned(si0, 1234, 77);
        double b = noise.hashSigned(si1, 1234, 77);
        double u = t * t * (3 - 2 * t);
        return a + (b - a) * u;
    }

    /** Bell weight: 0 at inputs 0 and 1, 1 at input 0.5. Used so cliffs peak in the middle of each boundary blend. */
    private static double bell(double w) {
        double clamped = Math.max(0.0, Math.min(1.0, w));
        return Math.sin(Math.PI * clamped);
    }

    /**
     * The input is clamped first, so values outside 0..1 give flat 0 or 1.
     */
    public static double smoothstep(double t) {
        t = Math.max(0.0, Math.min(1.0, t));
        return t * t * (3 - 2 * t);
    }

    private static double clamp01(double v) { return v < 0 ? 0 : Math.min(v, 1); }
}
