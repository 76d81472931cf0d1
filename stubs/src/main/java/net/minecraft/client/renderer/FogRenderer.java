// Stand-in for Minecraft (with Forge's fog hook): sets the fog distances for the sky or the terrain from the
// render distance and what the camera is in; Forge's RenderFog event may replace them by cancelling.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.Camera;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class FogRenderer {
    /** setupFog(camera, mode, renderDistance, thickFog, partialTick) */
    public static void m_234172_(Camera camera, FogMode mode, float renderDistance, boolean thickFog,
            float partialTick) {
        FogType type = camera.m_167685_();
        float start;
        float end;
        // Unlike Minecraft, spectators, fire resistance, blindness, darkness and underwater
        // visibility leave these distances unchanged here.
        if (type == FogType.LAVA) {
            start = 0.25F;
            end = 1.0F;
        } else if (type == FogType.POWDER_SNOW) {
            start = 0.0F;
            end = 2.0F;
        } else if (type == FogType.WATER) {
            start = -8.0F;
            end = 96.0F;
        } else if (mode == FogMode.FOG_SKY) {
            start = 0.0F;
            end = renderDistance;
        } else if (thickFog) {
            start = renderDistance * 0.05F;
            end = Math.min(renderDistance, 192.0F) * 0.5F;
        } else {
            start = renderDistance - Mth.m_14036_(renderDistance / 10.0F, 4.0F, 64.0F);
            end = renderDistance;
        }
        RenderSystem.setShaderFogStart(start);
        RenderSystem.setShaderFogEnd(end);
        ViewportEvent.RenderFog event = new ViewportEvent.RenderFog(mode, type, camera, partialTick, start, end);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            RenderSystem.setShaderFogStart(event.getNearPlaneDistance());
            RenderSystem.setShaderFogEnd(event.getFarPlaneDistance());
        }
    }

    public enum FogMode {
        FOG_SKY,
        FOG_TERRAIN
    }
}
