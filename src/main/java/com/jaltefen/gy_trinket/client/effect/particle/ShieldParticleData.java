package com.jaltefen.gy_trinket.client.effect.particle;

import com.jaltefen.gy_trinket.core.shield.ShieldRingLayout;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.phys.Vec3;

/**
 * One shield-bubble particle.
 *
 * A particle lives in one of two coordinate systems:
 *
 *  - Local space (hit particles): {@code (offsetX, offsetY, offsetZ)} is a position
 *    relative to the shielded entity.
 *  - Anchored world space (break shards): {@code (anchorX, anchorY, anchorZ)} is an
 *    absolute world point where the shield broke. Check {@link #anchored}.
 */
public class ShieldParticleData {

    // Kind of effect: hit disc or break shard.
    public static final int KIND_HIT = 0;
    /**
     * The kind is stored as a plain int, and the constructors accept any value without checking
     * it.
     */
    public static final int KIND_BREAK = 1;

    // Fixed lifetime of hit particles, in ticks.
    public static final int HIT_LIFETIME = 20;

    // Handle of the shielded entity this particle belongs to.
    public final int entityId;

    // Origin offset recorded with the particle.
    public final double originOffsetX;
    public final double originOffsetY;
    public final double originOffsetZ;

    // Position relative to the entity for hit particles.
    public final double offsetX;
    public final double offsetY;
    public final double offsetZ;

    // Outward direction from the hit point; doubles as the basis for tangent vectors.
    public final double dirX;
    public final double dirY;
    public final double dirZ;

    // Per-particle constant random seeds for twinkle, pulse, and motion jitter.
    public final float seedA;
    public final float seedB;

    // Age in ticks advanced by tick().
    public int age = 0;

    // Expiration tick for the particle; depends on the kind.
    public final int lifetime;

    // Impact-point ring burst id. All particles from one hit share it; older bursts
    // yield so newer hits draw on top.
    public final int burstId;

    // KIND_HIT or KIND_BREAK.
    public final int kind;

    // Anchored world-space point for break shards.
    public double anchorX;
    public double anchorY;
    public double anchorZ;
    public boolean anchored = false;

    // Break shards travel outward from one direction and rotate around the bubble
    // center. Flight direction is dirX/Y/Z; axisX/Y/Z is the rotation axis.
    public double axisX;
    public double axisY;
    public double axisZ;

    // Breaking shard motion parameters. Each is built from seedA/seedB so shards
    // depart with different force, spin, roll, and timing.
    public final float breakSpeed;
    public final float breakSpin;
    public final float breakTumble;
    public final float breakPhase;
    public final float scatterX;
    public final float scatterY;
    public final float scatterZ;

    // Yield state lets an older burst make way for a newer one; its fade-out starts
    // at yieldMarkAge.
    public boolean yielding = false;
    public int yieldMarkAge = 0;

    // Cached right vector of this particle's cell in the ring layout.
    final Vec3 cellRight;

    // Hit constructor; random seeds and burstId = 0.
    public ShieldParticleData(int entityId, double originOffsetX, double originOffsetY, double originOffsetZ,
                              double offsetX, double offsetY, double offsetZ,
                              double dirX, double dirY, double dirZ) {
        // The seeds come from the current thread's random generator, so particles built this way
        // cannot be reproduced.
        this(entityId, originOffsetX, originOffsetY, originOffsetZ, offsetX, offsetY, offsetZ, dirX, dirY, dirZ,
                ThreadLocalRandom.current().nextFloat(), ThreadLocalRandom.current().nextFloat(), 0);
    }

    // Hit constructor that injects random seeds; burstId = 0.
    public ShieldParticleData(int entityId, double originOffsetX, double originOffsetY, double originOffsetZ,
                              double offsetX, double offsetY, double offsetZ,
                              double dirX, double dirY, double dirZ, float seedA, float seedB) {
        this(entityId, originOffsetX, originOffsetY, originOffsetZ, offsetX, offsetY, offsetZ, dirX, dirY, dirZ,
                seedA, seedB, 0);
    }

