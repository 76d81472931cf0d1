/*
 * Runs damaging drone beams on the server. fireBeam plays a sound, tells clients to draw the beam,
 * builds an ActiveBeam and checks it for hits at once, then keeps it in a shared static list while
 * ticks remain. Each tick call re-checks every listed beam and drops it when its ticks run out or
 * its level's m_7654_ returns null. clear, which also runs on server stop, empties the list.
 * ActiveBeam finds targets through MultipartHitScan and BeamGeometry, a thin cuboid along the beam
 * whose edge tests use the slab-clipping helpers at the end.
 */
package com.jaltefen.gy_trinket.core.entity.construct.drone;

import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.projectile.MultipartHitScan;
import com.jaltefen.gy_trinket.core.vulnerability.VulnerabilityApplyEvent;
import com.jaltefen.gy_trinket.network.NetworkHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valtenex")
public final class DroneBeamManager {

    /**
     * Number of collision checks per beam: one inside fireBeam and up to five more from tick,
     * since each check is followed by a decrement.
     */
    public static final int BEAM_LIFETIME = 6;
    public static final double BEAM_LENGTH = 15.0;
    /**
     * These two only widen the search region; BeamGeometry's hit cuboid uses a fixed half-extent
     * of 0.1 on both cross axes, so changing them alone does not change what a beam can hit.
     */
    public static final double BEAM_WIDTH = 0.2;
    public static final double BEAM_HEIGHT = 0.2;

    /**
     * Holds only beams still alive after their first check; fireBeam fills it, tick prunes it and
     * clear empties it.
     */
    private static final List<ActiveBeam> ACTIVE_BEAMS = new ArrayList<ActiveBeam>();

    private DroneBeamManager() {
    }

    public static void fireBeam(ServerLevel level, DroneConstructEntity shooter, Vec3 startPos, Vec3 direction, float damage, UUID ownerUUID) {
        // A direction with squared length at or below 1e-8 cannot be normalized, so it falls back
        // to +Z instead of giving NaN coordinates.
        Vec3 dir = (direction.m_82556_() > 1.0E-8) ? direction.m_82541_() : new Vec3(0.0, 0.0, 1.0);
        level.m_6263_(null, startPos.f_82479_, startPos.f_82480_, startPos.f_82481_, SoundEvents.f_12417_, SoundSource.NEUTRAL, 1.0F, 1.0F);
        // A null shooter counts as a non-commander beam.
        boolean commander = shooter != null && shooter.isCommanderDrone();
        // The length sent to clients must stay equal to BEAM_LENGTH, or the drawn beam and the
        // damaging beam differ in length.
        NetworkHandler.sendDroneBeamToAll(level, startPos, dir, (float) BEAM_LENGTH, BEAM_LIFETIME, commander);
        ActiveBeam beam = new ActiveBeam(level, shooter, ownerUUID, startPos, dir, damage, BEAM_LIFETIME);
        // The first hit check happens on the firing call, so a 6-tick beam is checked 6 times in
        // all; a lifetime of 1 would be checked once and never stored.
        beam.checkCollision();
        --beam.remainingTicks;
        if (beam.remainingTicks > 0) {
            ACTIVE_BEAMS.add(beam);
        }
    }

    public static void tick() {
        if (ACTIVE_BEAMS.isEmpty()) {
            return;
        }
        Iterator<ActiveBeam> it = ACTIVE_BEAMS.iterator();
        while (it.hasNext()) {
            ActiveBeam beam = it.next();
            // Beams whose level's m_7654_ returns null are dropped without a check, so no damage
            // runs through that level.
            if (beam.remainingTicks <= 0 || beam.level.m_7654_() == null) {
                it.remove();
                continue;
            }
            beam.checkCollision();
            --beam.remainingTicks;
            // Removal happens in the same pass that uses the last tick: remainingTicks 1, check,
            // decrement to 0, removed.
            if (beam.remainingTicks > 0) continue;
            it.remove();
        }
    }

