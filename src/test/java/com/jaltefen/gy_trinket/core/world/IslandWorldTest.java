/*
 * Tests run against a live game server from GameTest and read blocks from the island dimension's
 * ServerLevel to check the island generator's output: the centre column's layers, the top blocks
 * of several zones, a town grid taken from a test resource, and where ruined tower starts appear.
 * One test builds a RuinedTowerBlueprint in memory, with no level, and records its cells in a map
 * keyed by x, y, z lists. The last test calls IslandWorldRules.onServerStarted directly and
 * compares the island's time and weather with the server-wide game rules. The helpers island, at,
 * tops and union only read state and return fresh sets.
 */
package com.jaltefen.gy_trinket.core.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.core.world.terrain.BattlefieldTerrain;
import com.jaltefen.gy_trinket.core.world.terrain.RuinedTowerBlueprint;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraftforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.Test;

class IslandWorldTest {

    /**
     * Blocks allowed as terrain tops in the pad and island chunks; several tests reuse the set.
     */
    private static final Set<Block> ISLAND = Set.of(Blocks.f_152497_, Blocks.f_50228_, Blocks.f_50281_,
            Blocks.f_50069_, Blocks.f_50224_);
    private static final Set<Block> RING = Set.of(Blocks.f_152496_, Blocks.f_50334_, Blocks.f_152597_, Blocks.f_49994_);
    private static final Set<Block> DECK = Set.of(Blocks.f_50228_, Blocks.f_152497_, Blocks.f_152496_, Blocks.f_50069_);
    /**
     * Crater blocks can top out inside both ring and deck chunks, so the tests join this set with
     * RING or DECK instead of checking either alone.
     */
    private static final Set<Block> CRATER = Set.of(Blocks.f_50450_, Blocks.f_50730_, Blocks.f_50137_, Blocks.f_152496_,
            Blocks.f_50334_, Blocks.f_49994_, Blocks.f_50652_);

    /**
     * Fails the calling test at once with a message when the dimension is absent, so later steps
     * never work on a null level.
     */
    private static ServerLevel island() {
        ServerLevel island = GameTest.game().server().m_129880_(IslandTeleporter.ISLAND_DIMENSION);
        assertNotNull(island, "the island dimension is loaded from the data");
        return island;
    }

    private static Block at(ServerLevel level, int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    /** The terrain's top block of each column of a chunk (loose blocks above it left out). */
    private static Set<Block> tops(ServerLevel island, int chunkX, int chunkZ) {
        Set<Block> out = new HashSet<>();
        // Covers the 16 columns of one chunk; for example chunk 13 gives x 208 to 223, and chunk
        // -30 gives x -480 to -465.
        for (int x = chunkX * 16; x < chunkX * 16 + 16; x++) {
            for (int z = chunkZ * 16; z < chunkZ * 16 + 16; z++) {
                // The generator's height is the first free y above its terrain, so subtracting 1
                // gives the top terrain block; asking the generator instead of the level keeps
                // loose placed blocks out. At 0,0 the first test expects 33, so the block read is
                // at y 32.
                int top = island.generator().m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, island,
                        island.randomState()) - 1;
                out.add(at(island, x, top, z));
            }
        }
        return out;
    }

    private static Set<Block> union(Set<Block> a, Set<Block> b) {
        // Copies a into a new set, so neither argument is changed.
        Set<Block> out = new HashSet<>(a);
        out.addAll(b);
        return out;
    }

