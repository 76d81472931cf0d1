/*
 * Keeps one shared static list of drone beam effects and draws each one as a volumetric box
 * through a dedicated shader. addBeam clamps its inputs and stamps each beam with the current
 * world time and a random seed. hasBeams drops expired beams and reports whether any remain.
 * render binds the shader once per frame, then uploads per-beam uniforms and emits a box mesh for
 * each beam inside the frustum.
 */
package com.jaltefen.gy_trinket.client.effect.dronebeam;

import com.jaltefen.gy_trinket.client.effect.VolumetricBox;
import com.jaltefen.gy_trinket.client.effect.WorldEffectRender;
import com.jaltefen.gy_trinket.client.effect.reflectshield.ReflectShieldVolumetricRenderer;
import com.jaltefen.gy_trinket.client.shader.ModShaders;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class DroneBeamVisualManager {
    /**
     * One builder is reused for every beam; drawBeam begins it again before each box.
     */
    private static final BufferBuilder BUFFER = new BufferBuilder(4096);

    /**
     * Beams stay here in addBeam order, even past expiry, until hasBeams or clear runs.
     */
    private static final List<BeamVisualData> BEAMS = new ArrayList<>();

    private DroneBeamVisualManager() {
    }

    public static final class BeamVisualData {
        final VolumetricBox box;
        public final float length;
        public final long startTime;
        public final int durationTicks;
        public final float seed;
        public final boolean isCommander;

        private BeamVisualData(Vec3 origin, Vec3 forward, float length, long startTime, int durationTicks, float seed,
                               boolean isCommander) {
            // Commander beams get a slightly larger volume
            float weaponScale = isCommander ? 1.15F : 1.0F;
            // Extents grow by 15% for commanders: 0.62 and 0.56 become about 0.713 and 0.644, and
            // a length of 10 yields 10.58 for a normal beam but about 10.667 for a commander.
            this.box = VolumetricBox.along(origin, forward, 0.62F * weaponScale, 0.56F * weaponScale,
                    length + 0.58F * weaponScale);
            this.length = length;
            this.startTime = startTime;
            this.durationTicks = durationTicks;
            this.seed = seed;
            this.isCommander = isCommander;
        }

        public boolean isExpired(long currentTime) {
            // A beam started at 100 with 20 ticks expires from time 120 on.
            return currentTime - this.startTime >= this.durationTicks;
        }
    }

    public static void addBeam(double startX, double startY, double startZ,
                               double dirX, double dirY, double dirZ,
                               float length, int durationTicks, boolean isCommander) {
        Minecraft mc = Minecraft.m_91087_();
        // With that field null the beam starts at time 0.
        long currentTime = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0;
        Vec3 direction = new Vec3(dirX, dirY, dirZ);
        // Fall back to +Z when the direction is degenerate
        direction = direction.m_82556_() < 1.0E-8 ? new Vec3(0.0D, 0.0D, 1.0D) : direction.m_82541_();
        // Lengths under 0.5 are raised to 0.5 and durations under 1 to 1, so getProgress never
        // divides by zero.
        float safeLength = Math.max(0.5F, length);
        int safeDuration = Math.max(1, durationTicks);
        // A value in [0, 1) per beam, later passed to the shader as Seed.
        float seed = ThreadLocalRandom.current().nextFloat();
        BEAMS.add(new BeamVisualData(new Vec3(startX, startY, startZ), direction, safeLength,
                currentTime, safeDuration, seed, isCommander));
    }

    public static void clear() {
        BEAMS.clear();
    }

    public static boolean hasBeams(long time) {
        // Pruning happens here as a side effect, so callers must pass the current world time.
        BEAMS.removeIf(beam -> beam.isExpired(time));
        return !BEAMS.isEmpty();
    }

    /**
     * Without the shader nothing is drawn; otherwise shared shader state is set once before the
     * loop, and beams whose bounds fall outside the frustum are skipped.
     */
    public static void render(WorldEffectRender.Frame frame, RenderTarget depthSource, int sceneDepth) {
        ShaderInstance shader = ModShaders.getDroneBeamVolShader();
        if (shader == null) {
            return;
        }
        WorldEffectRender.setupVolumeShader(shader, frame, depthSource, sceneDepth);
        for (BeamVisualData beam : BEAMS) {
            if (VolumetricBox.isVisible(frame.frustum(), beam.box.bounds())) {
                drawBeam(shader, beam, frame);
            }
        }
    }

    public static float getProgress(BeamVisualData beam, long currentTime, float partialTick) {
        // Elapsed ticks plus the partial tick, over the duration, bounded to 0..1: start 100,
        // duration 20, time 110 and partial 0.5 give 10.5 / 20 = 0.525.
        return Mth.m_14036_((currentTime - beam.startTime + partialTick) / beam.durationTicks,
                0.0F, 1.0F);
    }

    private static void drawBeam(ShaderInstance shader, BeamVisualData beam, WorldEffectRender.Frame frame) {
        Vec3 camera = frame.camera();
        float progress = getProgress(beam, frame.time(), frame.partialTick());
        // A beam can reach full progress before hasBeams removes it, so it is skipped here.
        if (progress >= 1.0F) {
            return;
        }
        VolumetricBox box = beam.box;
        // The camera-relative origin feeds both the BeamOrigin uniform and the mesh vertices, so
        // both share one coordinate frame.
        Vec3 origin = box.origin().m_82546_(camera);
        Vec3 f = box.forward();
        Vec3 r = box.right();
        Vec3 u = box.up();
        shader.m_173356_("MaxSpan").m_5985_(box.span());
        shader.m_173356_("MaxBack").m_5985_(box.back());
        shader.m_173356_("MaxForward").m_5985_(box.front());
        shader.m_173356_("DetailScale").m_5985_(VolumetricBox.detailScale(box.bounds(), camera));
        shader.m_173356_("BeamLength").m_5985_(beam.length);
        shader.m_173356_("Progress").m_5985_(progress);
        shader.m_173356_("Seed").m_5985_(beam.seed);
        shader.m_173356_("IsCommander").m_5985_(beam.isCommander ? 1.0F : 0.0F);
        shader.m_173356_("CamRight").m_5889_((float) r.f_82479_, (float) r.f_82480_, (float) r.f_82481_);
        shader.m_173356_("CamUp").m_5889_((float) u.f_82479_, (float) u.f_82480_, (float) u.f_82481_);
        shader.m_173356_("Forward").m_5889_((float) f.f_82479_, (float) f.f_82480_, (float) f.f_82481_);
        shader.m_173356_("BeamOrigin").m_5889_((float) origin.f_82479_, (float) origin.f_82480_, (float) origin.f_82481_);
        BufferBuilder buffer = BUFFER;
        // Reset for this beam as a triangle list before the box is emitted and handed to draw.
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85817_);
        ReflectShieldVolumetricRenderer.emitRightHandedBox(buffer, origin, r, u, f,
                box.span(), box.back(), box.front());
        WorldEffectRender.draw(shader, buffer.m_231175_(), true, false);
    }
}
