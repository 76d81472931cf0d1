package com.jaltefen.gy_trinket.client.effect.particle;

import com.jaltefen.gy_trinket.client.compat.ShaderModCompat;
import com.jaltefen.gy_trinket.client.shader.ModShaders;
import com.jaltefen.gy_trinket.config.ClientConfig;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Renderer managing the shield particle effect presentation.
 * Supports the volumetric faceted shard style, the textured gem style, and the flat
 * legacy PNG-textured quads.
 */
public class ShieldParticleRenderer {

    // ==================== Legacy single-particle textures ====================
    // Only used by the flat shell style.
    static final ResourceLocation[] LEGACY_TEXTURES = {
        new ResourceLocation("valtenex", "textures/particle/shield_particle_legacy_1_1.png"),
        new ResourceLocation("valtenex", "textures/particle/shield_particle_legacy_1_2.png"),
        new ResourceLocation("valtenex", "textures/particle/shield_particle_legacy_1_3.png"),
        new ResourceLocation("valtenex", "textures/particle/shield_particle_legacy_1_4.png"),
        new ResourceLocation("valtenex", "textures/particle/shield_particle_legacy_1_5.png")
    };

    // Half-size of a legacy quad in blocks.
    private static final float LEGACY_HALF_SIZE = 0.17f;

    // Legacy per-tick alpha decay factor.
    private static final float LEGACY_ALPHA_DECAY = 0.8f;

    // Per-thread scratch arrays for particle centers and rotated directions.
    static final ThreadLocal<float[]> CENTER = ThreadLocal.withInitial(() -> new float[3]);
    static final ThreadLocal<float[]> TUMBLE = ThreadLocal.withInitial(() -> new float[3]);

    // Style constants (synced with ClientConfig.SHIELD_PARTICLE_STYLE values)
    public static final int STYLE_CRYSTAL = 1;
    public static final int STYLE_GEM = 2;
    public static final int STYLE_FLAT = 3;

    /** Maximum shard half-size in blocks. */
    private static final float SHARD_MAX_SIZE = 0.16f;

    /** Overshoot past 1.0 when a shard pops outward (Back-ease amount). 0 = no bounce. */
    private static final float POP_OVERSHOOT = 1.15f;

    /**
     * Main render entry point.
     */
    public static void render(PoseStack poseStack, MultiBufferSource bufferSource, Camera camera, float partialTicks) {
        // Shaderpack shadow pass: skip entirely — particles are not shadow casters.
        if (ShaderModCompat.isRenderingShadows()) {
            return;
        }
        // Any value other than STYLE_GEM or STYLE_FLAT, including out-of-range config values,
        // falls through to the volumetric renderer.
        int style = ClientConfig.SHIELD_PARTICLE_STYLE.get();
        switch (style) {
            case STYLE_GEM -> ShieldParticleTexturedRenderer.render(poseStack, camera, partialTicks);
            case STYLE_FLAT -> renderVanilla(poseStack, camera, partialTicks);
            default -> renderVolumetric(poseStack, camera, partialTicks);
        }
    }

    // ==================== Shared helpers (used by both branches) ====================

    /** Per-shard alpha: fade in fast, hold, fade out fully (and transparent at birth).
     *  Computed entirely client-side from the particle's age. */
    static float particleAlpha(ShieldParticleData p, float partialTicks) {
        float age = p.age + partialTicks;
        if (age < 0f) return 0f;

        // Break shards use the break envelope only. The birth fade, the half-life fade and the
        // age-3 yield floor below do not apply to them.
        if (p.isBreak()) {
            // Impact flash envelope (see ShieldBreakAnim).
            return globalOpacity() * ShieldBreakAnim.alpha(p, age);
        }

        // The lifetime must be non-zero. A zero lifetime makes life infinite or NaN, and the
        // product below then has no defined alpha.
        float life = age / p.lifetime;
        if (life < 0f) life = 0f;

        // (1) Birth fade-in: reach full coverage quickly.
        final float fadeInEnd = 0.14f;
        // This is a smoothstep over the first 14% of life. For example, at life 0.07, tIn is 0.5
        // and aIn is 0.5.
        float tIn = Math.min(1f, life / fadeInEnd);
        float aIn = tIn * tIn * (3f - 2f * tIn);

        // (2) Steady shell from fade-in end through half-life, then fade out fully by death.
        final float fadeOutStart = 0.50f;
        // tOut is negative before half-life, and smoothstep clamps it to 0, so aOut stays 1. At
        // life 0.75, tOut is 0.5 and aOut is 0.5.
        float tOut = (life - fadeOutStart) / (1f - fadeOutStart);
        float aOut = 1f - smoothstep(tOut);

        // Yield fade: over 2 ticks, starting no earlier than age 3.
        float yieldMul = 1f;
        if (p.yielding) {
            // The yield fade never starts before age 3. This keeps a particle that yields right
            // after spawning visible for a moment. With yieldMarkAge 1, the fade runs from age 3
            // to age 5.
            float yStartAge = Math.max(p.yieldMarkAge, ShieldParticleRenderManager.APPEAR_TICKS);
            float t = (age - yStartAge) / ShieldParticleRenderManager.FADE_TICKS;
            t = t < 0f ? 0f : (t > 1f ? 1f : t);
            yieldMul = 1f - t;
        }

        // The 0.95 cap keeps normal shards slightly translucent even at full opacity.
        return globalOpacity() * 0.95f * aIn * aOut * yieldMul;
    }

