// Stand-in for Minecraft: a level holding blocks (stored per position, air by default, optionally over flat
// layers) and entities, with the block, collision, chunk-loaded and entity queries the mod calls.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level implements BlockGetter {
    /** Chunks within this many chunks of a player or of the spawn point count as loaded. */
    public static final int LOADED_CHUNK_RADIUS = 10;
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld")); // OVERWORLD

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_(); // random
    protected final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private BlockState[] flatLayers = new BlockState[0];
    private BlockPos spawnPos = BlockPos.f_121853_;
    private final ResourceKey<Level> dimension;
    private long gameTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() { // dimension
        return dimension;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return gameTime;
    }

    // ---- Blocks ----------------------------------------------------------------------------

    public int m_141937_() { // getMinBuildHeight
        // This is fixed for every dimension in this stub, and so is the top at 320; Minecraft
        // takes the range from the dimension type.
        return -64;
    }

    /** getBrightness: sky light 15 where nothing solid is above, else 0; no stand-in block gives light. */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) {
            return 0;
        }
        for (int y = pos.m_123342_() + 1; y < m_151558_(); y++) {
            if (m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).blocksMotion()) {
                return 0;
            }
        }
        return 15;
    }

    public int m_151558_() { // getMaxBuildHeight
        return 320;
    }

    public boolean m_151562_(int y) { // isOutsideBuildHeight
        return y < m_141937_() || y >= m_151558_();
    }

    /** Stand-in set-up: the layers a superflat world has from the bottom up, under whatever is stored. */
    public void setFlatLayers(BlockState... layers) {
        this.flatLayers = layers.clone();
    }

    public BlockPos m_220360_() { // getSharedSpawnPos
        return spawnPos;
    }

    public void setSpawnPos(BlockPos pos) {
        this.spawnPos = pos.m_7949_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) { // getBlockState
        int y = pos.m_123342_();
        if (m_151562_(y)) {
            // Minecraft gives void air above and below the build height; this stub gives plain
            // air.
            return Blocks.f_50016_.m_49966_();
        }
        BlockState stored = storedBlock(pos);
        if (stored != null) {
            return stored;
        }
        int layer = y - m_141937_();
        return layer < flatLayers.length ? flatLayers[layer] : Blocks.f_50016_.m_49966_();
    }

    /** The block stored at a position, or null where none is (ServerLevel keeps its blocks in chunks). */
    protected BlockState storedBlock(BlockPos pos) {
        return blocks.get(pos.m_121878_());
    }

    protected void storeBlock(BlockPos pos, BlockState state) {
        blocks.put(pos.m_121878_(), state);
    }

    /** setBlock: false outside the build height or when the state is already there. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so unlike Minecraft no neighbour, shape or client updates follow
        // a change.
        if (m_151562_(pos.m_123342_()) || m_8055_(pos) == state) {
            return false;
        }
        storeBlock(pos, state);
        return true;
    }

    // ---- Chunks ----------------------------------------------------------------------------

    /** hasChunk: loaded near a player of this level or near the spawn point. */
    public boolean m_7232_(int chunkX, int chunkZ) {
        if (near(chunkX, chunkZ, spawnPos.m_123341_() >> 4, spawnPos.m_123343_() >> 4)) {
            return true;
        }
        for (Entity e : entities) {
            if (e instanceof Player && near(chunkX, chunkZ, Mth.m_14107_(e.m_20185_()) >> 4, Mth.m_14107_(e.m_20189_()) >> 4)) {
                return true;
            }
        }
        return false;
    }

    private static boolean near(int cx, int cz, int centreX, int centreZ) {
        return Math.abs(cx - centreX) <= LOADED_CHUNK_RADIUS && Math.abs(cz - centreZ) <= LOADED_CHUNK_RADIUS;
    }

    public boolean m_46805_(BlockPos pos) { // hasChunkAt
        return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public boolean m_46749_(BlockPos pos) { // isLoaded
        return !m_151562_(pos.m_123342_()) && m_46805_(pos);
    }

    // ---- Collision -------------------------------------------------------------------------

    /** The boxes of the blocks that stop movement (full cubes) and overlap the given box. */
    public List<AABB> blockCollisions(AABB box) {
        List<AABB> out = new ArrayList<>();
        int x0 = Mth.m_14107_(box.f_82288_), x1 = Mth.m_14165_(box.f_82291_) - 1;
        int y0 = Math.max(Mth.m_14107_(box.f_82289_), m_141937_()), y1 = Math.min(Mth.m_14165_(box.f_82292_) - 1, m_151558_() - 1);
        int z0 = Mth.m_14107_(box.f_82290_), z1 = Mth.m_14165_(box.f_82293_) - 1;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    if (m_8055_(pos.m_122178_(x, y, z)).blocksMotion()) {
                        AABB block = new AABB(x, y, z, x + 1, y + 1, z + 1);
                        if (block.m_82381_(box)) {
                            out.add(block);
                        }
                    }
                }
            }
        }
        return out;
    }

    public boolean m_45772_(AABB box) { // noCollision
        // Only blocks count here; Minecraft also counts hard-colliding entities and, when an
        // entity is given, the world border.
        return blockCollisions(box).isEmpty();
    }

    public boolean m_45786_(Entity entity) { // noCollision
        return m_45772_(entity.m_20191_());
    }

    // ---- Sounds and particles (recorded: the latest RECORDED of each are kept) ----------------

    public static final int RECORDED = 512;

    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume) {
    }

    public record SpawnedParticle(ParticleOptions particle, double x, double y, double z) {
    }

    private final Deque<PlayedSound> sounds = new ArrayDeque<>();
    private final Deque<SpawnedParticle> particles = new ArrayDeque<>();

    public synchronized List<PlayedSound> playedSounds() {
        return List.copyOf(sounds);
    }

    public synchronized List<SpawnedParticle> spawnedParticles() {
        return List.copyOf(particles);
    }

    /** playSound: heard by everyone near but the given player. */
    public synchronized void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                                     float volume, float pitch) {
        // The pitch and the excepted player are not recorded.
        sounds.addLast(new PlayedSound(sound, source, x, y, z, volume));
        if (sounds.size() > RECORDED) {
            sounds.removeFirst();
        }
    }

    /** Records particles of one kind at a point (addParticle and the server's sendParticles). */
    public synchronized void recordParticles(ParticleOptions particle, double x, double y, double z) {
        particles.addLast(new SpawnedParticle(particle, x, y, z));
        if (particles.size() > RECORDED) {
            particles.removeFirst();
        }
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { // addParticle
        // This stub records on either side and drops the speed; Minecraft's base Level does
        // nothing here and only the client level shows particles.
        recordParticles(particle, x, y, z);
    }

    /** Stand-in for explode: Forge's ExplosionEvent.Start may cancel it; otherwise it goes off. */
    public Explosion explode(Entity source, double x, double y, double z, float power) {
        Explosion explosion = new Explosion(this, source, x, y, z, power);
        if (!net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.level.ExplosionEvent.Start(this, explosion))) {
            explosion.explode();
        }
        return explosion;
    }

    // ---- Entities --------------------------------------------------------------------------

    /** addFreshEntity: Forge's join event may refuse it. */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        if (entity.m_213877_() || net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                new net.minecraftforge.event.entity.EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }

    /** Stand-in: a removed entity leaves the level (Forge's leave event). */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(
                    new net.minecraftforge.event.entity.EntityLeaveLevelEvent(entity, this));
            entity.onRemovedFromWorld();
        }
    }

    public List<Entity> entities() {
        return entities;
    }

    /** getEntitiesOfClass: entities of the class whose box intersects the area. */
    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB area, java.util.function.Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (cls.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(area) && filter.test(cls.cast(e))) {
                out.add(cls.cast(e));
            }
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB area) { // getEntitiesOfClass
        return m_6443_(cls, area, e -> true);
    }

    /** getEntities: all but the given entity whose box intersects the area, with Forge's parts. */
    public List<Entity> m_6249_(Entity except, AABB area, java.util.function.Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(area) && filter.test(e)) {
                out.add(e);
            }
            if (e.isMultipartEntity() && e.getParts() != null) {
                for (Entity part : e.getParts()) {
                    if (part != except && part.m_20191_().m_82381_(area) && filter.test(part)) {
                        out.add(part);
                    }
                }
            }
        }
        return out;
    }

    public Entity m_6815_(int id) { // getEntity
        for (Entity e : entities()) {
            if (e.m_19879_() == id) {
                return e;
            }
        }
        return null;
    }

    public List<? extends Player> m_6907_() { // players
        List<Player> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (e instanceof Player p) {
                out.add(p);
            }
        }
        return out;
    }

    public Player m_46003_(java.util.UUID id) { // getPlayerByUUID
        for (Player p : m_6907_()) {
            if (p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** An entity event sent to the clients: the id of the entity and of the event. */
    public record EntityEvent(int entityId, byte id) {
    }

    private final Deque<EntityEvent> entityEvents = new ArrayDeque<>();

    /** broadcastEntityEvent: a server level sends it to the client, whose copy of the entity handles it. */
    public synchronized void m_7605_(Entity entity, byte id) {
        if (!f_46443_) {
            entityEvents.addLast(new EntityEvent(entity.m_19879_(), id));
            if (entityEvents.size() > RECORDED) {
                entityEvents.removeFirst();
            }
        }
    }

    /** The entity events sent since the last call; the client level takes them as it applies the server's packets. */
    public synchronized List<EntityEvent> takeEntityEvents() {
        List<EntityEvent> out = List.copyOf(entityEvents);
        entityEvents.clear();
        return out;
    }

    public net.minecraft.core.RegistryAccess m_9598_() { // registryAccess
        // This stub always gives the built-in registries, never those loaded with the world's
        // data.
        return net.minecraft.core.RegistryAccess.BUILT_IN;
    }

    private net.minecraft.world.damagesource.DamageSources damageSources;

    public net.minecraft.world.damagesource.DamageSources m_269111_() { // damageSources
        if (damageSources == null) {
            damageSources = new net.minecraft.world.damagesource.DamageSources(m_9598_());
        }
        return damageSources;
    }

    /** One tick of this level: time advances and each entity ticks (old position kept, age + 1). */
    public void tick() {
        gameTime++;
        for (Entity e : entities) {
            if (e.m_213877_()) {
                continue;
            }
            e.m_146867_();
            e.f_19797_++;
            e.m_8119_();
        }
    }
}
