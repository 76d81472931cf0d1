/*
 * Only on the client and only inside the island dimension, terrain fog distances are replaced with
 * ones derived from the render-distance option. At the end of every client tick, particles are
 * scattered around the player and, after a random cooldown, a distant boom is played. Both
 * handlers bail out early when no level is loaded or the level is another dimension. The tick
 * handler keeps its cooldown in static state across ticks.
 */
package com.jaltefen.gy_trinket.client.world;

import com.jaltefen.gy_trinket.core.world.IslandTeleporter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side island ambience: distance fog, drifting particles and distant booms. */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "valtenex")
public final class IslandAmbience {

    /**
     * Ticks left before the next boom. The first boom comes after 400 ticks, which is 20 seconds
     * at the standard 20 ticks per second.
     */
    private static int boomCooldown = 400;
    private static Vec3 lastBoom = Vec3.f_82478_;

    private IslandAmbience() {}

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || event.getMode() != FogRenderer.FogMode.FOG_TERRAIN) return;
        if (!level.m_46472_().equals(IslandTeleporter.ISLAND_DIMENSION)) return;

        // The option value is scaled by 16. For example, 12 gives 192 and far 176, so near is
        // 26.4. A value of 4 gives 64, which is raised to the 96 floor, so near is 14.4.
        float render = mc.f_91066_.m_193772_() * 16.0F;
        float far = Math.max(96.0F, render - 16.0F);
        // Fog starts at a fraction of the far plane, capped at 48 blocks.
        event.setNearPlaneDistance(Math.min(48.0F, far * 0.15F));
        event.setFarPlaneDistance(far);
        // Forge applies the changed fog distances only when this event is cancelled.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Running only in the END phase keeps this to once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        LocalPlayer player = mc.f_91074_;
        if (level == null || player == null
                || !level.m_46472_().equals(IslandTeleporter.ISLAND_DIMENSION)) return;

        RandomSource random = level.f_46441_;
        for (int i = 0; i < 3; i++) {
            // Each of the three tries passes with a 1-in-3 chance, about one particle per tick on
            // average. It lands within 13 blocks horizontally and 2 to 10 blocks above the
            // player's feet, drifting slowly downward.
            if (random.m_188503_(3) != 0) continue;
            double x = player.m_20185_() + (random.m_188500_() - 0.5) * 26.0;
            double y = player.m_20186_() + 2.0 + random.m_188500_() * 8.0;
            double z = player.m_20189_() + (random.m_188500_() - 0.5) * 26.0;
            level.m_7106_(ParticleTypes.f_123783_, x, y, z,
                    (random.m_188500_() - 0.5) * 0.02,
                    -0.01 - random.m_188500_() * 0.02,
                    (random.m_188500_() - 0.5) * 0.02);
            // One in six of those also spawns a second, straight-falling particle at the same
            // spot.
            if (random.m_188503_(6) == 0) {
                level.m_7106_(ParticleTypes.f_123790_, x, y, z, 0.0, -0.015, 0.0);
            }
        }

        // Pre-decrement: the handler returns until the counter reaches zero.
        if (--boomCooldown > 0) return;
        // The next gap is 600 to 1999 ticks.
        boomCooldown = 600 + random.m_188503_(1400);
        double angle = random.m_188500_() * Math.PI * 2.0;
        // The boom point lies 90 to 210 blocks away at a random bearing. Its height comes from the
        // world-surface heightmap at that column.
        double distance = 90.0 + random.m_188500_() * 120.0;
        double bx = player.m_20185_() + Math.cos(angle) * distance;
        double bz = player.m_20189_() + Math.sin(angle) * distance;
        int by = level.m_6924_(Heightmap.Types.WORLD_SURFACE, (int) bx, (int) bz);
        lastBoom = new Vec3(bx, by, bz);
        // Played 8 blocks from the player toward the boom so it stays within hearing range,
        // quiet and low-pitched; false means no distance delay.
        level.m_7785_(player.m_20185_() + Math.cos(angle) * 8.0, player.m_20186_(),
                player.m_20189_() + Math.sin(angle) * 8.0, SoundEvents.f_11913_,
                SoundSource.AMBIENT, 0.45F, 0.55F + random.m_188501_() * 0.2F, false);
    }
}
