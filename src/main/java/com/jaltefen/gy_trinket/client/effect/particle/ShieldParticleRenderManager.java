package com.jaltefen.gy_trinket.client.effect.particle;

import com.jaltefen.gy_trinket.core.shield.ShieldRingLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.phys.Vec3;

/**
 * Shield-bubble particle manager.
 *
 * <p>Data lives in a CopyOnWriteArrayList, independent of the global particle system.
 *
 * Hit particle positions are entity-relative offsets; break shards carry absolute anchor
 * points. A global particle count cap (MAX_PARTICLES) bounds peak memory.
 *
 * <p>Behaviour:
 *   - Persistent discs: older bursts are marked yielding through currentBurstId and
 *     fade out; age cleanup removes old ones.
 *   - Break scene: fresh hit discs are dropped and anchored shards fly outward.
 */
public class ShieldParticleRenderManager {

    // Cap on stored particles.
    private static final int MAX_PARTICLES = 360;

    /**
     * A yielding particle is never removed before this age plus FADE_TICKS, so it always shows for
     * at least 5 ticks.
     */
    public static final int APPEAR_TICKS = 3;

    public static final int FADE_TICKS = 2;

    public static final double BUBBLE_RADIUS = 1.0;

    // Just-born hit discs no older than this are discarded when their entity breaks.
    private static final int CANCEL_BURST_MAX_AGE = 3;

    // Break shatters for the same entity within this many ticks are skipped.
    private static final int BREAK_DEDUPE_TICKS = 2;

    private static ShieldParticleRenderManager instance;

    // Particle data list.
    private final List<ShieldParticleData> particles = new CopyOnWriteArrayList<>();

    // Current hit burst id per entity. Incoming hits with larger ids supersede older
    // hits, which yield instead of clearing.
    private final Map<Integer, Integer> currentBurstId = new HashMap<>();

    // Id of the burst that broke each entity. Hits with lower ids are dropped as stale.
    private final Map<Integer, Integer> breakCutoff = new HashMap<>();

    // Tick count at the last break shatter per entity, for single-shatter dedupe.
    private final Map<Integer, Integer> lastBreakTick = new HashMap<>();

    // Tick counter used with lastBreakTick.
    private int tickCounter = 0;

    private ShieldParticleRenderManager() {
    }

    public static ShieldParticleRenderManager getInstance() {
        // This lazy init has no locking, so getInstance is only safe if it is always called from a
        // single thread.
        if (instance == null) {
            instance = new ShieldParticleRenderManager();
        }
        return instance;
    }

    /**
     * Add a bubble particle.
     *
     * @param entityId  target entity id
     * @param offsetX   local-space hit x component
     * @param offsetY   local-space hit y component
     * @param offsetZ   local-space hit z component
     * @param dirX      outward hit-direction x component
     * @param dirY      outward hit-direction y component
     * @param dirZ      outward hit-direction z component
     */
    public void addParticle(int entityId, double originOffsetX, double originOffsetY, double originOffsetZ,
                            double offsetX, double offsetY, double offsetZ,
                            double dirX, double dirY, double dirZ) {
        addParticle(entityId, originOffsetX, originOffsetY, originOffsetZ, offsetX, offsetY, offsetZ, dirX, dirY, dirZ, 0);
    }

    /**
     * Add a hit bubble particle belonging to burstId.
     * This always adds a hit particle and never initiates break effects; break scenes use
     * spawnBreakBurst. A newer burst makes older discs yield.
     */
    public void addParticle(int entityId, double originOffsetX, double originOffsetY, double originOffsetZ,
                            double offsetX, double offsetY, double offsetZ,
                            double dirX, double dirY, double dirZ, int burstId) {
        addParticle(entityId, originOffsetX, originOffsetY, originOffsetZ, offsetX, offsetY, offsetZ, dirX, dirY, dirZ, burstId, 0);
    }

    /** Variant with a starting age for the particle. */
    public void addParticle(int entityId, double originOffsetX, double originOffsetY, double originOffsetZ,
                            double offsetX, double offsetY, double offsetZ,
                            double dirX, double dirY, double dirZ, int burstId, int startAge) {
        addParticle(entityId, originOffsetX, originOffsetY, originOffsetZ, offsetX, offsetY, offsetZ, dirX, dirY, dirZ, burstId, startAge, null);
    }

