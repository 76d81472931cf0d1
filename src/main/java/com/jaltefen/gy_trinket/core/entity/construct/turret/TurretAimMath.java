package com.jaltefen.gy_trinket.core.entity.construct.turret;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Pure calculation functions for turret aiming / firing / spawn position calculation.
 * Results depend only on the arguments (Vec3 / Mth math helpers only, no world state).
 *
 * Responsibilities:
 *  - Aim vector, pitch limit, aim point selection
 *  - Turret local basis and model-calibrated muzzle/ejection/missile port positions
 *  - Missile volley size, reload time, fire gating, point defense bonus
 *  - Counter artillery attrition and destruction judgment
 *  - Arrow interception / missile kinematics
 */
public final class TurretAimMath {

    // ==================== constants ====================

    /** maximum pitch before aim is considered unreachable */
    public static final float MAX_PITCH_DEGREES = 90.0f;

    /**
     * Both regular turrets and war machines are limited to the maximum of 2 shots per tick.
     *
     * Attack Speed beyond this limit no longer increases the number of shots per tick;
     * the overflow is converted into extra damage using OVERFLOW_DAMAGE_PER_ATTACK_SPEED.
     */
    public static final double MAX_SHOTS_PER_TICK = 2.0;

    /** Rate of increase in damage for each Attack Speed beyond the fire limit. 1.0 = 100%*/
    public static final double OVERFLOW_DAMAGE_PER_ATTACK_SPEED = 1.0;

    /**
     * Default value for the maximum number of missile pairs fired in one salvo.
     */
    public static final int DEFAULT_MAX_MISSILE_PAIRS = 15;

    /**
     * Default number of shots per burst.
     */
    public static final int DEFAULT_SHOTS_PER_BURST = 64;

    /** Base reload time in seconds before Attack Speed correction*/
    public static final double DEFAULT_RELOAD_DURATION_SECONDS = 1.5;

    /** Minimum reload duration even when Attack Speed is very high*/
    public static final int MIN_RELOAD_TICKS = 6;

    /**
     * Maximum number of ticks between consecutive missile pair launches, even if the reload time is long.
     */
    public static final int MAX_MISSILE_PAIR_INTERVAL_TICKS = 7;

    /**
     * Nova Drift missile initial / maximum speed (blocks/tick) and the number of unpowered coast ticks.
     */
    public static final double MISSILE_INITIAL_SPEED = 0.18;
    public static final double MISSILE_MAX_SPEED = 1.45;
    public static final int MISSILE_COAST_TICKS = 4;

    /**
     * The model rendering is scaled to 0.9, so model pixel offsets (WM_* / MUZZLE_*) are scaled by this as well.
     */
    public static final double MODEL_RENDER_SCALE = 0.9;

    // ==================== pixel measurements (Blockbench unit: 1/16 block) ====================

    /**
     * Multiply pixel measurements by this constant to convert them to in-game blocks.
     * Conversion formula: block = pixel value / 16 * MODEL_RENDER_SCALE.
     */
    public static final double MODEL_PIXEL_TO_BLOCK = (1.0 / 16.0) * MODEL_RENDER_SCALE;

    /** The height of the rotating shaft above the entity feet in model pixels (0.6 blocks before render scale)*/
    public static final double PIVOT_Y_PIXELS = 9.6;

    /**
     * Muzzle (gun) position in model-local pixels: forward along the barrel, sideways per barrel, and up.
     */
    public static final double MUZZLE_FORWARD_PX = 23.0;
    public static final double MUZZLE_SIDE_PX    = 3.5;
    public static final double MUZZLE_UP_PX      = 3.5;

    /**
     * War machine missile port positions.
     *
     * These coordinates are model-local pixels in a unified forward/right/up basis:
     * - Outer pod: one port per side, used for even pair indices
     * - Inner pod: one port per side, used for odd pair indices
     */
    public static final double WM_OUTER_MISSILE_FORWARD_PX = 18.5;
    public static final double WM_OUTER_MISSILE_SIDE_PX    = 12.0;
    public static final double WM_OUTER_MISSILE_UP_PX      = 3.0;
    public static final double WM_INNER_MISSILE_FORWARD_PX = 20.5;
    public static final double WM_INNER_MISSILE_SIDE_PX    = 9.0;
    public static final double WM_INNER_MISSILE_UP_PX      = 5.0;

    /**
     * Shell ejection port in model-local pixels; the side offset is mirrored per barrel side.
     */
    public static final double EJECT_PORT_FORWARD_PX = 9.0;
    public static final double EJECT_PORT_SIDE_PX    = 7.0;
    public static final double EJECT_PORT_UP_PX      = 5.4;

