/*
 * Draws every shield particle as a faceted gem shard in one alpha-blended triangle batch with the
 * glass shader. render moves the pose by the camera and hands the matrix to renderWithMatrix. That
 * method turns each live particle into a Shard through shard(), which uses
 * ShieldParticleRenderer's shared centre, tumble, alpha and break helpers. It then sorts the
 * shards from far to near, sets the shader uniforms and writes every shard through
 * ShieldShardMeshLegacy. After the draw, depth writes and culling are turned back on and blending
 * is off with the default blend function.
 */
package com.jaltefen.gy_trinket.client.effect.particle;

import com.jaltefen.gy_trinket.client.shader.ModShaders;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * 护盾粒子宝石样式 (样式 2) —— 以旧版十二边形刻面碎片网格绘制每个粒子, 玻璃主体着色器单通道
 * (StyleMode = 1), 由远及近混合; 破碎碎片与其他样式一样翻滚、旋转、缩小.
 */
final class ShieldParticleTexturedRenderer {
    /**
     * Base shard size before growth and jitter. A fully grown hit shard with seedB 0.5 is 0.16 × 1
     * × 1.0 = 0.16.
     */
    private static final float SHARD_SIZE = 0.16F;
    /**
     * Value sent to the StyleMode uniform so the shared glass shader takes its gem branch.
     */
    private static final float STYLE_GEM = 1.0F;

    private ShieldParticleTexturedRenderer() {
    }

    /** One shard ready to emit. */
    private record Shard(float x, float y, float z, Vector3f right, Vector3f up, Vector3f dir, float size, float alpha,
                         float seedA, float seedB, float heightT, float viewX, float viewY, float viewZ, float heat,
                         float distSq) {
    }

