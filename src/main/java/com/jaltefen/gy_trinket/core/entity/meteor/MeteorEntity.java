/*
 * Simulates a stone meteor whose MeteorSize fixes its health, radii, knockback resistance and the
 * smaller sizes it splits into. Each m_8119_ tick branches on f_46443_. On one side clientTick
 * only spawns a layered particle trail around visualCenter(). On the other, serverTick applies
 * gravity and drag, moves, steers the rotation, and then either hits the closest overlapping
 * hitbox or runs impactOnBlocks, which carves a crater, damages everything in range and breaks the
 * meteor apart. Health, shape seed and fragment flag live in SynchedEntityData and are saved to
 * NBT. The dead flag makes impact and death run at most once, and a static per-level counter
 * tracks how many meteors are between onAddedToWorld and onRemovedFromWorld.
 */
package com.jaltefen.gy_trinket.core.entity.meteor;

import com.jaltefen.gy_trinket.core.damage.ModDamageTypes;
import com.jaltefen.gy_trinket.core.modifier.player.knockback.KnockbackManager;
import com.jaltefen.gy_trinket.core.projectile.MultipartHitScan;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** A falling stone meteor. The model is rotated toward its motion; the hitbox stays axis aligned. */
public class MeteorEntity extends Entity {
    /**
     * Subtracted from the vertical velocity each serverTick before the 0.98 drag, so a meteor at
     * vy = -1.0 moves at (-1.0 - 0.08) * 0.98 = -1.0584 on the next tick.
     */
    private static final double GRAVITY = 0.08;
    /**
     * Ticks after an entity collision before checkEntityCollisions looks again, so one contact
     * does not re-hit every tick.
     */
    private static final int COLLISION_COOLDOWN_TICKS = 10;
    /**
     * Ticks after accepted damage during which m_6469_ refuses further damage, unless the source
     * carries the f_273918_ tag.
     */
    private static final int HURT_COOLDOWN_TICKS = 5;
    /**
     * Fraction passed to the yaw and pitch blend in updateRotationFromVelocity; a small value
     * makes the model turn slowly toward its motion.
     */
    private static final float ROTATION_LERP = 0.03F;
    /**
     * Scales every particle count through particleCount, so one change here thins or thickens all
     * trail layers together.
     */
    private static final double PARTICLE_MULTIPLIER = 1.6;

    /**
     * Live meteor count per level key, shared by every instance. Keys are removed instead of being
     * left at zero, so getActiveCount falls back to 0 for them.
     */
    private static final Map<ResourceKey<Level>, Integer> ACTIVE_COUNTS =
            new ConcurrentHashMap<>();

    /**
     * Four fixed block states for the second debris layer in spawnRockDebris, picked uniformly by
     * index.
     */
    private static final BlockState[] SMALL_DEBRIS = new BlockState[]{
            Blocks.f_50409_.m_49966_(),
            Blocks.f_50404_.m_49966_(),
            Blocks.f_152561_.m_49966_(),
            Blocks.f_152553_.m_49966_()
    };

