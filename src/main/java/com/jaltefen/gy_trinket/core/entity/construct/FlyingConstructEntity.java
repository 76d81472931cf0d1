/*
 * Base for flying constructs that, on the server, each tick drop a stale target, search for a new
 * one every fifth tick while idle, move, and attack once the cooldown has run out. Subclasses
 * supply the range, the attack interval, the movement and the attack; attack returning true
 * restarts the cooldown. Targets are searched around the owner, not the construct, and the valid
 * candidate nearest the construct wins. flyTo is a helper for move that eases toward a point under
 * a speed cap.
 */
package com.jaltefen.gy_trinket.core.entity.construct;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 飞行构造体基类 (无人机 / Swarm / 僚机) —— 无重力且常驻; 锁定所有者身边最近的敌人,
 * 每 tick 移动, 冷却结束后攻击.
 */
public abstract class FlyingConstructEntity extends AbstractConstructEntity {

    /**
     * Kept across ticks and rechecked each tick, so a target that dies, leaves range or stops
     * being hostile is dropped before the next attack.
     */
    @Nullable
    protected LivingEntity currentTarget;
    /**
     * Counts down once per tick; an attack is tried only at zero or below.
     */
    private int attackCooldown;

    protected FlyingConstructEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
        this.m_21530_();
    }

    /** Enemies are picked within this distance of the owner. */
    protected abstract double targetRange();

    /** Ticks between attacks. */
    protected abstract int attackIntervalTicks();

    /** Flies (and turns) for this tick. */
    protected abstract void move(@Nullable LivingEntity owner);

    /** Attacks the target if it can now; true starts the cooldown. */
    protected abstract boolean attack(LivingEntity target);

    @Override
    protected void m_8099_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_ || !this.m_6084_() || this.m_21224_()) {
            return;
        }
        // Every 20 ticks the manager registration is checked, and the tick stops if m_213877_
        // reports true after that check.
        if (this.f_19797_ % 20 == 0) {
            this.checkManagerRegistration();
            if (this.m_213877_()) {
                return;
            }
        }
        LivingEntity owner = this.m_269323_();
        if (this.currentTarget != null && !isValidTarget(this.currentTarget, owner)) {
            this.currentTarget = null;
        }
        // Searches only while idle, on every fifth tick offset by m_19879_ so constructs spread
        // their searches; with an offset of 3, searches happen when f_19797_ is 2, 7, 12 and so
        // on.
        if (this.currentTarget == null && owner != null && (this.f_19797_ + this.m_19879_()) % 5 == 0) {
            this.currentTarget = findTarget(owner);
        }
        move(owner);
        if (this.attackCooldown > 0) {
            --this.attackCooldown;
        }
        if (this.currentTarget != null && this.attackCooldown <= 0 && attack(this.currentTarget)) {
            this.attackCooldown = attackIntervalTicks();
        }
    }

    @Nullable
    private LivingEntity findTarget(LivingEntity owner) {
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : this.m_9236_().m_6443_(LivingEntity.class,
                owner.m_20191_().m_82400_(targetRange()), e -> isValidTarget(e, owner))) {
            // Distance is measured to this construct, not the owner; ties keep the first candidate
            // found.
            double dist = candidate.m_20280_(this);
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }

    /** Living enemies of the owner within target range of the owner; never players or own constructs. */
    private boolean isValidTarget(LivingEntity target, @Nullable LivingEntity owner) {
        if (owner == null || target == this || target == owner || !target.m_6084_() || target.m_213877_()) {
            return false;
        }
        if (target instanceof Player || isOwnConstruct(target, owner.m_20148_())) {
            return false;
        }
        // Compares squared distances, so a range of 16 rejects anything beyond 256 squared units
        // from the owner.
        double range = targetRange();
        if (target.m_20280_(owner) > range * range) {
            return false;
        }
        // For a player owner the hostility rule decides; any other owner accepts every target that
        // passed the checks above.
        return !(owner instanceof Player player) || HostileTargetManager.shouldAttackPlayer(target, player);
    }

    /** Heads a quarter of the way to the point each tick, at most maxSpeed. */
    protected void flyTo(Vec3 desired, double maxSpeed) {
        // Example: a point 8 blocks away gives a step of length 2; with maxSpeed 0.5 it is
        // rescaled to length 0.5 in the same direction.
        Vec3 velocity = desired.m_82546_(this.m_20182_()).m_82490_(0.25D);
        if (velocity.m_82553_() > maxSpeed) {
            velocity = velocity.m_82541_().m_82490_(maxSpeed);
        }
        this.m_20256_(velocity);
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }
}
