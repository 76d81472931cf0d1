// Stand-in for Minecraft: a dimension type from data (the height range its levels have and the id of the
// special effects its sky and fog are drawn with).
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.resources.ResourceLocation;

public record DimensionType(int minY, int height, ResourceLocation effectsLocation) {
    private static final ResourceLocation OVERWORLD_EFFECTS = new ResourceLocation("overworld");

    /** DIRECT_CODEC */
    public static final Codec<DimensionType> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("min_y").forGetter(DimensionType::minY),
            Codec.INT.fieldOf("height").forGetter(DimensionType::height),
            Codec.STRING.xmap(ResourceLocation::new, ResourceLocation::toString)
                    .optionalFieldOf("effects", OVERWORLD_EFFECTS).forGetter(DimensionType::effectsLocation))
            .apply(i, DimensionType::new));

    /** A type drawn with the overworld's effects. */
    public DimensionType(int minY, int height) {
        this(minY, height, OVERWORLD_EFFECTS);
    }

    /** Stand-in: the overworld's type, which is built in. */
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384);
}