    public static void clear() {
        ACTIVE_BEAMS.clear();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Emptying the list on shutdown stops stored beams from keeping levels and entities
        // referenced past the server's life.
        DroneBeamManager.clear();
    }

    private static final class ActiveBeam {
        final ServerLevel level;
        final Entity shooter;
        final UUID ownerUUID;
        final Vec3 start;
        final BeamGeometry geometry;
        final AABB searchBounds;
        final float damage;
        /**
         * Filled after each hit and consulted by canHitEntity, so a target takes damage from a
         * given beam at most once across all of that beam's checks.
         */
        final Set<UUID> hitTargets = new HashSet<UUID>();
        int remainingTicks;

        ActiveBeam(ServerLevel level, Entity shooter, UUID ownerUUID, Vec3 start, Vec3 direction, float damage, int lifetime) {
            this.level = level;
            this.shooter = shooter;
            this.ownerUUID = ownerUUID;
            this.start = start;
            // The end lies 15 blocks along the unit direction; start (0,64,0) with direction
            // (1,0,0) gives end (15,64,0).
            Vec3 end = start.m_82549_(direction.m_82490_(BEAM_LENGTH));
            this.geometry = new BeamGeometry(start, end);
            // Inflated by max(0.2, 0.2) + 2 = 2.2 on every side, so entities whose boxes reach the
            // segment are among the candidates passed to the geometry test.
            this.searchBounds = new AABB(start, end).m_82400_(Math.max(BEAM_WIDTH, BEAM_HEIGHT) + 2.0);
            this.damage = damage;
            this.remainingTicks = lifetime;
        }

        void checkCollision() {
            // Candidates must be living and pass canHitEntity; the exact overlap test is
            // geometry.intersects.
            List<MultipartHitScan.Hit> hits = MultipartHitScan.collectInRegion(this.level, this.searchBounds, this.start, entity -> entity instanceof LivingEntity && this.canHitEntity((LivingEntity)entity), this.geometry::intersects, true);
            for (MultipartHitScan.Hit hit : hits) {
                LivingEntity target = hit.target();
                Entity hitbox = hit.hitbox();
                Entity realAttacker = this.shooter;
                float totalDamage = this.damage;
                // The damage is applied as two equal halves, so 10 becomes two hurt calls of 5.
                float projectileDamage = totalDamage * 0.5f;
                float fireDamage = totalDamage * 0.5f;
                DamageSource projectileDamageSource;
                DamageSource fireDamageSource;
                // A non-living or null shooter goes to the two-entity source builder and a living
                // one to the single-attacker builder; each half gets its own source of the same
                // kind.
                if (!(realAttacker instanceof LivingEntity)) {
                    projectileDamageSource = target.m_269291_().m_269104_(realAttacker, realAttacker);
                    fireDamageSource = target.m_269291_().m_269104_(realAttacker, realAttacker);
                } else {
                    LivingEntity livingAttacker = (LivingEntity)realAttacker;
                    projectileDamageSource = target.m_269291_().m_269333_(livingAttacker);
                    fireDamageSource = target.m_269291_().m_269333_(livingAttacker);
                }
                // f_19802_ is zeroed before each m_6469_ call so the second half on the same tick
                // is not blocked by the state the first call left.
                target.f_19802_ = 0;
                // Damage goes to the hitbox entity that MultipartHitScan reported, which may
                // differ from target, while the counter is reset on target.
                hitbox.m_6469_(projectileDamageSource, projectileDamage);
                target.f_19802_ = 0;
                hitbox.m_6469_(fireDamageSource, fireDamage);
                if (realAttacker instanceof DroneConstructEntity) {
                    DroneConstructEntity drone = (DroneConstructEntity)realAttacker;
                    if (drone.isCommanderDrone()) {
                        // Only commander drones post this event, carrying the configured
                        // vulnerability value and the target.
                        MinecraftForge.EVENT_BUS.post(new VulnerabilityApplyEvent("commander", Config.COMMANDER_VULNERABILITY.get().floatValue(), target, true));
                    }
                }
                target.f_19802_ = 0;
                // Velocity is zeroed after both hurt calls, undoing any push they gave.
                target.m_20334_(0.0, 0.0, 0.0);
                // Recorded by UUID so later checks of this beam skip the target.
                this.hitTargets.add(target.m_20148_());
            }
        }