    private TurretAimMath() {}

    // ==================== Nova Drift missile kinematics ====================

    /**
     * Missile kinematics state: current heading (unit vector), velocity (blocks/tick).
     */
    public record MissileKinematics(Vec3 heading, Vec3 velocity) {}

    /**
     * Gradually rotate the current direction toward the target direction, by at most maxTurnRadians.
     * When the directions are opposite, a fallback rotation axis is chosen.
     *
     * @param currentDir current heading direction (perform normalization internally)
     * @param targetDir target direction (normalize internally)
     * @param maxTurnRadians maximum rotation per tick
     * @return rotated heading (unit vector)
     */
    public static Vec3 rotateDirectionToward(Vec3 currentDir, Vec3 targetDir, double maxTurnRadians) {
        // A zero-length current heading has no direction to rotate from, so snap straight to the
        // target, or to +Z when the target is zero too.
        if (currentDir.m_82556_() < 1e-8) {
            return targetDir.m_82556_() > 1e-8 ? targetDir.m_82541_() : new Vec3(0, 0, 1);
        }
        // No usable target or no turn budget keeps the heading; it is still normalized so callers
        // always get a unit vector.
        if (targetDir.m_82556_() < 1e-8 || maxTurnRadians <= 0.0) {
            return currentDir.m_82541_();
        }
        Vec3 from = currentDir.m_82541_();
        Vec3 to = targetDir.m_82541_();
        // Clamping the dot product keeps acos defined when rounding pushes it slightly past ±1 for
        // nearly parallel vectors.
        double dot = Mth.m_14008_(from.m_82526_(to), -1.0, 1.0);
        double angle = Math.acos(dot);
        // Within one tick's budget the heading lands exactly on the target, so it never oscillates
        // around it.
        if (angle <= maxTurnRadians || angle < 1e-6) {
            return to;
        }
        Vec3 axis = from.m_82537_(to);
        double axisLenSq = axis.m_82556_();
        // The cross product vanishes when from and to are exactly opposite; any axis perpendicular
        // to from then works, and world up is swapped for +X when from is nearly vertical so that
        // cross product is not degenerate too.
        if (axisLenSq < 1e-10) {
            Vec3 ref = Math.abs(from.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
            axis = from.m_82537_(ref).m_82541_();
        } else {
            axis = axis.m_82490_(1.0 / Math.sqrt(axisLenSq));
        }
        double cos = Math.cos(maxTurnRadians);
        double sin = Math.sin(maxTurnRadians);
        // Rodrigues rotation with axis perpendicular to from: from·cos + (axis × from)·sin, so the
        // parallel term drops out. The result is renormalized against drift.
        return from.m_82490_(cos)
                .m_82549_(axis.m_82537_(from).m_82490_(sin))
                .m_82541_();
    }

    /**
     * One tick of Nova Drift missile kinematics.
     *
     * Lifecycle:
     *   1. During the first MISSILE_COAST_TICKS there is no thrust; velocity decays and the heading turns at most 12°/tick (from tick 1).
     *   2. After ignition the heading turns toward the target (faster when close or overshooting) and thrust ramps up to a cap.
     *   3. Speed is capped at MISSILE_MAX_SPEED.
     *
     * @param currentHeading heading in the previous tick
     * @param currentVelocity the velocity at the end of the previous tick (blocks/tick)
     * @param toTarget the vector from the projectile to the target (unnormalized). If null, the heading is kept
     * @param ageTicks current tick number starting from 0
     * @return Missile kinematics after this tick
     */
    public static MissileKinematics stepNovaDriftMissile(Vec3 currentHeading,
                                                       Vec3 currentVelocity,
                                                       @Nullable Vec3 toTarget,
                                                       int ageTicks) {
        // Heading falls back to the velocity direction, then to +Z, so a missile spawned with a
        // zero heading still has a unit direction.
        Vec3 heading = currentHeading.m_82556_() > 1e-8
                ? currentHeading.m_82541_()
                : (currentVelocity.m_82556_() > 1e-8
                        ? currentVelocity.m_82541_()
                        : new Vec3(0, 0, 1));

        Vec3 desiredDir = null;
        double targetDist = Double.POSITIVE_INFINITY;
        // A null or zero-length target leaves desiredDir null and targetDist infinite, so none of
        // the close-range turn rates apply.
        if (toTarget != null && toTarget.m_82556_() > 1e-8) {
            targetDist = toTarget.m_82553_();
            desiredDir = toTarget.m_82490_(1.0 / targetDist);
        }

        // Phase 1: no thrust during coast; velocity decays
        if (ageTicks < MISSILE_COAST_TICKS) {
            // Tick 0 keeps the launch heading so the pair leaves the pods along the spawn
            // direction before it starts homing.
            if (desiredDir != null && ageTicks >= 1) {
                // Only a light heading adjustment during coast
                heading = rotateDirectionToward(heading, desiredDir, Math.toRadians(12.0));
            }
            // Each coast tick keeps 90% of velocity, so after the four coast ticks about 0.9^4 ≈
            // 66% of the launch speed is left.
            Vec3 coastVel = currentVelocity.m_82490_(0.90);
            return new MissileKinematics(heading, coastVel);
        }

        int ignitionTicks = ageTicks - MISSILE_COAST_TICKS;

        double currentSpeed = currentVelocity.m_82553_();
        boolean overshooting = false;
        // Below 0.25 blocks/tick the velocity direction is too unreliable to judge overshoot.
        if (desiredDir != null && currentSpeed > 0.25) {
            double alignment = currentVelocity.m_82490_(1.0 / currentSpeed).m_82526_(desiredDir);
            // Overshooting means the missile is within 6 blocks but moving less than about 75°
            // toward the target (cos < 0.25), typically flying past it.
            overshooting = alignment < 0.25 && targetDist < 6.0;
        }

        // Turn rates are checked in priority order: overshoot 26°, close range 22°, early burn
        // 18°, then cruise 14.5°.
        double turnDegPerTick;
        if (overshooting) {
            turnDegPerTick = 26.0;
        } else if (targetDist < 4.5) {
            turnDegPerTick = 22.0;
        } else if (ignitionTicks < 8) {
            turnDegPerTick = 18.0;
        } else {
            turnDegPerTick = 14.5;
        }
        if (desiredDir != null) {
            heading = rotateDirectionToward(heading, desiredDir,
                    Math.toRadians(turnDegPerTick));
        }

        // Thrust grows with ignition time up to a cap; drag is stronger while overshooting.
        double thrust = Math.min(0.098, 0.028 + ignitionTicks * 0.0048);
        double drag = overshooting ? 0.88 : 0.935;
        // Thrust pushes along the new heading while old velocity only decays, so velocity lags
        // behind the heading and the path drifts.
        Vec3 nextVel = currentVelocity.m_82490_(drag).m_82549_(heading.m_82490_(thrust));

        double nextSpeed = nextVel.m_82553_();
        // The speed cap rescales the vector, so direction is kept and only magnitude is limited.
        if (nextSpeed > MISSILE_MAX_SPEED) {
            nextVel = nextVel.m_82490_(MISSILE_MAX_SPEED / nextSpeed);
        }

        return new MissileKinematics(heading, nextVel);
    }

    // ==================== War machine missile load / reload ====================

    /**
     * Result of converting the War Machine missile module level into a volley size and damage multiplier.
     *
     * @param rawPairs      level based raw volley size (= base + level / levelsPerPair)
     * @param actualPairs   rawPairs capped at maxPairs
     * @param overflowDamageMultiplier rawPairs / maxPairs if rawPairs exceeds the cap, otherwise 1.0
     */
    public record MissileVolleyComputation(int rawPairs, int actualPairs, double overflowDamageMultiplier) {}

    /**
     * War Machine missile volley formula:
     *  rawPairs    = basePairs + (level / levelsPerPair)
     *  actualPairs = min(rawPairs, maxPairs)
     *  overflowDamageMultiplier  = rawPairs > maxPairs ? rawPairs / maxPairs : 1.0
     */
    public static MissileVolleyComputation computeWarMachineMissileVolley(int modLevel,
                                                                         int basePairs,
                                                                         int levelsPerPair,
                                                                         int maxPairs) {
        // Negative level or base pairs count as 0; a non-positive levelsPerPair disables the level
        // bonus instead of dividing by zero.
        int safeLevel = Math.max(0, modLevel);
        int safeBase  = Math.max(0, basePairs);
        int bonusPairs = levelsPerPair > 0 ? safeLevel / levelsPerPair : 0;
        int rawPairs   = safeBase + bonusPairs;

        if (rawPairs <= 0) {
            return new MissileVolleyComputation(0, 0, 1.0);
        }

        // maxPairs is forced to at least 1 so the overflow multiplier never divides by zero.
        int safeMax = Math.max(1, maxPairs);
        if (rawPairs <= safeMax) {
            return new MissileVolleyComputation(rawPairs, rawPairs, 1.0);
        }

        // Pairs beyond the cap are converted into a damage multiplier proportional to the excess (e.g. 58/15 ≈ 3.87x).
        double overflowMultiplier = ((double) rawPairs) / safeMax;
        return new MissileVolleyComputation(rawPairs, safeMax, overflowMultiplier);
    }

    /**
     * Reload duration (ticks) from the base reload seconds and the Attack Speed multiplier.
     *   ticks = max(MIN_RELOAD_TICKS, round(baseSeconds * 20 / speedMult)), speedMult at least 0.1
     * Returns 0 when the base reload time is not positive.
     */
    public static int computeReloadDurationTicks(double baseReloadSeconds, double attackSpeedMultiplier) {
        if (baseReloadSeconds <= 0.0) return 0;
        // The 0.1 floor stops a zero or negative Attack Speed from dividing by zero; such a turret
        // reloads at a tenth of normal speed.
        double safeSpeed = Math.max(0.1, attackSpeedMultiplier);
        // Example: the default 1.5 s at Attack Speed 2.0 gives round(30/2) = 15 ticks; at 10.0 it
        // gives 3, raised to MIN_RELOAD_TICKS 6.
        int rawTicks = (int) Math.round(baseReloadSeconds * 20.0 / safeSpeed);
        return Math.max(MIN_RELOAD_TICKS, rawTicks);
    }

    // ==================== Missile pair fire rate control ====================

    /**
     * How many missile pairs to fire in this tick so that launches are spread evenly over the reload cycle.
     * The first pair fires immediately; the last pair fires no later than the end of the spread span,
     * which is limited to MAX_MISSILE_PAIR_INTERVAL_TICKS per pair and to the reload duration.
     *
     * @param totalPairs total pairs for this volley
     * @param totalReloadTicks total duration of the reload cycle
     * @param elapsedReloadTicks elapsed ticks of the reload cycle (0-based)
     * @param alreadyFiredPairs pairs already fired for this volley
     * @return pairs to fire during this tick
     */
    public static int computeMissilePairsToFireThisTick(int totalPairs,
                                                        int totalReloadTicks,
                                                        int elapsedReloadTicks,
                                                        int alreadyFiredPairs) {
        int remaining = totalPairs - alreadyFiredPairs;
        if (remaining <= 0) return 0;
        // With one pair there is nothing to spread; it is always returned on the first call.
        if (totalPairs == 1) {
            // Single pair: fire it all at once
            return remaining;
        }
        int safeTotalTicks = Math.max(1, totalReloadTicks);
        // Spread launches over the cycle, with at most MAX_MISSILE_PAIR_INTERVAL_TICKS between pairs.
        // Once the span has elapsed, everything left is fired.
        int maxSpanByInterval = (totalPairs - 1) * MAX_MISSILE_PAIR_INTERVAL_TICKS;
        // The span ends one tick before the reload does, so every pair has launched before the
        // next volley starts.
        int effectiveSpanTicks = Math.min(safeTotalTicks - 1, maxSpanByInterval);
        // A reload of one tick or less, or elapsed time past the span, flushes all remaining pairs
        // at once.
        if (effectiveSpanTicks <= 0 || elapsedReloadTicks >= effectiveSpanTicks) {
            return remaining;
        }
        double progress = (double) Math.max(0, elapsedReloadTicks) / effectiveSpanTicks;
        // The leading 1 makes the first pair fire at elapsed 0. The 1e-6 nudge stops floating
        // error from delaying a pair that lands exactly on a tick. Example: 5 pairs over an 8-tick
        // span reach a cumulative 3 at tick 4.
        int targetCumulative = 1 + (int) Math.floor(progress * (totalPairs - 1) + 1.0e-6);
        // Clamping to the remainder means this never fires more than are left, and never a
        // negative count if alreadyFiredPairs runs ahead of the schedule.
        return Mth.m_14045_(targetCumulative - alreadyFiredPairs, 0, remaining);
    }

    /**
     * Point defense damage multiplier: 1 + bonus when the turret has point defense and is protected by a shield,
     * otherwise 1.0.
     *
     * @param bonus additional multiplier (negative values are treated as 0)
     */
    public static double computePointDefenseShieldMultiplier(boolean hasPointDefense,
                                                             boolean isProtectedByShield,
                                                             double bonus) {
        if (!hasPointDefense || !isProtectedByShield) return 1.0;
        return 1.0 + Math.max(0.0, bonus);
    }

    /**
     * Counter artillery attrition: initial damage and accumulated reduction → remaining damage + render scale.
     *   remaining = max(0, initialDamage - accumulated)
     *   destroyed = remaining or initialDamage is (almost) 0
     *   renderScale = clamp(max(minRenderScale, remaining / initialDamage), 0.1, 1.0)
     */
    public record InterceptOutcome(float remainingDamage,
                                   float remainingRatio,
                                   float renderScale,
                                   boolean destroyed) {}

    /**
     * The attrition is floored at zero, so this never returns negative damage.
     */
    public static InterceptOutcome computeCounterArtilleryIntercept(float initialDamage,
                                                                    float accumulatedReduction,
                                                                    float minRenderScale) {
        float safeInitial = Math.max(0.0f, initialDamage);
        float safeReduction = Math.max(0.0f, accumulatedReduction);
        float remaining = Math.max(0.0f, safeInitial - safeReduction);
        // Both a near-zero starting damage and a near-zero remainder count as destroyed, which
        // also avoids dividing by zero in the ratio.
        if (safeInitial <= 1.0e-4f || remaining <= 1.0e-4f) {
            return new InterceptOutcome(0.0f, 0.0f, 0.0f, true);
        }
        float ratio = Mth.m_14036_(remaining / safeInitial, 0.0f, 1.0f);
        // minRenderScale keeps a heavily worn projectile visible. The outer clamp still bounds
        // scale to 0.1..1 whatever minRenderScale is passed.
        float scale = Mth.m_14036_(Math.max(minRenderScale, ratio), 0.1f, 1.0f);
        return new InterceptOutcome(remaining, ratio, scale, false);
    }

    // ==================== arrow interception ====================

    private static final double INTERCEPT_MAX_LEAD_TICKS = 8.0;   // 8tick = 0.4s look-ahead limit

    /**
     * Expected arrow damage: ceil(baseDamage * speed), with an extra ceil(25%) for crits.
     * Speed is treated as at least 0.1 and the result is at least 0.5.
     */
    public static float computeArrowExpectedDamage(double baseDamage, double speed, boolean isCrit) {
        double safeBase = Math.max(0.0, baseDamage);
        double safeSpeed = Math.max(0.1, speed);
        // Capping the product at 10,000 keeps the ceil and float cast finite for extreme inputs.
        double raw = Mth.m_14008_(safeSpeed * safeBase, 0.0, 10_000.0);
        double dmg = Math.ceil(raw);
        if (isCrit) {
            // The crit bonus is rounded up on the already rounded damage. Example: 7 becomes 7 +
            // ceil(1.75) = 9.
            dmg += Math.ceil(dmg * 0.25);
        }
        // Even zero base damage reports 0.5, so an incoming arrow is never treated as harmless.
        return (float) Math.max(0.5, dmg);
    }

    /**
     * Simple leading: assuming the projectile moves linearly, aim at its position after t = distance/bulletSpeed.
     *
     * @param shooterPos turret barrel origin
     * @param projPos Current actual projectile position
     * @param projVel Current projectile velocity (block/tick)
     * @param bulletSpeed turret bullet speed (block/tick)
     * @return point to aim / projPos + projVel * (dist / bulletSpeed), clamped to INTERCEPT_MAX_LEAD_TICKS
     */
    public static Vec3 computeInterceptLeadPoint(Vec3 shooterPos,
                                                 Vec3 projPos,
                                                 Vec3 projVel,
                                                 double bulletSpeed) {
        double dist = shooterPos.m_82554_(projPos);
        // Bullet speed is floored at 0.2 so a zero speed cannot make lead time infinite.
        double safeSpeed = Math.max(0.2, bulletSpeed);
        // Lead is capped at 8 ticks so far or slow shots do not aim at a point the projectile will
        // likely never reach on a straight line.
        double leadTicks = Mth.m_14008_(dist / safeSpeed, 0.0, INTERCEPT_MAX_LEAD_TICKS);
        return projPos.m_82549_(projVel.m_82490_(leadTicks));
    }

    // ==================== regular turret fire rate ====================

    /**
     * Effective shots per tick computed from the base fire interval (seconds per shot) and the
     * Attack Speed multiplier. Higher Attack Speed => more shots per tick.
     *
     * The effective rate caps logical firing at {@link #MAX_SHOTS_PER_TICK}.
     * Attack Speed above that limit no longer creates additional shots per tick;
     * it is converted into a damage multiplier instead.
     *
     * @param effectiveShotsPerTick shots per tick, at most MAX_SHOTS_PER_TICK
     * @param overflowDamageMultiplier damage multiplier from overflow (1.0 when below the cap)
     */
    public record FireRateComputation(double effectiveShotsPerTick, double overflowDamageMultiplier) {}

    public static FireRateComputation computeFireRateAndOverflowDamage(double baseIntervalSeconds,
                                                                      double attackSpeedMultiplier) {
        // A tiny floor on the interval avoids division by zero; a negative Attack Speed yields
        // zero shots.
        double safeInterval = Math.max(0.0001, baseIntervalSeconds);
        // Example: a 0.05 s interval at Attack Speed 3 gives 3 / (0.05·20) = 3 raw shots per tick,
        // which overflows the cap of 2.
        double rawShotsPerTick = Math.max(0.0, attackSpeedMultiplier) / (safeInterval * 20.0);
        if (rawShotsPerTick <= MAX_SHOTS_PER_TICK) {
            return new FireRateComputation(rawShotsPerTick, 1.0);
        }

        // Firing is not accelerated above 2 shots per tick. The surplus increases damage proportionally.
        double overflowRatio = (rawShotsPerTick - MAX_SHOTS_PER_TICK) / MAX_SHOTS_PER_TICK;
        double damageMultiplier = 1.0 + overflowRatio * OVERFLOW_DAMAGE_PER_ATTACK_SPEED;
        return new FireRateComputation(MAX_SHOTS_PER_TICK, damageMultiplier);
    }

    /**
     * Follows the Minecraft convention that negative pitch looks up. A target straight above or
     * below yields exactly ∓90°, and a coincident point yields 0.
     */
    public static float computePitchDegrees(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);

        if (horizontal < 1.0e-6) {
            if (Math.abs(dy) < 1.0e-6) {
                return 0.0f;
            }
            return dy > 0 ? -90.0f : 90.0f;
        }

        return (float) -Math.toDegrees(Math.atan2(dy, horizontal));
    }

