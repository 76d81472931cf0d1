// Stand-in for Minecraft: a biome from data (its climate; the stand-in spawns and decorates nothing by biome).
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Only the climate is read; Minecraft's biome codec also requires effects.
 */
public record Biome(boolean hasPrecipitation, double temperature, double downfall) {
    /** DIRECT_CODEC */
    public static final Codec<Biome> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.fieldOf("has_precipitation").forGetter(Biome::hasPrecipitation),
            Codec.DOUBLE.fieldOf("temperature").forGetter(Biome::temperature),
            Codec.DOUBLE.fieldOf("downfall").forGetter(Biome::downfall))
            .apply(i, Biome::new));
}
