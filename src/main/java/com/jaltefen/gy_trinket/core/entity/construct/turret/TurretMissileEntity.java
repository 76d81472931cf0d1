/*
 * A slow homing missile fired by a turret that explodes on contact or at the end of its life. On
 * each tick where the level's f_46443_ flag is false, m_8119_ first resolves a target and steers
 * through TurretAimMath.stepNovaDriftMissile. It then sweeps the segment to the next position with
 * MultipartHitScan; a hit moves the missile there and detonates it before the superclass tick
 * runs. isValidMissileTarget is shared by targeting, the path sweep and the blast filter, so one
 * rule set decides what the missile chases, hits and hurts. Blast settings, heading and target
 * UUID are saved to NBT and restored from it.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.jaltefen.gy_trinket.core.entity.construct.AbstractConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.HostileTargetManager;
import com.jaltefen.gy_trinket.core.entity.construct.drone.ModEntities;
import com.jaltefen.gy_trinket.core.explosion.SimulatedExplosion;
import com.jaltefen.gy_trinket.core.projectile.MultipartHitScan;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * 炮塔导弹
 * 飞行较慢，全程追踪目标，命中后爆炸并造成范围伤害
 */
public class TurretMissileEntity extends ThrowableItemProjectile {
    /**
     * Tick count for forced detonation, compared with f_19797_ after the superclass tick.
     */
    private static final int MAX_LIFETIME_TICKS = 90;
    /**
     * Inflation of the search box used when re-acquiring; it is also the distance cutoff, since
     * the squared distance of the chosen candidate must be below 625.
     */
    private static final double REACQUIRE_RANGE = 25.0;

    /**
     * These defaults stay in effect for the level-only constructor unless m_7378_ loads saved
     * values.
     */
    private float blastDamage = 0.35f;
    private double blastRadius = 2.2;
    /**
     * Unit direction the missile steers along; it is zero until initLaunchDirection or the first
     * homing step sets it.
     */
    private Vec3 heading = Vec3.f_82478_;

    /**
     * Persisted target identity; cachedTarget is not saved and is found again from this UUID.
     */
    @Nullable
    private UUID targetUuid;
    @Nullable
    private LivingEntity cachedTarget;