    /** Whether the aimed vector is within reach of the turret (pitching limit within ±MAX_PITCH_DEGREES) */
    public static boolean isWithinPitchLimit(Vec3 from, Vec3 to) {
        float pitch = computePitchDegrees(from, to);
        // Pitch from computePitchDegrees is always within ±90°, so this is true for every input;
        // the small epsilon absorbs float rounding at ±90.
        return Math.abs(pitch) <= (MAX_PITCH_DEGREES + 0.0001f);
    }

    /**
     * Aim point at the horizontal center of the target box, at 55% of its height.
     */
    @Nullable
    public static Vec3 selectReachableAimPoint(Vec3 pivot, AABB targetBox, double closeOverlapMargin) {
        // closeOverlapMargin and pivot are not read. This always returns a point, never null.
        double cx = (targetBox.f_82288_ + targetBox.f_82291_) * 0.5;
        double cz = (targetBox.f_82290_ + targetBox.f_82293_) * 0.5;
        // Height is floored at 0.1 so a flat box still gets an aim point slightly above its floor.
        double height = Math.max(0.1, targetBox.f_82292_ - targetBox.f_82289_);
        double preferredY = targetBox.f_82289_ + height * 0.55;

        return new Vec3(cx, preferredY, cz);
    }

    // ==================== Turret local basis + model calibrated port position ====================

