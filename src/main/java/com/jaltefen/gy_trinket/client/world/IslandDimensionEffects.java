package com.jaltefen.gy_trinket.client.world;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * 岛屿维度的天空与雾效 —— 天空由 IslandSky 的着色器全屏绘制, 这里每帧为其准备状态并顶替原版天空;
 * 雾色固定为 IslandSky 的雾色, 任何位置都不算浓雾.
 */
public class IslandDimensionEffects extends DimensionSpecialEffects {

    public IslandDimensionEffects() {
        // No clouds, a ground, and no vanilla sky: the island draws its own.
        super(Float.NaN, true, SkyType.NONE, false, false);
    }

    @Override
    public Vec3 m_5927_(Vec3 fogColor, float brightness) {
        // Ignores the incoming colour and brightness, so the fog keeps one colour at every time of
        // day.
        return IslandSky.FOG_COLOR;
    }

    @Override
    public boolean m_5781_(int x, int y) {
        return false;
    }

    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack, Camera camera,
                             Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        IslandSky.prepare(level, partialTick, camera, isFoggy, projectionMatrix);
        // Returning true tells the game the sky is handled, so the vanilla sky is skipped.
        // IslandSky only prepares its state here.
        return true;
    }
}