    /**
     * Current health, clamped through setHealth; it sits in synced data so both tick branches see
     * the same value.
     */
    private static final EntityDataAccessor<Float> DATA_HEALTH = SynchedEntityData.m_135353_(MeteorEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Shape seed; the constructor fills it from f_19796_, NBT may replace it, and spawnSplit
     * derives fragment seeds from it.
     */
    private static final EntityDataAccessor<Long> DATA_SEED = SynchedEntityData.m_135353_(MeteorEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Set to true only on meteors created by spawnSplit.
     */
    private static final EntityDataAccessor<Boolean> DATA_FRAGMENT = SynchedEntityData.m_135353_(MeteorEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Never null-checked; every radius, health, debris and split decision reads from it.
     */
    private final MeteorSize size;
    /**
     * Set by impactOnBlocks and die before their side effects run. Because m_6469_ rejects damage
     * once this is true, the crater, the split and death each happen at most once per meteor.
     */
    private boolean dead;
    /**
     * Counts down by one each serverTick until it reaches 0.
     */
    private int collisionCooldown;
    private int hurtCooldown;
    /**
     * Records whether this instance added itself to ACTIVE_COUNTS, so a repeated add or remove
     * cannot change the count twice.
     */
    private boolean countedActive;

    public MeteorEntity(EntityType<? extends MeteorEntity> type, Level level, MeteorSize size) {
        super(type, level);
        this.size = size;
        // Health and seed are overwritten after the defaults from m_8097_, so a new meteor starts
        // at full health with a random seed.
        this.f_19804_.m_135381_(DATA_HEALTH, size.maxHealth());
        this.f_19804_.m_135381_(DATA_SEED, this.f_19796_.m_188505_());
    }

    // ---- Active count tracking ----------------------------------------------------------

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Only counts when f_46443_ is false, the same condition under which m_8119_ runs
        // serverTick; the flag guards against a second add.
        if (!m_9236_().f_46443_ && !this.countedActive) {
            this.countedActive = true;
            // merge inserts 1 for a new level key or adds 1 to the existing count atomically in
            // the ConcurrentHashMap.
            ACTIVE_COUNTS.merge(m_9236_().m_46472_(), 1, Integer::sum);
        }
    }

    @Override
    public void onRemovedFromWorld() {
        // Only an instance that counted itself may decrement, so a meteor removed without ever
        // being added leaves the map untouched.
        if (this.countedActive) {
            this.countedActive = false;
            if (!m_9236_().f_46443_) {
                // Returning null from computeIfPresent deletes the key, so a count of 1 vanishes
                // instead of becoming 0; a missing key stays missing.
                ACTIVE_COUNTS.computeIfPresent(m_9236_().m_46472_(), (key, count) -> count <= 1 ? null : count - 1);
            }
        }
        super.onRemovedFromWorld();
    }

    public static int getActiveCount(ServerLevel level) {
        // Levels with no key, meaning no counted meteor, report 0.
        return ACTIVE_COUNTS.getOrDefault(level.m_46472_(), 0);
    }

    public static void clearActiveCounts() {
        // Empties the counts for every level at once, regardless of how many meteors still hold
        // countedActive.
        ACTIVE_COUNTS.clear();
    }

    // ---- Data tracking -------------------------------------------------------------------

    @Override
    protected void m_8097_() {
        // Registers the three synced keys with their fallback values: zero health, zero seed and
        // not a fragment.
        this.f_19804_.m_135372_(DATA_HEALTH, 0.0F);
        this.f_19804_.m_135372_(DATA_SEED, 0L);
        this.f_19804_.m_135372_(DATA_FRAGMENT, false);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing Health entry falls back to the size's maximum.
        float savedHealth = tag.m_128441_("Health") ? tag.m_128457_("Health") : this.size.maxHealth();
        // A saved value of zero or below also reloads at full health, so a meteor stored at 0
        // health comes back intact rather than dying on its first hit.
        setHealth(savedHealth <= 0 ? this.size.maxHealth() : savedHealth);
        // Without a Seed entry, the random seed from the constructor stays in place.
        if (tag.m_128441_("Seed")) {
            this.f_19804_.m_135381_(DATA_SEED, tag.m_128454_("Seed"));
        }
        this.f_19804_.m_135381_(DATA_FRAGMENT, tag.m_128471_("Fragment"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only current health is written; the maximum always comes from the size, so changing a
        // MeteorSize alters the ceiling of saved meteors.
        tag.m_128350_("Health", getHealth());
        tag.m_128356_("Seed", getShapeSeed());
        tag.m_128379_("Fragment", isFragment());
    }

    // ---- Tick ----------------------------------------------------------------------------

    @Override
    public void m_8119_() {
        // The superclass tick runs first, then exactly one of the two branches, so particles and
        // physics never run in the same call.
        super.m_8119_();
        if (m_9236_().f_46443_) {
            clientTick();
        } else {
            serverTick();
        }
    }

    private void clientTick() {
        Vec3 motion = m_20184_();
        // When m_82556_() of the motion is under 1.0E-4, the trail direction falls back to (0, -1,
        // 0), so a meteor at rest still draws its trail as if falling.
        if (motion.m_82556_() < 1.0E-4) motion = new Vec3(0, -1, 0);
        Vec3 forward = motion.m_82541_();
        // back is forward scaled by -1; every trail layer offsets its particles along it, so the
        // trail lies opposite the motion.
        Vec3 back = forward.m_82490_(-1);
        Vec3 center = visualCenter();
        double radius = this.size.radius();

        // Smoke close to the stone.
        int near = particleCount(1 + (int) (radius / 5.0));
        // With radius 6, the count is 1 + (int) (6 / 5.0) = 2, and particleCount(2) gives (int)
        // 3.2 = 3 puffs. Only the first puff uses the f_123777_ type.
        for (int i = 0; i < near; ++i) {
            Vec3 p = smokePosition(center, back, radius);
            SimpleParticleType type = i == 0 ? ParticleTypes.f_123777_ : ParticleTypes.f_123755_;
            m_9236_().m_7106_(
                    type,
                    p.f_82479_,
                    p.f_82480_,
                    p.f_82481_,
                    -motion.f_82479_ * 0.025 + this.f_19796_.m_188500_() * 0.025,
                    0.02 + this.f_19796_.m_188500_() * 0.025,
                    -motion.f_82481_ * 0.025 + this.f_19796_.m_188500_() * 0.025
            );
        }
        // Every fourth tick adds one extra puff farther back, at backFactor 1.9 instead of 1.0.
        if (this.f_19797_ % 4 == 0) {
            Vec3 p = smokePosition(center, back, radius, 1.9);
            m_9236_().m_7106_(ParticleTypes.f_123778_, p.f_82479_, p.f_82480_, p.f_82481_, 0, 0.03, 0);
        }

        // Short fire tail.
        int fire = particleCount(1 + (int) (radius / 4.0));
        // The fire tail starts at 0.55 radius behind the center, closer than the ash layer at 0.9.
        for (int i = 0; i < fire; ++i) {
            Vec3 p = trailPosition(center, back, radius, 0.55);
            m_9236_().m_7106_(
                    ParticleTypes.f_123744_,
                    p.f_82479_,
                    p.f_82480_,
                    p.f_82481_,
                    -motion.f_82479_ * 0.07 + this.f_19796_.m_188500_() * 0.04,
                    0.008 + this.f_19796_.m_188500_() * 0.03,
                    -motion.f_82481_ * 0.07 + this.f_19796_.m_188500_() * 0.04
            );
        }

        // Ember size grows by 0.05 per unit of radius. The green channel g varies per particle
        // between 0.35 and 0.35 plus the scaled draw, shifting the colour between red and orange.
        int embers = particleCount(3 + (int) (radius / 2.0));
        float emberSize = 0.7F + (float) radius * 0.05F;
        for (int i = 0; i < embers; ++i) {
            Vec3 p = trailPosition(center, back, radius, 0.45);
            float g = 0.35F + this.f_19796_.m_188501_() * 0.35F;
            m_9236_().m_7106_(
                    new DustParticleOptions(new Vector3f(1.0F, g, 0.05F), emberSize),
                    p.f_82479_,
                    p.f_82480_,
                    p.f_82481_,
                    -motion.f_82479_ * 0.05 + this.f_19796_.m_188500_() * 0.035,
                    0.015 + this.f_19796_.m_188500_() * 0.03,
                    -motion.f_82481_ * 0.05 + this.f_19796_.m_188500_() * 0.035
            );
        }

        // Ash drifts sideways around zero and sinks slowly with a fixed -0.005 vertical speed,
        // unlike the rising smoke.
        int ash = particleCount(1 + (int) (radius / 8.0));
        for (int i = 0; i < ash; ++i) {
            Vec3 p = trailPosition(center, back, radius, 0.9);
            m_9236_().m_7106_(
                    this.f_19796_.m_188499_() ? ParticleTypes.f_123783_ : ParticleTypes.f_123790_,
                    p.f_82479_,
                    p.f_82480_,
                    p.f_82481_,
                    (this.f_19796_.m_188500_() - 0.5) * 0.04,
                    -0.005,
                    (this.f_19796_.m_188500_() - 0.5) * 0.04
            );
        }

        // Hot surface layer: particles spawned on the outside of the stone, drifting outward and back.
        int shell = particleCount(4 + (int) (radius / 2.0));
        // The shell, halo, glow and spark layers all start on spheres slightly inside the radius
        // (0.9, 0.98, 0.96 and 0.9) and mix an outward push with a backward drift along back.
        float shellSize = 1.0F + (float) radius * 0.05F;
        for (int i = 0; i < shell; ++i) {
            Vec3 p = randomShellPoint(center, radius * 0.9);
            // The unit vector from the center to the spawn point; the velocity below is built from
            // it.
            Vec3 outward = p.m_82546_(center).m_82541_();
            m_9236_().m_7106_(
                    i % 3 == 0 ? ParticleTypes.f_123744_ : ParticleTypes.f_175834_,
                    p.f_82479_,
                    p.f_82480_,
                    p.f_82481_,
                    outward.f_82479_ * 0.035 + back.f_82479_ * 0.03,
                    outward.f_82480_ * 0.035 + back.f_82480_ * 0.03 + 0.01,
                    outward.f_82481_ * 0.035 + back.f_82481_ * 0.03
            );
        }

        // The halo reuses shellSize computed above, so it scales with radius like the shell layer.
        int halo = particleCount(2 + (int) (radius / 3.0));
        for (int i = 0; i < halo; ++i) {
            Vec3 p = randomShellPoint(center, radius * 0.98);
            Vec3 outward = p.m_82546_(center).m_82541_();
            m_9236_().m_7106_(
                    new DustParticleOptions(new Vector3f(1.0F, 0.55F, 0.08F), shellSize),
                    p.f_82479_,
                    p.f_82480_,
                    p.f_82481_,
                    outward.f_82479_ * 0.02 + back.f_82479_ * 0.02,
                    outward.f_82480_ * 0.02 + back.f_82480_ * 0.02,
                    outward.f_82481_ * 0.02 + back.f_82481_ * 0.02
            );
        }

        int glow = particleCount(3 + (int) (radius / 2.0));
        for (int i = 0; i < glow; ++i) {
            Vec3 p = randomShellPoint(center, radius * 0.96);
            Vec3 outward = p.m_82546_(center).m_82541_();
            m_9236_().m_7106_(
                    ParticleTypes.f_123756_,
                    p.f_82479_,
                    p.f_82480_,
                    p.f_82481_,
                    outward.f_82479_ * 0.03 + back.f_82479_ * 0.02,
                    outward.f_82480_ * 0.03 + back.f_82480_ * 0.02,
                    outward.f_82481_ * 0.03 + back.f_82481_ * 0.02
            );
        }

        // Sparks get the strongest outward factor of the surface layers (0.10 against 0.02 to
        // 0.035), so they fly off farthest.
        int sparks = particleCount(2 + (int) (radius / 3.0));
        for (int i = 0; i < sparks; ++i) {
            Vec3 p = randomShellPoint(center, radius * 0.9);
            Vec3 outward = p.m_82546_(center).m_82541_();
            m_9236_().m_7106_(
                    this.f_19796_.m_188499_() ? ParticleTypes.f_123815_ : ParticleTypes.f_175830_,
                    p.f_82479_,
                    p.f_82480_,
                    p.f_82481_,
                    outward.f_82479_ * 0.10 + back.f_82479_ * 0.05,
                    outward.f_82480_ * 0.10 + back.f_82480_ * 0.05,
                    outward.f_82481_ * 0.10 + back.f_82481_ * 0.05
            );
        }

        // Ring of particles around the leading face so the direction of travel reads clearly.
        Vec3 arcCenter = center.m_82549_(forward.m_82490_(radius * 0.72));
        int arc = particleCount(4 + (int) (radius / 2.0));
        // Two axes for the ring are built from forward. If the first comes out near zero, (1, 0,
        // 0) is used instead, so a meteor moving straight up or down still gets a ring.
        Vec3 axisA = forward.m_82537_(new Vec3(0, 1, 0));
        if (axisA.m_82556_() < 1.0E-4) axisA = new Vec3(1, 0, 0);
        axisA = axisA.m_82541_();
        Vec3 axisB = forward.m_82537_(axisA).m_82541_();
        for (int i = 0; i < arc; ++i) {
            // Ring angles are evenly spaced around 2π, one step per particle, plus a small random
            // jitter. With arc = 8, the base angles are 0, π/4, π/2, and so on.
            double a = Math.PI * 2.0 * i / arc + this.f_19796_.m_188500_() * 0.25;
            // off is a point on a circle of radius 0.55 * radius in the plane of the two axes;
            // scaled by 0.12, it also becomes the outward velocity.
            Vec3 off = axisA.m_82490_(Math.cos(a) * radius * 0.55).m_82549_(axisB.m_82490_(Math.sin(a) * radius * 0.55));
            Vec3 p = arcCenter.m_82549_(off);
            m_9236_().m_7106_(
                    i % 2 == 0 ? ParticleTypes.f_123744_ : ParticleTypes.f_175834_,
                    p.f_82479_,
                    p.f_82480_,
                    p.f_82481_,
                    off.f_82479_ * 0.12 + forward.f_82479_ * 0.02,
                    off.f_82480_ * 0.12 + forward.f_82480_ * 0.02,
                    off.f_82481_ * 0.12 + forward.f_82481_ * 0.02
            );
            // Every third ring point also emits a glow particle, and every fourth emits a dripping
            // particle from 0.15 radius above the ring.
            if (i % 3 == 0) {
                m_9236_().m_7106_(
                        ParticleTypes.f_123756_,
                        p.f_82479_,
                        p.f_82480_,
                        p.f_82481_,
                        off.f_82479_ * 0.08,
                        off.f_82480_ * 0.08,
                        off.f_82481_ * 0.08
                );
            }
            if (i % 4 == 0) {
                m_9236_().m_7106_(
                        ParticleTypes.f_123801_,
                        p.f_82479_,
                        p.f_82480_ + radius * 0.15,
                        p.f_82481_,
                        0,
                        -0.10,
                        0
                );
            }
        }

        // A spark at the leading face every tick, plus occasional drops every third tick.
        m_9236_().m_7106_(
                ParticleTypes.f_123815_,
                arcCenter.f_82479_ + (this.f_19796_.m_188500_() - 0.5) * radius * 0.5,
                arcCenter.f_82480_ + (this.f_19796_.m_188500_() - 0.5) * radius * 0.3,
                arcCenter.f_82481_ + (this.f_19796_.m_188500_() - 0.5) * radius * 0.5,
                -motion.f_82479_ * 0.08,
                -motion.f_82480_ * 0.04,
                -motion.f_82481_ * 0.08
        );
        // The same every-third-tick cadence is applied to the leading-face point itself, with a
        // larger downward start speed than the ring drops.
        if (this.f_19797_ % 3 == 0) {
            m_9236_().m_7106_(
                    ParticleTypes.f_123756_,
                    arcCenter.f_82479_,
                    arcCenter.f_82480_,
                    arcCenter.f_82481_,
                    (this.f_19796_.m_188500_() - 0.5) * 0.06,
                    -0.08,
                    (this.f_19796_.m_188500_() - 0.5) * 0.06
            );
            m_9236_().m_7106_(
                    ParticleTypes.f_123801_,
                    arcCenter.f_82479_,
                    arcCenter.f_82480_ + radius * 0.25,
                    arcCenter.f_82481_,
                    0,
                    -0.12,
                    0
            );
        }
    }

    /**
     * Never returns below 1. Base 3 gives (int) 4.8 = 4; a base of 0 still gives 1.
     */
    private static int particleCount(int base) {
        return Math.max(1, (int) (base * PARTICLE_MULTIPLIER));
    }

    private Vec3 randomShellPoint(Vec3 center, double radius) {
        // theta spreads the point around the vertical axis. y is drawn from -1 to 1, and ring =
        // sqrt(1 - y²) is the circle radius at that height, so x² + y² + z² = 1 before scaling.
        // Choosing y uniformly this way spreads the points evenly over the sphere surface.
        double theta = this.f_19796_.m_188500_() * Math.PI * 2.0;
        double y = this.f_19796_.m_188500_() * 2.0 - 1.0;
        // Math.max guards the square root against a slightly negative 1 - y*y from rounding.
        double ring = Math.sqrt(Math.max(0.0, 1.0 - y * y));
        double x = Math.cos(theta) * ring;
        double z = Math.sin(theta) * ring;
        return new Vec3(
                center.f_82479_ + x * radius,
                center.f_82480_ + y * radius,
                center.f_82481_ + z * radius
        );
    }

    private Vec3 smokePosition(Vec3 center, Vec3 back, double radius) {
        // The one-argument form puts the puff one radius behind the center.
        return smokePosition(center, back, radius, 1.0);
    }

    private Vec3 smokePosition(Vec3 center, Vec3 back, double radius, double backFactor) {
        // The distance behind is radius * (backFactor + draw * 0.8); the sideways jitter stays
        // within ±0.15 radius on each axis.
        double behind = radius * (backFactor + this.f_19796_.m_188500_() * 0.8);
        double spread = radius * 0.30;
        return new Vec3(
                center.f_82479_ + (this.f_19796_.m_188500_() - 0.5) * spread + back.f_82479_ * behind,
                center.f_82480_ + (this.f_19796_.m_188500_() - 0.5) * spread + back.f_82480_ * behind,
                center.f_82481_ + (this.f_19796_.m_188500_() - 0.5) * spread + back.f_82481_ * behind
        );
    }

    private Vec3 trailPosition(Vec3 center, Vec3 back, double radius, double backFactor) {
        double spread = radius * 0.55;
        // Compared with smokePosition, the trail has wider sideways spread (0.55 radius) and a
        // random extra distance of up to 0.7 radius behind.
        double behind = radius * backFactor + this.f_19796_.m_188500_() * radius * 0.7;
        return new Vec3(
                center.f_82479_ + (this.f_19796_.m_188500_() - 0.5) * spread + back.f_82479_ * behind,
                center.f_82480_ + (this.f_19796_.m_188500_() - 0.5) * spread + back.f_82480_ * behind,
                center.f_82481_ + (this.f_19796_.m_188500_() - 0.5) * spread + back.f_82481_ * behind
        );
    }

    private void serverTick() {
        // Both cooldowns tick down even when the meteor is held still, before any early return.
        if (this.collisionCooldown > 0) this.collisionCooldown--;
        if (this.hurtCooldown > 0) this.hurtCooldown--;

        // While m_20068_() is true, velocity is set to Vec3.f_82478_ and the meteor neither moves,
        // collides nor despawns by distance.
        if (m_20068_()) {
            m_20256_(Vec3.f_82478_);
            return;
        }

        Vec3 velocity = m_20184_();
        // The horizontal components are bounded to [-1, 1] before the 0.999 drag, so sideways
        // speed cannot grow past about 1 per tick. The vertical component has no bound here.
        double vx = Mth.m_14008_(velocity.f_82479_, -1.0, 1.0) * 0.999;
        double vy = (velocity.f_82480_ - GRAVITY) * 0.98;
        double vz = Mth.m_14008_(velocity.f_82481_, -1.0, 1.0) * 0.999;
        Vec3 intendedVelocity = new Vec3(vx, vy, vz);
        m_20256_(intendedVelocity);
        // The rotation is steered toward the new velocity before the move, so it follows the
        // intended direction rather than the velocity left after the move.
        updateRotationFromVelocity();
        m_6478_(MoverType.SELF, intendedVelocity);

        // The meteor is removed once it falls 16 below m_141937_() of its level, so one that
        // misses every block cannot fall forever.
        if (m_20186_() < m_9236_().m_141937_() - 16) {
            m_146870_();
            return;
        }

        // Every 200 ticks, discard the meteor if no player is within 512 blocks.
        if (this.f_19797_ % 200 == 0 && m_9236_() instanceof ServerLevel sl) {
            boolean nearPlayer = false;
            for (ServerPlayer p : sl.m_6907_()) {
                if (p.m_20280_(this) < 512.0 * 512.0) {
                    nearPlayer = true;
                    break;
                }
            }
            if (!nearPlayer) {
                m_146870_();
                return;
            }
        }

        // Entity hits are checked only when all three collision flags are false and m_45786_
        // accepts the meteor. Any other case, such as a set f_19862_ flag, ends in impactOnBlocks
        // with the velocity computed before the move.
        if (!this.f_19862_ && !this.f_19863_ && !m_20096_() && m_9236_().m_45786_(this)) {
            checkEntityCollisions();
        } else {
            impactOnBlocks(intendedVelocity);
        }
    }

    private void updateRotationFromVelocity() {
        Vec3 velocity = m_20184_();
        double horizontal = Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82481_ * velocity.f_82481_);
        double total = Math.sqrt(horizontal * horizontal + velocity.f_82480_ * velocity.f_82480_);
        // When the velocity is almost zero, the direction is undefined, so the rotation keeps its
        // last value.
        if (total < 1.0E-4) return;

        // Yaw comes from atan2(-vx, vz) in degrees. Pitch is minus the asin of vy over the total
        // speed, so a straight fall of (0, -1, 0) gives a pitch of +90.
        float targetYaw = (float) (Math.atan2(-velocity.f_82479_, velocity.f_82481_) * (180.0 / Math.PI));
        float targetPitch = (float) (-Math.asin(Mth.m_14008_(velocity.f_82480_ / total, -1.0, 1.0)) * (180.0 / Math.PI));
        m_146922_(Mth.m_14189_(ROTATION_LERP, m_146908_(), targetYaw));
        m_146926_(Mth.m_14179_(ROTATION_LERP, m_146909_(), targetPitch));
    }

    private void impactOnBlocks(Vec3 velocity) {
        // Once dead is set, a second impact in the same or a later tick does nothing.
        if (this.dead) return;
        Vec3 point = m_20182_();
        // Set before the damage and split calls, so any damage dealt back to this meteor during
        // them is rejected by m_6469_.
        this.dead = true;
        if (m_9236_() instanceof ServerLevel level) {
            double r = this.size.breakRadius();
            // The crater is an ellipsoid half as deep as it is wide: breakRadius 4 gives radii 4,
            // 2 and 4.
            double h = r * 0.5;
            level.m_6263_(
                    null,
                    point.f_82479_,
                    point.f_82480_,
                    point.f_82481_,
                    SoundEvents.f_11913_,
                    SoundSource.BLOCKS,
                    4.0F,
                    0.55F + this.f_19796_.m_188501_() * 0.15F
            );
            MeteorCrater.breakEllipsoid(level, point, r, h, r);
            // Order matters: blocks are broken first, then entities are damaged and the fragments
            // are spawned into the opened space, and the meteor is removed last.
            damageEntitiesInImpact(level, point, r, velocity);
            spawnSplit(level, point);
            m_146870_();
        } else {
            m_146870_();
        }
    }

    private void damageEntitiesInImpact(ServerLevel level, Vec3 center, double r, Vec3 impactVelocity) {
        // The search box spans r in every direction from the impact point; the distance test below
        // trims it to a sphere.
        AABB box = new AABB(center, center).m_82400_(r);
        DamageSource source = ModDamageTypes.getMeteorImpactDamageSource(level, this);
        double rSq = r * r;
        // Spectators are ignored; every hitbox whose center lies within the blast radius is hit.
        List<MultipartHitScan.Hit> hits = MultipartHitScan.collectInRegion(
                level, box, center,
                entity -> !(entity instanceof Player player && player.m_5833_()),
                hitBox -> hitBox.m_82399_().m_82557_(center) <= rSq, false);
        for (MultipartHitScan.Hit hit : hits) {
            LivingEntity entity = hit.target();
            Entity part = hit.hitbox();
            Vec3 entityCenter = part.m_20191_().m_82399_();
            // The relative speed uses the pre-move impact velocity minus the target's own
            // velocity, so a target moving along with the meteor takes less damage and knockback.
            double relSpeed = impactVelocity.m_82546_(entity.m_20184_()).m_82553_();
            // For a maxHealth of 40 and a relSpeed of 2, the damage is (0.15 * 40 + 3) * 1.2 =
            // 10.8.
            float damage = (0.15F * getMaxHealth() + 3.0F) * (float) (1.0 + 0.1 * relSpeed);
            hurtImpactTarget(part, entity, source, damage);
            Vec3 delta = entityCenter.m_82546_(center);
            // A target centered exactly on the impact point gets a random horizontal direction,
            // because a zero vector cannot give a direction.
            if (delta.m_82556_() < 1.0E-6) {
                delta = new Vec3(this.f_19796_.m_188500_() - 0.5, 0, this.f_19796_.m_188500_() - 0.5);
            }
            Vec3 direction = delta.m_82541_();
            // The push is capped at 2.0, reached at a relSpeed of 11. Only the horizontal part
            // follows the direction, and the vertical part is a fixed 0.1.
            double force = Math.min(2.0, 0.35 + 0.15 * relSpeed);
            entity.m_5997_(direction.f_82479_ * force, 0.1, direction.f_82481_ * force);
            entity.f_19864_ = true;
        }
    }

    // ---- Collision -----------------------------------------------------------------------

    private void checkEntityCollisions() {
        // After death, or within 10 ticks of the last contact, no new contact is handled.
        if (this.dead || this.collisionCooldown > 0) return;
        AABB box = m_20191_();
        // Only the closest hitbox overlapping the meteor is hit.
        List<MultipartHitScan.Hit> hits = MultipartHitScan.collectInRegion(
                m_9236_(), box, m_20182_(),
                entity -> !(entity instanceof Player player && player.m_5833_()),
                hitBox -> box.m_82381_(hitBox), false, 2.0);
        if (hits.isEmpty()) return;
        // The hits are sorted by the squared distance from each hit position to the meteor's
        // position, so index 0 is the nearest.
        hits.sort(Comparator.comparingDouble(hit -> hit.position().m_82557_(m_20182_())));
        MultipartHitScan.Hit closest = hits.get(0);
        handleEntityCollision(closest.hitbox(), closest.target());
    }

    private void handleEntityCollision(Entity hitbox, LivingEntity entity) {
        // relSpeed uses the meteor's current velocity minus the target's. Damage follows the same
        // formula as the crater blast.
        double relSpeed = m_20184_().m_82546_(entity.m_20184_()).m_82553_();
        float damage = (0.15F * getMaxHealth() + 3.0F) * (float) (1.0 + 0.1 * relSpeed);
        DamageSource source = ModDamageTypes.getMeteorImpactDamageSource(m_9236_(), this);
        // The target is hurt and pushed before the meteor damages itself, so the target still
        // takes the hit if the recoil kills the meteor.
        hurtImpactTarget(hitbox, entity, source, damage);
        applySeparation(entity, relSpeed);
        if (!this.dead) {
            // The meteor takes the same damage it dealt, through its own m_6469_. The hurt
            // cooldown and the tag rules there still apply, and reaching zero health calls die.
            m_6469_(source, damage);
        }
        // Set even when the self-damage was rejected, so the next contact waits the full 10 ticks.
        this.collisionCooldown = COLLISION_COOLDOWN_TICKS;
    }

    private static void hurtImpactTarget(Entity hitbox, LivingEntity victim, DamageSource source, float damage) {
        UUID uuid = victim.m_20148_();
        // The previous mark is remembered so that a mark held by other code survives this call;
        // only a mark added here is removed.
        boolean wasMarked = KnockbackManager.hasNoKnockbackMark(uuid);
        KnockbackManager.markNoKnockback(uuid);
        // The finally block drops this call's mark even if m_6469_ throws, so the mark never
        // outlives the damage call.
        try {
            hitbox.m_6469_(source, damage);
        } finally {
            if (!wasMarked) {
                KnockbackManager.removeNoKnockbackMark(uuid);
            }
        }
    }

    private void applySeparation(LivingEntity entity, double relSpeed) {
        // delta points from the entity toward the meteor, so the meteor is pushed away from the
        // entity and the entity gets the opposite direction.
        Vec3 delta = m_20191_().m_82399_().m_82546_(entity.m_20191_().m_82399_());
        if (delta.m_82556_() < 1.0E-6) {
            delta = new Vec3(this.f_19796_.m_188500_() - 0.5, 0, this.f_19796_.m_188500_() - 0.5);
        }
        Vec3 direction = delta.m_82541_();
        double force = Math.min(2.0, 0.35 + 0.15 * relSpeed);
        // With knockbackResistance 0.8 and relSpeed 2, force is 0.65 and selfScale 0.2, so the
        // meteor gains 0.13 horizontally and 0.02 upward. A resistance of 1 or more leaves the
        // meteor unmoved.
        double selfScale = 1.0 - this.size.knockbackResistance();
        if (selfScale > 0.0) {
            Vec3 selfPush = direction.m_82490_(force).m_82520_(0.0, 0.1, 0.0).m_82490_(selfScale);
            // The velocity is set directly rather than through the m_5997_ override, so the
            // resistance scaling is applied only once.
            m_20256_(m_20184_().m_82549_(selfPush));
        }
        entity.m_5997_(-direction.f_82479_ * force, 0.1, -direction.f_82481_ * force);
        entity.f_19864_ = true;
    }

    // ---- Damage / death ------------------------------------------------------------------

    @Override
    public void m_5997_(double x, double y, double z) {
        // All three components are scaled by 1 - knockbackResistance. A resistance of 0.25 keeps
        // 75% of the push, and a resistance of 1 or more ignores it entirely.
        double scale = 1.0 - this.size.knockbackResistance();
        if (scale <= 0.0) return;
        super.m_5997_(x * scale, y * scale, z * scale);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage is refused when f_46443_ is set, after death, after removal, and for amounts of
        // zero or less.
        if (m_9236_().f_46443_ || this.dead || m_213877_() || amount <= 0.0F) return false;
        // Sources with any of these three tags never hurt the meteor.
        if (source.m_269533_(DamageTypeTags.f_268745_)
                || source.m_269533_(DamageTypeTags.f_268549_)
                || source.m_269533_(DamageTypeTags.f_268581_)) {
            return false;
        }
        // During the cooldown, only sources tagged f_273918_ get through, and each accepted hit
        // restarts the cooldown.
        if (this.hurtCooldown > 0 && !source.m_269533_(DamageTypeTags.f_273918_)) return false;

        this.hurtCooldown = HURT_COOLDOWN_TICKS;
        setHealth(getHealth() - amount);
        if (m_9236_() instanceof ServerLevel level) {
            Vec3 center = m_20191_().m_82399_();
            level.m_6263_(
                    null,
                    center.f_82479_,
                    center.f_82480_,
                    center.f_82481_,
                    SoundEvents.f_144110_,
                    SoundSource.BLOCKS,
                    1.0F,
                    0.6F + this.f_19796_.m_188501_() * 0.2F
            );
            // With radius 3, particleCount(9) gives (int) 14.4 = 14 sparks spread over ±1.2 on
            // each axis.
            int sparks = particleCount(6 + (int) this.size.radius());
            level.m_8767_(
                    ParticleTypes.f_123797_,
                    center.f_82479_,
                    center.f_82480_,
                    center.f_82481_,
                    sparks,
                    this.size.radius() * 0.4,
                    this.size.radius() * 0.4,
                    this.size.radius() * 0.4,
                    0.08
            );
        }
        // Death is checked after the sound and sparks, so a killing blow plays both the hit and
        // the death effects. The method returns true in either case.
        if (getHealth() <= 0.0F) {
            die(source);
        }
        return true;
    }

    @Override
    public void m_6074_() {
        // On the f_46443_ side, or after death, the default behaviour runs unchanged. Otherwise
        // the meteor dies through die, with its sound and split, using the source built from
        // m_269291_().
        if (m_9236_().f_46443_ || this.dead) {
            super.m_6074_();
            return;
        }
        die(m_269291_().m_287172_());
    }

    private void die(DamageSource source) {
        if (this.dead) return;
        // dead is set first so a second call, including one reached through damage during the
        // split, stops at the guard.
        this.dead = true;
        if (m_9236_() instanceof ServerLevel level) {
            // The death effects use visualCenter(), while impactOnBlocks splits at m_20182_(), the
            // feet position.
            Vec3 center = visualCenter();
            level.m_6263_(
                    null,
                    center.f_82479_,
                    center.f_82480_,
                    center.f_82481_,
                    SoundEvents.f_12442_,
                    SoundSource.BLOCKS,
                    2.0F,
                    0.55F + this.f_19796_.m_188501_() * 0.2F
            );
            spawnSplit(level, center);
        }
        // Removal happens whatever the level type, so a meteor whose level is not a ServerLevel
        // disappears without effects.
        m_146870_();
    }

    private void spawnSplit(ServerLevel level, Vec3 center) {
        // Both debris kinds are spawned for every size before the split decision. spawnDebris adds
        // loose blocks only for sizes without children.
        spawnRockDebris(level, center);
        spawnExtraImpactBlocks(level, center);

        MeteorSize[] children = this.size.splits();
        if (children.length == 0) {
            // No fragments: leave a few loose blocks instead.
            spawnDebris(level, center);
            return;
        }

        long parentShapeSeed = getShapeSeed();
        int childIndex = 0;
        for (MeteorSize child : children) {
            // The fragment is placed with its feet one hitboxRadius below the chosen center, the
            // same offset visualCenter() adds back.
            Vec3 childCenter = findFreeSpot(level, center, child);
            MeteorEntity fragment = MeteorEntities.create(child, level);
            fragment.m_6034_(childCenter.f_82479_, childCenter.f_82480_ - child.hitboxRadius(), childCenter.f_82481_);
            // Each child's seed is the parent seed plus its 1-based index times a fixed constant,
            // with long overflow wrapping. Siblings differ from each other, and one parent always
            // yields the same child seeds.
            fragment.f_19804_.m_135381_(DATA_SEED, parentShapeSeed + (++childIndex) * -7046029254386353131L);
            fragment.setFragment(true);

            Vec3 horizontal = new Vec3(this.f_19796_.m_188500_() * 2.0 - 1.0, 0, this.f_19796_.m_188500_() * 2.0 - 1.0);
            // If both random horizontal draws land near zero, the direction falls back to (1, 0,
            // 0) so that normalizing still works.
            if (horizontal.m_82556_() < 1.0E-6) horizontal = new Vec3(1, 0, 0);

            // Bigger parents throw fragments faster. A parent radius of 5 gives sizeFactor 1.6, so
            // a draw of 0.5 yields (0.10 + 0.06) * 1.6 = 0.256 horizontally, about 0.77 after the
            // final ×3.
            double sizeFactor = 1.0 + this.size.radius() * 0.12;
            double horizontalSpeed = (0.10 + this.f_19796_.m_188500_() * 0.12) * sizeFactor;
            Vec3 horizontalVelocity = horizontal.m_82541_().m_82490_(horizontalSpeed);
            fragment.m_20256_(horizontalVelocity
                    .m_82520_(0.0, 0.09 + this.f_19796_.m_188500_() * 0.07, 0.0)
                    .m_82549_(m_20184_().m_82490_(0.35))
                    .m_82490_(3.0));
            level.m_7967_(fragment);
        }
    }

    /** Falling blocks thrown outward from the impact; skipped for small meteors. */
    private void spawnExtraImpactBlocks(ServerLevel level, Vec3 center) {
        if (this.size == MeteorSize.SMALL) return;
        double r = this.size.radius();
        // The count grows with radius: r = 4 throws (int) 12.0 = 12 blocks.
        int blocks = (int) (r * 3.0);
        for (int i = 0; i < blocks; i++) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
            // The distance runs from 0.35r outward. The vertical offset subtracts 0.4 from the
            // draw, so the blocks start from -0.36r up to +0.54r around the center, biased upward.
            double dist = r * (0.35 + this.f_19796_.m_188500_() * 0.75);
            double x = center.f_82479_ + Math.cos(angle) * dist;
            double y = center.f_82480_ + (this.f_19796_.m_188500_() - 0.4) * r * 0.9;
            double z = center.f_82481_ + Math.sin(angle) * dist;
            BlockState state = MeteorPalette.random(this.f_19796_);
            FallingBlockEntity block = FallingBlockEntity.m_201971_(level, BlockPos.m_274561_(x, y, z), state);
            // Outward and upward speeds both rise with radius, so larger meteors scatter blocks
            // farther than the rock debris layer does.
            double speed = 0.12 + this.f_19796_.m_188500_() * 0.18 + r * 0.025;
            double up = 0.18 + this.f_19796_.m_188500_() * 0.25 + r * 0.02;
            block.m_20334_(Math.cos(angle) * speed, up, Math.sin(angle) * speed);
            block.f_19864_ = true;
        }
    }

    /** Scatters {@code FallingBlockEntity}s around the center: palette blocks, then a layer of
     *  smaller debris blocks, both counts growing with the meteor's radius. */
    private void spawnRockDebris(ServerLevel level, Vec3 center) {
        double r = this.size.radius();

        // r = 4 gives 5 + (int) 3.6 = 8 palette blocks. Their launch speeds do not depend on r.
        int full = 5 + (int) (r * 0.9);
        for (int i = 0; i < full; i++) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
            double dist = r * (0.25 + this.f_19796_.m_188500_() * 0.65);
            double x = center.f_82479_ + Math.cos(angle) * dist;
            double y = center.f_82480_ + (this.f_19796_.m_188500_() - 0.45) * r * 0.9;
            double z = center.f_82481_ + Math.sin(angle) * dist;
            FallingBlockEntity block = FallingBlockEntity.m_201971_(
                    level,
                    BlockPos.m_274561_(x, y, z),
                    MeteorPalette.random(this.f_19796_)
            );
            block.m_20334_(
                    Math.cos(angle) * (0.10 + this.f_19796_.m_188500_() * 0.15),
                    0.08 + this.f_19796_.m_188500_() * 0.18,
                    Math.sin(angle) * (0.10 + this.f_19796_.m_188500_() * 0.15)
            );
            block.f_19864_ = true;
        }

        // A second layer of smaller debris blocks.
        int grit = 3 + (int) (r * 0.7);
        for (int i = 0; i < grit; i++) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
            double dist = r * (0.2 + this.f_19796_.m_188500_() * 0.7);
            double x = center.f_82479_ + Math.cos(angle) * dist;
            double y = center.f_82480_ + (this.f_19796_.m_188500_() - 0.45) * r * 0.9;
            double z = center.f_82481_ + Math.sin(angle) * dist;
            BlockState state = SMALL_DEBRIS[this.f_19796_.m_188503_(SMALL_DEBRIS.length)];
            FallingBlockEntity block = FallingBlockEntity.m_201971_(level, BlockPos.m_274561_(x, y, z), state);
            block.m_20334_(
                    Math.cos(angle) * (0.12 + this.f_19796_.m_188500_() * 0.18),
                    0.10 + this.f_19796_.m_188500_() * 0.20,
                    Math.sin(angle) * (0.12 + this.f_19796_.m_188500_() * 0.18)
            );
            block.f_19864_ = true;
        }
    }

