/*
 * Generates the island dimension's terrain from a BattlefieldTerrain height field, seeded from the
 * world's RandomState. m_213974_ fills each column with f_50069_ from the minimum y up to the
 * floored height, with f_50752_ on the bottom layer. m_214194_ then repaints the top few blocks of
 * that fill by crater, rim and zone values, and adds a scattered block above some columns.
 * m_213609_ places only Town1Structure starts and then the town templates. Height queries and
 * noise columns read the same height field, so they agree with the fill step, and the carving and
 * initial spawn hooks do nothing.
 */
package com.jaltefen.gy_trinket.core.world;

import com.jaltefen.gy_trinket.core.world.terrain.BattlefieldTerrain;
import com.jaltefen.gy_trinket.valtenex;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.RandomSupport;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class IslandChunkGenerator extends ChunkGenerator {

    /**
     * Only the biome source is serialized. The terrain needs no stored settings because its seed
     * is taken from the RandomState each time it is built.
     */
    public static final Codec<IslandChunkGenerator> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(gen -> gen.f_62137_)
            ).apply(instance, IslandChunkGenerator::new));

    /**
     * This salt selects the generator's own random stream from the RandomState. The terrain seed
     * and the per-column rolls in m_214194_ both use that stream.
     */
    private static final ResourceLocation TERRAIN_SALT =
            new ResourceLocation("valtenex", "battlefield");

    public IslandChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    private BattlefieldTerrain terrain(RandomState random) {
        // The seed is the first long drawn at (0, 0, 0) of the salted stream. It therefore depends
        // only on the RandomState and the salt, not on the position being asked for, so every
        // method builds the same height field.
        long seed = random.m_224565_(TERRAIN_SALT).m_213715_(0, 0, 0).m_188505_();
        return new BattlefieldTerrain(seed);
    }

    private int surfaceHeight(int x, int z, RandomState random) {
        // Floors the raw height, so 63.7 gives 63 and -0.2 gives -1. Callers treat the result as
        // the y of the top solid block.
        return (int) Math.floor(terrain(random).height(x, z));
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
            RandomState random, StructureManager structureManager, ChunkAccess chunk) {
        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();
        BlockState stone = Blocks.f_50069_.m_49966_();
        BlockState bedrock = Blocks.f_50752_.m_49966_();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // One terrain object is built per chunk and reused for all 256 columns, rather than one
        // per column through surfaceHeight.
        BattlefieldTerrain terrain = terrain(random);
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int top = (int) Math.floor(terrain.height(minX + lx, minZ + lz));
                // Fills from the generator's minimum y up to and including the floored height. If
                // the height lies below the minimum y, the loop runs zero times and the column
                // stays empty.
                for (int y = m_142062_(); y <= top; y++) {
                    cursor.m_122178_(minX + lx, y, minZ + lz);
                    // Only the lowest layer gets f_50752_; every block above it is f_50069_.
                    // m_214194_ checks for f_50069_ before it repaints.
                    chunk.m_6978_(cursor, y == m_142062_() ? bedrock : stone, false);
                }
            }
        }
        // Recomputes the two worldgen heightmaps from the filled blocks, so later steps see the
        // new surface.
        Heightmap.m_64256_(chunk, EnumSet.of(Heightmap.Types.OCEAN_FLOOR_WG, Heightmap.Types.WORLD_SURFACE_WG));
        // All work runs on the calling thread, so the returned future is already complete.
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager, RandomState random, ChunkAccess chunk) {
        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();
        BattlefieldTerrain terrain = terrain(random);
        // Uses the same salted stream as the terrain seed. It is queried per column below, so each
        // column's rolls depend only on its x and z.
        PositionalRandomFactory columns = random.m_224565_(TERRAIN_SALT);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = minX + lx;
                int wz = minZ + lz;
                BattlefieldTerrain.Sample sample = terrain.sample(wx, wz);
                int top = (int) Math.floor(sample.height());
                // Leaves columns near the vertical limits unpainted. A top at the minimum y + 1 or
                // lower, or at 384 + minimum y - 1 or higher, is skipped.
                if (top <= m_142062_() + 1 || top >= m_6331_() + m_142062_() - 1) {
                    continue;
                }
                // The per-column random is read in a fixed order: depth, one roll in surfaceBlock,
                // one in subSurfaceBlock, then the scatter roll and its boolean pick. Reordering
                // these draws changes the output of every column.
                RandomSource column = columns.m_213715_(wx, 0, wz);
                // The painted depth is 3, 4 or 5 blocks.
                int depth = 3 + column.m_188503_(3);
                BlockState surface = surfaceBlock(sample, column);
                BlockState sub = subSurfaceBlock(sample, column);
                // Walks down from the top for depth blocks, and stops above the minimum y so the
                // bottom f_50752_ layer is never repainted.
                for (int y = top; y > top - depth && y > m_142062_(); y--) {
                    cursor.m_122178_(wx, y, wz);
                    // Only f_50069_ is replaced, so any other block already in the column keeps
                    // its state.
                    if (chunk.m_8055_(cursor).m_60713_(Blocks.f_50069_)) {
                        chunk.m_6978_(cursor, y == top ? surface : sub, false);
                    }
                }
                // About 6% of columns get one extra block at top + 1. A boolean roll picks between
                // the two states half and half.
                if (column.m_188500_() < 0.06) {
                    cursor.m_122178_(wx, top + 1, wz);
                    if (chunk.m_8055_(cursor).m_60795_()) {
                        chunk.m_6978_(cursor, column.m_188499_() ? Blocks.f_50652_.m_49966_() : Blocks.f_50334_.m_49966_(), false);
                    }
                }
            }
        }
    }

    /** Pick the top block of a column from its terrain sample. */
    private BlockState surfaceBlock(BattlefieldTerrain.Sample sample, RandomSource column) {
        // The tests run in priority order: deep crater, shallow crater, rim, then the zone bands.
        // The first match wins, so a crater column inside the island band never reaches the island
        // table. Each table compares one roll in [0,1) against rising cut-offs. For example, with
        // crater 0.9 and roll 0.05 the first test returns f_50450_, while roll 0.4 fails the 0.28
        // check and returns f_50137_ at 0.52.
        double crater = sample.crater();
        double rim = sample.rim();
        double zone = sample.zone();
        double roll = column.m_188500_();

        // Zone bands: 0.6 up to 1.6 is the island (1), 1.6 and above the ring (2); the outer deck
        // (0) falls through to the last table.
        boolean island = zone >= 0.6 && zone < 1.6;
        boolean ring = zone >= 1.6;

        if (crater > 0.62) {
            // The f_50450_ chance exists only above crater 0.86. Between 0.62 and 0.86, a roll
            // under 0.1 takes f_50730_ instead.
            if (crater > 0.86 && roll < 0.1) return Blocks.f_50450_.m_49966_();
            if (roll < 0.28) return Blocks.f_50730_.m_49966_();
            if (roll < 0.52) return Blocks.f_50137_.m_49966_();
            return Blocks.f_152496_.m_49966_();
        }
        if (crater > 0.28) {
            if (roll < 0.30) return Blocks.f_50334_.m_49966_();
            if (roll < 0.55) return Blocks.f_49994_.m_49966_();
            return Blocks.f_152496_.m_49966_();
        }
        // Rim is only consulted once both crater tests have failed, that is, when crater is at or
        // below 0.28.
        if (rim > 0.14) {
            if (roll < 0.30) return Blocks.f_49994_.m_49966_();
            if (roll < 0.55) return Blocks.f_50652_.m_49966_();
            if (roll < 0.78) return Blocks.f_152497_.m_49966_();
            return Blocks.f_50652_.m_49966_();
        }
        if (island) {
            if (roll < 0.30) return Blocks.f_152497_.m_49966_();
            if (roll < 0.60) return Blocks.f_50228_.m_49966_();
            if (roll < 0.72) return Blocks.f_50281_.m_49966_();
            if (roll < 0.84) return Blocks.f_50069_.m_49966_();
            return Blocks.f_50224_.m_49966_();
        }
        if (ring) {
            if (roll < 0.38) return Blocks.f_152496_.m_49966_();
            if (roll < 0.62) return Blocks.f_50334_.m_49966_();
            if (roll < 0.78) return Blocks.f_152597_.m_49966_();
            return Blocks.f_49994_.m_49966_();
        }
        // This is the outer deck table, reached when zone is below 0.6 and no crater or rim test
        // matched.
        if (roll < 0.32) return Blocks.f_50228_.m_49966_();
        if (roll < 0.56) return Blocks.f_152497_.m_49966_();
        if (roll < 0.76) return Blocks.f_152496_.m_49966_();
        return Blocks.f_50069_.m_49966_();
    }

    private BlockState subSurfaceBlock(BattlefieldTerrain.Sample sample, RandomSource column) {
        // Draws a separate roll from the same column random, after surfaceBlock's roll. The crater
        // cut-off here is 0.5 rather than 0.28 or 0.62. So a column with crater 0.4 gets a
        // shallow-crater top over a zone-based sublayer.
        double roll = column.m_188500_();
        if (sample.crater() > 0.5) {
            return roll < 0.5 ? Blocks.f_152496_.m_49966_() : Blocks.f_152550_.m_49966_();
        }
        // Uses the same island band as surfaceBlock, 0.6 inclusive to 1.6 exclusive. The ring and
        // the outer deck share the last table.
        if (sample.zone() >= 0.6 && sample.zone() < 1.6) {
            return roll < 0.45 ? Blocks.f_152497_.m_49966_() : Blocks.f_50228_.m_49966_();
        }
        if (roll < 0.40) return Blocks.f_152496_.m_49966_();
        if (roll < 0.70) return Blocks.f_50334_.m_49966_();
        return Blocks.f_50069_.m_49966_();
    }

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState random,
            BiomeManager biomeManager, StructureManager structureManager,
            ChunkAccess chunk, GenerationStep.Carving step) {
        // no caves
    }

    /** Places only Town1Structure starts, step by step in registry order, then the town templates for this chunk. */
    @Override
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        ChunkPos chunkPos = chunk.m_7697_();
        SectionPos originSection = SectionPos.m_123196_(chunkPos, level.m_151560_());
        Registry<Structure> registry = level.m_9598_().m_175515_(Registries.f_256944_);
        // Groups every registered structure by the ordinal of its m_226619_ value, so the loop can
        // walk the steps in order. Within a step, the list keeps the registry's stream order, and
        // that order sets each structure's index.
        Map<Integer, List<Structure>> byStep = registry.m_123024_()
                .collect(Collectors.groupingBy(s -> s.m_226619_().ordinal()));
        WorldgenRandom rand = new WorldgenRandom(new XoroshiroRandomSource(RandomSupport.m_224599_()));
        // The seed comes from level.m_7328_() and the origin section's two block coordinates. It
        // is reapplied below with each structure's index and step, giving each structure its own
        // stream.
        long decorationSeed = rand.m_64690_(level.m_7328_(),
                originSection.m_123229_(), originSection.m_123239_());
        // Pieces are clipped to this chunk's 16×16 columns, with one block trimmed from each end
        // of the height range.
        BoundingBox box = writableArea(chunk);
        // Walks every decoration step, including steps no structure uses; for those, getOrDefault
        // yields an empty list.
        int steps = GenerationStep.Decoration.values().length;
        for (int step = 0; step < steps; step++) {
            int index = 0;
            for (Structure structure : byStep.getOrDefault(step, Collections.emptyList())) {
                // Other structures are skipped but still advance the index. A Town1Structure's
                // seed therefore depends on its position among all structures in its step, not
                // among towns alone.
                if (!(structure instanceof Town1Structure)) {
                    index++;
                    continue;
                }
                // When structureManager.m_220467_() is false, no starts are placed, but the index
                // still advances.
                if (structureManager.m_220467_()) {
                    rand.m_190064_(decorationSeed, index, step);
                    for (StructureStart start : structureManager.m_220504_(originSection, structure)) {
                        try {
                            // A failing start is logged and skipped, so the remaining starts and
                            // steps in this chunk still run.
                            start.m_226850_(level, structureManager, this, rand, box, chunkPos);
                        } catch (Exception exception) {
                            valtenex.LOGGER.error("Failed to place structure piece for {} at {}",
                                    structure, chunkPos, exception);
                        }
                    }
                }
                index++;
            }
        }
        // Runs after all structure steps, whether or not a town start was found in this chunk.
        TownTemplatePlacer.placeChunk(level, chunkPos);
    }

    private static BoundingBox writableArea(ChunkAccess chunk) {
        ChunkPos chunkPos = chunk.m_7697_();
        LevelHeightAccessor heightAccessor = chunk.m_183618_();
        int minX = chunkPos.m_45604_();
        int minZ = chunkPos.m_45605_();
        return new BoundingBox(minX, heightAccessor.m_141937_() + 1, minZ, minX + 15,
                heightAccessor.m_151558_() - 1, minZ + 15);
    }

    @Override
    public void m_6929_(WorldGenRegion region) {
        // no initial mob spawning
    }

    @Override
    public int m_6331_() {
        // This height of 384 is also the upper bound in m_214194_'s skip test.
        return 384;
    }

    @Override
    public int m_6337_() {
        return 0;
    }

    @Override
    public int m_142062_() {
        // The fill loop, the bottom f_50752_ layer, the painting limits and the noise columns all
        // start from this value.
        return BattlefieldTerrain.MIN_Y;
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        // Adds one to the floored height, giving the first y above the top block. The heightmap
        // type and accessor are ignored, so every type gets the same answer.
        return surfaceHeight(x, z, random) + 1;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        int top = surfaceHeight(x, z, random);
        // The length counts blocks from the minimum y up to top inclusive, so a top 10 blocks
        // above the minimum gives 11 entries. A top below the minimum gives an empty column
        // instead of a negative size.
        BlockState[] states = new BlockState[Math.max(0, top - m_142062_() + 1)];
        // Every entry is f_50069_, so the column does not reflect the repainting done in
        // m_214194_.
        Arrays.fill(states, Blocks.f_50069_.m_49966_());
        return new NoiseColumn(m_142062_(), states);
    }

    @Override
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) {
        // Samples the terrain at the queried x and z with a newly built height field, the same one
        // the fill step uses.
        BattlefieldTerrain.Sample sample = terrain(random).sample(pos.m_123341_(), pos.m_123343_());
        info.add(String.format("valtenex:battlefield  crater=%.2f rim=%.2f ejecta=%.2f",
                sample.crater(), sample.rim(), sample.ejecta()));
    }
}
