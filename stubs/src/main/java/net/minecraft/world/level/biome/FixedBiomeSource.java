// Stand-in for Minecraft: a biome source with one biome everywhere.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft, its codec turns any id string into a biome key without checking the biome
 * registry.
 */
public class FixedBiomeSource extends BiomeSource {
    public static final Codec<FixedBiomeSource> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("biome").forGetter((FixedBiomeSource s) -> s.biome.m_135782_().toString()))
            .apply(i, id -> new FixedBiomeSource(ResourceKey.m_135785_(Registries.BIOME, new ResourceLocation(id)))));

    private final ResourceKey<Biome> biome;

    public FixedBiomeSource(ResourceKey<Biome> biome) {
        this.biome = biome;
    }

    @Override
    protected Codec<? extends BiomeSource> codec() {
        return CODEC;
    }

    @Override
    public Set<ResourceKey<Biome>> possibleBiomes() {
        return Set.of(biome);
    }

    @Override
    public ResourceKey<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        return biome;
    }
}