    /**
     * Basis for the turret in world coordinates.
     *
     * - forward: barrel direction
     * - right: horizontal direction perpendicular to the barrel
     * - up: right × forward
     *
     * Positive pitch points downward, so forward.y = -sin(pitch).
     * With yaw=0, pitch=0 the barrel points to +Z (south), right points to -X (west).
     */
    public record TurretBasis(Vec3 forward, Vec3 right, Vec3 up) {}

    public static TurretBasis computeTurretBasis(float yawDegrees, float pitchDegrees) {
        double yawRad = Math.toRadians(yawDegrees);
        // Pitch is clamped to ±90° so the forward vector is defined.
        double pitchRad = Math.toRadians(clampPitch(pitchDegrees));
        double cosPitch = Math.cos(pitchRad);
        Vec3 forward = new Vec3(
                -Math.sin(yawRad) * cosPitch,
                -Math.sin(pitchRad),
                Math.cos(yawRad) * cosPitch
        ).m_82541_();

        // Right is always horizontal, built from yaw only, so it stays level whatever the pitch.
        // Example: yaw 0 gives (-1,0,0).
        Vec3 right = new Vec3(-Math.cos(yawRad), 0.0, -Math.sin(yawRad)).m_82541_();
        // right × forward points up for level aim and tilts with pitch; both inputs are unit and
        // perpendicular, so normalizing only removes rounding.
        Vec3 up = right.m_82537_(forward).m_82541_();
        return new TurretBasis(forward, right, up);
    }