    /** Particle center in world space (lerped to the interpolation tick), written into out[3]. */
    static void particleCenter(ShieldParticleData p, Entity living, float partialTicks, float[] out) {
        float age = p.age + partialTicks;
        // Anchored particles are positioned from their stored anchor alone. They never read the
        // entity, so they keep drawing after the entity is gone.
        if (p.anchored) {
            // Anchored: start at the anchor plus offset, then move per ShieldBreakAnim —
            // outward puff, tangential spread, scatter, recoil along the axis and droop.
            float dix = (float) p.offsetX, diy = (float) p.offsetY, diz = (float) p.offsetZ;
            float dLen = (float) Math.sqrt(dix * dix + diy * diy + diz * diz);
            if (dLen > 1e-4f) {
                dix /= dLen; diy /= dLen; diz /= dLen;
            } else {
                // A zero offset falls back to straight up with radius 0. The puff then pushes the
                // shard upward from the anchor.
                dix = 0f; diy = 1f; diz = 0f; dLen = 0f;
            }

            // Shard drift axis; the spread runs perpendicular to it.
            float ax = (float) p.axisX, ay = (float) p.axisY, az = (float) p.axisZ;
            float aLen = (float) Math.sqrt(ax * ax + ay * ay + az * az);
            if (aLen > 1e-4f) {
                ax /= aLen; ay /= aLen; az /= aLen;
            } else {
                // This fallback makes the tangent below degenerate on purpose, which routes the
                // spread onto the scatter direction.
                ax = dix; ay = diy; az = diz; // degenerate: fall back to outward
            }
            // Tangent direction: the outward direction with its axis component removed.
            float dotDA = dix * ax + diy * ay + diz * az;
            float tx0 = dix - ax * dotDA, ty0 = diy - ay * dotDA, tz0 = diz - az * dotDA;
            float tLen = (float) Math.sqrt(tx0 * tx0 + ty0 * ty0 + tz0 * tz0);
            // The tangent threshold (1e-3) is looser than the length threshold (1e-4).
            // Near-parallel directions therefore switch to scatter before the normalization
            // becomes numerically unstable.
            if (tLen > 1e-3f) {
                tx0 /= tLen; ty0 /= tLen; tz0 /= tLen;
            } else {
                // Outward direction nearly on-axis: spread along the shard's own scatter
                // direction instead so the burst doesn't collapse to a point.
                tx0 = p.scatterX; ty0 = p.scatterY; tz0 = p.scatterZ;
                float sl = (float) Math.sqrt(tx0 * tx0 + ty0 * ty0 + tz0 * tz0);
                if (sl > 1e-3f) {
                    tx0 /= sl; ty0 /= sl; tz0 /= sl;
                } else { tx0 = 0f; ty0 = 1f; tz0 = 0f; }
            }

            float puff = ShieldBreakAnim.puff(p, age);
            float spread = ShieldBreakAnim.spread(p, age);
            float scat = ShieldBreakAnim.scatter(p, age);
            float recoil = ShieldBreakAnim.recoil(p, age);

            float rr = dLen + puff;
            // The position is made of four parts. Radial distance grows with puff, spread runs
            // along the tangent, scatter runs along the raw, unnormalised scatter vector, and
            // recoil pulls back along the drift axis. Droop is subtracted from Y only.
            out[0] = (float) p.anchorX + dix * rr + tx0 * spread + p.scatterX * scat - ax * recoil;
            out[1] = (float) p.anchorY + diy * rr + ty0 * spread + p.scatterY * scat - ay * recoil
                   - ShieldBreakAnim.droop(p, age);
            out[2] = (float) p.anchorZ + diz * rr + tz0 * spread + p.scatterZ * scat - az * recoil;
        } else {
            // When there is no entity and no anchor, the center is the world origin. Callers skip
            // such particles before they get here.
            if (living == null) { out[0] = out[1] = out[2] = 0f; return; }
            // The entity position is lerped from the previous tick to the current one by
            // partialTicks, so shards follow a moving entity smoothly between ticks.
            double ex = living.f_19790_ + (living.m_20185_() - living.f_19790_) * partialTicks;
            double ey = living.f_19791_ + (living.m_20186_() - living.f_19791_) * partialTicks;
            double ez = living.f_19792_ + (living.m_20189_() - living.f_19792_) * partialTicks;
            out[0] = (float) (ex + p.originOffsetX + p.offsetX);
            out[1] = (float) (ey + p.originOffsetY + p.offsetY);
            out[2] = (float) (ez + p.originOffsetZ + p.offsetZ);
        }
    }

    /** Shard size multiplier for break shards; 1 for normal particles. */
    static float breakSizeMul(ShieldParticleData p, float partialTicks) {
        if (!p.isBreak()) return 1f;
        return ShieldBreakAnim.sizeMul(p, p.age + partialTicks);
    }