    @Test
    void theChunkAtTheCentreIsBedrockStoneAndThePadSurfaceAtY32() {
        ServerLevel island = island();
        assertInstanceOf(IslandChunkGenerator.class, island.generator());
        // Columns 0 to 15 on both axes make up chunk 0,0, the chunk at the centre.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                assertEquals(Blocks.f_50752_, at(island, x, -64, z));
                assertEquals(Blocks.f_50069_, at(island, x, -63, z));
                assertEquals(Blocks.f_50069_, at(island, x, 27, z));
                assertTrue(ISLAND.contains(at(island, x, 32, z)), "pad surface at " + x + "," + z);
                assertEquals(Blocks.f_50016_, at(island, x, 34, z));
            }
        }
        assertEquals(33, island.generator().m_214096_(0, 0, Heightmap.Types.WORLD_SURFACE_WG, island,
                island.randomState()));
    }

    @Test
    void padIslandRingAndDeckTopOutWithTheirOwnBlocks() {
        ServerLevel island = island();
        assertTrue(ISLAND.containsAll(tops(island, 0, 0)), "pad");
        // Chunk coordinates pick the zones: chunk 13,0 lies at x 208 to 223, and chunk z 25 at z
        // 400 to 415.
        assertTrue(ISLAND.containsAll(tops(island, 13, 0)), "island");
        Set<Block> ring = tops(island, 0, 25);
        assertTrue(union(RING, CRATER).containsAll(ring), "ring " + ring);
        // Containment alone would also pass on a chunk of crater tops only, so at least one ring
        // block must appear.
        assertTrue(ring.contains(Blocks.f_152597_), "ring " + ring);
        // In the ring only the rim table holds calcite.
        Set<Block> rims = tops(island, -30, 10);
        assertTrue(rims.contains(Blocks.f_50652_) && rims.contains(Blocks.f_152497_), "ring rims " + rims);
        // Chunk z 56 spans z 896 to 911; the next assertion needs one of two deck blocks so the
        // chunk cannot be pure crater.
        Set<Block> deck = tops(island, 0, 56);
        assertTrue(union(DECK, CRATER).containsAll(deck), "deck " + deck);
        assertTrue(deck.contains(Blocks.f_50228_) || deck.contains(Blocks.f_152497_), "deck " + deck);
    }

    @Test
    void theTownChunkGetsTheGridOfTown1BinAtY32() {
        // The town1.bin of the test resources: a 3x2x3 grid at the town origin -93/32/-93.
        ServerLevel island = island();
        // The y 27 layer under the grid keeps the generator's block, so the two-layer grid
        // replaces only y 32 and 33.
        assertEquals(Blocks.f_50069_, at(island, -93, 27, -93));
        assertEquals(Blocks.GOLD_BLOCK, at(island, -93, 32, -93));
        assertEquals(Blocks.GOLD_BLOCK, at(island, -93, 33, -93));
        // One step along z from the origin lands on the next grid cell.
        assertEquals(Blocks.QUARTZ_STAIRS, at(island, -93, 32, -92));
        assertEquals(Blocks.f_50016_, at(island, -91, 32, -93), "an air cell clears the surface block");
        assertTrue(ISLAND.contains(at(island, -92, 32, -93)), "a 0xFF cell keeps the terrain");
    }

    @Test
    void aRuinedTowerStartsWhereTheStructureSetPlacesItNearTheCentre() {
        ServerLevel island = island();
        // Looks up the set by id in the level's registry; the cast below makes the test fail if
        // its placement is not a random spread.
        StructureSet set = island.m_9598_().<StructureSet>m_175515_(Registries.STRUCTURE_SET)
                .m_7745_(new ResourceLocation("valtenex", "ruined_towers"));
        RandomSpreadStructurePlacement placement = (RandomSpreadStructurePlacement) set.placement();
        // Region 0,0 has one candidate chunk, worked out from the level's seed, which is the one
        // near the centre.
        ChunkPos site = placement.getPotentialStructureChunk(island.m_7328_(), 0, 0);
        assertTrue(BattlefieldTerrain.isTowerSite(site.m_151390_(), site.m_151393_()));

        // Loads the site chunk to the given status and keeps only tower starts, as the chunk may
        // hold other starts.
        List<StructureStart> towers = island.m_6522_(site.f_45578_, site.f_45579_, ChunkStatus.f_62326_, true)
                .getAllStarts().values().stream().filter(s -> s.getStructure() instanceof RuinedTowerStructure).toList();
        assertEquals(1, towers.size());
        StructureStart tower = towers.get(0);
        BlockPos centre = tower.m_73601_().getCenter();
        // The two site coordinates passed to isTowerSite must also match the tower box centre read
        // by m_123341_ and m_123343_.
        assertEquals(site.m_151390_(), centre.m_123341_());
        assertEquals(site.m_151393_(), centre.m_123343_());
        assertInstanceOf(RuinedTowerPiece.class, tower.getPieces().get(0));

        ChunkPos far = placement.getPotentialStructureChunk(island.m_7328_(), 48, 0);
        // The candidate chunk of region 48,0 must have no start of any structure.
        assertTrue(island.m_6522_(far.f_45578_, far.f_45579_, ChunkStatus.f_62326_, true).getAllStarts().isEmpty());

        // The island generator places only town starts; placed in its chunk, the tower sets its blocks.
        Set<String> materials = new HashSet<>();
        Arrays.stream(RuinedTowerBlueprint.Material.values()).forEach(m -> materials.add(m.blockId()));
        // Air is dropped because untouched sky would otherwise count as placed material.
        materials.remove("minecraft:air");
        // The box spans the site chunk's full columns from y -63 to 319, and the piece writes only
        // inside it.
        BoundingBox chunkBox = new BoundingBox(site.m_45604_(), -63, site.m_45605_(), site.m_45608_(), 319,
                site.m_45609_());
        // A fixed seed of 0 keeps the placement the same on each run.
        tower.m_226850_(island, island.structureManager(), island.generator(), RandomSource.m_216335_(0L), chunkBox, site);
        int placed = 0;
        for (int x = site.m_45604_(); x <= site.m_45608_(); x++) {
            for (int z = site.m_45605_(); z <= site.m_45609_(); z++) {
                for (int y = 0; y < 320; y++) {
                    if (materials.contains(BuiltInRegistries.f_256975_.m_7981_(at(island, x, y, z)).toString())) {
                        placed++;
                    }
                }
            }
        }
        assertTrue(placed > 0);
    }

    @Test
    void theTowersUpperTiersHaveWindowsItsArchesOpenTheWallAndTheInnerHousesStandOnTheTerrace() {
        Map<List<Integer>, RuinedTowerBlueprint.Material> cells = new HashMap<>();
        // The callback stores each cell, so a later cell at the same position replaces an earlier
        // one.
        new RuinedTowerBlueprint(0L).build((x, y, z, m) -> cells.put(List.of(x, y, z), m));
        assertTrue(hasDarkBetween(cells, 58, 96), "belfry windows");
        assertTrue(hasDarkBetween(cells, 100, 134), "drum windows");
        // At 22.5 degrees, radius 25 rounds to cell 23,10 (23.097 and 9.567), which must be air at
        // y 6, an arch opening in the wall.
        double a = Math.PI / 8.0;
        assertEquals(RuinedTowerBlueprint.Material.AIR,
                cells.get(List.of((int) Math.round(Math.cos(a) * 25.0), 6, (int) Math.round(Math.sin(a) * 25.0))));
        // At radius 38 the same angle gives cell 35,15 (35.107 and 14.542).
        int houseX = (int) Math.round(Math.cos(a) * 38.0);
        int houseZ = (int) Math.round(Math.sin(a) * 38.0);
        // No cell at y 0 while y 6 holds WHITE_POLISHED, so the house starts at terrace height.
        assertNull(cells.get(List.of(houseX, 0, houseZ)));
        assertEquals(RuinedTowerBlueprint.Material.WHITE_POLISHED, cells.get(List.of(houseX, 6, houseZ)));
    }

    /**
     * Key index 1 is y, and both bounds are inclusive.
     */
    private static boolean hasDarkBetween(Map<List<Integer>, RuinedTowerBlueprint.Material> cells, int y0, int y1) {
        return cells.entrySet().stream().anyMatch(e -> e.getValue() == RuinedTowerBlueprint.Material.DARK
                && e.getKey().get(1) >= y0 && e.getKey().get(1) <= y1);
    }

    @Test
    void theIslandIsSetToNightAndClearWeatherWhileTheServersCyclesRunOn() {
        ServerLevel island = island();
        MinecraftServer server = GameTest.game().server();
        // Both rules are switched on first, so the checks after the handler show it leaves them
        // on.
        server.m_129900_().m_46170_(GameRules.f_46140_).m_46246_(true, server);
        server.m_129900_().m_46170_(GameRules.f_46150_).m_46246_(true, server);
        // Changes the island's state before the handler runs, so the checks that follow show what
        // onServerStarted sets and not what the level held before.
        island.m_8606_(0, 100, true, true);
        IslandWorldRules.onServerStarted(new ServerStartedEvent(server));
        assertTrue(server.m_129900_().m_46207_(GameRules.f_46140_), "the overworld's day goes on");
        assertTrue(server.m_129900_().m_46207_(GameRules.f_46150_), "the overworld's weather goes on");
        // The island's value read through m_46468_ must be exactly 16000 after the handler.
        assertEquals(16000L, island.m_46468_());
        assertFalse(island.m_46471_());
        assertFalse(island.m_46470_());
    }
}
