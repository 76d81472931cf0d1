/*
 * Keeps a list of timed explosion effects and draws each one as an axis-aligned cube that a volume
 * shader fills in. addEffect stamps a start time and sets a duration of 240 ms plus 12 ms per unit
 * of radius, with radius capped at 8, so at most 336 ms. hasEffects prunes expired entries, and
 * render culls to the frustum, sorts farthest first and draws each effect. EFFECTS is static state
 * shared by every method, and clear empties it.
 */
package com.jaltefen.gy_trinket.client.explosion;

import com.jaltefen.gy_trinket.client.effect.VolumetricBox;
import com.jaltefen.gy_trinket.client.effect.WorldEffectRender;
import com.jaltefen.gy_trinket.client.effect.reflectshield.ReflectShieldVolumetricRenderer;
import com.jaltefen.gy_trinket.client.shader.ModShaders;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Renders short-lived simulated explosion volumes.
 */
public class SimulatedExplosionFXRenderer {
    private static final double BASE_DURATION_NANOS = 240_000_000.0;
    private static final double DURATION_PER_RADIUS_NANOS = 12_000_000.0;
    /**
     * A radius above 8 adds no further time; radius 20 still lasts 336 ms.
     */
    private static final double MAX_RADIUS_FOR_DURATION = 8.0;
    /**
     * The cube's half-extent is 1.2 times the radius, so radius 5 gives 6.
     */
    private static final float EXTENT_MULTIPLIER = 1.2f;

    private static final Vec3 AXIS_X = new Vec3(1.0, 0.0, 0.0);
    private static final Vec3 AXIS_Y = new Vec3(0.0, 1.0, 0.0);
    private static final Vec3 AXIS_Z = new Vec3(0.0, 0.0, 1.0);
    private static final BufferBuilder BUFFER = new BufferBuilder(4096);
    private static final List<ExplosionEffect> EFFECTS = new ArrayList<>();

    private SimulatedExplosionFXRenderer() {
    }

    public static void clear() {
        EFFECTS.clear();
    }

    public static void addEffect(double x, double y, double z, double radius) {
        // Non-positive, NaN and infinite radii are ignored; small positive radii are raised to
        // 0.25 in ExplosionEffect.
        if (radius <= 0.0 || !Double.isFinite(radius)) {
            return;
        }
        double durationNanos = BASE_DURATION_NANOS
                + Math.min(radius, MAX_RADIUS_FOR_DURATION) * DURATION_PER_RADIUS_NANOS;
        float seed = ThreadLocalRandom.current().nextFloat();
        // The start time comes from System.nanoTime, so the nanos that callers pass to hasEffects
        // and render must come from the same clock.
        EFFECTS.add(new ExplosionEffect(x, y, z, radius, System.nanoTime(), durationNanos, seed));
    }

    public static boolean hasEffects(long nowNanos) {
        // Apart from clear, this is the only place in this class that removes entries; render
        // merely skips expired ones.
        EFFECTS.removeIf(effect -> nowNanos - effect.startNanos >= effect.durationNanos);
        return !EFFECTS.isEmpty();
    }

    public static void render(WorldEffectRender.Frame frame, RenderTarget target, int depthTexture) {
        ShaderInstance shader = ModShaders.getExplosionVolShader();
        if (shader == null) return;

        Vec3 camera = frame.camera();
        // Visible effects, farthest first.
        List<ExplosionEffect> visible = EFFECTS.stream()
                .filter(effect -> VolumetricBox.isVisible(frame.frustum(), effect.bounds))
                .sorted(Comparator.comparingDouble((ExplosionEffect effect) -> effect.center.m_82557_(camera)).reversed())
                .toList();
        // Returns before shader setup when nothing is in view.
        if (visible.isEmpty()) return;

        WorldEffectRender.setupVolumeShader(shader, frame, target, depthTexture);
        drawExplosions(shader, camera, frame.nowNanos(), visible);
    }

    private static void drawExplosions(ShaderInstance shader, Vec3 camPos, long nowNanos, List<ExplosionEffect> visible) {
        for (ExplosionEffect effect : visible) {
            // Progress is elapsed time over duration; 168 ms into a 336 ms effect gives 0.5.
            // Effects that have not started yet or have already expired are skipped.
            float progress = (float) ((nowNanos - effect.startNanos) / effect.durationNanos);
            if (progress < 0.0f || progress >= 1.0f) continue;

            Vec3 relCenter = effect.center.m_82546_(camPos);
            float maxExtent = effect.extent;
            shader.m_173356_("ExplosionCenter").m_5889_((float) relCenter.f_82479_, (float) relCenter.f_82480_, (float) relCenter.f_82481_);
            shader.m_173356_("MaxExtent").m_5985_(maxExtent);
            shader.m_173356_("BlastRadius").m_5985_(effect.radius);
            shader.m_173356_("DetailScale").m_5985_(VolumetricBox.detailScale(effect.bounds, camPos));
            shader.m_173356_("Progress").m_5985_(progress);
            shader.m_173356_("Seed").m_5985_(effect.seed);

            BufferBuilder buffer = BUFFER;
            buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85817_);
            // Passing the world axes with equal extents yields an axis-aligned cube of side 2 ×
            // extent.
            ReflectShieldVolumetricRenderer.emitRightHandedBox(buffer, relCenter, AXIS_X, AXIS_Y, AXIS_Z, maxExtent, maxExtent, maxExtent);
            WorldEffectRender.draw(shader, buffer.m_231175_(), true, false);
        }
    }

    private static final class ExplosionEffect {
        private final Vec3 center;
        private final AABB bounds;
        private final float radius;
        private final float extent;
        private final long startNanos;
        private final double durationNanos;
        private final float seed;

        private ExplosionEffect(double x, double y, double z, double radius, long startNanos, double durationNanos, float seed) {
            this.center = new Vec3(x, y, z);
            // The radius floor of 0.25 keeps the extent at 0.3 or more.
            this.radius = (float) Math.max(radius, 0.25);
            this.extent = this.radius * EXTENT_MULTIPLIER;
            // Bounds are computed once from the center and extent, then reused every frame for
            // frustum culling and detail scale.
            this.bounds = new AABB(center, center).m_82400_(extent);
            this.startNanos = startNanos;
            this.durationNanos = durationNanos;
            this.seed = seed;
        }
    }
}
