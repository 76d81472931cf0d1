package com.jaltefen.gy_trinket.client.effect.energywave;

import com.jaltefen.gy_trinket.client.effect.WorldEffectRender;
import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.world.phys.Vec3;

/**
 * 能量波视觉管理器 —— 世界特效通道中的能量波一层, 以及各体积特效共用的朝向基准 (findUp).
 * 本构建中没有发出能量波的攻击, 所以从不存在能量波, 该层不绘制.
 */
public final class EnergyWaveVisualManager {

    private EnergyWaveVisualManager() {
    }

    /** Whether a wave is live at the game time; no source of waves exists in this build. */
    public static boolean hasWaves(long gameTime) {
        return false;
    }

    /** Draws the live waves; with none there is nothing to draw. */
    public static void render(WorldEffectRender.Frame frame, RenderTarget target, int sceneDepth) {
    }

    /**
     * A unit reference "up" that is never parallel to {@code forward}: world up, or world x when
     * forward is close to vertical, so {@code findUp(f) × f} always gives a usable right axis.
     */
    public static Vec3 findUp(Vec3 forward) {
        // A near-zero forward is treated as +z, which yields world up.
        Vec3 f = forward.m_82556_() < 1.0E-8 ? new Vec3(0.0, 0.0, 1.0) : forward.m_82541_();
        // |y| < 0.9 means forward is more than about 26° from vertical. Closer to vertical than
        // that, world x is used.
        return Math.abs(f.f_82480_) < 0.9 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0);
    }
}
