package com.jaltefen.gy_trinket.core.entity.construct.drone;

import com.jaltefen.gy_trinket.core.entity.construct.AbstractConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretCounterArtilleryManager;
import com.jaltefen.gy_trinket.core.modifier.player.knockback.KnockbackManager;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 构造体子弹 —— 直线飞行 (无重力), 命中路径上第一个有效生物并造成伤害 (来源为射手构造体,
 * 无视受击无敌时间, 不击退);
 * 每 tick 先交给炮台反炮兵拦截; 撞到方块或飞行 40 tick 后消失.
 */
public class DroneBullet extends Projectile {

    /**
     * 40 ticks is 2 seconds at 20 ticks per second.
     */
    private static final int MAX_LIFETIME_TICKS = 40;

    private float damage;

    public DroneBullet(EntityType<? extends DroneBullet> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public DroneBullet(Level level, LivingEntity shooter, float damage) {
        this(ModEntities.DRONE_BULLET.get(), level);
        this.m_5602_(shooter);
        // Negative damage is stored as 0.
        this.damage = Math.max(0.0F, damage);
        this.m_6034_(shooter.m_20185_(), shooter.m_20188_(), shooter.m_20189_());
    }

    public float getDamage() {
        return damage;
    }

    /** The turret gives the shot's origin (its pivot); bullets draw no trail, so nothing keeps it. */
    public void setSpawnOrigin(Vec3 origin) {
    }

    /**
     * Resolves a hit on the short path from the shooter's pivot to the muzzle before the bullet is
     * spawned; true if something was hit (then the bullet is not needed).
     */
    public boolean tryImmediateSpawnHit(Vec3 from, Vec3 to) {
        // Hits are resolved only on the server.
        if (this.m_9236_().f_46443_) {
            return false;
        }
        // The segment's box grows by 1 block so entities reaching into the path are checked, using
        // the same filter as flight.
        EntityHitResult hit = ProjectileUtil.m_37304_(this.m_9236_(), this, from, to,
                new net.minecraft.world.phys.AABB(from, to).m_82400_(1.0), this::m_5603_);
        if (hit == null) {
            return false;
        }
        // This also discards the bullet, though it never entered the world.
        damageTarget(hit.m_82443_());
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        Vec3 current = this.m_20182_();
        // The velocity is one tick's step, and next is where the bullet ends this tick if nothing
        // is hit.
        Vec3 next = current.m_82549_(this.m_20184_());
        // Counter-artillery may spend this bullet on an enemy projectile in its path.
        if (TurretCounterArtilleryManager.tryInterceptOnBulletPath(this, current, next)) {
            return;
        }
        // Hits are checked before the manual move below, which skips the built-in movement.
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() == HitResult.Type.ENTITY) {
            damageTarget(((EntityHitResult) hit).m_82443_());
            return;
        }
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            // A block hit removes the bullet without damage.
            this.m_146870_();
            return;
        }
        // Plain velocity step, with no drag or gravity.
        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        // Lifetime is checked after the move, so the last step still happens.
        if (this.f_19797_ >= MAX_LIFETIME_TICKS) {
            this.m_146870_();
        }
    }

    private void damageTarget(Entity target) {
        Entity shooter = this.m_19749_();
        // A shooter that is not living, or is null, gets the other damage source.
        DamageSource source = shooter instanceof LivingEntity living
                ? this.m_269291_().m_269299_(this, living)
                : this.m_269291_().m_269104_(this, shooter);
        // Rapid fire: each bullet counts, so the target's invulnerability ticks are not in the way,
        // and bullets do not knock back (a mark set elsewhere is kept).
        target.f_19802_ = 0;
        UUID uuid = target.m_20148_();
        // Remember an earlier mark, so the finally below removes only our own, even if the hurt
        // call throws.
        boolean wasMarked = KnockbackManager.hasNoKnockbackMark(uuid);
        KnockbackManager.markNoKnockback(uuid);
        try {
            target.m_6469_(source, this.damage);
        } finally {
            if (!wasMarked) {
                KnockbackManager.removeNoKnockbackMark(uuid);
            }
        }
        // The bullet is used up whether or not the damage went through.
        this.m_146870_();
    }

    /** Living, non-player targets other than the shooter, its owner and the owner's constructs. */
    @Override
    protected boolean m_5603_(Entity target) {
        // The base projectile check must also pass.
        if (!(target instanceof LivingEntity living) || target instanceof Player || !super.m_5603_(target)) {
            return false;
        }
        Entity shooter = this.m_19749_();
        UUID ownerId = shooter instanceof OwnableEntity ownable ? ownable.m_21805_() : null;
        // A shooter without an owner may hit any living non-player, including constructs.
        if (ownerId == null) {
            return true;
        }
        return !target.m_20148_().equals(ownerId) && !AbstractConstructEntity.isOwnConstruct(living, ownerId);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Saved under "damage" and read back by the same key, so a reloaded bullet keeps its
        // damage.
        tag.m_128350_("damage", damage);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.damage = tag.m_128457_("damage");
    }
}
