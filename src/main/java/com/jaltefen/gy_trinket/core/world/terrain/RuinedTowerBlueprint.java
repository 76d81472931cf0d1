/*
 * Generates a large build that is radially symmetric about the vertical axis through x = 0, z = 0,
 * sending each block to a Sink as coordinates plus a Material, with y counted from a ground layer
 * at 0. build runs fixed stages from the bottom up: lower tier, plinth, belfry, upper drum,
 * colonnade, crown, spires and orb, and then the optional walled city. Several stages send AIR
 * over blocks written earlier, so the order of calls matters when the sink keeps the latest write
 * for a coordinate. The shapes come from a handful of shared helpers that scan a square grid
 * around a centre and keep the cells whose distance or angle fits. The only mutable state is the
 * public includeCity flag and the two override fields read by the town-house builder. placeHouse,
 * buildCottage and buildSamples are separate public entry points that place single buildings
 * outside build.
 */
package com.jaltefen.gy_trinket.core.world.terrain;

/**
 * The Ruined Tower landmark: a towering white spire, monolithic and elegant from the outside.
 *
 * It rises from a stepped plinth through three walled tiers and an open colonnade to a tapering
 * crown ringed with spires, topped by a floating crystal orb with tilted rings. Optionally a walled
 * city with houses, towers and bridges surrounds it. Every block is emitted through a {@link Sink}.
 */
public final class RuinedTowerBlueprint {

    /** Material kinds. Emits block ids as "minecraft:&lt;path&gt;" Strings. */
    public enum Material {
        /**
         * The constructor adds the namespace prefix to each path once, so blockId() returns the
         * one stored String for that constant. DARK and ROOF carry the same path, as do DARK_STAIR
         * and ROOF_STAIR. A sink that maps by blockId() therefore places each pair alike, while a
         * sink that switches on the constant can treat them differently.
         */
        WHITE_BRICK("quartz_bricks"),
        WHITE_BLOCK("quartz_block"),
        WHITE_SMOOTH("smooth_quartz"),
        WHITE_POLISHED("polished_diorite"),
        WHITE_STONE("calcite"),
        WHITE_TRIM("chiseled_quartz_block"),
        PILLAR("quartz_pillar"),
        STONE_BRICK("stone_bricks"),
        SMOOTH_STONE("smooth_stone"),
        GILDED("gold_block"),
        GLOW("sea_lantern"),
        CRYSTAL("amethyst_block"),
        RUNE("crying_obsidian"),
        GLASS("light_blue_stained_glass"),
        BARS("iron_bars"),
        RUBBLE("cobblestone"),
        DARK("deepslate_tiles"),
        DARK_STAIR("deepslate_tile_stairs"),
        ROOF("deepslate_tiles"),
        ROOF_STAIR("deepslate_tile_stairs"),
        WOOD("birch_planks"),
        LEAVES("oak_leaves"),
        PANE("glass_pane"),
        STAIR("quartz_stairs"),
        FENCE("oak_fence"),
        TRAPDOOR("oak_trapdoor"),
        SLAB("quartz_slab"),
        CARPET("red_carpet"),
        LANTERN("lantern"),
        AIR("air");

        private final String blockId;
        Material(final String path) { this.blockId = "minecraft:" + path; }
        public String blockId() { return this.blockId; }
    }

    /**
     * Receives each block as soon as it is produced. x and z are offsets from the tower axis, or
     * from the centre handed to a house builder. The same coordinate can arrive more than once,
     * and the carving stages send AIR over earlier blocks, so the finished shape depends on the
     * sink letting the latest call win.
     */
    public interface Sink {
        void set(int x, int y, int z, Material material);
    }

    /**
     * Inclusive first and last layers of each tier. The layers between one tier's top and the next
     * tier's start hold the lower tier's cornice (top to top + 2) and its balustrade (top + 4 to
     * top + 6).
     */
    private static final int A0 = 4, A1 = 54;          // colossal lower walls
    private static final int B0 = 58, B1 = 96;         // high belfry with columns
    private static final int C0 = 100, C1 = 134;       // slender upper drum
    private static final int D0 = 138, D1 = 168;       // open crown colonnade
    private static final int CROWN1 = 186;             // crown top
    /**
     * The orb built around this centre reaches 20 layers each way, from y 190 to 230, and its
     * rings tip above and below this layer.
     */
    private static final int ORB_Y = 210;              // floating gem center
    /**
     * Read only by totalHeight, which adds 8 to give 240.
     */
    private static final int TOP = 232;

    /**
     * RA and RC are the outer wall radii of tiers A and C. RB and RD are the circles that the
     * belfry and colonnade columns stand on, while tier B's own wall uses radius 19.
     */
    private static final double RA = 26.0;
    private static final double RB = 23.0;
    private static final double RC = 19.0;
    private static final double RD = 17.0;

    /**
     * Counts of equal angular divisions: 24 bays step by 15 degrees, and the 20 colonnade columns
     * step by 18 degrees.
     */
    private static final int BAYS_A = 24;
    private static final int BAYS_B = 24;
    private static final int BAYS_C = 24;
    private static final int COLUMNS_D = 20;

    /**
     * Read only by buildTownHouse. A positive value replaces the half-width (overrideWidth) or
     * wall height (overrideHeight) of every rectangular town house built afterwards. Zero or below
     * keeps the per-variant sizes. Window rows, the door and the porch keep their fixed y values
     * whatever the height.
     */
    public int overrideHeight = 0;
    public int overrideWidth = 0;
    public RuinedTowerBlueprint(long seed) {
    }
    /**
     * 74 equals the radius of the outer rim and the deck edge drawn by buildCityPlateau;
     * totalHeight is TOP + 8 = 240.
     */
    public int baseRadius() { return 74; }
    public int totalHeight() { return TOP + 8; }
    public int footprint() { return 80; }

    /**
     * Whether {@link #build} also raises the walled city around the tower (plateau, wall, towers,
     * houses and bridges).
     */
    public boolean includeCity = true;

    /**
     * Each stage writes straight to the sink with no buffering, so whatever a later stage writes
     * at a coordinate arrives after what an earlier stage wrote there.
     */
    public void build(Sink sink) {
        // Tier A runs before the plinth so that the plinth's arch openings, which send AIR out to
        // radius 26 on layers 1 to 8, clear the tier A wall, which begins at layer 4.
        buildTierA(sink);
        buildPlinth(sink);
        buildTierB(sink);
        buildTierC(sink);
        buildColonnade(sink);
        buildCrown(sink);
        buildSpires(sink);
        // The orb comes after the spires, so its AIR interior arrives after the spire blocks that
        // lie inside it. At y 210, for example, each of the twelve spires stands at radius 5.3,
        // while the orb's hollow reaches out to 16.2.
        buildOrb(sink);
        if (this.includeCity) {
            buildCity(sink);
        }
    }

    /**
     * Three stepped rings at y -6, -4 and -2, with outer radii 34, 31.5 and 29. Each ring is two
     * blocks wide and has a thin polished lip one layer up; only the top step uses trim.
     */
    private void buildPlinth(final Sink sink) {
        for (int step = 0; step < 3; step++) {
            final int y = -6 + step * 2;
            final double r = 34.0 - step * 2.5;
            annulus(sink, y, r - 2.0, r, step == 2 ? Material.WHITE_TRIM : Material.WHITE_STONE);
            annulus(sink, y + 1, r - 0.8, r, Material.WHITE_POLISHED);
        }
        // Floor at y 1 within radius 28.5: cells farther out than 26.5 get SMOOTH_STONE, and
        // everything nearer gets WHITE_SMOOTH.
        disc(sink, 1, 28.5, Material.SMOOTH_STONE, Material.WHITE_SMOOTH);

        // Eight arches at 22.5 + 45k degrees, halfway between the cardinal axes. Each is cut four
        // blocks deep inward from radius 26, up to y 8 at its centre.
        for (int i = 0; i < 8; i++) {
            final double a = i * Math.PI / 4.0 + Math.PI / 8.0;
            archOpening(sink, a, 26.0, 1, 8, 3.4, 4);
        }
    }

