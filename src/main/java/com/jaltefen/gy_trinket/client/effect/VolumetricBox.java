/*
 * Describes an oriented box that runs along a forward axis, with a square cross-section of
 * half-width span on a right/up basis built from that axis. It also carries the world-axis bounds
 * that enclose the box. Two static helpers use those bounds: one tests them against a frustum, and
 * one turns camera distance into a 0–1 detail factor.
 */
package com.jaltefen.gy_trinket.client.effect;

import com.jaltefen.gy_trinket.client.effect.energywave.EnergyWaveVisualManager;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record VolumetricBox(Vec3 origin, Vec3 forward, Vec3 right, Vec3 up, float span, float back, float front, AABB bounds){
    /**
     * The box runs from origin minus forward times back to origin plus forward times front. Each
     * world axis is padded by (|right| + |up|) × span on that axis, which is how far a square
     * cross-section can reach. For example, right (1,0,0), up (0,1,0) and span 2 pad x and y by 2
     * and leave z unpadded.
     */
    public static VolumetricBox along(Vec3 origin, Vec3 forward, float span, float back, float front){
        Vec3 right = EnergyWaveVisualManager.findUp(forward).m_82537_(forward).m_82541_();
        // Taking forward × right after right gives a third axis that is perpendicular to both.
        Vec3 up = forward.m_82537_(right).m_82541_();
        AABB bounds = new AABB(origin.m_82546_(forward.m_82490_(back)), origin.m_82549_(forward.m_82490_(front))).m_82377_(
                (Math.abs(right.f_82479_) + Math.abs(up.f_82479_)) * span,
                (Math.abs(right.f_82480_) + Math.abs(up.f_82480_)) * span,
                (Math.abs(right.f_82481_) + Math.abs(up.f_82481_)) * span);
        return new VolumetricBox(origin, forward, right, up, span, back, front, bounds);
    }

    public static boolean isVisible(Frustum frustum, AABB bounds){
        // A null frustum counts as visible, so callers without culling data still draw.
        return frustum == null || frustum.m_113029_(bounds);
    }

    public static float detailScale(AABB bounds, Vec3 camera){
        // Each axis gap is how far the camera lies outside the box on that axis, clamped to 0
        // inside, so distance is to the nearest point of the box.
        double dx = Math.max(0.0D, Math.max(bounds.f_82288_ - camera.f_82479_, camera.f_82479_ - bounds.f_82291_));
        double dy = Math.max(0.0D, Math.max(bounds.f_82289_ - camera.f_82480_, camera.f_82480_ - bounds.f_82292_));
        double dz = Math.max(0.0D, Math.max(bounds.f_82290_ - camera.f_82481_, camera.f_82481_ - bounds.f_82293_));
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The factor is 1 up to 40 blocks, falls linearly to 0 at 64, and is 0.5 at 52.
        return (float) Mth.m_14008_((64.0D - distance) / 24.0D, 0.0D, 1.0D);
    }
}
