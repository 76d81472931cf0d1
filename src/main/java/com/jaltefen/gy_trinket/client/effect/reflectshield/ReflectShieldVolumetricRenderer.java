/*
 * Renders each reflect-shield wave as one camera-relative box of triangles, which a volume shader
 * then fills in. renderWaves binds the shader once, and drawSingleWave handles each wave in turn.
 * For each wave it computes animation progress, drops faded or off-screen waves, sizes the box
 * from the animation values, sets per-wave uniforms and draws. BUFFER is shared by every draw, so
 * each box is begun, filled and handed to the draw call before the next one starts.
 * emitRightHandedBox is public and is also used by the explosion renderer, so its corner order and
 * UV layout serve both.
 */
package com.jaltefen.gy_trinket.client.effect.reflectshield;

import com.jaltefen.gy_trinket.client.effect.VolumetricBox;
import com.jaltefen.gy_trinket.client.effect.WorldEffectRender;
import com.jaltefen.gy_trinket.client.effect.energywave.EnergyWaveVisualManager;
import com.jaltefen.gy_trinket.client.shader.ModShaders;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draws reflect-shield waves through the shared volumetric pipeline.
 *
 * <p>Each wave is rendered as one oriented box. The fragment shader reconstructs
 * the actual wave from scene depth and animation uniforms.</p>
 */
public final class ReflectShieldVolumetricRenderer {
    private ReflectShieldVolumetricRenderer() {}

    /**
     * Reused for every wave. Each box emits 36 vertices (6 faces times 6), each with a position
     * and a UV pair.
     */
    private static final BufferBuilder BUFFER = new BufferBuilder(1024);

    /** Renders all active reflect-wave effects. */
    public static void renderWaves(WorldEffectRender.Frame frame, List<ReflectShieldVisualManager.ReflectWaveData> waves,
                                   RenderTarget target, int depthTexture) {
        ShaderInstance shader = ModShaders.getReflectShieldVolShader();
        // A missing shader returns before any shared state is set up, so nothing is drawn this
        // frame.
        if (shader == null) return;

        // Frame-wide shader state is set once here, while per-wave uniforms are written inside
        // drawSingleWave.
        WorldEffectRender.setupVolumeShader(shader, frame, target, depthTexture);
        for (var wave : waves) {
            drawSingleWave(shader, wave, frame);
        }
    }