    /** The height of the rotating axis above the entity feet = PIVOT_Y_PIXELS (0.6 blocks) × 0.9 render scale × entity scale */
    public static double computePivotHeight(float entityScale) {
        // Example: 9.6 px × (0.9/16) = 0.54 blocks at scale 1. Scale is floored at 0.05 to keep
        // the offset positive.
        return (PIVOT_Y_PIXELS * MODEL_PIXEL_TO_BLOCK) * Math.max(0.05f, entityScale);
    }

    /**
     * Model-local pixel offset (forward/right/up around the pivot) → world offset from the entity feet.
     */
    public static Vec3 computeModelLocalOffsetFromFeet(float yawDegrees,
                                                       float pitchDegrees,
                                                       float entityScale,
                                                       double forwardPx,
                                                       double rightPx,
                                                       double upPx) {
        float safeScale = Math.max(0.05f, entityScale);
        double px = MODEL_PIXEL_TO_BLOCK * safeScale;
        TurretBasis basis = computeTurretBasis(yawDegrees, pitchDegrees);
        // The offset starts at the pivot height, so all pixel offsets are measured around the
        // rotation shaft, not the feet.
        return new Vec3(0.0, computePivotHeight(safeScale), 0.0)
                .m_82549_(basis.forward().m_82490_(forwardPx * px))
                .m_82549_(basis.right().m_82490_(rightPx * px))
                .m_82549_(basis.up().m_82490_(upPx * px));
    }

