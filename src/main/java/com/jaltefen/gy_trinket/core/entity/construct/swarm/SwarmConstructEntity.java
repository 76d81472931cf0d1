package com.jaltefen.gy_trinket.core.entity.construct.swarm;

import com.jaltefen.gy_trinket.core.entity.construct.AbstractConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.ConstructData;
import com.jaltefen.gy_trinket.core.entity.construct.HostileTargetManager;
import com.jaltefen.gy_trinket.core.entity.construct.drone.ModEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Swarm 构造体 —— 跟随所有者的无人机群, 冲向所有者的敌人并以接触伤害攻击;
 * 视觉俯仰角随飞行方向平滑变化 (供渲染器插值).
 */
public class SwarmConstructEntity extends AbstractConstructEntity {

    private static final double TARGET_RANGE = 16.0D;
    private static final double FOLLOW_HEIGHT = 1.5D;
    private static final double FOLLOW_DISTANCE = 2.0D;
    private static final double CONTACT_REACH = 1.2D;
    private static final double BASE_FLY_SPEED = 0.45D;
    private static final int ATTACK_INTERVAL_TICKS = 10;
    /** Share of the remaining pitch difference closed each tick. */
    private static final float PITCH_SMOOTHING = 0.25F;

    @Nullable
    private LivingEntity currentTarget;
    private int attackCooldown;
    private float visualPitch;
    private float visualPitchO;

    public SwarmConstructEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
        this.m_21530_();
        this.baseMaxHealth = 10.0D;
        this.baseAttackDamage = 1.0D;
    }

    public SwarmConstructEntity(Level level, UUID ownerUUID, double maxHealth) {
        this(ModEntities.SWARM_CONSTRUCT.get(), level);
        this.setOwnerUUID(ownerUUID);
        this.baseMaxHealth = maxHealth;
    }

    @Override
    public String getConstructTypeId() {
        return SwarmConstructTypes.SWARM;
    }

    public float getVisualPitch() {
        return this.visualPitch;
    }

    public float getVisualPitchO() {
        return this.visualPitchO;
    }

    /* ---------- tick ---------- */

    @Override
    protected void m_8099_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The pitch follows the flight direction: diving tilts the nose down, climbing up.
        Vec3 v = this.m_20184_();
        double horizontal = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        float movePitch = v.m_82556_() < 1.0E-6 ? 0.0F
                : (float) (-(Mth.m_14136_(v.f_82480_, horizontal) * (180.0D / Math.PI)));
        this.visualPitchO = this.visualPitch;
        this.visualPitch += (Mth.m_14036_(movePitch, -60.0F, 60.0F) - this.visualPitch) * PITCH_SMOOTHING;

        if (this.m_9236_().f_46443_ || !this.m_6084_() || this.m_21224_()) {
            return;
        }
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
        if (this.currentTarget == null && owner != null && (this.f_19797_ + this.m_19879_()) % 5 == 0) {
            this.currentTarget = findTarget(owner);
        }
        if (this.currentTarget != null) {
            flyTo(this.currentTarget.m_20191_().m_82399_());
        } else if (owner != null && this.m_20280_(owner) > FOLLOW_DISTANCE * FOLLOW_DISTANCE) {
            flyTo(owner.m_20182_().m_82520_(0.0D, FOLLOW_HEIGHT, 0.0D));
        }
        faceMovement();
        if (this.attackCooldown > 0) {
            --this.attackCooldown;
        }
        if (this.currentTarget != null && this.attackCooldown <= 0
                && this.m_20191_().m_82400_(CONTACT_REACH).m_82381_(this.currentTarget.m_20191_())) {
            this.currentTarget.m_6469_(this.m_269291_().m_269333_(this), (float) this.m_21133_(Attributes.f_22281_));
            this.attackCooldown = ATTACK_INTERVAL_TICKS;
        }
    }

    @Nullable
    private LivingEntity findTarget(LivingEntity owner) {
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : this.m_9236_().m_6443_(LivingEntity.class,
                owner.m_20191_().m_82400_(TARGET_RANGE), e -> isValidTarget(e, owner))) {
            double dist = candidate.m_20280_(this);
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }

    private boolean isValidTarget(LivingEntity target, @Nullable LivingEntity owner) {
        if (owner == null || target == this || target == owner || !target.m_6084_() || target.m_213877_()) {
            return false;
        }
        if (target instanceof Player || isOwnConstruct(target, owner.m_20148_())) {
            return false;
        }
        if (target.m_20280_(owner) > TARGET_RANGE * TARGET_RANGE) {
            return false;
        }
        return !(owner instanceof Player player) || HostileTargetManager.shouldAttackPlayer(target, player);
    }

    private void flyTo(Vec3 desired) {
        Vec3 velocity = desired.m_82546_(this.m_20182_()).m_82490_(0.25D);
        if (velocity.m_82553_() > BASE_FLY_SPEED) {
            velocity = velocity.m_82541_().m_82490_(BASE_FLY_SPEED);
        }
        this.m_20256_(velocity);
    }

    private void faceMovement() {
        Vec3 v = this.m_20184_();
        if (v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_ < 1.0E-6) {
            return;
        }
        float yaw = (float) (Mth.m_14136_(v.f_82481_, v.f_82479_) * (180.0D / Math.PI)) - 90.0F;
        this.m_146922_(yaw);
        this.m_5616_(yaw);
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
    }

    @Override
    public float m_6134_() {
        return (float) this.getSizeMultiplier();
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected ConstructData createConstructDataForRegistration(ServerPlayer ownerPlayer) {
        return new ConstructData(SwarmConstructTypes.SWARM, this.m_20148_(), this.getBaseMaxHealth());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22277_, TARGET_RANGE)
                .m_22268_(Attributes.f_22281_, 1.0D);
    }
}
