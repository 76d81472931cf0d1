// Stand-in for Minecraft: a server level whose blocks live in chunks that its chunk generator makes
// when a chunk is first needed (structure starts, references, noise, surface, carvers, decoration,
// then the heightmaps), with its own day time and weather; game rules are the server's.
package net.minecraft.server.level;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionType dimensionType;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final StructureManager structureManager;
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    private long dayTime;
    private int clearWeatherTime;
    private int rainTime;
    private boolean raining;
    private boolean thundering;

    /** A level of the given type; with no generator its chunks start empty. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType,
            ChunkGenerator generator) {
        super(false, dimension);
        this.server = server;
        this.dimensionType = dimensionType;
        this.generator = generator;
        this.randomState = RandomState.create(server.seed());
        this.structureManager = new StructureManager(p -> withStarts(p.f_45578_, p.f_45579_), true);
    }

    public DimensionType m_6042_() { // dimensionType
        return dimensionType;
    }

    public MinecraftServer m_7654_() { // getServer
        return server;
    }

    @Override
    public long m_7328_() { // getSeed
        return server.seed();
    }

    @Override
    public RegistryAccess m_9598_() { // registryAccess
        return server.m_206579_();
    }

    public GameRules m_46469_() { // getGameRules
        return server.m_129900_();
    }

    public ChunkGenerator generator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    @Override
    public int m_141928_() { // getHeight
        return dimensionType.height();
    }

    @Override
    public int m_141937_() { // getMinBuildHeight
        return dimensionType.minY();
    }

    @Override
    public int m_151558_() { // getMaxBuildHeight
        return dimensionType.minY() + dimensionType.height();
    }

    // ---- Chunks ----------------------------------------------------------------------------

    /** getChunk(x, z, status, create): generated up to the status, or null if not there and not to be made. */
    public ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean create) {
        ChunkAccess chunk = chunks.get(ChunkPos.asLong(x, z));
        if (chunk != null && chunk.getStatus().isOrAfter(status)) {
            return chunk;
        }
        if (!create) {
            return null;
        }
        chunk = withStarts(x, z);
        // Only FULL generates. Any other status gets just the structure starts, unlike Minecraft,
        // which generates up to the status asked.
        if (status == ChunkStatus.f_62326_ && !chunk.getStatus().isOrAfter(status)) {
            generate(chunk);
        }
        return chunk;
    }

    /** Stand-in: the chunk if it has been generated in full, without generating it. */
    public ChunkAccess generatedChunk(int x, int z) {
        ChunkAccess chunk = chunks.get(ChunkPos.asLong(x, z));
        return chunk != null && chunk.getStatus() == ChunkStatus.f_62326_ ? chunk : null;
    }

    /** The chunk with at least its structure starts made. */
    private ChunkAccess withStarts(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        ChunkAccess chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new ChunkAccess(new ChunkPos(x, z), this);
            if (generator != null && structureManager.m_220467_()) {
                generator.createStructures(m_9598_(), randomState, server.m_236738_(), m_7328_(), chunk);
            }
            chunks.put(key, chunk);
        }
        return chunk;
    }

    private void generate(ChunkAccess chunk) {
        // Marked full first, so a read of this chunk while it generates sees it as it is.
        chunk.setStatus(ChunkStatus.f_62326_);
        if (generator != null) {
            WorldGenRegion region = new WorldGenRegion(this, chunk);
            generator.createReferences(p -> withStarts(p.f_45578_, p.f_45579_), chunk);
            generator.m_213974_(Runnable::run, Blender.m_190153_(), randomState, structureManager, chunk).join();
            generator.m_214194_(region, structureManager, randomState, chunk);
            generator.m_213679_(region, m_7328_(), randomState, new BiomeManager(), structureManager, chunk,
                    GenerationStep.Carving.AIR);
            generator.m_213609_(region, chunk, structureManager);
            generator.m_6929_(region);
        }
        Heightmap.m_64256_(chunk, EnumSet.of(Heightmap.Types.MOTION_BLOCKING, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Heightmap.Types.OCEAN_FLOOR, Heightmap.Types.WORLD_SURFACE));
    }

    /** getHeight(type, x, z): one above the highest block of the column that the heightmap counts. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // Generates a missing chunk here; Minecraft gives the min build height for a chunk not
        // loaded.
        int y = m_6522_(x >> 4, z >> 4, ChunkStatus.f_62326_, true).m_5885_(type, x, z) + 1;
        // Flat layers under the chunk's own blocks count too.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
        while (y < m_151558_() && type.isOpaque().test(m_8055_(pos.m_142448_(y)))) {
            y++;
        }
        return y;
    }

    @Override
    protected BlockState storedBlock(BlockPos pos) {
        return m_6522_(pos.m_123341_() >> 4, pos.m_123343_() >> 4, ChunkStatus.f_62326_, true).storedState(pos);
    }

    @Override
    protected void storeBlock(BlockPos pos, BlockState state) {
        m_6522_(pos.m_123341_() >> 4, pos.m_123343_() >> 4, ChunkStatus.f_62326_, true).m_6978_(pos, state, false);
    }

    // ---- Time and weather --------------------------------------------------------------------

    public long m_46468_() { // getDayTime
        return dayTime;
    }

    public void m_8615_(long time) { // setDayTime
        this.dayTime = time;
    }

    /** setWeatherParameters(clearTime, weatherTime, raining, thundering) */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    public boolean m_46471_() { // isRaining
        return raining;
    }

    public boolean m_46470_() { // isThundering
        return thundering;
    }

    /** Entities tick; the day advances and the weather runs its course while their game rules allow. */
    @Override
    public void tick() {
        super.tick();
        if (m_46469_().m_46207_(GameRules.f_46140_)) {
            dayTime++;
        }
        // Weather runs in every level here, and thunder has no timer, so only clear weather ends
        // it; Minecraft cycles weather only with skylight.
        if (m_46469_().m_46207_(GameRules.f_46150_)) {
            if (clearWeatherTime > 0) {
                clearWeatherTime--;
                raining = false;
                thundering = false;
            } else if (rainTime > 0) {
                if (--rainTime == 0) {
                    raining = !raining;
                }
            } else {
                rainTime = raining ? 12000 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(156000);
            }
        }
    }

    @Override
    public java.util.List<ServerPlayer> m_6907_() { // players
        java.util.List<ServerPlayer> out = new java.util.ArrayList<>();
        for (Entity e : entities()) {
            if (e instanceof ServerPlayer p) {
                out.add(p);
            }
        }
        return out;
    }

    /** sendParticles: recorded; returns how many players it was sent to. */
    public <T extends net.minecraft.core.particles.ParticleOptions> int m_8767_(T particle, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        recordParticles(particle, x, y, z);
        // Counts every player in the level; Minecraft counts only those within 32 blocks.
        return m_6907_().size();
    }

    /** getEntity(uuid) */
    public Entity m_8791_(java.util.UUID id) {
        for (Entity e : entities()) {
            if (e.m_20148_().equals(id)) {
                return e;
            }
        }
        return null;
    }
}