    /**
     * Muzzle position at the barrel front. If the target is close, the muzzle is pulled back toward the pivot
     * so that short-range shots do not start past the target.
     *
     * @param entityFeetPos entity feet position
     * @param aimPoint target point
     * @param sideSign +1 right barrel / -1 left barrel
     */
    public static Vec3 computeCalibratedMuzzlePosition(Vec3 entityFeetPos,
                                                       Vec3 aimPoint,
                                                       float yawDegrees,
                                                       float pitchDegrees,
                                                       double sideSign,
                                                       float entityScale) {
        float safeScale = Math.max(0.05f, entityScale);
        double px = MODEL_PIXEL_TO_BLOCK * safeScale;
        Vec3 pivot = entityFeetPos.m_82520_(0.0, computePivotHeight(safeScale), 0.0);
        TurretBasis basis = computeTurretBasis(yawDegrees, pitchDegrees);

        // Full forward offset is used unless the target is closer than the muzzle plus a margin.
        double fullForward = MUZZLE_FORWARD_PX * px;
        double dist = pivot.m_82554_(aimPoint);
        // Example at scale 1: fullForward = 23·0.05625 ≈ 1.29 blocks, so pull-back begins below
        // about 1.64 blocks.
        double pullBackThreshold = fullForward + 0.35 * safeScale;
        if (dist <= 0.45 * safeScale) {
            // Target almost at the pivot: start just above the pivot
            return pivot.m_82549_(basis.up().m_82490_(MUZZLE_UP_PX * px * 0.5));
        }
        // Inside the threshold the muzzle stays 0.35·scale short of the aim point, so the shot
        // never spawns past its target.
        double forwardDist = dist < pullBackThreshold
                ? Math.max(0.0, dist - 0.35 * safeScale)
                : fullForward;
        // Side offset shrinks linearly from 0 at 0.45·scale to full at the threshold, pulling both
        // barrels toward the centreline at close range. The 0.1 floor guards the division.
        double sideFactor = dist < pullBackThreshold
                ? Mth.m_14008_((dist - 0.45 * safeScale) / Math.max(0.1, pullBackThreshold - 0.45 * safeScale), 0.0, 1.0)
                : 1.0;
        return pivot.m_82549_(basis.forward().m_82490_(forwardDist))
                .m_82549_(basis.right().m_82490_(MUZZLE_SIDE_PX * sideSign * px * sideFactor))
                .m_82549_(basis.up().m_82490_(MUZZLE_UP_PX * px));
    }