    /** Variant with a shared ring axis for consistent cell frames. */
    public void addParticle(int entityId, double originOffsetX, double originOffsetY, double originOffsetZ,
                            double offsetX, double offsetY, double offsetZ,
                            double dirX, double dirY, double dirZ, int burstId, int startAge,
                            net.minecraft.world.phys.Vec3 ringAxis) {
        if (burstId > 0) {
            // Hits older than the burst that broke the shield are dropped before they can bump
            // currentBurstId.
            if (burstId < this.breakCutoff.getOrDefault(entityId, 0)) {
                return; // stale
            }
            // Higher ids start new bursts and yield existing lower-id hits.
            beginBurst(entityId, burstId);
        }
        // The cap is checked after beginBurst, so a hit can still make older discs yield even when
        // it is itself dropped for lack of room.
        if (this.particles.size() >= MAX_PARTICLES) {
            return;
        }
        ShieldParticleData particle = new ShieldParticleData(
                entityId, originOffsetX, originOffsetY, originOffsetZ, offsetX, offsetY, offsetZ, dirX, dirY, dirZ,
                ThreadLocalRandom.current().nextFloat(), ThreadLocalRandom.current().nextFloat(), burstId,
                ShieldParticleData.KIND_HIT, startAge, ringAxis);
        // Particles of a burst older than the current one appear already yielding.
        if (burstId > 0 && burstId < this.currentBurstId.getOrDefault(entityId, 0)) {
            markYield(particle);
        }
        this.particles.add(particle);
    }

    /**
     * Start a break scene: drop fresh hit discs and explode the bubble into flying shards.
     *
     * <p>Shatters at most once per entity within BREAK_DEDUPE_TICKS. Pending delayed hits
     * for the entity are dropped so they do not create rings after the break.</p>
     *
     * @param entityId local entity id
     * @param cx       center x at the moment the shield broke
     * @param cy       center y at the moment the shield broke
     * @param cz       center z at the moment the shield broke
     * @param impactX  impact direction x
     * @param impactY  impact direction y
     * @param impactZ  impact direction z
     * @param burstId  break burst id
     * @param seed     random seed for the shard traits
     */
    public void spawnBreakBurst(int entityId, double cx, double cy, double cz,
                                double impactX, double impactY, double impactZ, int burstId, long seed) {
        Integer last = this.lastBreakTick.get(entityId);
        // Example: if a break happens at tick 10, a second break at tick 11 is skipped, while one
        // at tick 12 goes through.
        if (last != null && this.tickCounter - last < BREAK_DEDUPE_TICKS) {
            return;
        }
        this.lastBreakTick.put(entityId, this.tickCounter);

        // A zero or near-zero impact vector falls back to straight up (0, 1, 0) and avoids
        // dividing by zero.
        double il = Math.sqrt(impactX * impactX + impactY * impactY + impactZ * impactZ);
        double ix;
        double iy;
        double iz;
        if (il > 1.0e-6) {
            ix = impactX / il;
            iy = impactY / il;
            iz = impactZ / il;
        } else {
            ix = 0.0;
            iy = 1.0;
            iz = 0.0;
        }
        // Discard very fresh discs of the current burst so they never blend with shards.
        cancelFreshHitBurst(entityId);
        // A break begins a new local burst and sets the stale cutoff.
        beginBurst(entityId, burstId);
        this.breakCutoff.put(entityId, burstId);
        // Cancel delayed hits still waiting for this entity.
        ShieldParticleTimerManager.getInstance().dropAllPending(entityId);
        Random random = new Random(seed);

        // Free room for the shards by dropping unanchored burst-0 particles.
        int remaining = ShieldRingLayout.POINT_COUNT - (MAX_PARTICLES - this.particles.size());
        if (remaining > 0) {
            for (ShieldParticleData old : this.particles) {
                // Removing items while iterating is allowed here because the CopyOnWriteArrayList
                // iterator works on a snapshot. Only unanchored particles with burst 0 are
                // evicted.
                if (old.burstId == 0 && !old.anchored && this.particles.remove(old) && --remaining == 0) {
                    break;
                }
            }
        }

        // One shard per ring-layout cell around the impact axis.
        ShieldRingLayout.visit(new net.minecraft.world.phys.Vec3(ix, iy, iz), false, false,
                (dir, delay) -> addBreakShard(entityId, cx, cy, cz,
                        dir.f_82479_, dir.f_82480_, dir.f_82481_, ix, iy, iz, burstId, random));
    }

