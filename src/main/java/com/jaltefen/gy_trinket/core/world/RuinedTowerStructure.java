/*
 * Decides where ruined towers start. For each candidate chunk it takes a column position from the
 * chunk, samples the generator's surface height there, and asks BattlefieldTerrain whether that
 * x/z is a tower site. If it is, it returns a stub that adds a single RuinedTowerPiece centred on
 * that column, carrying a seed drawn from the context's random source.
 */
package com.jaltefen.gy_trinket.core.world;

import com.jaltefen.gy_trinket.core.world.terrain.BattlefieldTerrain;
import com.jaltefen.gy_trinket.core.world.terrain.RuinedTowerBlueprint;
import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Places the ruined tower where {@link BattlefieldTerrain#isTowerSite} allows it. The blocks
 * come from {@link RuinedTowerBlueprint}.
 */
public class RuinedTowerStructure extends Structure {

    public static final Codec<RuinedTowerStructure> CODEC = m_226607_(RuinedTowerStructure::new);

    public RuinedTowerStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModWorldgen.RUINED_TOWER.get();
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        ChunkPos chunk = context.f_226628_();
        int x = chunk.m_151390_();
        int z = chunk.m_151393_();
        // The height is sampled before the site test, so rejected chunks still pay for the height
        // query.
        int y = context.f_226622_().m_223235_(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.f_226629_(), context.f_226624_());

        if (!BattlefieldTerrain.isTowerSite(x, z)) {
            return Optional.empty();
        }
        // The seed is drawn once here and saved inside the piece, so reloading rebuilds the same
        // tower layout.
        long towerSeed = context.f_226626_().m_188505_();
        BlockPos pivot = new BlockPos(x, y, z);
        return Optional.of(new GenerationStub(pivot, builder ->
                builder.m_142679_(new RuinedTowerPiece(x, y, z, towerSeed))));
    }

    static RuinedTowerBlueprint blueprint(long towerSeed) {
        return new RuinedTowerBlueprint(towerSeed);
    }
}
