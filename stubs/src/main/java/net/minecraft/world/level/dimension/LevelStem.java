// Stand-in for Minecraft: a dimension from data, its type (by id) and its chunk generator.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record LevelStem(ResourceLocation type, ChunkGenerator generator) {
    /**
     * Type is an id only; Minecraft also allows inline.
     */
    public static final Codec<LevelStem> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.xmap(ResourceLocation::new, ResourceLocation::toString).fieldOf("type").forGetter(LevelStem::type),
            ChunkGenerator.f_62136_.fieldOf("generator").forGetter(LevelStem::generator))
            .apply(i, LevelStem::new));
}
