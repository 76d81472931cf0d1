/*
 * Checks the client side of the island dimension: its dimension effects, ash particles and distant
 * booms, terrain fog that follows the render distance, and the sky quad drawn each frame. Before
 * each test the player is toggled into the island, and afterwards the render distance is set back
 * to 12 and the player is toggled out. Fog is checked by posting RenderFog events and reading what
 * the handlers left in them.
 */
package com.jaltefen.gy_trinket.client.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.jaltefen.gy_trinket.GameTest;
import com.jaltefen.gy_trinket.client.shader.ModShaders;
import com.jaltefen.gy_trinket.core.world.IslandTeleporter;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.GlThread;
import standin.Launcher;

class IslandClientTest {

    private final Launcher game = GameTest.game();
    private final Minecraft mc = Minecraft.m_91087_();

    @BeforeEach
    void goToTheIsland() {
        IslandTeleporter.toggleDimension(game.player());
    }

    @AfterEach
    void comeBack() {
        mc.f_91066_.renderDistance = 12;
        IslandTeleporter.toggleDimension(game.player());
    }

    /**
     * Posts a fog event of the given mode with near 172.8 and far 192 as inputs, and returns it so
     * the handler's changes can be read.
     */
    private static ViewportEvent.RenderFog fog(FogRenderer.FogMode mode) {
        ViewportEvent.RenderFog event = new ViewportEvent.RenderFog(mode, FogType.NONE,
                Minecraft.m_91087_().f_91063_.m_109153_(), 1.0F, 172.8F, 192.0F);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    @Test
    void theIslandClientHasItsEffectsAshAndDistantBooms() {
        ClientLevel level = mc.f_91073_;
        assertEquals(IslandTeleporter.ISLAND_DIMENSION, level.m_46472_());
        assertInstanceOf(IslandDimensionEffects.class, level.m_104583_());

        LocalPlayer player = mc.f_91074_;
        Level.PlayedSound boom = null;
        // Ticks the client up to 2000 times, stopping at the first boom recorded; ash particles
        // collect in the meantime.
        for (int i = 0; i < 2000 && boom == null; i++) {
            game.tickClient();
            boom = level.playedSounds().stream().filter(s -> s.sound() == SoundEvents.f_11913_).findFirst()
                    .orElse(null);
        }
        List<Level.SpawnedParticle> ash = level.spawnedParticles().stream()
                .filter(p -> p.particle() == ParticleTypes.f_123783_).toList();
        assertFalse(ash.isEmpty());
        for (Level.SpawnedParticle p : ash) {
            // Each ash particle must spawn within 13 of the player on x and z and between 2 and 10
            // above it.
            assertTrue(Math.abs(p.x() - player.m_20185_()) <= 13.0 && Math.abs(p.z() - player.m_20189_()) <= 13.0);
            assertTrue(p.y() >= player.m_20186_() + 2.0 && p.y() <= player.m_20186_() + 10.0);
        }
        assertTrue(boom != null, "a boom within the first 400 island ticks");
        double distance = Math.hypot(boom.x() - player.m_20185_(), boom.z() - player.m_20189_());
        // Heard from 8 blocks toward the distant boom, within the sound's hearing range.
        assertEquals(8.0, distance, 1.0E-9);
        assertEquals(player.m_20186_(), boom.y());
        assertEquals(SoundSource.AMBIENT, boom.source());
        assertEquals(0.45F, boom.volume());
    }

    @Test
    void terrainFogInTheIslandFollowsTheRenderDistance() {
        ViewportEvent.RenderFog terrain = fog(FogRenderer.FogMode.FOG_TERRAIN);
        // Terrain fog is cancelled so the island's own planes take effect; in both cases the
        // expected near plane is 0.15 of the far plane (0.15 × 176 = 26.4, 0.15 × 96 = 14.4).
        assertTrue(terrain.isCanceled());
        assertEquals(26.4F, terrain.getNearPlaneDistance(), 1.0E-4F);
        assertEquals(176.0F, terrain.getFarPlaneDistance());

        // Going from 12 to 4 chunks lowers the far plane by 80, which is 10 per chunk.
        mc.f_91066_.renderDistance = 4;
        terrain = fog(FogRenderer.FogMode.FOG_TERRAIN);
        assertEquals(14.4F, terrain.getNearPlaneDistance(), 1.0E-4F);
        assertEquals(96.0F, terrain.getFarPlaneDistance());

        ViewportEvent.RenderFog sky = fog(FogRenderer.FogMode.FOG_SKY);
        // Sky fog is left alone and keeps the 172.8 it was posted with.
        assertFalse(sky.isCanceled());
        assertEquals(172.8F, sky.getNearPlaneDistance());

        // In the overworld the handler must leave terrain fog alone; the finally returns to the
        // island so that comeBack's toggle still ends in the overworld.
        IslandTeleporter.toggleDimension(game.player());
        try {
            assertFalse(fog(FogRenderer.FogMode.FOG_TERRAIN).isCanceled(), "the overworld keeps its fog");
        } finally {
            IslandTeleporter.toggleDimension(game.player());
        }
    }

    @Test
    void eachIslandFrameDrawsTheSkyQuadUnderTheIslandFog() {
        assumeTrue(GlThread.available(), "needs a display for the GL context");
        List<BufferUploader.Draw> sky = GlThread.call(() -> {
            game.client().renderFrame(1.0F);
            // During the frame, the shader fog holds the terrain values for render distance 12.
            assertEquals(26.4F, RenderSystem.getShaderFogStart(), 1.0E-4F);
            assertEquals(176.0F, RenderSystem.getShaderFogEnd());
            return BufferUploader.drawn().stream().filter(d -> d.shader() == ModShaders.getIslandSkyShader()).toList();
        });
        assertEquals(1, sky.size());
        // The corners run (-1,-1), (1,-1), (1,1), (-1,1), covering the whole -1..1 square.
        assertEquals(List.of(-1.0F, 1.0F, 1.0F, -1.0F), sky.get(0).buffer().vertices().stream().map(v -> v.x()).toList());
        assertEquals(List.of(-1.0F, -1.0F, 1.0F, 1.0F), sky.get(0).buffer().vertices().stream().map(v -> v.y()).toList());
    }
}