    private void spawnDebris(ServerLevel level, Vec3 center) {
        // The count is at least 3, from 3 plus the m_188503_(4) draw. The spread is 0.7 of the
        // meteor's radius.
        int count = 3 + this.f_19796_.m_188503_(4);
        double spread = this.size.radius() * 0.7;
        for (int i = 0; i < count; i++) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
            double distance = this.f_19796_.m_188500_() * spread;
            double x = center.f_82479_ + Math.cos(angle) * distance;
            double z = center.f_82481_ + Math.sin(angle) * distance;
            double y = center.f_82480_ + (this.f_19796_.m_188500_() - 0.5) * this.size.radius();
            BlockState state = MeteorPalette.random(this.f_19796_);

            FallingBlockEntity debris = FallingBlockEntity.m_201971_(level, BlockPos.m_274561_(x, y, z), state);
            debris.m_20334_((this.f_19796_.m_188500_() - 0.5) * 0.08, 0.02, (this.f_19796_.m_188500_() - 0.5) * 0.08);
            debris.f_19864_ = true;
        }
    }

    private Vec3 findFreeSpot(ServerLevel level, Vec3 center, MeteorSize child) {
        double radius = child.radius();
        // Up to 12 random spots near the impact are tried. The first whose box passes m_45772_
        // wins, and spots whose feet would sit within 2 of m_141937_() are skipped.
        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2.0;
            // The spot is at least 0.4 of the child's radius from the center, plus up to 0.15 of
            // the parent's radius.
            double distance = radius * 0.4 + this.f_19796_.m_188500_() * this.size.radius() * 0.15;
            double x = center.f_82479_ + Math.cos(angle) * distance;
            double z = center.f_82481_ + Math.sin(angle) * distance;
            double y = center.f_82480_ + (this.f_19796_.m_188500_() - 0.5) * this.size.radius() * 0.25;

            double feetY = y - radius;
            if (feetY < level.m_141937_() + 2) continue;

            // The test box is 2 * radius wide and tall, with its bottom at the candidate feet
            // height.
            AABB searchBox = new AABB(x - radius, feetY, z - radius, x + radius, feetY + radius * 2.0, z + radius);
            if (level.m_45772_(searchBox)) {
                return new Vec3(x, y, z);
            }
        }
        // When every attempt fails, the child goes half its radius above the impact point without
        // any further check.
        return center.m_82520_(0, radius * 0.5, 0);
    }

    // ---- Geometry ------------------------------------------------------------------------

    private Vec3 visualCenter() {
        // m_20186_() is the feet position for the non-living Entity; visual center is feet + radius.
        return new Vec3(m_20185_(), m_20186_() + this.size.hitboxRadius(), m_20189_());
    }

    @Override
    public boolean m_6783_(double distanceSqr) {
        // The meteor counts as in range when the squared distance is below (64 * diameter)². A
        // diameter of 4 gives 256² = 65536.
        double d = 64.0 * this.size.diameter();
        return distanceSqr < d * d;
    }

    @Override
    public AABB m_6921_() {
        // The box is a cube spanning size.radius() around visualCenter(), while the position
        // itself is offset by hitboxRadius().
        Vec3 c = visualCenter();
        double r = this.size.radius();
        return new AABB(c.f_82479_ - r, c.f_82480_ - r, c.f_82481_ - r,
                c.f_82479_ + r, c.f_82480_ + r, c.f_82481_ + r);
    }

    // ---- State accessors -----------------------------------------------------------------

    public MeteorSize getSize() {
        return this.size;
    }

    public float getMaxHealth() {
        // The maximum is never stored; it always comes from the size.
        return this.size.maxHealth();
    }

    public float getHealth() {
        return this.f_19804_.m_135370_(DATA_HEALTH);
    }

    private void setHealth(float health) {
        // Every health write goes through Mth.m_14036_ with 0 and getMaxHealth(), so damage past
        // zero is stored at the bound.
        this.f_19804_.m_135381_(DATA_HEALTH, Mth.m_14036_(health, 0.0F, getMaxHealth()));
    }

    public long getShapeSeed() {
        return this.f_19804_.m_135370_(DATA_SEED);
    }

    public boolean isFragment() {
        return this.f_19804_.m_135370_(DATA_FRAGMENT);
    }

    public void setFragment(boolean fragment) {
        // Public; spawnSplit uses it on each new fragment before adding it to the level.
        this.f_19804_.m_135381_(DATA_FRAGMENT, fragment);
    }

    // ---- Misc overrides ------------------------------------------------------------------

    @Override
    public boolean m_6087_() {
        return true;
    }

    /**
     * These overrides return fixed values that do not depend on size, health or the dead flag.
     */
    @Override
    public boolean m_6097_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_271807_() {
        return true;
    }
}
