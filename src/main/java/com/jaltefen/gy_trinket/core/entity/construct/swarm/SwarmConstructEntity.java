/*
 * Flying construct that flies at the centre of its current target. With no target, it heads back
 * toward a point 1.5 blocks above its owner once farther than 2 blocks away. It hurts any target
 * its box touches. Movement turns it to face its horizontal heading, and each tick eases a visual
 * pitch toward the climb or dive angle of its velocity. The previous pitch is kept so a renderer
 * can blend the two.
 */
package com.jaltefen.gy_trinket.core.entity.construct.swarm;

import com.jaltefen.gy_trinket.core.entity.construct.FlyingConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.drone.ModEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Swarm 构造体 —— 跟随所有者的无人机群, 冲向所有者的敌人并以接触伤害攻击;
 * 视觉俯仰角随飞行方向平滑变化 (供渲染器插值).
 */
public class SwarmConstructEntity extends FlyingConstructEntity {

    private static final double TARGET_RANGE = 16.0D;
    private static final double FOLLOW_HEIGHT = 1.5D;
    private static final double FOLLOW_DISTANCE = 2.0D;
    /**
     * Attack grows the swarm's own box by this much on every side and strikes only when the grown
     * box meets the target's box.
     */
    private static final double CONTACT_REACH = 1.2D;
    private static final double BASE_FLY_SPEED = 0.45D;
    private static final int ATTACK_INTERVAL_TICKS = 10;
    /** Share of the remaining pitch difference closed each tick. */
    private static final float PITCH_SMOOTHING = 0.25F;

    private float visualPitch;
    private float visualPitchO;

    public SwarmConstructEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.baseMaxHealth = 10.0D;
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

    @Override
    protected double targetRange() {
        return TARGET_RANGE;
    }

    @Override
    protected int attackIntervalTicks() {
        return ATTACK_INTERVAL_TICKS;
    }

    /* ---------- tick ---------- */

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The pitch follows the flight direction: diving tilts the nose down, climbing up
        // (the renderer reads it on the client).
        Vec3 v = this.m_20184_();
        double horizontal = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        // Target pitch is minus the angle of the vertical speed over the horizontal speed, in
        // degrees. Velocity (0.3, -0.3, 0.4) has horizontal speed 0.5 and gives about +31, a
        // nose-down dive. A near-still swarm aims for 0.
        float movePitch = v.m_82556_() < 1.0E-6 ? 0.0F
                : (float) (-(Mth.m_14136_(v.f_82480_, horizontal) * (180.0D / Math.PI)));
        this.visualPitchO = this.visualPitch;
        // The target is clamped to ±60, and a quarter of the remaining gap is closed each tick:
        // from 0 toward 31 it reads about 7.8, then 13.6, and never snaps.
        this.visualPitch += (Mth.m_14036_(movePitch, -60.0F, 60.0F) - this.visualPitch) * PITCH_SMOOTHING;
    }

    @Override
    protected void move(@Nullable LivingEntity owner) {
        if (this.currentTarget != null) {
            flyTo(this.currentTarget.m_20191_().m_82399_(), BASE_FLY_SPEED);
        } else if (owner != null && this.m_20280_(owner) > FOLLOW_DISTANCE * FOLLOW_DISTANCE) {
            flyTo(owner.m_20182_().m_82520_(0.0D, FOLLOW_HEIGHT, 0.0D), BASE_FLY_SPEED);
        }
        faceMovement();
    }

    /** Strikes a target within contact reach. */
    @Override
    protected boolean attack(LivingEntity target) {
        if (!this.m_20191_().m_82400_(CONTACT_REACH).m_82381_(target.m_20191_())) {
            return false;
        }
        // Damage is the attack damage attribute; the attack counts as made once in reach, whatever
        // the hurt call returns.
        target.m_6469_(this.m_269291_().m_269333_(this), (float) this.m_21133_(Attributes.f_22281_));
        return true;
    }

    private void faceMovement() {
        Vec3 v = this.m_20184_();
        // Below this horizontal speed the last yaw is kept, so hovering does not turn the model
        // toward an angle taken from almost no motion.
        if (v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_ < 1.0E-6) {
            return;
        }
        // Yaw 0 faces +z: moving along +z gives 90 minus 90 = 0, and moving along +x gives 0 minus
        // 90 = -90. The same value goes to every rotation field so body and head agree.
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

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 10.0D)
                .m_22268_(Attributes.f_22277_, TARGET_RANGE)
                .m_22268_(Attributes.f_22281_, 1.0D);
    }
}