    static void render(PoseStack poseStack, Camera camera, float partialTicks) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // With no camera passed in, the game renderer's main camera is used.
        Camera cam = camera != null ? camera : mc.f_91063_.m_109153_();
        Vec3 cameraPos = cam.m_90583_();
        poseStack.m_85836_();
        // Translating by the negated camera position turns world coordinates into camera-relative
        // ones. The push and pop leave the caller's stack as it was.
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        renderWithMatrix(poseStack.m_85850_().m_252922_(), cameraPos, partialTicks);
        poseStack.m_85849_();
    }

    /** {@code matrix} maps world positions to view space (the camera offset already applied). */
    static void renderWithMatrix(Matrix4f matrix, Vec3 cameraPos, float partialTicks) {
        ShieldParticleRenderManager manager = ShieldParticleRenderManager.getInstance();
        // Returns before looking up the shader when there is nothing to draw.
        if (manager.getParticles().isEmpty()) return;
        ShaderInstance shader = ModShaders.getShieldGlassShader();
        Minecraft mc = Minecraft.m_91087_();
        if (shader == null || mc.f_91073_ == null) return;

        List<Shard> shards = new ArrayList<>();
        float heat = 0.0F;
        for (ShieldParticleData p : manager.getParticles()) {
            Entity living = mc.f_91073_.m_6815_(p.entityId);
            // Particles whose entity is not loaded on this client are skipped unless they are
            // marked anchored.
            if (living == null && !p.anchored) continue;
            Shard shard = shard(p, living, cameraPos, partialTicks);
            if (shard != null) {
                shards.add(shard);
                // BreakHeat is one uniform for the whole batch, so the hottest shard sets it.
                heat = Math.max(heat, shard.heat());
            }
        }
        // Nothing survived the life and alpha checks, so no GL state is touched.
        if (shards.isEmpty()) return;
        // Back to front, for the alpha-blended single pass without depth writes.
        shards.sort((a, b) -> Float.compare(b.distSq(), a.distSq()));

        long gameTime = mc.f_91073_.m_46467_();
        // The view rotation is the transpose of the inverse one, as for the crystal style.
        Uniform viewRot = shader.m_173348_("ViewRot");
        if (viewRot != null) {
            viewRot.m_5679_(new Matrix4f(new Matrix3f(RenderSystem.getInverseViewRotationMatrix()).transpose()));
        }
        // Game time is scaled by 0.05 and wrapped at 1200. For example, tick 30000 gives 1500 %
        // 1200 = 300.
        setUniform(shader, "GemTime", ((gameTime + partialTicks) * 0.05F) % 1200.0F);
        setUniform(shader, "StyleMode", STYLE_GEM);
        setUniform(shader, "PassMode", 0.0F);
        setUniform(shader, "BreakHeat", heat);

        RenderSystem.enableBlend();
        RenderSystem.enableDepthTest();
        // The depth test stays on so terrain hides the shards, but depth writes are off so shards
        // never hide one another; the back-to-front sort handles their overlap.
        RenderSystem.depthMask(false);
        // Culling is off so both faces of each shard are drawn.
        RenderSystem.disableCull();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.setShader(() -> shader);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // The vertex format must match what ShieldShardMeshLegacy writes for each vertex.
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85822_);
        for (Shard s : shards) {
            ShieldShardMeshLegacy.buildShard(buffer, matrix, s.x(), s.y(), s.z(), s.right(), s.up(), s.dir(), s.size(),
                    s.alpha(), s.seedA(), s.seedB(), s.heightT(), s.viewX(), s.viewY(), s.viewZ());
        }
        // Every shard goes to the GPU in this one draw call.
        BufferUploader.m_231202_(buffer.m_231175_());
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /** The shard's place, facing and size this frame, or null when it is past its life or invisible. */
    private static Shard shard(ShieldParticleData p, Entity living, Vec3 cameraPos, float partialTicks) {
        float age = p.age + partialTicks;
        // A negative age means the particle has not started. With lifetime 20, age 19.5 is drawn
        // (0.975) and age 20 returns null.
        if (age < 0.0F || age / p.lifetime >= 1.0F) return null;
        float alpha = ShieldParticleRenderer.particleAlpha(p, partialTicks);
        // Shards that are almost fully transparent are dropped before any vector work.
        if (alpha <= 0.004F) return null;

        // A scratch array fetched from ShieldParticleRenderer that particleCenter fills in place.
        // The values are copied out at once because the array is reused.
        float[] c = ShieldParticleRenderer.CENTER.get();
        ShieldParticleRenderer.particleCenter(p, living, partialTicks, c);
        float x = c[0], y = c[1], z = c[2];

        float dx = (float) p.offsetX, dy = (float) p.offsetY, dz = (float) p.offsetZ;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The offset from the bubble centre gives the outward facing. A zero offset falls back to
        // straight up.
        Vector3f dir = len > 1.0E-4F ? new Vector3f(dx / len, dy / len, dz / len) : new Vector3f(0.0F, 1.0F, 0.0F);
        float[] t = ShieldParticleRenderer.TUMBLE.get();
        ShieldParticleRenderer.tumbleDirection(p, age, dir.x, dir.y, dir.z, t);
        dir.set(t[0], t[1], t[2]);
        ShieldParticleRenderer.cellRight(p, age, t);
        Vector3f right = new Vector3f(t[0], t[1], t[2]);
        // Taking right × dir completes an orthogonal frame for the shard's face.
        Vector3f up = new Vector3f(right).cross(dir);
        if (p.isBreak()) {
            // Break shards spin about their facing, as in the other styles.
            float ang = ShieldBreakAnim.spin(p, age);
            float cos = (float) Math.cos(ang), sin = (float) Math.sin(ang);
            Vector3f r0 = new Vector3f(right);
            // Rotates right and up by ang within their plane. r0 keeps the old right because right
            // is changed in place first.
            right.mul(cos).sub(new Vector3f(up).mul(sin));
            up.mul(cos).add(r0.mul(sin));
        }

        // Hits pop in over the first 14% of their life; break shards shrink along their break curve.
        float grow = p.isBreak() ? ShieldParticleRenderer.breakSizeMul(p, partialTicks)
                : Math.min(1.0F, age / p.lifetime / 0.14F);
        // seedB varies the size by 0.92 + 0.16 × seedB, so seedB 0.5 gives exactly 1.0.
        float size = SHARD_SIZE * grow * (0.92F + p.seedB * 0.16F);

        float vx = (float) (cameraPos.f_82479_ - x), vy = (float) (cameraPos.f_82480_ - y), vz = (float) (cameraPos.f_82481_ - z);
        // The squared distance is kept for the sort. The unit vector toward the camera goes to the
        // mesh, with +z used when the camera sits on the shard.
        float distSq = vx * vx + vy * vy + vz * vz;
        float vLen = (float) Math.sqrt(distSq);
        if (vLen > 1.0E-4F) {
            vx /= vLen; vy /= vLen; vz /= vLen;
        } else {
            vx = 0.0F; vy = 0.0F; vz = 1.0F;
        }
        // Maps offsetY from -1..1 onto 0..1 and clamps it. For example, offsetY 0.4 gives 0.7, and
        // any value of 1 or more gives 1.
        float heightT = Math.max(0.0F, Math.min(1.0F, 0.5F + 0.5F * (float) p.offsetY));
        return new Shard(x, y, z, right, up, dir, size, alpha, p.seedA, p.seedB, heightT, vx, vy, vz,
                ShieldParticleRenderer.breakHeat(p, partialTicks), distSq);
    }

    /** Sets a float uniform the shader declares; undeclared ones are skipped. */
    private static void setUniform(ShaderInstance shader, String name, float value) {
        Uniform u = shader.m_173348_(name);
        // Uniforms the shader does not declare come back null and are skipped, so a shader without
        // one of them still draws.
        if (u != null) u.m_5985_(value);
    }
}