    /** Missile launch position of the War Machine. Even pairIndex uses the outer pod, odd pairIndex the inner pod */
    public static Vec3 computeWarMachineMissileSpawnPosition(Vec3 entityFeetPos,
                                                             float yawDegrees,
                                                             float pitchDegrees,
                                                             int pairIndex,
                                                             double side,
                                                             float entityScale) {
        // Pair index parity alternates pods: even uses the outer pod, odd the inner.
        boolean outerPod = (pairIndex & 1) == 0;
        double fwdPx = outerPod ? WM_OUTER_MISSILE_FORWARD_PX : WM_INNER_MISSILE_FORWARD_PX;
        double sidePx = (outerPod ? WM_OUTER_MISSILE_SIDE_PX : WM_INNER_MISSILE_SIDE_PX) * side;
        double upPx = outerPod ? WM_OUTER_MISSILE_UP_PX : WM_INNER_MISSILE_UP_PX;
        return entityFeetPos.m_82549_(computeModelLocalOffsetFromFeet(
                yawDegrees, pitchDegrees, entityScale, fwdPx, sidePx, upPx));
    }

    /**
     * 주포신 후방 + 좌우 약간 - 탄피 배출 위치(발 위치 기준 월드 오프셋).
     */
    public static Vec3 computeShellEjectionOffset(float yawDegrees,
                                                  float pitchDegrees,
                                                  double sideSign,
                                                  float entityScale) {
        // The offset is from the feet, not a world position; callers add the entity position
        // themselves.
        return computeModelLocalOffsetFromFeet(
                yawDegrees,
                pitchDegrees,
                entityScale,
                EJECT_PORT_FORWARD_PX,
                EJECT_PORT_SIDE_PX * sideSign,
                EJECT_PORT_UP_PX);
    }