    private void buildTierA(final Sink sink) {
        // Tier A wall: layers 4 to 30 between radii 22 and 26. The lambda's checks run in order,
        // so a pilaster wins over a window, a window wins over the horizontal bands, and plain
        // brick fills the rest.
        shell(sink, A0, 30, RA, 4.0, (x, y, z, d, a) -> {
            if (isPilaster(a, RA, BAYS_A, 1.1)) {
                return Material.WHITE_BLOCK;
            }
            // The window test uses the absolute y, so the bays run from y 14 up to the shell top
            // at 30. Returning null writes nothing for the outer two blocks (distance above 24),
            // which leaves an opening, while the inner two blocks get a DARK backing.
            if (windowBay(y, a, RA, 14, 24, 40, 10)) {
                return d > RA - 2.0 ? null : Material.DARK;
            }
            // These two bands never meet: y % 6 == 0 needs an even y and y % 8 == 1 needs an odd
            // one, so their order here changes nothing.
            if (y % 6 == 0) {
                return Material.STONE_BRICK;
            }
            if (y % 8 == 1) {
                return Material.GILDED;
            }
            return Material.WHITE_BRICK;
        });
        // 3 by 3 trim caps at the 24 column angles on y 51 to 53, just below the cornice at 54.
        // The arcade columns themselves stop at 46.
        for (int i = 0; i < BAYS_A; i++) {
            final double a = i * Math.PI * 2.0 / BAYS_A;
            for (int y = 51; y <= 53; y++) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        sink.set((int) Math.round(Math.cos(a) * RA) + dx, y, (int) Math.round(Math.sin(a) * RA) + dz, Material.WHITE_TRIM);
                    }
                }
            }
        }

        // The arcade fills y 31 to 54 above the shell, behind the cornice that is drawn next.
        buildTierAArcade(sink);
        // The cornice covers y 54 to 56 and steps out to radius 33. The balustrade follows at y 58
        // on radius 32.2, with 90 slots, 45 of which get posts.
        cornice(sink, A1, RA, 7.0);
        balustrade(sink, A1 + 4, RA + 6.2, 90);
    }

    private void buildTierAArcade(final Sink sink) {
        // The arcade's back wall sits between radii 20.2 and 22.6. The ring from 22.6 out to 26 is
        // left to the columns and arches.
        final double ri = 22.6;
        // These bands also use absolute y, so DARK window blocks appear in the back wall from y 34
        // upward.
        shell(sink, 31, A1, ri, 2.4, (x, y, z, d, a) -> windowBay(y, a, ri, 34, 46, 30, 30) ? Material.DARK : Material.WHITE_BRICK);
        // A floor ring at y 31 bridges from the back wall (22.4) out to the column circle at RA,
        // just above the top of the tier A shell.
        annulus(sink, 31, 22.4, RA, Material.WHITE_SMOOTH);
        for (int i = 0; i < BAYS_A; i++) {
            final double a = i * Math.PI * 2.0 / BAYS_A;
            // Plus-shaped columns from y 32 to 46. The 3 by 3 trim written afterwards at 32 and 46
            // replaces their end layers, forming a base and a capital.
            column(sink, a, RA, 32, 46, 2);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    final int x = (int) Math.round(Math.cos(a) * RA) + dx;
                    final int z = (int) Math.round(Math.sin(a) * RA) + dz;
                    sink.set(x, 46, z, Material.WHITE_TRIM);
                    sink.set(x, 32, z, Material.WHITE_TRIM);
                }
            }
        }
        // Arches between neighbouring columns rise from y 40 to 46 at mid-span. For i = 23 the end
        // angle is a full turn, which lands on column 0 again and closes the ring.
        for (int i = 0; i < BAYS_A; i++) {
            final double a0 = i * Math.PI * 2.0 / BAYS_A;
            final double a1 = (i + 1) * Math.PI * 2.0 / BAYS_A;
            arcBetween(sink, a0, a1, RA, 40, 6, 2);
        }
    }

    private void buildTierB(final Sink sink) {
        // Belfry back wall between radii 16.6 and 19. Unlike tier A, y - B0 is passed, so the bay
        // bases 10 and 20 mean y 68 and 78.
        final double ri = 19.0;
        shell(sink, B0, B1, ri, 2.4, (x, y, z, d, a) -> windowBay(y - B0, a, ri, 10, 20, 34, 10) ? Material.DARK : Material.WHITE_BRICK);
        final double r = RB;
        for (int i = 0; i < BAYS_B; i++) {
            final double a = i * Math.PI * 2.0 / BAYS_B;
            // 24 columns on radius 23 from y 58 to 93, capped with trim at 93. The arches between
            // them rise from 86 to 93 at mid-span, level with the caps.
            column(sink, a, r, B0, B1 - 3, 2);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    sink.set((int) Math.round(Math.cos(a) * r) + dx, B1 - 3, (int) Math.round(Math.sin(a) * r) + dz, Material.WHITE_TRIM);
                }
            }
        }
        for (int i = 0; i < BAYS_B; i++) {
            final double a0 = i * Math.PI * 2.0 / BAYS_B;
            final double a1 = (i + 1) * Math.PI * 2.0 / BAYS_B;
            arcBetween(sink, a0, a1, r, 86, 7, 2);
        }
        // Three rings on y 94 to 96 from radius 22 to 24.2, gilded on top, joining the column
        // heads to the cornice. The cornice's first layer at 96 is written afterwards, over the
        // part of that top ring beyond radius 23.2.
        for (int y = B1 - 2; y <= B1; y++) {
            annulus(sink, y, 22.0, RB + 1.2, y == B1 ? Material.GILDED : Material.WHITE_TRIM);
        }
        // The cornice covers y 96 to 98 and reaches out to radius 29; the balustrade sits at y 100
        // on radius 28.2.
        cornice(sink, B1, RB, 6.0);
        balustrade(sink, B1 + 4, RB + 5.2, 80);
    }

    private void buildTierC(final Sink sink) {
        // Upper drum between radii 15.6 and 19 on y 100 to 134, with bays starting at y 112 and
        // 122. It keeps tier A's order of checks but uses narrower pilasters (1.0). Only the outer
        // 1.8 blocks of a window stay open.
        shell(sink, C0, C1, RC, 3.4, (x, y, z, d, a) -> {
            if (isPilaster(a, RC, BAYS_C, 1.0)) {
                return Material.WHITE_BLOCK;
            }
            if (windowBay(y - C0, a, RC, 12, 22, 34, 10)) {
                return d > RC - 1.8 ? null : Material.DARK;
            }
            if (y % 6 == 0) {
                return Material.STONE_BRICK;
            }
            if (y % 8 == 1) {
                return Material.GILDED;
            }
            return Material.WHITE_BRICK;
        });
        // The balustrade at y 138 shares its layer with D0, the colonnade's first layer.
        cornice(sink, C1, RC, 6.0);
        balustrade(sink, C1 + 4, RC + 5.0, 70);
    }

    private void buildColonnade(final Sink sink) {
        // 20 columns on radius 17 at 18-degree steps from y 138 to 162, with 3 by 3 trim written
        // over both end layers.
        for (int i = 0; i < COLUMNS_D; i++) {
            final double a = i * Math.PI * 2.0 / COLUMNS_D;
            column(sink, a, RD, D0, D1 - 6, 2);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    final int x = (int) Math.round(Math.cos(a) * RD) + dx;
                    final int z = (int) Math.round(Math.sin(a) * RD) + dz;
                    sink.set(x, D0, z, Material.WHITE_TRIM);
                    sink.set(x, D1 - 6, z, Material.WHITE_TRIM);
                }
            }
        }
        // Four layers on y 163 to 166, each 1.2 wide, with outer edges at 17.6, 18.4, 19.2 and
        // 20.0, so the band steps outward. The bottom layer is brick and the top layer is gilded.
        for (int layer = 0; layer < 4; layer++) {
            final double rr = RD + 0.6 + layer * 0.8;
            annulus(sink, D1 - 5 + layer, rr - 1.2, rr, layer == 3 ? Material.GILDED : (layer == 0 ? Material.WHITE_BRICK : Material.WHITE_TRIM));
        }
    }

    private void buildCrown(final Sink sink) {
        // Tapering crown from y 168 to 186: t runs from 0 to 1, and the outer radius falls from 16
        // to 7. At y 177, t = 0.5 gives radius 11.5 and a band from 9.3 outward. Every fourth
        // layer is trim.
        for (int y = D1; y <= CROWN1; y++) {
            final double t = (y - D1) / (double) (CROWN1 - D1);
            final double r = 16.0 - t * 9.0;
            annulus(sink, y, Math.max(0.0, r - 2.2), r, y % 4 == 0 ? Material.WHITE_TRIM : Material.WHITE_BRICK);
        }
        // Twelve pinnacles at 15 + 30k degrees, each one block per layer from y 186 to 193. They
        // lean inward from radius 13 to 10.2, and the top block glows.
        for (int i = 0; i < 12; i++) {
            final double a = i * Math.PI / 6.0 + Math.PI / 12.0;
            for (int h = 0; h < 8; h++) {
                final double rr = 13.0 - h * 0.4;
                sink.set((int) Math.round(Math.cos(a) * rr), CROWN1 + h, (int) Math.round(Math.sin(a) * rr),
                        h == 7 ? Material.GLOW : Material.WHITE_TRIM);
            }
        }
    }

    private void buildSpires(final Sink sink) {
        // Twelve spires on the same angles from y 192 to 221, closing in from radius 11 to about
        // 1.8. Every sixth layer from the base is gilded.
        for (int i = 0; i < 12; i++) {
            final double a = i * Math.PI / 6.0 + Math.PI / 12.0;
            for (int h = 0; h < 30; h++) {
                final double t = h / 30.0;
                final double rr = 11.0 - t * 9.5;
                final int x = (int) Math.round(Math.cos(a) * rr);
                final int z = (int) Math.round(Math.sin(a) * rr);
                final int y = CROWN1 + 6 + h;
                sink.set(x, y, z, h % 6 == 0 ? Material.GILDED : Material.WHITE_TRIM);
                // From the seventh layer on, a second block at z + 1 thickens each spire, always
                // toward +z whatever the spire's angle.
                if (h > 5) {
                    sink.set(x, y, z + 1, Material.WHITE_BRICK);
                }
            }
        }
        // Central needle from y 190 to 223. Its disc radius is round(3.4 * (1 - h/34)): 3 at the
        // base, and 2 at h = 17, since 1.7 rounds up. Any h above 30 gives radius 0, a single
        // glowing block.
        for (int h = 0; h < 34; h++) {
            final double t = h / 34.0;
            final int r = (int) Math.round(3.4 * (1.0 - t));
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dz * dz <= r * r) {
                        sink.set(dx, CROWN1 + 4 + h, dz, h > 30 ? Material.GLOW : (h % 5 == 0 ? Material.GILDED : Material.WHITE_TRIM));
                    }
                }
            }
        }
    }

    private void buildOrb(final Sink sink) {
        // Bulb with a half-height of 20 and an equator radius of 18. Each layer's radius is 18 *
        // (1 - |dy|/20)^0.8, so dy = 10 gives 18 * 0.574, about 10.3, and dy = ±20 gives 0, a
        // one-block tip.
        final int r = 18;
        final int half = 20;
        for (int dy = -half; dy <= half; dy++) {
            final double k = (double) Math.abs(dy) / half;
            final double rr = r * Math.pow(1.0 - k, 0.8);
            for (int dx = -(int) rr; dx <= (int) rr; dx++) {
                for (int dz = -(int) rr; dz <= (int) rr; dz++) {
                    final double d = Math.sqrt(dx * dx + dz * dz);
                    if (d > rr) {
                        continue;
                    }
                    // Inside the 1.8-thick skin, the orb is cleared to AIR, which replaces what
                    // the spires put there when the sink keeps the latest call.
                    if (d < rr - 1.8) {
                        sink.set(dx, ORB_Y + dy, dz, Material.AIR);
                        continue;
                    }
                    // Folds the angle into one of eight 45-degree sectors and measures it from the
                    // sector's middle, so a ranges over about ±0.39. Adding 4π first keeps the
                    // remainder non-negative. Since 4π is a whole number of sectors, it does not
                    // move them.
                    final double a = ((Math.atan2(dz, dx) + Math.PI * 4.0) % (Math.PI / 4.0)) - Math.PI / 8.0;
                    // A rib covers the cells whose arc distance from a sector middle (22.5 + 45k
                    // degrees) is under 1.1 blocks. Because |a| never exceeds π/8, any layer whose
                    // radius is under about 2.8 is all crystal, including the single-block tips.
                    final boolean strut = Math.abs(a) * Math.max(rr, 1.0) < 1.1;
                    sink.set(dx, ORB_Y + dy, dz, strut ? Material.CRYSTAL : Material.GLASS);
                }
            }
        }
        // Core sphere with a squared radius of 20 (about 4.5), written after the hollowing. The
        // three middle layers are crystal and the rest glow.
        for (int dy = -6; dy <= 6; dy++) {
            for (int dx = -6; dx <= 6; dx++) {
                for (int dz = -6; dz <= 6; dz++) {
                    if (dx * dx + dy * dy + dz * dz <= 20) {
                        sink.set(dx, ORB_Y + dy, dz, Math.abs(dy) < 2 ? Material.CRYSTAL : Material.GLOW);
                    }
                }
            }
        }

        // Four tilted rings. The main ring, at radius 28, has three radial samples 0.9 apart and
        // two layers. The thinner rings, at 21, 35 and 41, sit 10 below, 6 above and 14 above the
        // centre.
        drawRing(sink, ORB_Y, 28.0, 3, 2, 0.18, true);
        drawRing(sink, ORB_Y - 10, 21.0, 1, 1, 0.10, false);
        drawRing(sink, ORB_Y + 6, 35.0, 1, 1, -0.12, false);
        drawRing(sink, ORB_Y + 14, 41.0, 1, 1, 0.06, false);
    }

    private void buildCity(final Sink sink) {
        buildCityPlateau(sink);
        buildCityWall(sink);
        buildCityHouses(sink);
        buildCityBridges(sink);
    }

    /**
     * The city floor's height at horizontal distance {@code d} from the tower axis: the raised
     * inner terrace up to its retaining wall, ground level beyond.
     */
    private static double cityFloor(final double d) {
        // Used both to raise the first house row and to put road and boulevard surfaces one layer
        // above the floor. 46 is the radius of the terrace's retaining wall.
        return d <= 46.0 ? 6.0 : 0.0;
    }

    private void buildCityPlateau(final Sink sink) {
        // city deck and the raised inner terrace
        annulus(sink, 0, 46.0, 74.0, Material.WHITE_SMOOTH);
        // Terrace deck at y 6, from radius 34 to 46; this is the layer that cityFloor's 6 refers
        // to.
        annulus(sink, 6, 34.0, 46.0, Material.WHITE_SMOOTH);
        // retaining wall of the inner terrace
        for (int i = 0; i < 480; i++) {
            // 480 samples put neighbouring points about 0.6 blocks apart on this circle of radius
            // 46. Each point is stacked from y -6 to 5, one layer below the terrace deck, with
            // trim on the highest block.
            final double a = i * Math.PI * 2.0 / 480.0;
            final int x = (int) Math.round(Math.cos(a) * 46.0);
            final int z = (int) Math.round(Math.sin(a) * 46.0);
            for (int y = -6; y <= 5; y++) {
                sink.set(x, y, z, y == 5 ? Material.WHITE_TRIM : Material.WHITE_STONE);
            }
        }
        // outer rim of the plateau
        for (int i = 0; i < 480; i++) {
            // The same 480 samples on radius 74 lie about 0.97 blocks apart. The rim runs from y
            // -12 to 1, with trim at 1, 0, -6 and -12.
            final double a = i * Math.PI * 2.0 / 480.0;
            final int x = (int) Math.round(Math.cos(a) * 74.0);
            final int z = (int) Math.round(Math.sin(a) * 74.0);
            for (int y = -12; y <= 1; y++) {
                sink.set(x, y, z, (y == 1 || y % 6 == 0) ? Material.WHITE_TRIM : Material.WHITE_STONE);
            }
        }
        // stairways down from the terrace on the four cardinal axes
        for (int k = 0; k < 4; k++) {
            // Four stairs on the cardinal axes descend from the terrace (y 6) to the deck (y 0)
            // between radius 44 and 48.
            final double a = k * Math.PI * 0.5;
            for (int s = 0; s <= 8; s++) {
                final double r = 44.0 + s * 0.5;
                // Integer division gives y = 6, 6, 5, 4, 3, 3, 2, 1, 0 for s = 0 to 8.
                final int y = 6 - s * 6 / 8;
                for (double w = -3.0; w <= 3.0; w += 0.5) {
                    // Width comes from turning the angle by w * 0.008 radians. At radius 44 the
                    // outer samples (w = ±3) sit about 1.06 blocks off the axis line, and samples
                    // with |w| above 2 are trim.
                    final double aa = a + w * 0.008;
                    sink.set((int) Math.round(Math.cos(aa) * r), y, (int) Math.round(Math.sin(aa) * r),
                            Math.abs(w) > 2.0 ? Material.WHITE_TRIM : Material.WHITE_SMOOTH);
                }
            }
        }
        // road rings
        for (double ring : new double[]{40.0, 56.0, 68.0}) {
            // Eight samples per unit of radius (320, 448 and 544 in turn), each at five radial
            // offsets from -1 to +1.
            final int steps = (int) (ring * 8.0);
            for (int i = 0; i < steps; i++) {
                final double a = i * Math.PI * 2.0 / steps;
                for (double w = -1.0; w <= 1.0; w += 0.5) {
                    final int cx = (int) Math.round(Math.cos(a) * (ring + w));
                    final int cz = (int) Math.round(Math.sin(a) * (ring + w));
                    // Placed one layer above the floor at the ring's radius: y 7 on the terrace
                    // for radius 40, and y 1 on the deck for 56 and 68.
                    sink.set(cx, (int) cityFloor(ring) + 1, cz, Material.SMOOTH_STONE);
                }
            }
        }
        // boulevards along the same four cardinal axes
        for (int k = 0; k < 4; k++) {
            final double a = k * Math.PI * 0.5;
            // Boulevards run from radius 30 to 72 along the same axes as the stairs, and their y
            // follows cityFloor: 7 up to radius 46, then 1. The w offsets reach about ±0.96 blocks
            // at radius 60, and samples with |w| above 1.5 are trim.
            for (double d = 30.0; d <= 72.0; d += 0.5) {
                for (double w = -2.0; w <= 2.0; w += 0.5) {
                    final double aa = a + w * 0.008;
                    final int cx = (int) Math.round(Math.cos(aa) * d);
                    final int cz = (int) Math.round(Math.sin(aa) * d);
                    sink.set(cx, (int) cityFloor(d) + 1, cz, Math.abs(w) > 1.5 ? Material.WHITE_TRIM : Material.SMOOTH_STONE);
                }
            }
        }
    }

    private void buildCityWall(final Sink sink) {
        // Outer wall on radius 73, from y 1 to 12, with trim at 6 and 12.
        final int wallTop = 12;
        final double ringR = 73.0;
        for (int i = 0; i < 480; i++) {
            final double a = i * Math.PI * 2.0 / 480.0;
            // Skips any sample within 0.10 radians of a cardinal axis, about 7.3 blocks to either
            // side at radius 73. normalizeAngle folds the differences so that samples just short
            // of a full turn still count as near 0.
            final boolean gate = Math.abs(normalizeAngle(a - 0.0)) < 0.10
                    || Math.abs(normalizeAngle(a - Math.PI / 2.0)) < 0.10
                    || Math.abs(normalizeAngle(a - Math.PI)) < 0.10
                    || Math.abs(normalizeAngle(a - Math.PI * 1.5)) < 0.10;
            if (gate) {
                continue;
            }
            final int x = (int) Math.round(Math.cos(a) * ringR);
            final int z = (int) Math.round(Math.sin(a) * ringR);
            for (int y = 1; y <= wallTop; y++) {
                sink.set(x, y, z, (y == wallTop || y == wallTop - 6) ? Material.WHITE_TRIM : Material.WHITE_STONE);
            }
            // Every eighth sample that is not in a gate adds a merlon at y 13.
            if (i % 8 == 0) {
                sink.set(x, wallTop + 1, z, Material.WHITE_TRIM);
            }
            // Walkway block at radius 71 on the wall-top layer.
            sink.set((int) Math.round(Math.cos(a) * (ringR - 2)), wallTop, (int) Math.round(Math.sin(a) * (ringR - 2)), Material.WHITE_SMOOTH);
        }
        // eight smaller round corner towers plus four grander gatehouses on the cardinals
        for (int i = 0; i < 8; i++) {
            // Corner towers at 22.5 + 45k degrees, with radius 5 and height 24; the cardinal
            // gatehouses below have radius 6 and height 30.
            final double a = i * Math.PI * 0.25 + Math.PI * 0.125;
            buildCityTower(sink, Math.cos(a) * ringR, Math.sin(a) * ringR, 5, 24);
        }
        for (int k = 0; k < 4; k++) {
            final double a = k * Math.PI * 0.5;
            buildCityTower(sink, Math.cos(a) * ringR, Math.sin(a) * ringR, 6, 30);
            // Clears y 1 to 5 at seven points on radius 73 within 0.06 radians of the axis, about
            // 4.4 blocks to each side. It runs after the gatehouse, so this AIR arrives after the
            // gatehouse's blocks.
            for (int w = -3; w <= 3; w++) {
                final double aa = a + w * 0.02;
                for (int y = 1; y <= 5; y++) {
                    sink.set((int) Math.round(Math.cos(aa) * ringR), y, (int) Math.round(Math.sin(aa) * ringR), Material.AIR);
                }
            }
        }
    }

    private void buildCityTower(final Sink sink, final double cx, final double cz, final int radius, final int height) {
        // Hollow wall two blocks thick whose outer radius shrinks by 8 percent toward the top:
        // radius 5 at height 24 ends at 4.6. Layers 4, 12, 20 and so on are trim.
        for (int y = 1; y <= height; y++) {
            final double r = radius * (1.0 - 0.08 * y / height);
            for (int dx = -(int) Math.ceil(r) - 1; dx <= (int) Math.ceil(r) + 1; dx++) {
                for (int dz = -(int) Math.ceil(r) - 1; dz <= (int) Math.ceil(r) + 1; dz++) {
                    final double d = Math.sqrt(dx * dx + dz * dz);
                    if (d > r || d < r - 2.0) {
                        continue;
                    }
                    sink.set((int) Math.round(cx) + dx, y, (int) Math.round(cz) + dz, (y % 8 == 4) ? Material.WHITE_TRIM : Material.WHITE_BRICK);
                }
            }
        }
        // Of twelve slots, those with i % 3 == 0 (0, 3, 6, 9) are skipped, leaving eight merlons
        // on the layer above the wall top.
        for (int i = 0; i < 12; i++) {
            final double a = i * Math.PI * 2.0 / 12.0;
            if (i % 3 != 0) {
                sink.set((int) Math.round(cx + Math.cos(a) * (radius - 0.5)), height + 1,
                        (int) Math.round(cz + Math.sin(a) * (radius - 0.5)), Material.WHITE_TRIM);
            }
        }
        // Cone rising 2 * radius layers from height + 1, its radius falling from about radius - 1
        // to 0. For radius 5 and height 24, it spans y 25 to 34, and the light sits at 35.
        for (int i = 1; i <= radius * 2; i++) {
            final double r = Math.max(0.0, (radius - 1.0) * (1.0 - i / (radius * 2.0)));
            for (int dx = -(int) r; dx <= (int) r; dx++) {
                for (int dz = -(int) r; dz <= (int) r; dz++) {
                    if (Math.sqrt(dx * dx + dz * dz) <= r) {
                        sink.set((int) Math.round(cx) + dx, height + i, (int) Math.round(cz) + dz, Material.STONE_BRICK);
                    }
                }
            }
        }
        sink.set((int) Math.round(cx), height + radius * 2 + 1, (int) Math.round(cz), Material.GLOW);
    }

    private void buildCityHouses(final Sink sink) {
        for (int sector = 0; sector < 8; sector++) {
            // Eight sectors at 22.5 + 45k degrees, each with houses at distances 38, 50 and 62.
            // The facing equals the sector angle, so each house's door faces away from the tower.
            final double a = sector * Math.PI / 4.0 + Math.PI / 8.0;
            for (int row = 0; row < 3; row++) {
                // The rows stand at 38, 50 and 62 from the axis. The first row sits on the raised
                // terrace, so each house is lifted by the city floor height at its distance.
                final double dist = 38.0 + row * 12.0;
                // Within a sector, the three rows get variants s, s + 1 and s + 2 modulo 3, so
                // each sector holds one house of each variant, starting from a different one. This
                // formula never yields 3.
                final int variant = (sector + row) % 3;
                final int lift = (int) cityFloor(dist);
                // The wrapping sink adds the lift to every y, so buildTownHouse keeps working at
                // ground 0. The row at 38 lands on the terrace at 6, and the other rows stay at 0.
                buildTownHouse((x, y, z, m) -> sink.set(x, y + lift, z, m), Math.cos(a) * dist, Math.sin(a) * dist, a, variant);
            }
        }
    }

    /**
     * The cottage at z -30 covers z -38 to -22 with its eaves and porch, the one at 0 covers -8 to
     * 8, and the marker column stands at z 40.
     */
    public void buildSamples(final Sink sink) {
        // Two cottages and a glowing marker column along the x=0 axis.
        buildCottage(sink, 0, -30);
        buildCottage(sink, 0, 0);
        for (int y = 0; y <= 12; y++) {
            sink.set(0, y, 40, Material.GLOW);
        }
    }

    /**
     * Lays out a rectangular house in a frame turned by facing: along runs toward the door and
     * across runs to its side, with each cell rounded to the nearest block. Everything is placed
     * at ground 0; callers lift the house through the sink.
     */
    private void buildTownHouse(final Sink sink, final double cx, final double cz, final double facing, final int variant) {
        // Variant 3 is a round house.
        if (variant == 3) {
            buildRoundHouse(sink, cx, cz, 16, 14);
            return;
        }
        // w and d are half-sizes, so variant 0 covers 13 by 17 cells including its wall ring
        // (across -6 to 6, along -8 to 8).
        final int w = this.overrideWidth > 0 ? this.overrideWidth : (variant == 2 ? 8 : 6);
        final int d = variant == 1 ? 9 : 8;
        final int h = this.overrideHeight > 0 ? this.overrideHeight : (variant == 1 ? 15 : (variant == 2 ? 12 : 10));
        // side is dir turned a quarter turn, (-sin, cos), so along and across stay perpendicular
        // at any facing.
        final double dirX = Math.cos(facing);
        final double dirZ = Math.sin(facing);
        final double sideX = -dirZ;
        final double sideZ = dirX;
        // foundations and framed interior
        for (int along = -d - 1; along <= d + 1; along++) {
            for (int across = -w - 1; across <= w + 1; across++) {
                final int x = (int) Math.round(cx + dirX * along + sideX * across);
                final int z = (int) Math.round(cz + dirZ * along + sideZ * across);
                sink.set(x, 0, z, Material.WHITE_POLISHED);
                sink.set(x, 1, z, Material.STONE_BRICK);
            }
        }
        // Cells inside the wall ring are cleared from y 2 to h - 1. Edge cells take wall blocks
        // from 2 to h, while layer h above the interior gets no block.
        for (int along = -d; along <= d; along++) {
            for (int across = -w; across <= w; across++) {
                final int x = (int) Math.round(cx + dirX * along + sideX * across);
                final int z = (int) Math.round(cz + dirZ * along + sideZ * across);
                final boolean edge = Math.abs(across) == w || Math.abs(along) == d;
                if (!edge) {
                    for (int y = 2; y < h; y++) {
                        sink.set(x, y, z, Material.AIR);
                    }
                    continue;
                }
                for (int y = 2; y <= h; y++) {
                    // doorway
                    if (along == d && Math.abs(across) <= 1 && y <= 6) {
                        sink.set(x, y, z, Material.AIR);
                        continue;
                    }
                    if (along == d && Math.abs(across) == 2 && y <= 7) {
                        sink.set(x, y, z, Material.WOOD);
                        continue;
                    }
                    final boolean corner = Math.abs(across) == w && Math.abs(along) == d;
                    if (corner) {
                        sink.set(x, y, z, Material.WHITE_POLISHED);
                        continue;
                    }
                    // windows
                    final int cell = Math.abs(Math.abs(across) == w ? along : across);
                    final boolean winCol = (cell >= 2 && cell <= 4) || (cell >= 6 && cell <= 8);
                    // Only the front wall outside the door frame and the side walls short of their
                    // last two cells qualify, so the back wall gets no windows. With w = 6, the
                    // front gets panes at across ±3 and ±4, and each side gets them at along ±2 to
                    // ±4.
                    final boolean face = (along == d && Math.abs(across) > 2) || (Math.abs(across) == w && Math.abs(along) < d - 2);
                    // Every variant glazes y 4 to 7, and variant 1 adds a second row at 11 to 14.
                    // Slab sills and lintels go at 3 and 8, plus 10 and 15 for variant 1.
                    final boolean winRow = (y >= 4 && y <= 7 && variant != 1) || (variant == 1 && ((y >= 4 && y <= 7) || (y >= 11 && y <= 14)));
                    if (winCol && face && winRow) {
                        sink.set(x, y, z, Material.PANE);
                    } else if (winCol && face && (y == 3 || y == 8 || (variant == 1 && (y == 10 || y == 15)))) {
                        sink.set(x, y, z, Material.SLAB);
                    } else {
                        sink.set(x, y, z, Material.WHITE_SMOOTH);
                    }
                }
            }
        }
        // entrance stoop + porch
        for (int across = -1; across <= 1; across++) {
            final int x = (int) Math.round(cx + dirX * (d + 1) + sideX * across);
            final int z = (int) Math.round(cz + dirZ * (d + 1) + sideZ * across);
            // The stoop replaces the foundation's stone brick at y 1, just outside the door.
            sink.set(x, 1, z, Material.WHITE_STONE);
        }
        // Two fence posts at across ±2, one cell beyond the stoop, carry a five-wide slab canopy
        // at y 8.
        for (int side = -1; side <= 1; side += 2) {
            final int x = (int) Math.round(cx + dirX * (d + 2) + sideX * (side * 2));
            final int z = (int) Math.round(cz + dirZ * (d + 2) + sideZ * (side * 2));
            for (int y = 2; y <= 7; y++) {
                sink.set(x, y, z, Material.FENCE);
            }
        }
        for (int across = -2; across <= 2; across++) {
            final int x = (int) Math.round(cx + dirX * (d + 2) + sideX * across);
            final int z = (int) Math.round(cz + dirZ * (d + 2) + sideZ * across);
            sink.set(x, 8, z, Material.SLAB);
        }
        // flower boxes along the front
        for (int across = -w + 1; across <= w - 1; across++) {
            // Boxes go only where |across| is a multiple of 3 within the wall ends, one cell in
            // front of the wall. For w = 6 that means across 0 and ±3.
            if (Math.abs(across) % 3 != 0) {
                continue;
            }
            final int x = (int) Math.round(cx + dirX * (d + 1) + sideX * across);
            final int z = (int) Math.round(cz + dirZ * (d + 1) + sideZ * across);
            sink.set(x, 3, z, Material.WHITE_STONE);
            sink.set(x, 4, z, Material.LEAVES);
        }
        // gable roof
        for (int along = -d - 1; along <= d + 1; along++) {
            for (int across = -(w + 1); across <= w + 1; across++) {
                final int x = (int) Math.round(cx + dirX * along + sideX * across);
                final int z = (int) Math.round(cz + dirZ * along + sideZ * across);
                // The roof top rises 0.55 per cell inward from the eaves. With w = 6, across 0
                // gives round(7 * 0.55) = 4, so the roof fills h + 1 to h + 5, while across ±7
                // gives 0 and only layer h + 1. The float factor makes Math.round return an int.
                final int top = h + 1 + Math.round((w + 1 - Math.abs(across)) * 0.55f);
                for (int y = h + 1; y <= top; y++) {
                    sink.set(x, y, z, Math.abs(across) <= 1 && y == top ? Material.WHITE_TRIM : Material.DARK);
                }
                // The outermost cells, already DARK at h + 1, are replaced with a stair to form
                // the eave.
                if (Math.abs(across) == w + 1) {
                    sink.set(x, h + 1, z, Material.STAIR);
                }
            }
        }
        // the two gable ends: white walls filling each triangle, with attic windows
        for (int across = -(w + 1); across <= w + 1; across++) {
            // Replaces the roof's end slices at along ±(d + 1) with white walls up to the same
            // top. Wood goes on the top block at the outer two cells on each side and at the
            // centre three.
            final int top = h + 1 + Math.round((w + 1 - Math.abs(across)) * 0.55f);
            for (int e = -1; e <= 1; e += 2) {
                final int along = e * (d + 1);
                final int x = (int) Math.round(cx + dirX * along + sideX * across);
                final int z = (int) Math.round(cz + dirZ * along + sideZ * across);
                for (int y = h + 1; y <= top; y++) {
                    final boolean board = Math.abs(across) == w + 1 || Math.abs(across) == w || Math.abs(across) <= 1;
                    sink.set(x, y, z, (board && y == top) ? Material.WOOD : Material.WHITE_SMOOTH);
                }
                // A pane at h + 2 in the centre three cells of each gable end.
                if (Math.abs(across) <= 1 && Math.abs(across) >= 0) {
                    sink.set(x, h + 2, z, Material.PANE);
                }
            }
        }
        // chimney
        final int chX = (int) Math.round(cx - dirX * (d - 3) + sideX * (w - 3));
        final int chZ = (int) Math.round(cz - dirZ * (d - 3) + sideZ * (w - 3));
        for (int y = h + 1; y <= h + 6; y++) {
            sink.set(chX, y, chZ, Material.WHITE_STONE);
        }
        sink.set(chX, h + 7, chZ, Material.SLAB);
        // carpet and furnishings: a table and two chairs
        for (int a = -2; a <= 2; a++) {
            for (int b = -2; b <= 2; b++) {
                if (Math.abs(a) + Math.abs(b) <= 2) {
                    sink.set((int) Math.round(cx + dirX * (a + 2) + sideX * b),
                            2, (int) Math.round(cz + dirZ * (a + 2) + sideZ * b), Material.CARPET);
                }
            }
        }
        // The table stands three cells back from the centre, with stair seats two cells to each
        // side.
        final int tx = (int) Math.round(cx - dirX * 3);
        final int tz = (int) Math.round(cz - dirZ * 3);
        sink.set(tx, 2, tz, Material.FENCE);
        sink.set(tx, 3, tz, Material.SLAB);
        sink.set((int) Math.round(cx - dirX * 3 + sideX * 2), 2, (int) Math.round(cz - dirZ * 3 + sideZ * 2), Material.STAIR);
        sink.set((int) Math.round(cx - dirX * 3 - sideX * 2), 2, (int) Math.round(cz - dirZ * 3 - sideZ * 2), Material.STAIR);
        // trapdoor toward the back
        sink.set((int) Math.round(cx - dirX * (d - 2)), 4, (int) Math.round(cz - dirZ * (d - 2)), Material.TRAPDOOR);
        // hanging lantern
        sink.set((int) Math.round(cx), h - 2, (int) Math.round(cz), Material.LANTERN);
        // variant 1: second floor with a stair opening, plus a front balcony rail
        if (variant == 1) {
            // The variant 1 floor at y 9 spans the interior but leaves a 3 by 3 stair hole centred
            // at along d - 3. It is written after the interior clearing, so it arrives after that
            // AIR.
            for (int a = -d + 1; a <= d - 1; a++) {
                for (int b = -w + 1; b <= w - 1; b++) {
                    if (Math.abs(a - (d - 3)) > 1 || Math.abs(b) > 1) {
                        sink.set((int) Math.round(cx + dirX * a + sideX * b), 9, (int) Math.round(cz + dirZ * a + sideZ * b), Material.WHITE_SMOOTH);
                    }
                }
            }
            // Balcony rail at y 10, just outside the front wall.
            for (int across = -w + 1; across <= w - 1; across++) {
                final int x = (int) Math.round(cx + dirX * (d + 1) + sideX * across);
                final int z = (int) Math.round(cz + dirZ * (d + 1) + sideZ * across);
                sink.set(x, 10, z, Material.FENCE);
            }
        }
    }

    /**
     * Fills the inclusive box. x and z may come in either order, but y needs y0 ≤ y1, otherwise
     * nothing is written.
     */
    private void box(final Sink sink, final int x0, final int z0, final int x1, final int z1,
                     final int y0, final int y1, final Material m) {
        for (int x = Math.min(x0, x1); x <= Math.max(x0, x1); x++) {
            for (int z = Math.min(z0, z1); z <= Math.max(z0, z1); z++) {
                for (int y = y0; y <= y1; y++) {
                    sink.set(x, y, z, m);
                }
            }
        }
    }

    /** Builds one house variant at the origin; variant 3 is the round house. */
    public void placeHouse(final int variant, final Sink sink) {
        // Town houses here face +x (facing 0). Math.min caps variants above 3 at 2. Negative
        // values reach buildTownHouse unchanged and, since it tests only for 1, 2 and 3, get the
        // variant 0 sizes.
        if (variant == 3) {
            buildRoundHouse(sink, 0, 0, 16, 14);
        } else {
            buildTownHouse(sink, 0, 0, 0, Math.min(variant, 2));
        }
    }

    public void buildCottage(final Sink sink, final int cx, final int cz) {
        // Fixed footprint of 17 by 11 blocks, x from cx - 8 to cx + 8 and z from cz - 5 to cz + 5,
        // with the front wall at z1 facing +z.
        final int x0 = cx - 8, x1 = cx + 8, z0 = cz - 5, z1 = cz + 5;

        // terrace and fieldstone plinth, then framed white walls
        box(sink, x0 - 1, z0 - 1, x1 + 1, z1 + 1, 0, 0, Material.WHITE_POLISHED);
        // Plinth layers extend one block past the walls. The walls run from y 2 to 12, and their
        // four corners become polished pillars.
        box(sink, x0 - 1, z0 - 1, x1 + 1, z1 + 1, 1, 1, Material.STONE_BRICK);
        box(sink, x0, z0, x1, z0, 2, 12, Material.WHITE_SMOOTH);
        box(sink, x0, z1, x1, z1, 2, 12, Material.WHITE_SMOOTH);
        box(sink, x0, z0, x0, z1, 2, 12, Material.WHITE_SMOOTH);
        box(sink, x1, z0, x1, z1, 2, 12, Material.WHITE_SMOOTH);
        for (final int x : new int[]{x0, x1}) {
            for (final int z : new int[]{z0, z1}) {
                box(sink, x, z, x, z, 2, 12, Material.WHITE_POLISHED);
            }
        }
        // doorway with frame, entry step
        box(sink, cx - 1, z1, cx, z1, 2, 5, Material.AIR);
        // The door opening (cx - 1 and cx, y 2 to 5) is framed on both sides up to y 6, with a
        // four-wide step outside at y 1.
        box(sink, cx - 2, z1, cx - 2, z1, 2, 6, Material.WOOD);
        box(sink, cx + 1, z1, cx + 1, z1, 2, 6, Material.WOOD);
        box(sink, cx - 2, z1 + 1, cx + 1, z1 + 1, 1, 1, Material.WHITE_STONE);
        // porch roof on fence posts
        box(sink, cx - 3, z1 + 2, cx + 2, z1 + 3, 7, 7, Material.WHITE_TRIM);
        for (final int px : new int[]{cx - 3, cx + 2}) {
            box(sink, px, z1 + 3, px, z1 + 3, 2, 6, Material.FENCE);
        }
        // lower front windows
        for (final int wx : new int[]{cx - 6, cx + 4}) {
            // Two windows, two blocks wide, starting at cx - 6 and cx + 4. Each is glazed on y 4
            // to 6 and framed by wood sides, a slab sill at 3 and a wood head at 7.
            box(sink, wx, z1, wx + 1, z1, 4, 6, Material.GLASS);
            box(sink, wx - 1, z1, wx - 1, z1, 4, 6, Material.WOOD);
            box(sink, wx + 2, z1, wx + 2, z1, 4, 6, Material.WOOD);
            box(sink, wx - 1, z1, wx + 2, z1, 3, 3, Material.SLAB);
            box(sink, wx - 1, z1, wx + 2, z1, 7, 7, Material.WOOD);
        }
        // upper windows
        for (final int wx : new int[]{cx - 6, cx + 4}) {
            box(sink, wx, z1, wx + 1, z1, 9, 11, Material.GLASS);
            box(sink, wx - 1, z1, wx + 2, z1, 8, 8, Material.SLAB);
        }
        // side windows
        for (final int sideX : new int[]{x0, x1}) {
            // Side windows on both end walls, two wide at cz - 3 and cz - 2, with a sill and head
            // spanning cz - 4 to cz - 1.
            box(sink, sideX, cz - 3, sideX, cz - 2, 4, 6, Material.GLASS);
            box(sink, sideX, cz - 4, sideX, cz - 1, 3, 3, Material.SLAB);
            box(sink, sideX, cz - 4, sideX, cz - 1, 7, 7, Material.WOOD);
        }
        // trim band under the eaves
        box(sink, x0 - 1, z0 - 1, x1 + 1, z0 - 1, 12, 12, Material.WHITE_TRIM);
        box(sink, x0 - 1, z1 + 1, x1 + 1, z1 + 1, 12, 12, Material.WHITE_TRIM);
        box(sink, x0 - 1, z0 - 1, x0 - 1, z1 + 1, 12, 12, Material.WHITE_TRIM);
        box(sink, x1 + 1, z0 - 1, x1 + 1, z1 + 1, 12, 12, Material.WHITE_TRIM);
        // gable roof slopes
        for (int i = 0; i < 6; i++) {
            // Each layer i moves both slopes one row inward and one layer up. At i = 0 the roof
            // rows are z0 - 2 and z1 + 2 on y 13; at i = 5 they are cz - 2 and cz + 2 on y 18. A
            // stair row lies one row outside each roof row.
            final int zz0 = z0 - 2 + i, zz1 = z1 + 2 - i, y = 13 + i;
            box(sink, x0 - 1, zz0, x1 + 1, zz0, y, y, Material.ROOF);
            box(sink, x0 - 1, zz1, x1 + 1, zz1, y, y, Material.ROOF);
            box(sink, x0 - 1, zz0 - 1, x1 + 1, zz0 - 1, y, y, Material.ROOF_STAIR);
            box(sink, x0 - 1, zz1 + 1, x1 + 1, zz1 + 1, y, y, Material.ROOF_STAIR);
        }
        // gable end walls with a small window
        for (int i = 0; i < 6; i++) {
            // Fills both gable ends (x0 - 1 and x1 + 1) between the two slope rows of each layer,
            // with a three-wide window on y 14 to 16.
            final int zz0 = z0 - 2 + i, zz1 = z1 + 2 - i, y = 13 + i;
            for (int z = zz0; z <= zz1; z++) {
                sink.set(x0 - 1, y, z, (y >= 14 && y <= 16 && Math.abs(z - cz) <= 1) ? Material.GLASS : Material.WHITE_SMOOTH);
                sink.set(x1 + 1, y, z, (y >= 14 && y <= 16 && Math.abs(z - cz) <= 1) ? Material.GLASS : Material.WHITE_SMOOTH);
            }
        }
        // The ridge at y 19 covers the three rows cz - 1 to cz + 1 left between the top slopes,
        // with a stair line along cz on y 20.
        box(sink, x0 - 1, cz - 1, x1 + 1, cz + 1, 19, 19, Material.ROOF);
        box(sink, x0, cz, x1, cz, 20, 20, Material.ROOF_STAIR);
        // chimney stack with a slab cap
        box(sink, x1 - 2, z0 + 1, x1 - 2, z0 + 1, 13, 18, Material.WHITE_STONE);
        // The chimney stack, written after the roof, replaces the roof rows it crosses at z0 + 1
        // (the slope row at y 16 and the stair row at y 17). The slab caps it at 19.
        sink.set(x1 - 2, 19, z0 + 1, Material.SLAB);
        // carpet, a little table, two chairs and a lantern
        box(sink, x0 + 2, z0 + 2, x1 - 2, z1 - 2, 2, 2, Material.CARPET);
        // The table (a fence with a slab top) stands on the carpet layer, and the two stair chairs
        // replace carpet at y 2.
        sink.set(x0 + 3, 3, z0 + 2, Material.FENCE);
        sink.set(x0 + 3, 4, z0 + 2, Material.SLAB);
        sink.set(x0 + 5, 2, z0 + 2, Material.STAIR);
        sink.set(x0 + 7, 2, z0 + 2, Material.STAIR);
        sink.set(cx, 8, cz, Material.LANTERN);
        // stair toward the loft
        for (int i = 0; i < 6; i++) {
            // Six stairs climb from y 2 to 7 while z steps from cz + 2 down to cz - 3.
            sink.set(x0 + 2, 2 + i, cz + 2 - i, Material.STAIR);
        }
    }

    /**
     * Fills an inclusive box in a turned frame: u steps along (dirX, dirZ), v steps along (sideX,
     * sideZ), and each point is rounded to a block. The bounds are not reordered, so u0 > u1 or v0
     * > v1 writes nothing.
     */
    private void fillLocal(final Sink sink, final double cx, final double cz, final double dirX, final double dirZ,
                           final double sideX, final double sideZ, final int u0, final int u1, final int v0, final int v1,
                           final int y0, final int y1, final Material m) {
        for (int u = u0; u <= u1; u++) {
            for (int v = v0; v <= v1; v++) {
                for (int y = y0; y <= y1; y++) {
                    sink.set((int) Math.round(cx + dirX * u + sideX * v), y, (int) Math.round(cz + dirZ * u + sideZ * v), m);
                }
            }
        }
    }

    /**
     * Hollow room in the same frame. Interior cells are cleared on y 1 to h - 1, and perimeter
     * cells become walls on y 1 to h, each followed by its roof column.
     */
    private void room(final Sink sink, final double cx, final double cz, final double dirX, final double dirZ,
                      final double sideX, final double sideZ, final int u0, final int u1, final int v0, final int v1, final int h) {
        for (int u = u0; u <= u1; u++) {
            for (int v = v0; v <= v1; v++) {
                final boolean edge = u == u0 || u == u1 || v == v0 || v == v1;
                final int x = (int) Math.round(cx + dirX * u + sideX * v);
                final int z = (int) Math.round(cz + dirZ * u + sideZ * v);
                if (!edge) {
                    for (int y = 1; y < h; y++) {
                        sink.set(x, y, z, Material.AIR);
                    }
                    continue;
                }
                for (int y = 1; y <= h; y++) {
                    // Windows fall on two rows, 4 to 6 and 9 to 11, wherever |u + v| is a multiple
                    // of 4. Trim lines go at 3 and 7, and stone brick at 1 and 2.
                    final boolean win = ((y >= 4 && y <= 6) || (y >= 9 && y <= 11)) && Math.abs(u + v) % 4 == 0;
                    if (win) {
                        sink.set(x, y, z, Material.PANE);
                    } else if (y == 3 || y == 7) {
                        sink.set(x, y, z, Material.WHITE_TRIM);
                    } else {
                        sink.set(x, y, z, y <= 2 ? Material.STONE_BRICK : Material.WHITE_SMOOTH);
                    }
                }
                // simple pitched dark roof
                final int vc = (v0 + v1) / 2;
                // The roof column peaks at 4 above h on the middle v row and drops by one per row
                // outward, reaching 0 four rows away. vc uses integer division, so v0 = -8 and v1
                // = 6 give vc = -1.
                final int roofY = h + Math.max(0, 4 - Math.abs(v - vc));
                for (int y = h + 1; y <= roofY; y++) {
                    sink.set(x, y, z, Material.DARK);
                }
            }
        }
    }

    /**
     * Villa in the facing frame: a terrace, three rooms that share walls, a round corner tower, a
     * porch canopy and a door cut into the front annex.
     */
    private void buildVilla(final Sink sink, final double cx, final double cz, final double facing) {
        final double dirX = Math.cos(facing);
        final double dirZ = Math.sin(facing);
        final double sideX = -dirZ;
        final double sideZ = dirX;
        // terrace
        fillLocal(sink, cx, cz, dirX, dirZ, sideX, sideZ, -9, 15, -8, 15, 0, 1, Material.WHITE_POLISHED);
        // main block
        room(sink, cx, cz, dirX, dirZ, sideX, sideZ, -9, 5, -8, 6, 13);
        // front annex
        room(sink, cx, cz, dirX, dirZ, sideX, sideZ, 5, 14, -4, 4, 10);
        // side wing
        room(sink, cx, cz, dirX, dirZ, sideX, sideZ, -7, 2, 6, 14, 10);
        // a corner tower with a small conical roof
        final int tx = (int) Math.round(cx + dirX * 13 + sideX * 10);
        final int tz = (int) Math.round(cz + dirZ * 13 + sideZ * 10);
        // Tower of radius 4 around the point at u 13, v 10. Cells closer than 2.6 are cleared, and
        // the rest form the wall on y 0 to 18.
        for (int y = 0; y <= 18; y++) {
            for (int dx = -4; dx <= 4; dx++) {
                for (int dz = -4; dz <= 4; dz++) {
                    final double dd = Math.sqrt(dx * dx + dz * dz);
                    if (dd > 4.0) {
                        continue;
                    }
                    if (dd < 2.6) {
                        sink.set(tx + dx, y, tz + dz, Material.AIR);
                    } else {
                        // The slits follow the world x and z axes through the tower centre, not
                        // the facing frame.
                        final boolean slit = y >= 6 && y <= 9 && (dx == 0 || dz == 0);
                        sink.set(tx + dx, y, tz + dz, slit ? Material.PANE : (y <= 2 ? Material.STONE_BRICK : Material.WHITE_SMOOTH));
                    }
                }
            }
        }
        // Cone on y 19 to 28 whose radius falls from 4.14 to 0.
        for (int i = 1; i <= 10; i++) {
            final double r = 4.6 * (1.0 - i / 10.0);
            for (int dx = -(int) r; dx <= (int) r; dx++) {
                for (int dz = -(int) r; dz <= (int) r; dz++) {
                    if (Math.sqrt(dx * dx + dz * dz) <= r) {
                        sink.set(tx + dx, 18 + i, tz + dz, Material.DARK);
                    }
                }
            }
        }
        // porch canopy on fence posts
        fillLocal(sink, cx, cz, dirX, dirZ, sideX, sideZ, 15, 17, -3, 3, 8, 8, Material.WHITE_TRIM);
        // The step of 6 visits only v = -3 and +3, giving two posts under the canopy at y 8.
        for (int v = -3; v <= 3; v += 6) {
            for (int y = 1; y <= 7; y++) {
                sink.set((int) Math.round(cx + dirX * 16 + sideX * v), y, (int) Math.round(cz + dirZ * 16 + sideZ * v), Material.FENCE);
            }
        }
        // front door
        fillLocal(sink, cx, cz, dirX, dirZ, sideX, sideZ, 14, 14, -1, 1, 1, 5, Material.AIR);
    }

    /** A round house with a conical roof, a lantern on the tip and one hanging inside. */
    private void buildRoundHouse(final Sink sink, final double cx, final double cz, final int wallH, final int coneH) {
        // The radius is fixed at 7; only the wall and cone heights are parameters. Layer 0 is a
        // polished floor disc. Above it, cells closer than 5.8 are cleared and the rest form the
        // wall.
        final int radius = 7;
        for (int y = 0; y <= wallH; y++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    final double dd = Math.sqrt(dx * dx + dz * dz);
                    if (dd > radius) {
                        continue;
                    }
                    final int x = (int) Math.round(cx) + dx, z = (int) Math.round(cz) + dz;
                    if (y == 0) {
                        sink.set(x, 0, z, Material.WHITE_POLISHED);
                    } else if (dd < radius - 1.2) {
                        sink.set(x, y, z, Material.AIR);
                    } else if (dx > radius - 2 && Math.abs(dz) <= 1 && y <= 4) {
                        sink.set(x, y, z, Material.AIR);
                    } else {
                        // Slits on y 5 to 8 appear only along the +x and +z axes; on +x they sit
                        // above the doorway. Stone brick goes on y 1 and 2, and trim on every
                        // layer divisible by 5.
                        final boolean slit = y >= 5 && y <= 8 && ((Math.abs(dz) == 0 && dx > 0) || (Math.abs(dx) == 0 && dz > 0));
                        sink.set(x, y, z, slit ? Material.PANE : (y <= 2 ? Material.STONE_BRICK : (y % 5 == 0 ? Material.WHITE_TRIM : Material.WHITE_SMOOTH)));
                    }
                }
            }
        }
        // eave ring and conical roof
        for (int dx = -radius - 1; dx <= radius + 1; dx++) {
            // A full disc of radius 8 at wallH caps the wall, closes the ceiling and overhangs by
            // one block.
            for (int dz = -radius - 1; dz <= radius + 1; dz++) {
                if (Math.sqrt(dx * dx + dz * dz) <= radius + 1) {
                    sink.set((int) Math.round(cx) + dx, wallH, (int) Math.round(cz) + dz, Material.WHITE_TRIM);
                }
            }
        }
        // The cone radius is 8 * 0.85 * (1 - i / coneH), falling from just under 6.8 to 0. With
        // coneH 14, i = 7 gives 3.4.
        for (int i = 1; i <= coneH; i++) {
            final double r = (radius + 1) * 0.85 * (1.0 - i / (double) coneH);
            for (int dx = -(int) r; dx <= (int) r; dx++) {
                for (int dz = -(int) r; dz <= (int) r; dz++) {
                    if (Math.sqrt(dx * dx + dz * dz) <= r) {
                        sink.set((int) Math.round(cx) + dx, wallH + i, (int) Math.round(cz) + dz, Material.DARK);
                    }
                }
            }
        }
        // One lantern sits above the cone tip and one hangs two layers under the ceiling disc.
        sink.set((int) Math.round(cx), wallH + coneH + 1, (int) Math.round(cz), Material.LANTERN);
        sink.set((int) Math.round(cx), wallH - 2, (int) Math.round(cz), Material.LANTERN);
    }

    private void buildCityBridges(final Sink sink) {
        // Only even i run, so four bridges start at the corner towers at 22.5, 112.5, 202.5 and
        // 292.5 degrees and end on the wall 22.5 degrees further round.
        for (int i = 0; i < 8; i++) {
            final double a = i * Math.PI * 0.25 + Math.PI * 0.125;
            if (i % 2 == 1) {
                continue;
            }
            final int cx = (int) Math.round(Math.cos(a) * 73.0);
            final int cz = (int) Math.round(Math.sin(a) * 73.0);
            // The deck follows the straight chord between the two ring points, not the curve of
            // the wall, in 21 samples.
            final int nx = (int) Math.round(Math.cos(a + Math.PI * 0.125) * 73.0);
            final int nz = (int) Math.round(Math.sin(a + Math.PI * 0.125) * 73.0);
            for (int s = 0; s <= 20; s++) {
                final double t = s / 20.0;
                final int x = (int) Math.round(cx + (nx - cx) * t);
                final int z = (int) Math.round(cz + (nz - cz) * t);
                // Arched deck: y = 13 + round(3 sin(πt)), which is 13 at both ends (one layer
                // above the wall top) and 16 at t = 0.5.
                final int y = 13 + (int) Math.round(Math.sin(t * Math.PI) * 3.0);
                sink.set(x, y, z, Material.WHITE_SMOOTH);
                if (s % 4 == 0) {
                    sink.set(x, y + 1, z, Material.WHITE_TRIM);
                }
                if (s % 5 == 0) {
                    // Piers at every fifth sample run from just under the deck down to y 12, the
                    // wall top. At s = 10 the deck is at 16, and the pier fills 15 down to 12.
                    for (int h = 1; h <= y - 12; h++) {
                        sink.set(x, y - h, z, Material.WHITE_STONE);
                    }
                }
            }
        }
    }

    /**
     * Chooses a wall cell's material from its offsets, its layer, its distance from the axis and
     * its atan2 angle; returning null leaves that cell unwritten.
     */
    private interface WallFn {
        Material at(int dx, int y, int dz, double radialDistance, double angle);
    }

    /**
     * On each layer from y0 to y1, visits every cell of a square around the axis and asks fn about
     * those whose distance lies from the inner radius to rOuter, both inclusive. The inner radius
     * never drops below 2, so a shell never fills the axis itself.
     */
    private void shell(final Sink sink, final int y0, final int y1, final double rOuter, final double thickness, final WallFn fn) {
        final double inner = Math.max(2.0, rOuter - thickness);
        final int span = (int) Math.ceil(rOuter) + 1;
        for (int y = y0; y <= y1; y++) {
            for (int dx = -span; dx <= span; dx++) {
                for (int dz = -span; dz <= span; dz++) {
                    final double d = Math.sqrt(dx * dx + dz * dz);
                    if (d > rOuter || d < inner) {
                        continue;
                    }
                    final Material m = fn.at(dx, y, dz, d, Math.atan2(dz, dx));
                    if (m != null) {
                        sink.set(dx, y, dz, m);
                    }
                }
            }
        }
    }

    /**
     * Writes every cell on layer y whose distance lies between the two radii, both inclusive. An
     * inner radius of 0 makes a solid disc, and an inner radius above rOuter draws nothing.
     */
    private void annulus(final Sink sink, final int y, final double rInner, final double rOuter, final Material m) {
        final int span = (int) Math.ceil(rOuter);
        for (int dx = -span; dx <= span; dx++) {
            for (int dz = -span; dz <= span; dz++) {
                final double d = Math.sqrt(dx * dx + dz * dz);
                if (d <= rOuter && d >= rInner) {
                    sink.set(dx, y, dz, m);
                }
            }
        }
    }

    /**
     * Solid disc with a two-block rim: cells farther out than r - 2 get outer, and the rest get
     * inner.
     */
    private void disc(final Sink sink, final int y, final double r, final Material outer, final Material inner) {
        final int span = (int) Math.ceil(r);
        for (int dx = -span; dx <= span; dx++) {
            for (int dz = -span; dz <= span; dz++) {
                final double d = Math.sqrt(dx * dx + dz * dz);
                if (d <= r) {
                    sink.set(dx, y, dz, d > r - 2.0 ? outer : inner);
                }
            }
        }
    }

    /**
     * Three rings climbing from y, each reaching another third of the overhang outward; for rOuter
     * 26 and overhang 7, the outer edges are 28.3, 30.7 and 33. A dentil row of (int)(rOuter * 4)
     * blocks hangs one layer below, at 40 percent of the overhang.
     */
    private void cornice(final Sink sink, final int y, final double rOuter, final double overhang) {
        for (int layer = 0; layer < 3; layer++) {
            final double r = rOuter + overhang * (layer + 1) / 3.0;
            annulus(sink, y + layer, r - 1.8, r, layer == 2 ? Material.GILDED : (layer == 1 ? Material.WHITE_TRIM : Material.WHITE_BLOCK));
        }
        final int count = (int) (rOuter * 4.0);
        for (int i = 0; i < count; i++) {
            final double a = i * Math.PI * 2.0 / count;
            sink.set((int) Math.round(Math.cos(a) * (rOuter + overhang * 0.4)), y - 1,
                    (int) Math.round(Math.sin(a) * (rOuter + overhang * 0.4)), Material.WHITE_TRIM);
        }
    }

    /**
     * A floor ring 1.2 wide at y, posts two high on every other one of count angles, and a thin
     * cap ring 0.6 wide at y + 2 that meets the post tops.
     */
    private void balustrade(final Sink sink, final int y, final double r, final int count) {
        annulus(sink, y, r - 1.2, r, Material.WHITE_SMOOTH);
        for (int i = 0; i < count; i++) {
            final double a = i * Math.PI * 2.0 / count;
            final int x = (int) Math.round(Math.cos(a) * r);
            final int z = (int) Math.round(Math.sin(a) * r);
            if (i % 2 == 0) {
                sink.set(x, y + 1, z, Material.WHITE_TRIM);
                sink.set(x, y + 2, z, Material.WHITE_TRIM);
            }
        }
        annulus(sink, y + 2, r - 0.6, r, Material.WHITE_TRIM);
    }

    /**
     * thick = 2 drops the four diagonal cells, giving a plus shape; any other value fills the full
     * 3 by 3. Layers where y is a multiple of 12 are gilded.
     */
    private void column(final Sink sink, final double angle, final double r, final int y0, final int y1, final int thick) {
        for (int y = y0; y <= y1; y++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (thick == 2 && Math.abs(dx) + Math.abs(dz) > 1) {
                        continue;
                    }
                    sink.set((int) Math.round(Math.cos(angle) * r) + dx, y,
                            (int) Math.round(Math.sin(angle) * r) + dz,
                            y % 12 == 0 ? Material.GILDED : Material.PILLAR);
                }
            }
        }
    }

    /**
     * Takes 19 samples from a0 to a1, each raised by round(rise * sin(πt)), so the ends sit at
     * yBase and the middle at yBase + rise. Each further unit of thick adds a trim block 0.6
     * farther out; the innermost block is brick.
     */
    private void arcBetween(final Sink sink, final double a0, final double a1, final double r, final int yBase, final int rise, final int thick) {
        final int steps = 18;
        for (int s = 0; s <= steps; s++) {
            final double t = s / (double) steps;
            final double a = a0 + (a1 - a0) * t;
            final int y = yBase + (int) Math.round(Math.sin(t * Math.PI) * rise);
            for (int w = 0; w < thick; w++) {
                sink.set((int) Math.round(Math.cos(a) * (r + w * 0.6)), y,
                        (int) Math.round(Math.sin(a) * (r + w * 0.6)),
                        w == 0 ? Material.WHITE_BRICK : Material.WHITE_TRIM);
            }
        }
    }

    /**
     * Clears AIR through depth rings r, r - 1 and so on, for offsets w that step by 0.5 from
     * -halfWidth, each turning the angle by 0.035 radians. The top drops by 2 per unit of |w|
     * beyond 0.8. For the plinth, w runs -3.4, -2.9, ... up to 3.1: w near 0.1 clears y 1 to 8,
     * and w near 2.6 (about 2.4 blocks to the side at radius 26) clears y 1 to 4.
     */
    private void archOpening(final Sink sink, final double angle, final double r, final int yBottom, final int yTop,
                             final double halfWidth, final int depth) {
        for (double w = -halfWidth; w <= halfWidth; w += 0.5) {
            final double a = angle + w * 0.035;
            final double limit = yTop - Math.max(0.0, Math.abs(w) - 0.8) * 2.0;
            for (int y = yBottom; y <= (int) limit; y++) {
                for (int d = 0; d < depth; d++) {
                    final double rr = r - d;
                    sink.set((int) Math.round(Math.cos(a) * rr), y, (int) Math.round(Math.sin(a) * rr), Material.AIR);
                }
            }
        }
    }

    /**
     * Returns true when the arc distance from the middle of the angle's sector is under width.
     * Adding 8π, always a whole number of sectors, makes the remainder non-negative without moving
     * the sectors. With count 24 the pilasters stand at 7.5 + 15k degrees.
     */
    private boolean isPilaster(final double angle, final double r, final int count, final double width) {
        final double sector = Math.PI * 2.0 / count;
        final double a = ((angle + Math.PI * 8.0) % sector) - sector * 0.5;
        return Math.abs(a) * r < width;
    }

    /**
     * Tests two vertical bands, each running from base up to base + height in whatever y the
     * caller passes, against twelve windows centred at 15 + 30k degrees. Since any match returns
     * true, a layer inside both bands is open wherever either band's test passes.
     */
    private boolean windowBay(final int y, final double angle, final double r, final int base1, final int base2, final int height, final int height2) {
        for (int k = 0; k < 2; k++) {
            final int base = k == 0 ? base1 : base2;
            final int h = k == 0 ? height : height2;
            final int local = y - base;
            if (local < 0 || local > h) {
                continue;
            }
            final int windows = 12;
            for (int i = 0; i < windows; i++) {
                final double a = (i + 0.5) * Math.PI * 2.0 / windows;
                final double delta = Math.abs(normalizeAngle(angle - a));
                // The half-width in blocks is 1.6, narrowing to 1.0 at local = h - 3 and to 0.6
                // for the top three layers of a band.
                final double half = local > h - 3 ? 0.60 : (local > h - 4 ? 1.0 : 1.6);
                if (delta * r < half) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Places (int)(radius * 12) points around the ring, 336 for the main one. Each point's y is
     * yBase + v, plus tilt times its x, so the ring tips about the z axis, plus a three-lobed wave
     * of ±1.6. For the main ring, angle 0 gives 210 + 28 * 0.18 = 215.04, which rounds to 215, and
     * angle π gives 205. Every eighth point glows on the main ring, and every tenth on the others.
     */
    private void drawRing(final Sink sink, final int yBase, final double radius, final int radialThick, final int vertThick,
                          final double tilt, final boolean main) {
        final int steps = (int) (radius * 12.0);
        for (int i = 0; i < steps; i++) {
            final double a = i * Math.PI * 2.0 / steps;
            for (int r = 0; r < radialThick; r++) {
                final double rr = radius + r * 0.9;
                final double x = Math.cos(a) * rr;
                final double z = Math.sin(a) * rr;
                for (int v = 0; v < vertThick; v++) {
                    final double y = yBase + v + x * tilt + Math.sin(a * 3.0) * 1.6;
                    final Material m = main ? (i % 8 == 0 ? Material.GLOW : Material.CRYSTAL) : (i % 10 == 0 ? Material.GLOW : Material.CRYSTAL);
                    sink.set((int) Math.round(x), (int) Math.round(y), (int) Math.round(z), m);
                }
            }
        }
    }

    /**
     * Brings an angle into the range -π to π by adding or removing whole turns; the loops handle
     * inputs several turns away.
     */
    private static double normalizeAngle(double a) {
        while (a > Math.PI) {
            a -= Math.PI * 2.0;
        }
        while (a < -Math.PI) {
            a += Math.PI * 2.0;
        }
        return a;
    }
}