    public TurretMissileEntity(EntityType<? extends TurretMissileEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public TurretMissileEntity(
            Level level,
            TurretConstructEntity ownerTurret,
            @Nullable LivingEntity target,
            float blastDamage,
            double blastRadius
    ) {
        super(ModEntities.TURRET_MISSILE.get(), ownerTurret, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        // Damage is clamped to at least 0 and radius to at least 0.5, so a negative or tiny
        // setting still gives a usable blast.
        this.blastDamage = Math.max(0.0f, blastDamage);
        this.blastRadius = Math.max(0.5, blastRadius);
        // A null target, or one failing m_6084_, is not recorded; the missile then depends on
        // reacquisition.
        if (target != null && target.m_6084_()) {
            this.targetUuid = target.m_20148_();
            this.cachedTarget = target;
        }
    }

    /** 发射时初速度（较慢巡航） */
    public static double getInitialSpeed() {
        return TurretAimMath.MISSILE_INITIAL_SPEED;
    }

    /**
     * Normalises the direction, falling back to +Z when its squared length is at most 1e-8, and
     * sets velocity to that direction times the initial speed.
     */
    public void initLaunchDirection(Vec3 launchDir) {
        Vec3 dir = launchDir.m_82556_() > 1.0E-8 ? launchDir.m_82541_() : new Vec3(0.0, 0.0, 1.0);
        this.heading = dir;
        this.m_20256_(dir.m_82490_(getInitialSpeed()));
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42613_;
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        return false;
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        // 忽略方块命中
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // 命中检测在 tick 中主动进行
    }

    @Override
    public void m_8119_() {
        // Steering and hit detection run only when the level's f_46443_ flag is false; otherwise
        // only the superclass tick runs.
        if (!this.m_9236_().f_46443_) {
            Player ownerPlayer = getOwnerPlayer();
            updateHomingVelocity(ownerPlayer);

            Vec3 velocity = this.m_20184_();
            Vec3 currentPos = this.m_20182_();
            // nextPos is one velocity step ahead, using the velocity just updated by homing.
            Vec3 nextPos = currentPos.m_82549_(velocity);
            MultipartHitScan.Hit hit = findTargetInPath(currentPos, nextPos, ownerPlayer);
            if (hit != null) {
                // 移动到命中点后引爆
                this.m_6034_(hit.position().f_82479_, hit.position().f_82480_, hit.position().f_82481_);
                // Returning here skips super.m_8119_ for this tick, so a missile that hit is not
                // advanced past the hit point.
                detonateAndDiscard();
                return;
            }
        }

        super.m_8119_();

        // This check runs after the superclass tick; once f_19797_ reaches 90 the missile
        // detonates wherever it is.
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= MAX_LIFETIME_TICKS) {
            detonateAndDiscard();
        }
    }

    private void updateHomingVelocity(@Nullable Player ownerPlayer) {
        Vec3 vel = this.m_20184_();
        // Recovers a heading from the current velocity when none is set, as after the level-only
        // constructor; if the velocity is also near zero, the heading defaults to +Z.
        if (this.heading.m_82556_() < 1.0E-8) {
            this.heading = vel.m_82556_() > 1.0E-8 ? vel.m_82541_() : new Vec3(0.0, 0.0, 1.0);
        }

        Vec3 toTarget = null;
        LivingEntity target = resolveTarget(ownerPlayer);
        if (target != null) {
            // Aims at the target's vertical midpoint: its position raised by half of m_20206_.
            Vec3 targetPoint = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            toTarget = targetPoint.m_82546_(this.m_20182_());
        }

        // toTarget stays null when there is no target, and TurretAimMath decides the flight then;
        // heading and velocity are both replaced by its result.
        TurretAimMath.MissileKinematics next =
                TurretAimMath.stepNovaDriftMissile(this.heading, vel, toTarget, this.f_19797_);
        this.heading = next.heading();
        this.m_20256_(next.velocity());
    }

    @Nullable
    private LivingEntity resolveTarget(@Nullable Player ownerPlayer) {
        // Lookup order: the cached entity, then the saved UUID, then a periodic area search.
        if (cachedTarget != null && isValidMissileTarget(cachedTarget, ownerPlayer)) {
            return cachedTarget;
        }

        cachedTarget = null;
        if (targetUuid != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity found = serverLevel.m_8791_(targetUuid);
            if (found instanceof LivingEntity living && isValidMissileTarget(living, ownerPlayer)) {
                cachedTarget = living;
                return living;
            }
            // A UUID that no longer resolves to a valid target is forgotten so the search below
            // can replace it.
            targetUuid = null;
        }

        // 每 4 tick 重新搜索一次最近目标
        if (this.f_19797_ % 4 != 0) {
            return null;
        }

        AABB box = this.m_20191_().m_82400_(REACQUIRE_RANGE);
        List<LivingEntity> candidates = this.m_9236_().m_6443_(
                LivingEntity.class,
                box,
                e -> isValidMissileTarget(e, ownerPlayer)
        );

        LivingEntity nearest = null;
        // Starting the best distance at 625 rejects candidates in the box corners that lie farther
        // than 25.
        double bestDistSqr = REACQUIRE_RANGE * REACQUIRE_RANGE;
        for (LivingEntity candidate : candidates) {
            double distanceSqr = this.m_20280_(candidate);
            if (distanceSqr < bestDistSqr) {
                bestDistSqr = distanceSqr;
                nearest = candidate;
            }
        }

        // Both fields are stored so that later ticks take the cached path.
        if (nearest != null) {
            cachedTarget = nearest;
            targetUuid = nearest.m_20148_();
        }
        return nearest;
    }

    /**
     * Rejects non-living entities, the missile's owner, entities failing m_6084_ or passing
     * m_213877_, and any Player. With an owning player, it also rejects constructs whose m_21805_
     * equals that player's UUID, then defers to HostileTargetManager.shouldAttackPlayer. With no
     * owning player, any remaining living entity is valid.
     */
    private boolean isValidMissileTarget(Entity candidate, @Nullable Player ownerPlayer) {
        if (!(candidate instanceof LivingEntity target)) {
            return false;
        }
        if (target == this.m_19749_() || !target.m_6084_() || target.m_213877_()) {
            return false;
        }
        if (target instanceof Player) {
            return false;
        }
        if (ownerPlayer != null) {
            if (target instanceof AbstractConstructEntity construct
                    && ownerPlayer.m_20148_().equals(construct.m_21805_())) {
                return false;
            }
            return HostileTargetManager.shouldAttackPlayer(target, ownerPlayer);
        }
        return true;
    }

    @Nullable
    private MultipartHitScan.Hit findTargetInPath(Vec3 currentPos, Vec3 nextPos, @Nullable Player ownerPlayer) {
        // Returns the first entity on the segment from currentPos to nextPos that passes the
        // shared target filter, or null.
        return MultipartHitScan.findFirstOnPath(
                this.m_9236_(),
                currentPos,
                nextPos,
                0.3,
                target -> isValidMissileTarget(target, ownerPlayer)
        );
    }

    @Nullable
    private Player getOwnerPlayer() {
        Entity owner = this.m_19749_();
        if (owner instanceof TurretConstructEntity turret) {
            LivingEntity turretOwner = turret.m_269323_();
            return turretOwner instanceof Player player ? player : null;
        }
        if (owner instanceof Player player) {
            return player;
        }
        return null;
    }

    private void detonateAndDiscard() {
        // The explosion happens only when f_46443_ is false, but the missile is removed in either
        // case.
        if (!this.m_9236_().f_46443_) {
            Vec3 center = this.m_20182_();
            Player ownerPlayer = getOwnerPlayer();
            Entity owner = this.m_19749_();
            // Uses the living-owner overload when the owner is a LivingEntity and passes the raw
            // owner, possibly null, otherwise.
            DamageSource damageSource = owner instanceof LivingEntity livingOwner
                    ? this.m_269291_().m_269036_(this, livingOwner)
                    : this.m_269291_().m_269036_(this, owner);
            // The blast filter reuses isValidMissileTarget, so players and the owner's own
            // constructs are excluded from the damage.
            SimulatedExplosion.execute(
                    this.m_9236_(),
                    center,
                    blastRadius,
                    blastDamage,
                    damageSource,
                    entity -> isValidMissileTarget(entity, ownerPlayer),
                    true,
                    ownerPlayer,
                    0.15,
                    "turret_missile_blast"
            );
        }
        this.m_146870_();
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    /**
     * cachedTarget is not written; after loading, resolveTarget finds the entity again from
     * targetUuid.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("blastDamage", blastDamage);
        tag.m_128347_("blastRadius", blastRadius);
        tag.m_128347_("headingX", heading.f_82479_);
        tag.m_128347_("headingY", heading.f_82480_);
        tag.m_128347_("headingZ", heading.f_82481_);
        if (targetUuid != null) {
            tag.m_128362_("targetUuid", targetUuid);
        }
    }

    /**
     * Each field is read only when its tag is present, otherwise the constructor default is kept;
     * the two flags are set again afterwards, as both constructors do.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("blastDamage")) {
            blastDamage = tag.m_128457_("blastDamage");
        }
        if (tag.m_128441_("blastRadius")) {
            blastRadius = tag.m_128459_("blastRadius");
        }
        if (tag.m_128441_("headingX") && tag.m_128441_("headingY") && tag.m_128441_("headingZ")) {
            heading = new Vec3(tag.m_128459_("headingX"), tag.m_128459_("headingY"), tag.m_128459_("headingZ"));
        }
        if (tag.m_128403_("targetUuid")) {
            targetUuid = tag.m_128342_("targetUuid");
        }
        this.f_19794_ = true;
        this.m_20242_(true);
    }
}