        /**
         * With ownerUUID null, only the shooter and already-hit targets are excluded: the player
         * test is skipped and the drone and pet comparisons never match null.
         */
        private boolean canHitEntity(LivingEntity target) {
            if (target == this.shooter) {
                return false;
            }
            if (this.hitTargets.contains(target.m_20148_())) {
                return false;
            }
            if (target instanceof Player) {
                Player player = (Player)target;
                if (this.ownerUUID != null && player.m_20148_().equals(this.ownerUUID)) {
                    return false;
                }
            }
            if (target instanceof DroneConstructEntity) {
                DroneConstructEntity drone = (DroneConstructEntity)target;
                if (drone.m_21805_() != null && drone.m_21805_().equals(this.ownerUUID)) {
                    return false;
                }
            }
            if (target instanceof TamableAnimal) {
                TamableAnimal pet = (TamableAnimal)target;
                // Only pets whose owner is a Player are compared; other pets fall through to true.
                LivingEntity petOwner = pet.m_269323_();
                if (petOwner instanceof Player) {
                    Player owner = (Player)petOwner;
                    if (owner.m_20148_().equals(this.ownerUUID)) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Builds a fresh BeamGeometry per call, so it applies the same test ActiveBeam uses on each
     * candidate box.
     */
    public static boolean isHitByRectangularBeam(Vec3 beamStart, Vec3 beamEnd, AABB aabb) {
        return new BeamGeometry(beamStart, beamEnd).intersects(aabb);
    }

    /**
     * A straight cuboid from start to end with half-extents 0.1 along right and up; bounds
     * encloses it and corners holds its eight vertices.
     */
    private static final class BeamGeometry {
        private final Vec3 start;
        private final Vec3 forward;
        private final Vec3 right;
        private final Vec3 up;
        private final double length;
        private final AABB bounds;
        private final Vec3[] corners = new Vec3[8];

        BeamGeometry(Vec3 start, Vec3 end) {
            this.start = start;
            Vec3 direction = end.m_82546_(start);
            this.length = direction.m_82553_();
            this.forward = direction.m_82541_();
            // right is horizontal and perpendicular to forward, and the horizontal formula
            // degenerates for a near-vertical beam, so +X is used there. For forward (1,0,0),
            // right is (0,0,1) and up = forward × right = (0,-1,0).
            this.right = Math.abs(this.forward.f_82480_) > 0.999 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(-this.forward.f_82481_, 0.0, this.forward.f_82479_).m_82541_();
            this.up = this.forward.m_82537_(this.right).m_82541_();
            Vec3 halfWidth = this.right.m_82490_(0.1);
            Vec3 halfHeight = this.up.m_82490_(0.1);
            // Per-axis reach of the cross-section, the sum of the absolute components of both half
            // vectors; in the example above x=0, y=0.1 and z=0.1, so bounds pads the segment only
            // in y and z.
            double x = Math.abs(halfWidth.f_82479_) + Math.abs(halfHeight.f_82479_);
            double y = Math.abs(halfWidth.f_82480_) + Math.abs(halfHeight.f_82480_);
            double z = Math.abs(halfWidth.f_82481_) + Math.abs(halfHeight.f_82481_);
            this.bounds = new AABB(start, end).m_82377_(x, y, z);
            // Corner index bits: 4 = end/start, 2 = up/down, 1 = right/left
            for (int i = 0; i < this.corners.length; ++i) {
                Vec3 center = (i & 4) == 0 ? start : end;
                Vec3 topOrBottom = (i & 2) == 0 ? center.m_82546_(halfHeight) : center.m_82549_(halfHeight);
                this.corners[i] = (i & 1) == 0 ? topOrBottom.m_82546_(halfWidth) : topOrBottom.m_82549_(halfWidth);
            }
        }

        boolean intersects(AABB box) {
            // Fast accept when the box centre lies inside the cuboid: between 0 and length along
            // forward, and within 0.1 along right and up.
            Vec3 offset = box.m_82399_().m_82546_(this.start);
            double along = offset.m_82526_(this.forward);
            if (along >= 0.0 && along <= this.length && Math.abs(offset.m_82526_(this.right)) <= 0.1 && Math.abs(offset.m_82526_(this.up)) <= 0.1) {
                return true;
            }
            // A box that misses the enclosing bounds cannot touch the cuboid.
            if (box.f_82291_ < this.bounds.f_82288_ || box.f_82288_ > this.bounds.f_82291_ || box.f_82292_ < this.bounds.f_82289_ || box.f_82289_ > this.bounds.f_82292_ || box.f_82293_ < this.bounds.f_82290_ || box.f_82290_ > this.bounds.f_82293_) {
                return false;
            }
            // Test each of the twelve box edges, connecting corners that differ in one index bit
            for (int axis = 1; axis <= 4; axis <<= 1) {
                for (int i = 0; i < this.corners.length; ++i) {
                    if ((i & axis) != 0 || !DroneBeamManager.intersectsLineAABB(this.corners[i], this.corners[i | axis], box)) continue;
                    return true;
                }
            }
            return false;
        }
    }

    private static boolean intersectsLineAABB(Vec3 lineStart, Vec3 lineEnd, AABB aabb) {
        // Single-element arrays let clipLineToPlane narrow one shared parameter range across all
        // three axes; t is 0 at lineStart and 1 at lineEnd.
        double[] tNear = new double[]{Double.NEGATIVE_INFINITY};
        double[] tFar = new double[]{Double.POSITIVE_INFINITY};
        if (!DroneBeamManager.clipLineToPlane(lineStart.f_82479_, lineEnd.f_82479_, aabb.f_82288_, aabb.f_82291_, tNear, tFar)) {
            return false;
        }
        if (!DroneBeamManager.clipLineToPlane(lineStart.f_82480_, lineEnd.f_82480_, aabb.f_82289_, aabb.f_82292_, tNear, tFar)) {
            return false;
        }
        if (!DroneBeamManager.clipLineToPlane(lineStart.f_82481_, lineEnd.f_82481_, aabb.f_82290_, aabb.f_82293_, tNear, tFar)) {
            return false;
        }
        if (tNear[0] > tFar[0]) {
            return false;
        }
        // The overlap on the infinite line must meet [0,1]; x from 0 to 10 against box x 4..6
        // leaves [0.4, 0.6] and passes.
        return tFar[0] >= 0.0 && tNear[0] <= 1.0;
    }

    private static boolean clipLineToPlane(double start, double end, double min, double max, double[] tNear, double[] tFar) {
        double tMin;
        double tMax;
        double direction = end - start;
        // When the direction is within 1e-6 of zero the segment is parallel to this slab, so it
        // hits only if its coordinate already lies in [min, max], and the range stays unchanged.
        if (direction > 1.0E-6) {
            tMin = (min - start) / direction;
            tMax = (max - start) / direction;
        } else if (direction < -1.0E-6) {
            // For a negative direction, min and max swap roles so tMin stays the entry and tMax
            // the exit.
            tMin = (max - start) / direction;
            tMax = (min - start) / direction;
        } else {
            return start >= min && start <= max;
        }
        if (tMin > tNear[0]) {
            tNear[0] = tMin;
        }
        if (tMax < tFar[0]) {
            tFar[0] = tMax;
        }
        // An empty range means the segment leaves one slab before entering another, so the caller
        // stops early.
        return tNear[0] <= tFar[0];
    }
}