    /**
     * 주어진 포신 방향/우측 벡터 기준의 총구 위치. 근접 대응 공식.
     * / aimPoint 거리가 MUZZLE_FORWARD 블록 + 여유보다 멀면 MUZZLE_FORWARD 블록 유지.
     * / 그보다 가까우면 전방 거리를 줄이고 좌우 오프셋도 선형으로 줄인다.
     *
     * @param pivot Turret rotation axis = entityFeet + (0, pivotHeight, 0)
     * @param aimPoint target
     * @param direction Barrel direction (normalized internally)
     * @param right Right direction unit vector
     * @param sideSign +1 / -1 (Right / left barrel distinction)
     * @param scale entity scale (model size -> block ratio)
     */
    public static Vec3 computeSafeMuzzlePosition(Vec3 pivot,
                                                  Vec3 aimPoint,
                                                  Vec3 direction,
                                                  Vec3 right,
                                                  double sideSign,
                                                  float scale) {
        float safeScale = Math.max(0.05f, scale);
        double px = MODEL_PIXEL_TO_BLOCK * safeScale;
        // Despite its name, clampDirectionPitch only normalizes the direction.
        Vec3 dirNorm = clampDirectionPitch(direction);
        Vec3 up = right.m_82537_(dirNorm);
        // If right is parallel to the direction, the cross product collapses and world up is used
        // instead.
        Vec3 safeUp = up.m_82556_() > 1.0e-6 ? up.m_82541_() : new Vec3(0, 1, 0);

        double fullForward = MUZZLE_FORWARD_PX * px;
        double dist = pivot.m_82554_(aimPoint);
        double pullBackThreshold = fullForward + 0.35 * safeScale;
        if (dist <= 0.45 * safeScale) {
            // Unlike computeCalibratedMuzzlePosition, a very close target returns the bare pivot
            // with no up offset.
            return pivot; // 매우 근접 시 회전축에서 시작
        }
        double forwardDist = dist < pullBackThreshold
                ? Math.max(0.0, dist - 0.35 * safeScale)
                : fullForward;
        double sideFactor = dist < pullBackThreshold
                ? Mth.m_14008_((dist - 0.45 * safeScale) / Math.max(0.1, pullBackThreshold - 0.45 * safeScale), 0.0, 1.0)
                : 1.0;
        return pivot
                .m_82549_(dirNorm.m_82490_(forwardDist))
                .m_82549_(right.m_82490_(MUZZLE_SIDE_PX * sideSign * px * sideFactor))
                .m_82549_(safeUp.m_82490_(MUZZLE_UP_PX * px));
    }

    // ==================== utilities ====================

    public static float clampPitch(float pitchDegrees) {
        return Mth.m_14036_(pitchDegrees, -MAX_PITCH_DEGREES, MAX_PITCH_DEGREES);
    }

    /** Normalizes the direction (no pitch clamping); near-zero vectors fall back to +Z */
    public static Vec3 clampDirectionPitch(Vec3 direction) {
        double len = direction.m_82553_();
        // Near-zero vectors fall back to +Z, matching the yaw 0, pitch 0 barrel in
        // computeTurretBasis.
        if (len < 1.0e-6) return new Vec3(0, 0, 1);
        return direction.m_82490_(1.0 / len);
    }
}