    /** Flash heat for the shader; 0 for normal particles. */
    static float breakHeat(ShieldParticleData p, float partialTicks) {
        if (!p.isBreak()) return 0f;
        return ShieldBreakAnim.heat(p, p.age + partialTicks);
    }

    /** The shard's facet direction: tumbled for break shards, the raw given direction
     *  otherwise. Shared by every style so all of them show the same break motion. */
    static void tumbleDirection(ShieldParticleData p, float age, float dx, float dy, float dz, float[] out) {
        // out is seeded with the direction first, because rotateShard rotates out in place and
        // returns early for normal shards or a zero angle.
        out[0] = dx; out[1] = dy; out[2] = dz;
        rotateShard(p, age, dx, dy, dz, out);
    }

    /** World-space "right" edge of the particle's cell, tumbled along with the shard. */
    static void cellRight(ShieldParticleData p, float age, float[] out) {
        out[0] = (float) p.cellRight.f_82479_;
        out[1] = (float) p.cellRight.f_82480_;
        out[2] = (float) p.cellRight.f_82481_;
        // The hinge axis is built from the outward offset, not from cellRight itself. This makes
        // the cell edge turn about the same axis as the facet direction, so both stay
        // perpendicular.
        rotateShard(p, age, (float) p.offsetX, (float) p.offsetY, (float) p.offsetZ, out);
    }

    /** Rodrigues' rotation of {@code out[3]} about this shard's hinge axis by its tumble
     *  angle — shared by {@link #tumbleDirection} and {@link #cellRight} so cell edges turn with
     *  the shard exactly like its facet normal. */
    private static void rotateShard(ShieldParticleData p, float age, float dx, float dy, float dz, float[] out) {
        // Normal shards are left untouched. out keeps whatever the caller wrote into it.
        if (!p.isBreak()) return;
        float angle = ShieldBreakAnim.tumble(p, age);
        if (angle == 0f) return;
        // The hinge is a per-shard tilted axis. Its heading comes from breakPhase, and its Y (0.35
        // to 0.8) comes from seedB. The rotation axis k is the cross product of the given
        // direction and this hinge.
        float lift = p.breakPhase * (float) (Math.PI * 2.0);
        float hx = (float) Math.cos(lift), hy = 0.35f + 0.45f * p.seedB, hz = (float) Math.sin(lift);
        float kx = dy * hz - dz * hy, ky = dz * hx - dx * hz, kz = dx * hy - dy * hx;
        float klen = (float) Math.sqrt(kx * kx + ky * ky + kz * kz);
        // When the direction is parallel to the hinge, the cross product vanishes. The vector is
        // then left unrotated instead of dividing by a near-zero length.
        if (klen < 1e-3f) return;
        kx /= klen; ky /= klen; kz /= klen;
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
        float vx = out[0], vy = out[1], vz = out[2];
        float kdotv = kx * vx + ky * vy + kz * vz;
        float cx = ky * vz - kz * vy, cy = kz * vx - kx * vz, cz = kx * vy - ky * vx;
        // Rodrigues' formula gives v·cos + (k×v)·sin + k(k·v)(1−cos). It keeps the vector's length
        // because k is unit length.
        out[0] = vx * c + cx * s + kx * kdotv * (1f - c);
        out[1] = vy * c + cy * s + ky * kdotv * (1f - c);
        out[2] = vz * c + cz * s + kz * kdotv * (1f - c);
    }

    /** Global opacity multiplier from the client config (0.0~1.0). */
    static float globalOpacity() {
        if (!ClientConfig.isLoaded()) return 1.0f;
        int pct = ClientConfig.SHIELD_PARTICLE_OPACITY.get();
        // Percentages are clamped to [0,100]. For example, 50 gives 0.5, and 150 gives 1.
        if (pct >= 100) return 1.0f;
        if (pct <= 0) return 0.0f;
        return pct / 100.0f;
    }

    // ==================== Flat quad renderer (STYLE_FLAT) ====================

    /**
     * Flat quad batch: each particle is a legacy-textured square oriented by its outward
     * direction and cell edge, translated into camera-relative space.
     */
    private static void renderVanilla(PoseStack poseStack, Camera camera, float partialTicks) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // A null camera falls back to the main game renderer's camera.
        Camera cam = camera != null ? camera : mc.f_91063_.m_109153_();
        Vec3 cameraPos = cam.m_90583_();

        poseStack.m_85836_();
        // The pose is shifted by the negative camera position so that world-space particle centers
        // can be emitted directly.
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

        renderVanillaQuads(poseStack.m_85850_().m_252922_(), partialTicks);

