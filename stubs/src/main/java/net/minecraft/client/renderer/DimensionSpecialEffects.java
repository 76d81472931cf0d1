// Stand-in for Minecraft (with Forge's sky hook): how a dimension's sky and fog look, chosen by the effects id
// of its dimension type; Forge's manager holds the effects the mods register.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.DimensionSpecialEffectsManager;
import org.joml.Matrix4f;

public abstract class DimensionSpecialEffects {
    /** Cloud height, ground, sky type and light flags: the stand-in draws no sky of its own, so they are not kept. */
    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap,
            boolean constantAmbientLight) {
    }

    /** forType: the effects registered for the type's effects id, else the overworld's (Forge). */
    public static DimensionSpecialEffects m_108876_(DimensionType type) {
        return DimensionSpecialEffectsManager.getForType(type.effectsLocation());
    }

    /** getBrightnessDependentFogColor */
    public abstract Vec3 m_5927_(Vec3 fogColor, float brightness);

    /** isFoggyAt */
    public abstract boolean m_5781_(int x, int y);

    /** Forge: draws the sky itself and returns true, or false to leave it to the game. */
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack, Camera camera,
            Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        return false;
    }

    public enum SkyType {
        NONE,
        NORMAL,
        END
    }

    /** The overworld's effects: a normal sky, fog colour dimmed with the daylight. */
    public static class OverworldEffects extends DimensionSpecialEffects {
        public OverworldEffects() {
            super(192.0F, true, SkyType.NORMAL, false, false);
        }

        @Override
        public Vec3 m_5927_(Vec3 fogColor, float brightness) {
            return fogColor.m_82542_(brightness * 0.94F + 0.06F, brightness * 0.94F + 0.06F, brightness * 0.91F + 0.09F);
        }

        @Override
        public boolean m_5781_(int x, int y) {
            return false;
        }
    }
}