    /** Draws one wave. */
    private static void drawSingleWave(ShaderInstance shader,
                                       ReflectShieldVisualManager.ReflectWaveData wave,
                                       WorldEffectRender.Frame frame) {
        long currentTime = frame.time();
        float partialTick = frame.partialTick();
        Vec3 camPos = frame.camera();
        float progress = ReflectShieldVisualManager.getProgress(wave, currentTime, partialTick);
        // The animation sizes come from progress scaled by the wave's targetLen and sizeScale;
        // every box extent below derives from them.
        var anim = ReflectShieldVisualManager.computeAnimation(progress, wave.targetLen, wave.sizeScale);

        // Skip essentially invisible waves before spending any transform work.
        if (anim.mainAlpha() <= 0.002f && anim.diffAlpha() <= 0.002f && anim.burstAlpha() <= 0.002f) return;
        // The transform is resolved only after the alpha check, so faded waves cost nothing more.
        ReflectShieldVisualManager.WaveTransform transform = ReflectShieldVisualManager.resolveTransform(wave, partialTick);

        // The wave position is taken relative to the camera, matching the WaveCenter uniform and
        // the emitted vertices.
        Vec3 waveCenter = transform.position().m_82546_(camPos);
        Vec3 forward = transform.direction();

        // Build an orthonormal basis around the wave direction.
        Vec3 up0 = EnergyWaveVisualManager.findUp(forward);
        Vec3 right = up0.m_82537_(forward).m_82541_();
        // Up is recomputed from forward and right rather than taken from up0, so it is
        // perpendicular to forward even when up0 is not.
        Vec3 up = forward.m_82537_(right).m_82541_();

        // Box extents covering the wave, its bloom and the burst.
        float mainHW = anim.mainHW();
        // The rear of the shape is taken as 0.44 of the half-width, and the tip length is what
        // remains of the length, floored at 0.05. For example, mainHW 1 and mainLen 2 give a tip
        // of 1.56, while mainLen 0.3 would give −0.14 and is floored to 0.05.
        float rearLen = Math.max(mainHW * 0.44f, anim.diffHW() * 0.44f);
        float mainTipLen = Math.max(anim.mainLen() - mainHW * 0.44f, 0.05f);
        float diffTipLen = Math.max(anim.diffLen() - anim.diffHW() * 0.44f, 0.05f);

        float activeHW = Math.max(mainHW, anim.diffHW());
        float bloomMargin = Math.max(activeHW * 0.65f, 0.08f);
        // A burst with alpha at or below 0.005 contributes no extent, so a faded burst does not
        // enlarge the box.
        float burstExtent = anim.burstAlpha() > 0.005f ? anim.burstRadius() * 2.05f : 0.0f;
        // Each extent is the larger of the padded wave size and 1.12 times the burst. For example,
        // activeHW 1 gives a bloom margin of 0.65 and a maxSpan of 1.65 × 1.25 = 2.0625 when there
        // is no burst.
        float maxSpan = Math.max((activeHW + bloomMargin) * 1.25f, burstExtent * 1.12f);
        float maxBack = Math.max((rearLen + bloomMargin) * 1.25f, burstExtent * 1.12f);
        float maxForward = Math.max(Math.max(mainTipLen, diffTipLen) * 1.1f + bloomMargin * 0.35f, burstExtent * 1.12f);
        // The culling box uses the world position and the same extents as the drawn box.
        var volumeBox = VolumetricBox.along(transform.position(), forward, maxSpan, maxBack, maxForward);
        AABB bounds = volumeBox.bounds();
        if (!VolumetricBox.isVisible(frame.frustum(), bounds)) return;
        shader.m_173356_("DetailScale").m_5985_(VolumetricBox.detailScale(bounds, camPos));

        // Box half-extents and animation parameters.
        setUniformSafe(shader, "MaxSpan", maxSpan);
        setUniformSafe(shader, "MaxBack", maxBack);
        setUniformSafe(shader, "MaxForward", maxForward);
        // OuterLen and DiffLen receive the tip lengths computed above, not the raw animation
        // lengths.
        setUniformSafe(shader, "OuterHW", mainHW);
        setUniformSafe(shader, "OuterLen", mainTipLen);
        setUniformSafe(shader, "DiffHW", anim.diffHW());
        setUniformSafe(shader, "DiffLen", diffTipLen);
        setUniformSafe(shader, "DiffAlpha", anim.diffAlpha());
        setUniformSafe(shader, "BurstRadius", anim.burstRadius());
        setUniformSafe(shader, "BurstAlpha", anim.burstAlpha());
        setUniformSafe(shader, "Progress", progress);
        setUniformSafe(shader, "FadeAlpha", anim.mainAlpha());
        setUniformSafe(shader, "Seed", wave.seed);

        // Wave basis and camera-relative center.
        setUniformSafe(shader, "CamRight", (float) right.f_82479_, (float) right.f_82480_, (float) right.f_82481_);
        // CamRight and CamUp receive the wave's own right and up axes, not the camera's.
        setUniformSafe(shader, "CamUp", (float) up.f_82479_, (float) up.f_82480_, (float) up.f_82481_);
        setUniformSafe(shader, "Forward", (float) forward.f_82479_, (float) forward.f_82480_, (float) forward.f_82481_);
        setUniformSafe(shader, "WaveCenter", (float) waveCenter.f_82479_, (float) waveCenter.f_82480_, (float) waveCenter.f_82481_);

        BufferBuilder buffer = BUFFER;
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85817_);
        // The box is emitted around the camera-relative center with the same three extents sent as
        // uniforms.
        emitRightHandedBox(buffer, waveCenter, right, up, forward, maxSpan, maxBack, maxForward);
        WorldEffectRender.draw(shader, buffer.m_231175_(), true, false);
    }

    /** Emits the six faces of a box spanned by the given basis around {@code center}. */
    public static void emitRightHandedBox(BufferBuilder buffer, Vec3 center, Vec3 right, Vec3 up, Vec3 forward,
                                          float maxSpan, float maxBack, float maxForward) {
        // Right and up use maxSpan on both sides, while forward uses maxForward ahead and maxBack
        // behind. For example, span 2, back 1 and forward 3 give a 4 × 4 × 4 box whose center sits
        // 1 unit from its rear face.
        Vec3 rP = right.m_82490_(maxSpan);
        Vec3 rN = right.m_82490_(-maxSpan);
        Vec3 uP = up.m_82490_(maxSpan);
        Vec3 uN = up.m_82490_(-maxSpan);
        Vec3 fP = forward.m_82490_(maxForward);
        Vec3 fN = forward.m_82490_(-maxBack);
        // In each vertex name the digits give the right, up and forward sides, with 0 for the
        // negative or back side and 1 for the positive or front side.
        Vec3 v000 = center.m_82549_(rN).m_82549_(uN).m_82549_(fN);
        Vec3 v001 = center.m_82549_(rN).m_82549_(uN).m_82549_(fP);
        Vec3 v010 = center.m_82549_(rN).m_82549_(uP).m_82549_(fN);
        Vec3 v011 = center.m_82549_(rN).m_82549_(uP).m_82549_(fP);
        Vec3 v100 = center.m_82549_(rP).m_82549_(uN).m_82549_(fN);
        Vec3 v101 = center.m_82549_(rP).m_82549_(uN).m_82549_(fP);
        Vec3 v110 = center.m_82549_(rP).m_82549_(uP).m_82549_(fN);
        Vec3 v111 = center.m_82549_(rP).m_82549_(uP).m_82549_(fP);
        // The corner order in each quad fixes triangle winding; on the forward face, seen from
        // ahead, it runs counterclockwise from the −right, −up corner when right × up equals
        // forward.
        quad(buffer, v001, v101, v111, v011);
        quad(buffer, v100, v000, v010, v110);
        quad(buffer, v101, v100, v110, v111);
        quad(buffer, v000, v001, v011, v010);
        quad(buffer, v011, v111, v110, v010);
        quad(buffer, v000, v100, v101, v001);
    }

    /** Emits a quad as two triangles. */
    private static void quad(BufferBuilder buffer, Vec3 a, Vec3 b, Vec3 c, Vec3 d) {
        // Both triangles share the a–c diagonal, and the UVs map a, b, c and d to the corners of
        // the unit square, so each face spans 0 to 1.
        vtx(buffer, a, 0.0f, 0.0f);
        vtx(buffer, b, 1.0f, 0.0f);
        vtx(buffer, c, 1.0f, 1.0f);
        vtx(buffer, a, 0.0f, 0.0f);
        vtx(buffer, c, 1.0f, 1.0f);
        vtx(buffer, d, 0.0f, 1.0f);
    }

    private static void vtx(BufferBuilder buffer, Vec3 p, float u, float v) {
        // Position, then UV, then vertex end, in the order the builder expects for this format.
        buffer.m_5483_(p.f_82479_, p.f_82480_, p.f_82481_).m_7421_(u, v).m_5752_();
    }

    /** Sets a float uniform if present. */
    private static void setUniformSafe(ShaderInstance shader, String name, float value) {
        // A uniform the shader does not declare is skipped silently, so the same code works with
        // shaders that omit some parameters.
        if (shader.m_173348_(name) != null) shader.m_173348_(name).m_5985_(value);
    }

    /** Sets a vec3 uniform if present. */
    private static void setUniformSafe(ShaderInstance shader, String name, float v0, float v1, float v2) {
        if (shader.m_173348_(name) != null) shader.m_173348_(name).m_5889_(v0, v1, v2);
    }

}
