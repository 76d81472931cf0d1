// Stand-in for Minecraft: one candidate chunk per square region of "spacing" chunks, kept at least
// "spacing - separation" chunks into it, picked by the level seed and the set's salt.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    /**
     * Spacing and separation take any int, and spread_type takes any string, with only
     * "triangular" changing the spread; Minecraft's codec limits both ints to 0 to 4096 and
     * rejects unknown spread types.
     */
    public static final Codec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("spacing").forGetter((RandomSpreadStructurePlacement p) -> p.spacing),
            Codec.INT.fieldOf("separation").forGetter((RandomSpreadStructurePlacement p) -> p.separation),
            Codec.INT.fieldOf("salt").forGetter((RandomSpreadStructurePlacement p) -> p.salt),
            Codec.STRING.optionalFieldOf("spread_type", "linear").forGetter((RandomSpreadStructurePlacement p) -> p.spreadType),
            Codec.DOUBLE.optionalFieldOf("frequency", 1.0).forGetter((RandomSpreadStructurePlacement p) -> p.frequency))
            .apply(i, RandomSpreadStructurePlacement::new));

    private final int spacing;
    private final int separation;
    private final int salt;
    private final String spreadType;
    private final double frequency;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt, String spreadType, double frequency) {
        // Minecraft reports this as a validation error while decoding, not as an exception from
        // the constructor.
        if (separation >= spacing) {
            throw new IllegalArgumentException("Spacing has to be larger than separation");
        }
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
        this.spreadType = spreadType;
        this.frequency = frequency;
    }

    @Override
    protected Codec<? extends StructurePlacement> codec() {
        return CODEC;
    }

    /** getPotentialStructureChunk: the candidate chunk of the region holding chunk x, z. */
    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int regionX = Math.floorDiv(chunkX, spacing);
        int regionZ = Math.floorDiv(chunkZ, spacing);
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureWithSalt(seed, regionX, regionZ, salt);
        int range = spacing - separation;
        int dx = spread(random, range);
        int dz = spread(random, range);
        return new ChunkPos(regionX * spacing + dx, regionZ * spacing + dz);
    }

    private int spread(WorldgenRandom random, int range) {
        return spreadType.equals("triangular") ? (random.m_188503_(range) + random.m_188503_(range)) / 2
                : random.m_188503_(range);
    }

    @Override
    public boolean isStructureChunk(long seed, int chunkX, int chunkZ) {
        ChunkPos candidate = getPotentialStructureChunk(seed, chunkX, chunkZ);
        if (candidate.f_45578_ != chunkX || candidate.f_45579_ != chunkZ) {
            return false;
        }
        if (frequency >= 1.0) {
            return true;
        }
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureWithSalt(seed, chunkX, chunkZ, salt);
        return random.m_188501_() < frequency;
    }
}