    /** Remove just-born hit particles of the entity's current burst. */
    private void cancelFreshHitBurst(int entityId) {
        int current = this.currentBurstId.getOrDefault(entityId, 0);
        if (current <= 0) {
            return;
        }
        // Only hit discs of the current burst that are no older than CANCEL_BURST_MAX_AGE are
        // removed. Older ones keep fading normally.
        this.particles.removeIf(particle -> particle.entityId == entityId
                && !particle.isBreak()
                && particle.burstId == current
                && particle.age <= CANCEL_BURST_MAX_AGE);
    }

    /** Add one anchored break shard; the anchor keeps the broken shell position fixed. */
    private void addBreakShard(int entityId, double cx, double cy, double cz,
                               double dirX, double dirY, double dirZ, double axisX, double axisY, double axisZ,
                               int burstId, Random random) {
        if (this.particles.size() >= MAX_PARTICLES) {
            return;
        }
        ShieldParticleData shard = new ShieldParticleData(
                entityId, 0.0D, 0.0D, 0.0D, dirX * BUBBLE_RADIUS, dirY * BUBBLE_RADIUS, dirZ * BUBBLE_RADIUS,
                dirX, dirY, dirZ, random.nextFloat(), random.nextFloat(), burstId,
                ShieldParticleData.KIND_BREAK, 0, new net.minecraft.world.phys.Vec3(axisX, axisY, axisZ));
        shard.anchorX = cx;
        shard.anchorY = cy;
        shard.anchorZ = cz;
        shard.anchored = true;
        shard.axisX = axisX;
        shard.axisY = axisY;
        shard.axisZ = axisZ;
        this.particles.add(shard);
    }

    /** Start this id when it is newer and immediately yield older particles. */
    private void beginBurst(int entityId, int burstId) {
        int current = this.currentBurstId.getOrDefault(entityId, 0);
        // A repeated or lower id does not change anything, so burst ids only ever go up for an
        // entity.
        if (burstId <= current) {
            return;
        }
        this.currentBurstId.put(entityId, burstId);
        for (ShieldParticleData p : this.particles) {
            // Particles with burst 0 are always below any started burst, so they yield too,
            // including break shards from an earlier burst.
            if (p.entityId == entityId && p.burstId < burstId) {
                markYield(p);
            }
        }
    }

    /** Mark a particle as yielding, remembering the age at which it started. */
    private static void markYield(ShieldParticleData particle) {
        // The first yield mark is kept, so later bursts never restart a fade that is already
        // running.
        if (!particle.yielding) {
            particle.yielding = true;
            particle.yieldMarkAge = particle.age;
        }
    }

    /** Whether a hit is stale; burstId 0 is never stale. */
    boolean isObsolete(int entityId, int burstId) {
        return burstId > 0 && burstId < this.breakCutoff.getOrDefault(entityId, 0);
    }

    /**
     * Get the particle list for rendering.
     *
     * @return particle data list
     */
    public List<ShieldParticleData> getParticles() {
        return this.particles;
    }

    /**
     * Tick all particles and remove expired or faded-out ones.
     */
    public void tick() {
        this.tickCounter++;
        this.particles.removeIf(p -> {
            p.tick();
            // Discard once a yielding particle has faded out.
            if (p.yielding) {
                // A yield that starts during the appear phase is pushed back until the appear
                // phase ends. Example: marked at age 1, the particle is removed at age 3 + 2 = 5.
                int startAge = Math.max(p.yieldMarkAge, APPEAR_TICKS);
                if (p.age >= startAge + FADE_TICKS) {
                    return true;
                }
            }
            // Particles that are not yielding are removed once they reach their lifetime, which is
            // 20 ticks for hits and 22 for breaks.
            return p.age >= p.lifetime;
        });
    }

    /** Drop bookkeeping for an entity. Break shards are anchored in world space and survive. */
    public void forgetEntity(int entityId) {
        this.currentBurstId.remove(entityId);
        this.breakCutoff.remove(entityId);
        this.lastBreakTick.remove(entityId);
        // Only hit discs are removed here, and anchored shards finish their flight.
        this.particles.removeIf(p -> p.entityId == entityId && p.kind != ShieldParticleData.KIND_BREAK);
        // Drop any delayed hits still pending for the entity.
        ShieldParticleTimerManager.getInstance().dropAllPending(entityId);
    }

    /**
     * Clear all particles, pending timers and bookkeeping.
     */
    public void clear() {
        ShieldParticleTimerManager.getInstance().clear();
        this.particles.clear();
        this.currentBurstId.clear();
        this.breakCutoff.clear();
        this.lastBreakTick.clear();
    }
}
