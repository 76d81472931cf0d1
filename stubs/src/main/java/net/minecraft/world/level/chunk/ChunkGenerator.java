// Stand-in for Minecraft: makes a chunk's structure starts and references, terrain, surface,
// carvings and decoration; concrete generators are decoded by the type their data names.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class ChunkGenerator {
    /** CODEC: the generator type named by "type" decodes the rest. */
    public static final Codec<ChunkGenerator> f_62136_ = BuiltInRegistries.registry(Registries.f_256783_).m_194605_()
            .<ChunkGenerator>dispatch("type", ChunkGenerator::m_6909_, Function.identity());

    protected final BiomeSource f_62137_; // biomeSource

    public ChunkGenerator(BiomeSource biomeSource) {
        this.f_62137_ = biomeSource;
    }

    protected abstract Codec<? extends ChunkGenerator> m_6909_(); // codec

    /** fillFromNoise */
    public abstract CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random,
            StructureManager structureManager, ChunkAccess chunk);

    /** buildSurface */
    public abstract void m_214194_(WorldGenRegion region, StructureManager structureManager, RandomState random,
            ChunkAccess chunk);

    /** applyCarvers */
    public abstract void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomeManager,
            StructureManager structureManager, ChunkAccess chunk, GenerationStep.Carving step);

    /** spawnOriginalMobs */
    public abstract void m_6929_(WorldGenRegion region);

    public abstract int m_6331_(); // getGenDepth

    public abstract int m_6337_(); // getSeaLevel

    public abstract int m_142062_(); // getMinY

    /** getBaseHeight */
    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);

    /** getBaseColumn */
    public abstract NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random);

    /** addDebugScreenInfo */
    public abstract void m_213600_(List<String> info, RandomState random, BlockPos pos);

    /** getFirstOccupiedHeight */
    public int m_223235_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return m_214096_(x, z, type, level, random) - 1;
    }

    /** applyBiomeDecoration: places the structure starts (and features) that reach the chunk. */
    public abstract void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager);

    /**
     * Stand-in: createStructures, the start of each structure set that picks this chunk, for the
     * structures whose biomes this generator's biome source has.
     */
    public void createStructures(RegistryAccess access, RandomState randomState, StructureTemplateManager templates,
            long seed, ChunkAccess chunk) {
        ChunkPos pos = chunk.m_7697_();
        Registry<Structure> structures = access.m_175515_(Registries.f_256944_);
        Registry<Biome> biomes = access.m_175515_(Registries.BIOME);
        for (StructureSet set : access.<StructureSet>m_175515_(Registries.STRUCTURE_SET)) {
            if (!set.placement().isStructureChunk(seed, pos.f_45578_, pos.f_45579_)) {
                continue;
            }
            List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>();
            // Here each entry is dropped unless its structure has a biome the source can give,
            // unlike Minecraft, which keeps whole sets that have such a structure and leaves every
            // entry in the weighted draw, so the rolls can pick differently.
            for (StructureSet.StructureSelectionEntry entry : set.structures()) {
                Structure structure = structures.m_7745_(entry.structure());
                if (structure != null && f_62137_.possibleBiomes().stream()
                        .anyMatch(b -> structure.biomes().contains(biomes.m_203636_(b).orElseThrow()))) {
                    entries.add(entry);
                }
            }
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            random.setLargeFeatureSeed(seed, pos.f_45578_, pos.f_45579_);
            while (!entries.isEmpty()) {
                int total = entries.stream().mapToInt(StructureSet.StructureSelectionEntry::weight).sum();
                int roll = entries.size() == 1 ? 0 : random.m_188503_(total);
                StructureSet.StructureSelectionEntry picked = entries.get(0);
                for (StructureSet.StructureSelectionEntry entry : entries) {
                    picked = entry;
                    if ((roll -= entry.weight()) < 0) {
                        break;
                    }
                }
                Structure structure = structures.m_7745_(picked.structure());
                StructureStart start = structure.generate(access, this, f_62137_, randomState, templates, seed, pos, chunk,
                        structure.biomes()::contains);
                if (start.m_73603_()) {
                    chunk.setStartForStructure(structure, start);
                    break;
                }
                entries.remove(picked);
            }
        }
    }

    /** Stand-in: createReferences, to every start within 8 chunks whose box reaches this chunk. */
    public void createReferences(Function<ChunkPos, ChunkAccess> startsAt, ChunkAccess chunk) {
        ChunkPos pos = chunk.m_7697_();
        BoundingBox columns = new BoundingBox(pos.m_45604_(), Integer.MIN_VALUE / 2, pos.m_45605_(),
                pos.m_45608_(), Integer.MAX_VALUE / 2, pos.m_45609_());
        for (int x = pos.f_45578_ - 8; x <= pos.f_45578_ + 8; x++) {
            for (int z = pos.f_45579_ - 8; z <= pos.f_45579_ + 8; z++) {
                ChunkAccess other = startsAt.apply(new ChunkPos(x, z));
                for (Map.Entry<Structure, StructureStart> e : other.getAllStarts().entrySet()) {
                    if (e.getValue().m_73601_().intersects(columns)) {
                        chunk.addReferenceForStructure(e.getKey(), other.m_7697_().toLong());
                    }
                }
            }
        }
    }
}