        // The push above must stay paired with this pop, or the caller's pose stack is left
        // unbalanced.
        poseStack.m_85849_();
    }

    /** Legacy-texture quad batch drawn with {@code matrix}. */
    private static void renderVanillaQuads(Matrix4f matrix, float partialTicks) {
        ShieldParticleRenderManager manager = ShieldParticleRenderManager.getInstance();
        if (manager.getParticles().isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        RenderSystem.enableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();
        // Depth is tested but not written, so overlapping translucent quads don't hide each other.
        // The depth mask is restored after the loop.
        RenderSystem.depthMask(false);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.setShader(GameRenderer::m_172820_);

        for (ShieldParticleData p : manager.getParticles()) {
            Entity living = mc.f_91073_.m_6815_(p.entityId);
            // Particles whose entity has unloaded are dropped, unless they are anchored and can be
            // positioned without it.
            if (living == null && !p.anchored) continue;

            float alpha = legacyAlpha(p, partialTicks);
            // 0.004 is about one step of 8-bit alpha. Anything at or below it would be invisible,
            // so it is skipped.
            if (alpha <= 0.004f) continue;

            boolean br = p.isBreak();
            float eff = p.age + partialTicks;
            // Texture frame: fixed per particle when random textures are on, otherwise
            // advancing with age. Break shards advance faster.
            int frame;
            if (br) {
                // Break shards step frames on partial-tick age times two, which is twice the rate
                // of normal particles. Normal particles use whole-tick age only.
                frame = ClientConfig.SHIELD_PARTICLE_FLAT_RANDOM_TEXTURE.get()
                        ? legacyFrame(p.seedA) : legacyFrameByAge((int) (eff * 2f));
            } else {
                frame = ClientConfig.SHIELD_PARTICLE_FLAT_RANDOM_TEXTURE.get()
                        ? legacyFrame(p.seedA) : legacyFrameByAge(p.age);
            }

            float[] c = CENTER.get();
            particleCenter(p, living, partialTicks, c);
            float px = c[0], py = c[1], pz = c[2];

            // --- Quad basis: the quad faces the particle's outward direction ---
            float dx = (float) p.offsetX, dy = (float) p.offsetY, dz = (float) p.offsetZ;
            float dLen = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            float ox = 0, oy = 1, oz = 0;
            if (dLen > 1e-4f) { ox = dx / dLen; oy = dy / dLen; oz = dz / dLen; }
            // Break shards tumble their facing direction the same way the volumetric
            // facets tumble their normal.
            if (br) {
                float[] td = TUMBLE.get();
                tumbleDirection(p, eff, ox, oy, oz, td);
                // The tumbled values are copied out before cellRight reuses the same TUMBLE array
                // below.
                ox = td[0]; oy = td[1]; oz = td[2];
            }
            // The cell's right edge gives a stable in-plane basis instead of an arbitrary
            // cross-product basis.
            float[] cr = TUMBLE.get();
            cellRight(p, eff, cr);
            // The right axis is the negated cell edge, which flips the texture horizontally. up is
            // cellRight × facing, so it lies in the quad plane when cellRight is perpendicular to
            // the facing.
            float rx = -cr[0], ry = -cr[1], rz = -cr[2];
            float upx = cr[1] * oz - cr[2] * oy;
            float upy = cr[2] * ox - cr[0] * oz;
            float upz = cr[0] * oy - cr[1] * ox;

            float hs = LEGACY_HALF_SIZE;
            if (br) {
                // Break shards scale with the break size curve and spin within their plane.
                hs = LEGACY_HALF_SIZE * breakSizeMul(p, partialTicks);
                float ang = ShieldBreakAnim.spin(p, eff);
                float cosA = (float) Math.cos(ang), sinA = (float) Math.sin(ang);
                // This rotates the right and up vectors by ang within their own plane, which spins
                // the sprite about its facing.
                float nrx = rx * cosA + upx * sinA, nry = ry * cosA + upy * sinA, nrz = rz * cosA + upz * sinA;
                float nux = upx * cosA - rx * sinA, nuy = upy * cosA - ry * sinA, nuz = upz * cosA - rz * sinA;
                rx = nrx; ry = nry; rz = nrz;
                upx = nux; upy = nuy; upz = nuz;
            }

            // White vertex tint: the sprite's own RGBA shows through unmodified.
            int rgba = ShieldShardMesh.packColor(1f, 1f, 1f, alpha);

            drawLegacyQuad(matrix, px, py, pz,
                    rx, ry, rz, upx, upy, upz,
                    hs, rgba, frame);
        }

        // This puts back the state enabled above: depth writes, culling and the default blend.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /** Seed-based legacy frame: each particle is bound to ONE of the N textures for its whole
     *  life — no in-life texture animation. */
    private static int legacyFrame(float seed) {
        // The seed is expected in [0,1). For example, 0.5 × 5 gives frame 2. Out-of-range seeds
        // are clamped to the first or last frame.
        int f = (int) (seed * LEGACY_TEXTURES.length);
        if (f < 0) return 0;
        return Math.min(f, LEGACY_TEXTURES.length - 1);
    }

    /** Age-based legacy frame: frame index = age/2 clamped to last. */
    private static int legacyFrameByAge(int age) {
        if (age <= 0) return 0;
        // For example, age 7 gives frame 3, and any age from 8 upward stays on frame 4.
        return Math.min(age / 2, LEGACY_TEXTURES.length - 1);
    }

    /** Bind {@code frame}'s texture and emit a single textured quad (4 vertices) centered at
     *  ({@code px,py,pz}) with quad-plane basis {@code r}/{@code u} and {@code halfSize}. */
    private static void drawLegacyQuad(Matrix4f mat,
                                       float px, float py, float pz,
                                       float rx, float ry, float rz,
                                       float ux, float uy, float uz,
                                       float halfSize,
                                       int color, int frame) {
        // Each quad binds its own texture and uploads separately, so this path issues one draw per
        // particle.
        RenderSystem.setShaderTexture(0, LEGACY_TEXTURES[frame]);

        float s = halfSize;
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);

        // Corners go in the order (+r−u), (+r+u), (−r+u), (−r−u), with UVs wound to match. This
        // vertex order must stay consistent with the QUADS mode.
        buffer.m_252986_(mat, px + s * (rx - ux), py + s * (ry - uy), pz + s * (rz - uz))
                .m_7421_(1.0f, 1.0f).m_193479_(color).m_5752_();
        buffer.m_252986_(mat, px + s * (rx + ux), py + s * (ry + uy), pz + s * (rz + uz))
                .m_7421_(1.0f, 0.0f).m_193479_(color).m_5752_();
        buffer.m_252986_(mat, px + s * (-rx + ux), py + s * (-ry + uy), pz + s * (-rz + uz))
                .m_7421_(0.0f, 0.0f).m_193479_(color).m_5752_();
        buffer.m_252986_(mat, px + s * (-rx - ux), py + s * (-ry - uy), pz + s * (-rz - uz))
                .m_7421_(0.0f, 1.0f).m_193479_(color).m_5752_();

        // Each quad is uploaded immediately, because the next particle may bind a different
        // texture.
        BufferUploader.m_231202_(buffer.m_231175_());
    }

    /** Legacy alpha: alpha multiplied by {@code 0.8} per tick, reproduced as a pure function
     *  of {@code age} via {@code 0.8^age}. */
    static float legacyAlpha(ShieldParticleData p, float partialTicks) {
        // Break shards use the impact flash envelope (ShieldBreakAnim) instead of the
        // legacy decay curve.
        if (p.isBreak()) {
            float aAge = p.age + partialTicks;
            if (aAge < 0f) return 0f;
            float a = ShieldBreakAnim.alpha(p, aAge) * globalOpacity();
            if (p.yielding) {
                // Unlike particleAlpha, this yield fade starts right at yieldMarkAge and has no
                // age-3 floor.
                float yt = (aAge - p.yieldMarkAge) / ShieldParticleRenderManager.FADE_TICKS;
                yt = yt < 0f ? 0f : (yt > 1f ? 1f : yt);
                a *= 1f - yt;
            }
            return a;
        }

        // The decay uses whole-tick age, so it steps once per tick. For example, 0.8^10 ≈ 0.107.
        // By age 25 (≈0.0038) the value is under the cutoff, and the particle is hidden.
        float a = (float) Math.pow(LEGACY_ALPHA_DECAY, p.age);
        if (a <= 0.004f) return 0f;

        // Fade out after yield.
        if (p.yielding) {
            float currentAge = p.age + partialTicks;
            float t = (currentAge - p.yieldMarkAge) / ShieldParticleRenderManager.FADE_TICKS;
            t = t < 0f ? 0f : (t > 1f ? 1f : t);
            a *= (1f - t);
        }

        return a * globalOpacity();
    }

    // ==================== Volumetric faceted-shard renderer (STYLE_CRYSTAL) ====================

    /**
     * Renders with previously saved projection and pose matrices, then puts the current
     * projection and model-view stack back before returning.
     */
    public static void renderWithSavedMatrices(PoseStack poseStack,
                                                MultiBufferSource bufferSource,
                                                Camera camera,
                                                float partialTicks,
                                                org.joml.Matrix4f savedProjection,
                                                org.joml.Matrix4f savedModelView,
                                                org.joml.Matrix4f savedPoseStackMat) {
        // If any saved matrix is missing, the method returns before touching projection or
        // model-view state, so there is nothing to restore.
        if (savedProjection == null || savedModelView == null || savedPoseStackMat == null) {
            return;
        }

        // Swap in the saved projection and identity ModelView; keep the current projection for later.
        org.joml.Matrix4f irisProjection = new org.joml.Matrix4f(RenderSystem.getProjectionMatrix());
        RenderSystem.setProjectionMatrix(savedProjection, VertexSorting.f_276450_);
        PoseStack mvStack = RenderSystem.getModelViewStack();
        mvStack.m_85836_();
        // The model-view is set to identity because savedPoseStackMat already carries the full
        // view transform. Keeping the current model-view would apply it twice.
        mvStack.m_85850_().m_252922_().identity();
        RenderSystem.applyModelViewMatrix();

        Minecraft mc = Minecraft.m_91087_();
        Camera cam = camera != null ? camera : mc.f_91063_.m_109153_();
        Vec3 cameraPos = cam.m_90583_();

        org.joml.Matrix4f mat = new org.joml.Matrix4f(savedPoseStackMat);
        mat.translate((float) -cameraPos.f_82479_, (float) -cameraPos.f_82480_, (float) -cameraPos.f_82481_);

        // This uses the same style dispatch as render, but every branch draws with the prepared
        // matrix instead of a pose stack.
        int style = ClientConfig.SHIELD_PARTICLE_STYLE.get();
        if (style == STYLE_FLAT) {
            renderVanillaQuads(mat, partialTicks);
        } else if (style == STYLE_GEM) {
            ShieldParticleTexturedRenderer.renderWithMatrix(mat, cameraPos, partialTicks);
        } else {
            drawParticles(mat, cam, partialTicks);
        }

        // Restore the model-view stack, then the previous projection.
        mvStack.m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(irisProjection, VertexSorting.f_276450_);
    }

    /** The volumetric shard path (break shards join the same passes; the shader's BreakHeat
     *  uniform drives their flash). */
    private static void renderVolumetric(PoseStack poseStack, Camera camera, float partialTicks) {
        ShieldParticleRenderManager manager = ShieldParticleRenderManager.getInstance();
        if (manager.getParticles().isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Camera cam = camera != null ? camera : mc.f_91063_.m_109153_();
        Vec3 cameraPos = cam.m_90583_();

        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);

        drawParticles(poseStack.m_85850_().m_252922_(), cam, partialTicks);

        poseStack.m_85849_();
    }

    /** Volumetric shard batch in three passes, each drawing normal shards then break shards:
     *  an additive halo pass ({@code PassMode=1}), an alpha-blended body pass (mode 0),
     *  and an additive highlight pass (mode 2). */
    private static void drawParticles(Matrix4f matrix, Camera camera, float partialTicks) {
        ShieldParticleRenderManager manager = ShieldParticleRenderManager.getInstance();
        if (manager.getParticles().isEmpty()) return;

        // Nothing is drawn unless all three shaders are available.
        ShaderInstance bodyShader = ModShaders.getShieldGlassShader();
        ShaderInstance addShader = ModShaders.getShieldGlassAddShader();
        ShaderInstance hiShader = ModShaders.getShieldGlassHiShader();
        // All three shaders are needed because the three passes are drawn as one effect. If any
        // one is missing, the whole batch is skipped rather than drawing part of it.
        if (bodyShader == null || addShader == null || hiShader == null) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        // StyleMode is always 0 on this path.
        float styleMode = 0.0f;                         // always volumetric here
        Matrix4f viewRot = computeViewRotation();
        float gemTime = animationTime(mc, partialTicks);

        setCommonUniforms(bodyShader, viewRot, gemTime, styleMode);
        setCommonUniforms(addShader, viewRot, gemTime, styleMode);
        setCommonUniforms(hiShader, viewRot, gemTime, styleMode);

        Quaternionf camRot = new Quaternionf(camera.m_253121_());
        Vector3f camRight = new Vector3f(1, 0, 0).rotate(camRot);
        Vector3f camUp = new Vector3f(0, 1, 0).rotate(camRot);
        Vector3f camForward = new Vector3f(0, 0, -1).rotate(camRot);
        Vec3 cameraPos = camera.m_90583_();

        // One pose pass: centers, alphas, orientation bases computed once and shared by all
        // passes, partitioned normal/break for per-pass heat.
        List<Pose> normals = new ArrayList<>();
        List<Pose> breaks = new ArrayList<>();
        for (ShieldParticleData p : manager.getParticles()) {
            Entity living = mc.f_91073_.m_6815_(p.entityId);
            if (living == null && !p.anchored) continue;
            Pose pose = new Pose();
            if (!computePose(p, living, partialTicks, cameraPos, camUp, camForward, pose)) continue;
            float ddx = (float) (cameraPos.f_82479_ - pose.x);
            float ddy = (float) (cameraPos.f_82480_ - pose.y);
            float ddz = (float) (cameraPos.f_82481_ - pose.z);
            // The distance is measured from the camera to the shard center, and only for sorting.
            // The square root is not needed.
            pose.distSq = ddx * ddx + ddy * ddy + ddz * ddz;
            if (p.isBreak()) breaks.add(pose); else normals.add(pose);
        }
        if (normals.isEmpty() && breaks.isEmpty()) return;
        RenderSystem.enableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        // Back-to-front order is required for the alpha-blended body pass to composite correctly
        // with depth writes off.
        normals.sort((a, b) -> Float.compare(b.distSq, a.distSq)); // back to front
        breaks.sort((a, b) -> Float.compare(b.distSq, a.distSq));

        float breakHeat = 0f; // shader constant per draw: the hottest break shard's heat
        // All break shards share the hottest value in one draw, so a cooler shard flashes as hot
        // as the hottest one in the same frame.
        for (Pose br : breaks) breakHeat = Math.max(breakHeat, br.heat);

        // Pass 1 — additive halo glow.
        setPassMode(addShader, 1f);
        RenderSystem.setShader(() -> addShader);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        drawHaloPass(normals, addShader, matrix, camRight, camUp, 0f);
        drawHaloPass(breaks, addShader, matrix, camRight, camUp, breakHeat);

        // Pass 2 — alpha-blended shard bodies.
        setPassMode(bodyShader, 0f);
        RenderSystem.setShader(() -> bodyShader);
        // Alpha uses the same factors as color, so the destination alpha is blended the same way
        // as the color channels.
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        drawBodyPass(normals, bodyShader, matrix, 0f);
        drawBodyPass(breaks, bodyShader, matrix, breakHeat);

        // Pass 3 — additive highlights over the bodies.
        setPassMode(hiShader, 2f);
        RenderSystem.setShader(() -> hiShader);
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        drawBodyPass(normals, hiShader, matrix, 0f);
        drawBodyPass(breaks, hiShader, matrix, breakHeat);

        // This restores depth writes, culling and the default blend set for the passes.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /** View rotation matrix for the shaders, rebuilt each frame by {@link #computeViewRotation}. */
    private static final Matrix4f VIEW_ROT = new Matrix4f();

    private static Matrix4f computeViewRotation() {
        // Transpose of RenderSystem's inverse view rotation, expanded to 4x4.
        org.joml.Matrix3f inv = RenderSystem.getInverseViewRotationMatrix();
        // Each 3x3 block is transposed as it is written. Because the inverse of a rotation is its
        // transpose, this yields the forward view rotation, with no translation.
        VIEW_ROT.set(
                inv.m00(), inv.m10(), inv.m20(), 0f,
                inv.m01(), inv.m11(), inv.m21(), 0f,
                inv.m02(), inv.m12(), inv.m22(), 0f,
                0f, 0f, 0f, 1f);
        return VIEW_ROT;
    }

    private static void setCommonUniforms(ShaderInstance shader, Matrix4f viewRot, float gemTime, float styleUniform) {
        Uniform u;
        // Uniforms a shader doesn't declare are skipped, so each shader may use only part of the
        // common set.
        if ((u = shader.m_173348_("ViewRot")) != null) u.m_5679_(viewRot);
        if ((u = shader.m_173348_("GemTime")) != null) u.m_5985_(gemTime);
        if ((u = shader.m_173348_("StyleMode")) != null) u.m_5985_(styleUniform);
    }

    private static void setPassMode(ShaderInstance shader, float mode) {
        Uniform u = shader.m_173348_("PassMode");
        if (u != null) u.m_5985_(mode);
    }

    /** Emit + upload one halo pass's worth of shards under the currently bound halo-mode shader. */
    private static void drawHaloPass(List<Pose> poses, ShaderInstance shader, Matrix4f matrix,
                                     Vector3f camRight, Vector3f camUp, float breakHeat) {
        if (poses.isEmpty()) return;
        setBreakHeat(shader, breakHeat);
        BufferBuilder hb = Tesselator.m_85913_().m_85915_();
        hb.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85822_);
        for (Pose pose : poses) {
            ShieldShardMesh.buildHalo(hb, matrix, pose.x, pose.y, pose.z,
                    camRight, camUp, pose.dir,
                    pose.size * (1f + 0.30f * pose.heat),
                    pose.alpha, pose.seedA, pose.seedB, pose.heightT);
        }
        BufferUploader.m_231202_(hb.m_231175_());
    }

    /** Emit + upload one body pass's worth of shards under the currently bound body-mode shader. */
    private static void drawBodyPass(List<Pose> poses, ShaderInstance shader, Matrix4f matrix, float breakHeat) {
        if (poses.isEmpty()) return;
        setBreakHeat(shader, breakHeat);
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85822_);
        for (Pose pose : poses) emitShard(buffer, matrix, pose);
        BufferUploader.m_231202_(buffer.m_231175_());
    }

    private static void setBreakHeat(ShaderInstance shader, float heat) {
        Uniform u = shader.m_173348_("BreakHeat");
        if (u != null) u.m_5985_(heat);
    }

    /** Emit one shard's geometry, including its per-shard view direction. */
    private static void emitShard(BufferBuilder buffer, Matrix4f matrix, Pose pose) {
        ShieldShardMesh.buildShard(buffer, matrix,
                pose.x, pose.y, pose.z, pose.right, pose.up, pose.dir,
                pose.size, pose.alpha, pose.seedA, pose.seedB, pose.heightT,
                pose.viewX, pose.viewY, pose.viewZ);
    }

    /** Animation time in seconds, wrapped at 1200 so the float uniform keeps its precision. */
    private static float animationTime(Minecraft mc, float partialTicks) {
        long gameTime = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0;
        // There are 20 ticks per second, so one tick is 0.05 s. This is the world's game time, not
        // wall-clock time.
        float t = (gameTime + partialTicks) * 0.05f; // ticks to seconds
        // Time wraps every 1200 s (24000 ticks), so shader animation jumps back to 0 at that
        // point.
        return t % 1200f;
    }

    /** Per-particle results of the pose pass, shared by all blend passes. */
    private static final class Pose {
        /**
         * Pose holds the per-frame shard data that every pass reads. It is created per particle in
         * each frame, and the passes never modify it.
         */
        float x, y, z, viewX, viewY, viewZ;
        final org.joml.Vector3f right = new org.joml.Vector3f();
        final org.joml.Vector3f up = new org.joml.Vector3f();
        final org.joml.Vector3f dir = new org.joml.Vector3f();
        float size, alpha, heightT, seedA, seedB, heat;
        float distSq; // camera distance squared (back-to-front sort)
    }

    /** Compute one particle's pose; returns false (culled) when past end-of-life or fully
     *  transparent. */
    private static boolean computePose(ShieldParticleData p, Entity livingEntity, float partialTicks,
                                       Vec3 cameraPos, org.joml.Vector3f camUp, org.joml.Vector3f camForward, Pose out) {
        boolean breakShard = p.isBreak();
        float age = p.age + partialTicks;
        if (age < 0f) return false;
        float life = age / p.lifetime;
        // Shards at or past their lifetime are culled here, even though particleAlpha would
        // already return 0 for them.
        if (life >= 1f) return false;
        if (life < 0f) life = 0f;

        out.alpha = particleAlpha(p, partialTicks);
        if (out.alpha <= 0.004f) return false;

        // The size jitter runs from 0.92 to 1.08 for seedB in [0,1].
        float sizeJitter = 0.92f + p.seedB * 0.16f; // deterministic, seedB-driven size variance
        if (breakShard) {
            out.size = SHARD_MAX_SIZE * breakSizeMul(p, partialTicks) * sizeJitter;
        } else {
            float appear = Math.min(1f, life / 0.14f);
            float c1 = POP_OVERSHOOT;
            float c3 = c1 + 1f;
            float a1 = appear - 1f;
            // This is a back-ease-out curve. At appear 0 it gives 1 − 2.15 + 1.15 = 0, it
            // overshoots above 1 midway, and it settles at 1 when appear reaches 1 (life 0.14).
            float popAppear = 1f + c3 * a1 * a1 * a1 + c1 * a1 * a1;
            // This clamp guards against the curve dipping just below 0 near appear 0.
            if (popAppear < 0f) popAppear = 0f;
            out.size = SHARD_MAX_SIZE * popAppear * sizeJitter;
        }

        out.seedA = p.seedA;
        out.seedB = p.seedB;
        out.heat = breakHeat(p, partialTicks);
        // Altitude in [0,1] from the offset's Y.
        out.heightT = Math.max(0f, Math.min(1f, 0.5f + 0.5f * (float) p.offsetY));
        float[] c = CENTER.get();
        particleCenter(p, livingEntity, partialTicks, c);
        out.x = c[0]; out.y = c[1]; out.z = c[2];

        // Direction from the shard's world position to the camera.
        float vx = (float) (cameraPos.f_82479_ - out.x);
        float vy = (float) (cameraPos.f_82480_ - out.y);
        float vz = (float) (cameraPos.f_82481_ - out.z);
        float vLen = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
        if (vLen > 1e-4f) {
            out.viewX = vx / vLen; out.viewY = vy / vLen; out.viewZ = vz / vLen;
        } else {
            // If the camera sits on the shard, this falls back to +Z instead of dividing by zero.
            out.viewX = 0f; out.viewY = 0f; out.viewZ = 1f;
        }

        // Per-shard orientation from the outward offset direction.
        float dx = (float) p.offsetX, dy = (float) p.offsetY, dz = (float) p.offsetZ;
        float dLen = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        float dirx, diry, dirz;
        if (dLen > 1e-4f) {
            dirx = dx / dLen; diry = dy / dLen; dirz = dz / dLen;
        } else { dirx = 0f; diry = 1f; dirz = 0f; }
        // Break shards tumble their direction individually.
        if (breakShard) {
            float[] td = TUMBLE.get();
            tumbleDirection(p, age, dirx, diry, dirz, td);
            // The tumbled values are copied out before the TUMBLE array is reused for cellRight
            // below.
            dirx = td[0]; diry = td[1]; dirz = td[2];
        }
        out.dir.set(dirx, diry, dirz);

        // The cell's right edge carries the same tumble, so a shard stays one rigid body.
        float[] cr = TUMBLE.get();
        cellRight(p, age, cr);
        float rx0 = cr[0], ry0 = cr[1], rz0 = cr[2];
        // up is cellRight × dir, which is the same basis the flat path uses, but without negating
        // right.
        float upx0 = ry0 * dirz - rz0 * diry;
        float upy0 = rz0 * dirx - rx0 * dirz;
        float upz0 = rx0 * diry - ry0 * dirx;
        if (breakShard) {
            // Spin about the facet normal.
            float ang = ShieldBreakAnim.spin(p, age);
            float ct = (float) Math.cos(ang), st = (float) Math.sin(ang);
            // This rotates the in-plane basis by the spin angle, keeping right and up
            // perpendicular to dir.
            out.up.set(upx0 * ct + rx0 * st, upy0 * ct + ry0 * st, upz0 * ct + rz0 * st);
            out.right.set(rx0 * ct - upx0 * st, ry0 * ct - upy0 * st, rz0 * ct - upz0 * st);
        } else {
            out.up.set(upx0, upy0, upz0);
            out.right.set(rx0, ry0, rz0);
        }
        return true;
    }

    private static float smoothstep(float t) {
        // The input is clamped to [0,1], so values outside the range give 0 or 1.
        float x = t < 0f ? 0f : (t > 1f ? 1f : t);
        return x * x * (3f - 2f * x);
    }

}