    // Hit constructor with explicit seeds and belonging burstId.
    public ShieldParticleData(int entityId, double originOffsetX, double originOffsetY, double originOffsetZ,
                              double offsetX, double offsetY, double offsetZ,
                              double dirX, double dirY, double dirZ, float seedA, float seedB, int burstId) {
        // The hit path always starts at age 0 and passes no ring axis, so the cell frame comes
        // from the offset.
        this(entityId, originOffsetX, originOffsetY, originOffsetZ, offsetX, offsetY, offsetZ, dirX, dirY, dirZ,
                seedA, seedB, burstId, KIND_HIT, 0);
    }

    // Kind-aware constructor. startAge lets a particle continue from an earlier age.
    public ShieldParticleData(int entityId, double originOffsetX, double originOffsetY, double originOffsetZ,
                              double offsetX, double offsetY, double offsetZ,
                              double dirX, double dirY, double dirZ, float seedA, float seedB, int burstId,
                              int kind, int startAge) {
        this(entityId, originOffsetX, originOffsetY, originOffsetZ, offsetX, offsetY, offsetZ, dirX, dirY, dirZ,
                seedA, seedB, burstId, kind, startAge, null);
    }

    // Full constructor with a shared ring axis. Without one, the cell frame is derived
    // from the particle's own position.
    ShieldParticleData(int entityId, double originOffsetX, double originOffsetY, double originOffsetZ,
                       double offsetX, double offsetY, double offsetZ,
                       double dirX, double dirY, double dirZ, float seedA, float seedB, int burstId,
                       int kind, int startAge, net.minecraft.world.phys.Vec3 ringAxis) {
        Vec3 cell = new Vec3(offsetX, offsetY, offsetZ);
        // When no ring axis is given, the particle's own offset serves as both the axis and the
        // cell, so each hit disc builds its frame from its own position on the bubble.
        this.cellRight = ShieldRingLayout.cellRight(ringAxis == null ? cell : ringAxis, cell);
        this.entityId = entityId;
        this.originOffsetX = originOffsetX;
        this.originOffsetY = originOffsetY;
        this.originOffsetZ = originOffsetZ;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.dirX = dirX;
        this.dirY = dirY;
        this.dirZ = dirZ;
        this.seedA = seedA;
        this.seedB = seedB;
        this.burstId = burstId;
        this.kind = kind;
        this.age = startAge;
        // Breaks last 22 ticks; hits use the fixed HIT_LIFETIME cap.
        this.lifetime = (kind == KIND_BREAK)
                ? ShieldBreakAnim.LIFETIME
                : HIT_LIFETIME;

        // Shard traits derived from the seeds: speed 0.86-1.16, spin magnitude,
        // direction, and roll are random per shard.
        this.breakSpeed = ShieldBreakAnim.SPEED_MIN + seedB * ShieldBreakAnim.SPEED_RANGE;
        // The sign of the spin comes from seedB and its size from seedA, so two shards with the
        // same seedA can still turn opposite ways.
        this.breakSpin = (0.10F + seedA * 0.22F) * (seedB < 0.5F ? -1.0F : 1.0F);
        // The roll is built the other way round, with its size from seedB and its sign from seedA,
        // so spin and roll do not share a direction.
        this.breakTumble = (0.16F + seedB * 0.20F) * (seedA < 0.5F ? -1.0F : 1.0F);
        this.breakPhase = seedA;
        // With seeds in the range 0 to 1, scatterX stays between -1 and 1. Example: seedA = 0.75
        // gives 0.5.
        this.scatterX = (seedA - 0.5F) * 2.0F;
        // scatterY is centred on 0.45 and runs from -0.15 to 1.05, so most shards get some upward
        // push.
        this.scatterY = 0.45F + (seedB - 0.5F) * 1.2F;
        // Example: seedA = 1 and seedB = 0 give (1.7 - 0.5) * 2 = 2.4. The full range is -2.4 to
        // 2.4.
        this.scatterZ = (seedA * 1.7F - seedB * 0.7F - 0.5F) * 2.0F;
    }

    // Whether this particle belongs to a break-shatter effect (vs. a hit disc).
    public boolean isBreak() {
        return this.kind == KIND_BREAK;
    }

    public void tick() {
        // The age is only incremented here. Expiry and fade-out are decided by the manager's tick.
        this.age++;
    }
}
