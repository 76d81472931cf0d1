package com.jaltefen.gy_trinket.client.effect.particle;

import com.jaltefen.gy_trinket.core.shield.ShieldRingLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * 护盾受击粒子计时器 —— 一次受击在护盾球上绕来袭点排出中心点与三圈粒子, 各圈按 ShieldRingLayout
 * 的延迟 (tick) 排队; 每个客户端 tick 递减, 到点时交给粒子管理器, 已被破碎作废的爆散不再生成.
 */
public final class ShieldParticleTimerManager {

    private static ShieldParticleTimerManager instance;

    private final List<Pending> pending = new ArrayList<>();

    /** One delayed disc: where on the bubble, which burst, and the ticks still to wait. */
    private static final class Pending {
        final int entityId;
        final double centerOffsetY;
        final Vec3 dir;
        final Vec3 ringAxis;
        final int burstId;
        /**
         * Counts down once per tick. The disc spawns when this reaches 0 or below.
         */
        int remaining;

        Pending(int entityId, double centerOffsetY, Vec3 dir, Vec3 ringAxis, int burstId, int remaining) {
            this.entityId = entityId;
            this.centerOffsetY = centerOffsetY;
            this.dir = dir;
            this.ringAxis = ringAxis;
            this.burstId = burstId;
            this.remaining = remaining;
        }
    }

    private ShieldParticleTimerManager() {
    }

    public static ShieldParticleTimerManager getInstance() {
        // Client render/tick thread only, like the particle manager.
        if (instance == null) {
            instance = new ShieldParticleTimerManager();
        }
        return instance;
    }

    /**
     * A hit on the bubble (centred {@code centerOffsetY} above the entity's feet) coming from
     * {@code impactDir}: the centre disc appears at once, the rings after their layout delays.
     */
    public void spawnHitBurst(int entityId, double centerOffsetY, Vec3 impactDir, int burstId, boolean stagger) {
        // A zero impact direction falls back to straight up.
        Vec3 axis = impactDir.m_82556_() < 1.0E-8 ? new Vec3(0.0, 1.0, 0.0) : impactDir.m_82541_();
        ShieldRingLayout.visit(axis, false, stagger, (dir, delay) -> {
            Pending disc = new Pending(entityId, centerOffsetY, dir, axis, burstId, delay);
            // A delay of 0 spawns at once, so the centre disc shows on the same tick as the hit.
            if (delay <= 0) {
                spawn(disc);
            } else {
                this.pending.add(disc);
            }
        });
    }

    /** One client tick: discs whose delay has run out are spawned. */
    public void tick() {
        // Due discs are collected first and spawned only after the iterator has finished.
        List<Pending> due = new ArrayList<>();
        for (Iterator<Pending> it = this.pending.iterator(); it.hasNext(); ) {
            Pending disc = it.next();
            // Decrements before the check, so a disc queued with delay 3 spawns on the third tick
            // after the hit.
            if (--disc.remaining <= 0) {
                it.remove();
                due.add(disc);
            }
        }
        due.forEach(ShieldParticleTimerManager::spawn);
    }

    private static void spawn(Pending disc) {
        ShieldParticleRenderManager manager = ShieldParticleRenderManager.getInstance();
        // A burst the shield's break has made stale spawns nothing.
        if (manager.isObsolete(disc.entityId, disc.burstId)) {
            return;
        }
        // Each disc sits BUBBLE_RADIUS from a point centerOffsetY above the entity, in the
        // direction dir.
        double r = ShieldParticleRenderManager.BUBBLE_RADIUS;
        manager.addParticle(disc.entityId, 0.0, disc.centerOffsetY, 0.0,
                disc.dir.f_82479_ * r, disc.dir.f_82480_ * r, disc.dir.f_82481_ * r,
                disc.dir.f_82479_, disc.dir.f_82480_, disc.dir.f_82481_, disc.burstId, 0, disc.ringAxis);
    }

    /** Waiting discs of the entity are dropped (its shield broke or it left). */
    public void dropAllPending(int entityId) {
        // Only queued discs are removed. Discs already spawned stay.
        this.pending.removeIf(disc -> disc.entityId == entityId);
    }

    public void clear() {
        this.pending.clear();
    }
}
