/*
 * Places town1 only at chunk (0, 0), with a stub whose piece is anchored at a fixed ORIGIN. Chunks
 * within one step of the origin, a 3x3 block of nine, are logged whenever a start point is sought,
 * which traces the checks around spawn.
 */
package com.jaltefen.gy_trinket.core.world;

import com.jaltefen.gy_trinket.valtenex;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class Town1Structure extends Structure {

    public static final Codec<Town1Structure> CODEC = m_226607_(Town1Structure::new);
    /**
     * Holds the same coordinates as TownTemplatePlacer.ORIGIN, but the two are separate constants.
     */
    public static final BlockPos ORIGIN = new BlockPos(-93, 32, -93);

    public Town1Structure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModWorldgen.TOWN1.get();
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        ChunkPos chunkPos = context.f_226628_();
        if (Math.abs(chunkPos.f_45578_) <= 1 && Math.abs(chunkPos.f_45579_) <= 1) {
            valtenex.LOGGER.info("[town1] findGenerationPoint chunk={}", chunkPos);
        }
        // Every chunk other than (0, 0) is refused, so at most one town start exists per world.
        if (chunkPos.f_45578_ != 0 || chunkPos.f_45579_ != 0) {
            return Optional.empty();
        }
        return Optional.of(new GenerationStub(ORIGIN, builder ->
                builder.m_142679_(new Town1Piece(context.f_226625_(), ORIGIN))));
    }
}
