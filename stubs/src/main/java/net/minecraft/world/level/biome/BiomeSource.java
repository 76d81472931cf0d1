// Stand-in for Minecraft: where a generator's biomes come from, decoded by the source type its data names.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public abstract class BiomeSource {
    /** CODEC: the source type named by "type" decodes the rest. */
    public static final Codec<BiomeSource> f_47888_ = BuiltInRegistries.registry(Registries.BIOME_SOURCE).m_194605_()
            .dispatch("type", BiomeSource::codec, c -> c);

    protected abstract Codec<? extends BiomeSource> codec();

    /** Stand-in: possibleBiomes. */
    public abstract Set<ResourceKey<Biome>> possibleBiomes();

    /** Stand-in: getNoiseBiome at quart (4-block) coordinates. */
    public abstract ResourceKey<Biome> getNoiseBiome(int quartX, int quartY, int quartZ);
}
