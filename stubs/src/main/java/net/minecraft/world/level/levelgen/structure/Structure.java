// Stand-in for Minecraft: a data-driven structure (its type's codec, the biomes it may start in,
// its decoration step) that finds where a chunk's start goes and builds the start's pieces.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    /** DIRECT_CODEC: the structure type named by "type" decodes the rest. */
    public static final Codec<Structure> f_226553_ = BuiltInRegistries.registry(Registries.f_256938_).m_194605_()
            .dispatch("type", Structure::m_213658_, StructureType::m_226884_);

    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    /** simpleCodec: a structure with the common settings only. */
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        return RecordCodecBuilder.create(i -> i.group(StructureSettings.CODEC.forGetter((S s) -> s.settings)).apply(i, factory));
    }

    public GenerationStep.Decoration m_226619_() { // step
        return settings.step();
    }

    public BiomeSet biomes() {
        return settings.biomes();
    }

    public abstract StructureType<?> m_213658_(); // type

    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context); // findGenerationPoint

    /** Stand-in: generate, the start of this structure in a chunk, or INVALID_START. */
    public StructureStart generate(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource,
            RandomState randomState, StructureTemplateManager templates, long seed, ChunkPos chunkPos,
            LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureSeed(seed, chunkPos.f_45578_, chunkPos.f_45579_);
        GenerationContext context = new GenerationContext(generator, randomState, templates, random, chunkPos,
                heightAccessor);
        // The start's position is checked in quarter-block biome coordinates (x, y, z shifted
        // right by 2) with no climate sampler, unlike Minecraft's getNoiseBiome, and a biome id
        // the registry lacks throws here.
        Optional<GenerationStub> stub = m_214086_(context).filter(s -> validBiome.test(registryAccess
                .m_175515_(Registries.BIOME).m_203636_(biomeSource.getNoiseBiome(s.position().m_123341_() >> 2,
                        s.position().m_123342_() >> 2, s.position().m_123343_() >> 2)).orElseThrow()));
        if (stub.isPresent()) {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            stub.get().generator().accept(builder);
            StructureStart start = new StructureStart(this, builder.build());
            if (start.m_73603_()) {
                return start;
            }
        }
        return StructureStart.f_73561_;
    }

    /** The common settings every structure's data has. */
    public record StructureSettings(BiomeSet biomes, GenerationStep.Decoration step, String terrainAdaptation) {
        /**
         * Spawn overrides are not read here, and any terrain_adaptation string is kept, where
         * Minecraft's codec reads spawn_overrides and accepts only its named terrain adjustments.
         */
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                BiomeSet.CODEC.fieldOf("biomes").forGetter(StructureSettings::biomes),
                GenerationStep.Decoration.CODEC.optionalFieldOf("step", GenerationStep.Decoration.SURFACE_STRUCTURES)
                        .forGetter(StructureSettings::step),
                Codec.STRING.optionalFieldOf("terrain_adaptation", "none").forGetter(StructureSettings::terrainAdaptation))
                .apply(i, StructureSettings::new));
    }

    /** Stand-in for the biome holder set of the data: one id, a list of ids, or "#" and a tag. */
    public record BiomeSet(List<String> entries) {
        /**
         * Ids and tags stay plain strings and are only looked up in contains, so an unknown biome
         * just never matches instead of failing to decode as Minecraft's holder set does.
         */
        public static final Codec<BiomeSet> CODEC = new Codec<>() {
            @Override
            public <T> DataResult<BiomeSet> parse(DynamicOps<T> ops, T input) {
                DataResult<String> one = ops.getStringValue(input);
                if (one.result().isPresent()) {
                    return DataResult.success(new BiomeSet(List.of(one.result().get())));
                }
                return Codec.STRING.listOf().parse(ops, input).map(BiomeSet::new);
            }
        };

        public boolean contains(Holder<Biome> biome) {
            for (String entry : entries) {
                if (entry.startsWith("#") ? biome.m_203656_(TagKey.m_203882_(Registries.BIOME,
                        new ResourceLocation(entry.substring(1))))
                        : biome.m_203543_().map(k -> k.m_135782_().equals(new ResourceLocation(entry))).orElse(false)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** What findGenerationPoint gets. */
    public record GenerationContext(ChunkGenerator f_226622_, RandomState f_226624_, StructureTemplateManager f_226625_,
            WorldgenRandom f_226626_, ChunkPos f_226628_, LevelHeightAccessor f_226629_) {
    }

    /** Where a start goes, and what adds its pieces. */
    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
