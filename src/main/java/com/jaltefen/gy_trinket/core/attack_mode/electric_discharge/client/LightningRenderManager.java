/*
 * Queues lightning bolts built from segment lists and, each frame, turns the live ones into
 * per-segment float records that are drawn as a glowing field into an offscreen target and then
 * blended over the scene. addLightning appends a LightningRenderData whose lifetime depends on the
 * reach of its connected main chain. onRenderLevelLast prunes expired bolts at AFTER_PARTICLES and
 * either draws at once or, with a shader pack active, stores a Frame that AFTER_LEVEL draws.
 * renderFieldAndComposite saves GL state, uploads segment rows into a float texture, draws one
 * padded box per segment with MAX blending, composites the result and restores the state. All
 * state is static and shared, and clear resets it and frees the GL objects on the render thread.
 */
package com.jaltefen.gy_trinket.core.attack_mode.electric_discharge.client;

import com.jaltefen.gy_trinket.client.compat.ShaderModCompat;
import com.jaltefen.gy_trinket.client.shader.ModShaders;
import com.jaltefen.gy_trinket.core.attack_mode.electric_discharge.ElectricDischargeManager;
import com.jaltefen.gy_trinket.core.attack_mode.electric_discharge.LightningRenderData;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryStack;

public class LightningRenderManager {
    /**
     * Bolts waiting to be drawn: appended by addLightning, pruned by expiry in onRenderLevelLast
     * and emptied by clear; it is a plain ArrayList with no locking.
     */
    private static final List<LightningRenderData> lightningDataList = new ArrayList<>();
    /**
     * Also acts as a sentinel: passing exactly this value to addLightning switches on reach-based
     * duration scaling.
     */
    private static final int DEFAULT_DURATION_TICKS = 6;

    /**
     * Starting row count of the segment texture, which then grows by doubling.
     */
    private static final int INITIAL_SEG_CAPACITY = 256;

    /**
     * Offscreen colour target matching the scene size; recreated by ensureOffscreenTarget whenever
     * the size changes.
     */
    private static TextureTarget lightningTarget;
    /**
     * -1 means no texture yet; every check uses <= 0, so 0 is treated the same way.
     */
    private static int segDataTexId = -1;
    private static int segDataCapacity = 0;
    /**
     * Direct buffer holding segDataCapacity rows of 16 floats, rebuilt whenever the capacity
     * grows.
     */
    private static FloatBuffer segDataBuffer;
    /**
     * Captured at AFTER_PARTICLES when a shader pack is active, consumed once at AFTER_LEVEL.
     */
    private static Frame deferredFrame;

    /**
     * Uses the default duration, which triggers reach scaling, and -1 as the width override, so
     * the radius comes from the bolt's reach.
     */
    public static void addLightning(List<ElectricDischargeManager.LightningSegment> segments) {
        addLightning(segments, DEFAULT_DURATION_TICKS, -1.0f);
    }

    /**
     * Null or empty input returns without adding anything; the start time is the level's game
     * time, or 0 with no level. A maxWidthOverride of 0 or less means "derive width from reach",
     * because collectVisibleSegments only honours values above 0.
     */
    public static void addLightning(List<ElectricDischargeManager.LightningSegment> segments, int durationTicks, float maxWidthOverride) {
        if (segments == null || segments.isEmpty()) return;
        long currentTime = Minecraft.m_91087_().f_91073_ != null ? Minecraft.m_91087_().f_91073_.m_46467_() : 0;
        double totalLength = 0.0;
        double mainReach = 0.0;
        boolean connected = true;
        for (int i = 0; i < segments.size(); i++) {
            ElectricDischargeManager.LightningSegment seg = segments.get(i);
            double len = seg.start().m_82554_(seg.end());
            totalLength += len;
            // The main chain ends at the first segment that doesn't start where the previous one ended
            if (i > 0 && connected && seg.start().m_82557_(segments.get(i - 1).end()) > 1.0e-12) {
                connected = false;
            }
            if (connected) {
                mainReach += len;
            }
        }
        // Default duration example: mainReach 12 gives log1p(3) = 1.386, times 2.2 = 3.05 extra
        // ticks, floor(9.05) = 9. With reach 0 the floor is 6, but the max raises it to 7. The
        // extra is capped at 6, so the longest default lifetime is 12 ticks. Any other requested
        // duration is only raised to at least 2.
        int scaledDuration = durationTicks;
        if (durationTicks == DEFAULT_DURATION_TICKS) {
            // Longer bolts linger a little longer when the default duration is requested
            double extraTicks = Math.min(6.0, 2.2 * Math.log1p(mainReach / 4.0));
            scaledDuration = Math.max(DEFAULT_DURATION_TICKS + 1, (int) Math.floor(DEFAULT_DURATION_TICKS + extraTicks));
        } else {
            scaledDuration = Math.max(2, durationTicks);
        }
        lightningDataList.add(new LightningRenderData(segments, currentTime, scaledDuration, totalLength, maxWidthOverride));
    }

    public static void clear() {
        lightningDataList.clear();
        // Fields are reset before the release runs, so the next frame starts from scratch and
        // creates new GL objects; the old handles survive only in the locals the lambda captures.
        deferredFrame = null;
        TextureTarget stale = lightningTarget;
        lightningTarget = null;
        int staleSegTex = segDataTexId;
        segDataTexId = -1;
        segDataCapacity = 0;
        segDataBuffer = null;
        if (stale != null || staleSegTex > 0) {
            // GL resources must be released on the render thread
            Runnable release = () -> {
                if (stale != null) {
                    stale.m_83930_();
                }
                if (staleSegTex > 0) {
                    GlStateManager._deleteTexture(staleSegTex);
                }
            };
            // On the render thread the release happens immediately, otherwise it is queued to run
            // there later.
            if (RenderSystem.isOnRenderThread()) {
                release.run();
            } else {
                RenderSystem.recordRenderCall(release::run);
            }
        }
    }

    /**
     * Two stages matter: AFTER_LEVEL only flushes a deferred frame, and AFTER_PARTICLES collects
     * bolts and draws or defers them; any other stage does nothing.
     */
    public static void onRenderLevelLast(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            renderDeferred();
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ShaderModCompat.isRenderingShadows()) return;
        // Dropped on every AFTER_PARTICLES pass, so a frame captured earlier is never drawn if
        // this pass ends early.
        deferredFrame = null;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || lightningDataList.isEmpty()) return;
        long currentTime = mc.f_91073_.m_46467_();
        // Expiry is judged against whole game ticks, while drawing below also adds the partial
        // tick.
        lightningDataList.removeIf(data -> data.isExpired(currentTime));
        if (lightningDataList.isEmpty()) return;

        // The matrices are copied into new instances so the deferred frame keeps this pass's
        // values even if the event's matrices change afterwards. Time is ticks plus partial tick,
        // which lets animation move smoothly between ticks.
        Frame frame = new Frame(
                new Matrix4f(event.getProjectionMatrix()),
                new Matrix4f(event.getPoseStack().m_85850_().m_252922_()),
                event.getCamera().m_90583_(),
                (double) currentTime + event.getPartialTick());
        // With a shader pack active, drawing waits until the end of the level pass
        if (ShaderModCompat.isShaderPackInUse()) {
            deferredFrame = frame;
            return;
        }

        RenderTarget main = mc.m_91385_();
        // Without a shader pack, the main target and its own depth value are used as the scene and
        // scene depth.
        renderFieldAndComposite(main, main.m_83980_(), frame);
    }

    /**
     * Runs at AFTER_LEVEL and uses the stored frame at most once. It rechecks the shader pack and
     * shadow state, because either can change between the two stages.
     */
    private static void renderDeferred() {
        Frame frame = deferredFrame;
        deferredFrame = null;
        if (frame == null || !ShaderModCompat.isShaderPackInUse() || ShaderModCompat.isRenderingShadows()) return;

        RenderTarget main = Minecraft.m_91087_().m_91385_();
        // Uses the shader pack's depth texture when it reports a positive id, otherwise falls back
        // to the main target's value.
        int depth = ShaderModCompat.getIrisDepthTexture();
        renderFieldAndComposite(main, depth > 0 ? depth : main.m_83980_(), frame);
    }

    /**
     * One vertex builder shared by the field and composite passes; each pass starts a fresh batch
     * on it before adding vertices.
     */
    private static final BufferBuilder BUFFER = new BufferBuilder(8192);

    /**
     * Requires both shaders to be loaded and a scene target with positive width and height;
     * otherwise the method returns before touching any GL state.
     */
    private static void renderFieldAndComposite(RenderTarget scene, int sceneDepth, Frame frame) {
        ShaderInstance fieldShader = ModShaders.getLightningVolShader();
        ShaderInstance compShader  = ModShaders.getLightningCompositeShader();
        if (fieldShader == null || compShader == null || scene.f_83917_ <= 0 || scene.f_83918_ <= 0) return;

        List<SegmentGpuData> allSegments = collectVisibleSegments(frame.camera(), frame.time());
        if (allSegments.isEmpty()) return;

        // GL state is read directly from the driver here and put back in the finally block, so an
        // exception during drawing still leaves the rest of the frame with its original
        // framebuffers, blending, culling and texture bindings.
        final int prevReadFbo = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        final int prevDrawFbo = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        final int prevActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        // The 2D texture bindings on units 0 and 1 are both saved, and unit 0 is made active again
        // before the remaining queries.
        final int prevTexture0 = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        RenderSystem.activeTexture(GL13.GL_TEXTURE1);
        final int prevTexture1 = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        final boolean prevDepthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        final boolean prevDepthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        final boolean prevCull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        final int prevCullFace = GL11.glGetInteger(GL11.GL_CULL_FACE_MODE);
        final boolean prevBlend = GL11.glIsEnabled(GL11.GL_BLEND);
        final int prevBlendEqRgb = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
        final int prevBlendEqAlpha = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
        final int prevBlendSrcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        final int prevBlendDstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        final int prevBlendSrcA = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        final int prevBlendDstA = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);

        // Stack memory holds the viewport and colour-mask query results and is freed when this
        // block exits.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer prevViewport = stack.mallocInt(4);
            GL11.glGetIntegerv(GL11.GL_VIEWPORT, prevViewport);
            ByteBuffer prevColorMask = stack.malloc(4);
            GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, prevColorMask);

            try {
            final int w = scene.f_83917_, h = scene.f_83918_;
            ensureOffscreenTarget(w, h);

            // The field target is cleared to transparent black, so the MAX blending below starts
            // from zero in every channel.
            lightningTarget.m_83947_(true);
            RenderSystem.colorMask(true, true, true, true);
            GL30.glClearBufferfv(GL11.GL_COLOR, 0, stack.floats(0f, 0f, 0f, 0f));
            // Depth testing and depth writes are off for the field pass; the scene depth is handed
            // to the shader as SceneDepth instead.
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);


            // Only back faces of each box are drawn, so the field still renders with the camera inside a box
            RenderSystem.enableCull();
            GL11.glCullFace(GL11.GL_FRONT);

            fieldShader.f_173308_.m_5679_(frame.view());
            fieldShader.f_173309_.m_5679_(frame.projection());
            // A non-positive depth id is passed as 0, and UseSceneDepth is set to 0 so the shader
            // knows there is no depth to use.
            fieldShader.m_173350_("SceneDepth", Math.max(0, sceneDepth));
            setUniformSafe(fieldShader, "UseSceneDepth", sceneDepth > 0 ? 1f : 0f);

            setUniformSafe(fieldShader, "ViewportSize", w, h);

            // The modulo keeps the value small before the float cast, where large tick counts
            // would lose their fractional part. The animation jumps once each time the value
            // wraps.
            setUniformSafe(fieldShader, "Time", (float)((frame.time() % 48000.0)));

            // One segment per texture row, so a batch can't exceed the maximum texture size
            int maxSegsPerDraw = GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE);
            // Example: 5000 segments with a maximum texture size of 4096 give two batches, 4096
            // and 904. Each batch overwrites rows from 0, so its boxes are drawn before the next
            // upload.
            for (int off = 0; off < allSegments.size(); off += maxSegsPerDraw) {
                List<SegmentGpuData> batch = allSegments.subList(off, Math.min(off + maxSegsPerDraw, allSegments.size()));
                uploadSegmentData(batch, maxSegsPerDraw);
                fieldShader.m_173350_("SegData", segDataTexId);
                BUFFER.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85817_);
                for (int i = 0; i < batch.size(); i++) {
                    // The u coordinate carries the segment's index within the batch plus 0.5,
                    // which points at the centre of that segment's texture row.
                    appendSegmentBox(BUFFER, batch.get(i), i + 0.5f);
                }
                // With GL_MAX the blend factors are ignored, so overlapping boxes keep the
                // brighter value in each channel instead of adding up.
                drawPass(fieldShader, BUFFER.m_231175_(), GL14.GL_MAX, GlStateManager.DestFactor.ONE);
            }

            // Switch back to the scene target for the composite pass.
            scene.m_83947_(true);

            // Culling is turned off so the fullscreen quad is drawn whatever its winding.
            RenderSystem.disableCull();
            compShader.m_173350_("LightningField", lightningTarget.m_83975_());

            // Fullscreen quad in clip space
            BUFFER.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85817_);
            BUFFER.m_5483_(-1, -1, 0).m_7421_(0, 0).m_5752_();
            BUFFER.m_5483_( 1, -1, 0).m_7421_(1, 0).m_5752_();
            BUFFER.m_5483_( 1,  1, 0).m_7421_(1, 1).m_5752_();
            BUFFER.m_5483_(-1, -1, 0).m_7421_(0, 0).m_5752_();
            BUFFER.m_5483_( 1,  1, 0).m_7421_(1, 1).m_5752_();
            BUFFER.m_5483_(-1,  1, 0).m_7421_(0, 1).m_5752_();


            // Colour is blended as src + dst * (1 - srcAlpha). The alpha factors ZERO and ONE, set
            // in drawPass, leave the scene's alpha unchanged.
            drawPass(compShader, BUFFER.m_231175_(), GL14.GL_FUNC_ADD, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);

            } finally {
                // The active texture unit is restored last, because each bindTexture call acts on
                // whichever unit is active at that moment.
                RenderSystem.colorMask(prevColorMask.get(0) != 0, prevColorMask.get(1) != 0, prevColorMask.get(2) != 0, prevColorMask.get(3) != 0);
                GL11.glCullFace(prevCullFace);
                if (prevCull) RenderSystem.enableCull(); else RenderSystem.disableCull();
                if (prevDepthTest) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
                RenderSystem.depthMask(prevDepthMask);
                GL20.glBlendEquationSeparate(prevBlendEqRgb, prevBlendEqAlpha);
                GlStateManager._blendFuncSeparate(prevBlendSrcRgb, prevBlendDstRgb, prevBlendSrcA, prevBlendDstA);
                if (prevBlend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
                GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, prevReadFbo);
                GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, prevDrawFbo);
                RenderSystem.viewport(prevViewport.get(0), prevViewport.get(1), prevViewport.get(2), prevViewport.get(3));
                RenderSystem.activeTexture(GL13.GL_TEXTURE0);
                RenderSystem.bindTexture(prevTexture0);
                RenderSystem.activeTexture(GL13.GL_TEXTURE1);
                RenderSystem.bindTexture(prevTexture1);
                RenderSystem.activeTexture(prevActiveTexture);
            }
        }
    }

    /**
     * Binds the shader, sets the blend mode and draws the buffer. The finally block unbinds the
     * shader even if the draw throws. The alpha factors ZERO and ONE keep the destination alpha in
     * both passes.
     */
    private static void drawPass(ShaderInstance shader, BufferBuilder.RenderedBuffer buffer, int blendEq, GlStateManager.DestFactor dstColor) {
        try {
            shader.m_173363_();
            RenderSystem.enableBlend();
            RenderSystem.blendEquation(blendEq);
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ONE, dstColor,
                    GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
            BufferUploader.m_231209_(buffer);
        } finally {
            shader.m_173362_();
        }
    }

    /**
     * Per-frame snapshot: the projection and view matrices, the camera position, and the time in
     * ticks including the partial tick.
     */
    private record Frame(Matrix4f projection, Matrix4f view, Vec3 camera, double time) {}

    /**
     * Builds one optional origin flash per bolt plus one record per visible stroke. Positions are
     * made relative to the camera before the float cast, so values stay small and precise near the
     * viewer.
     */
    private static List<SegmentGpuData> collectVisibleSegments(Vec3 camPos, double currentTime) {
        List<SegmentGpuData> batch = new ArrayList<>(64);
        for (LightningRenderData data : lightningDataList) {
            List<LightningRenderData.Stroke> strokes = data.getStrokes();
            if (strokes.isEmpty()) continue;
            double age = currentTime - data.getStartTime();
            float extendTicks = data.getExtendDuration();
            float fadeTicks = data.getFadeDuration();
            float seed = data.getBoltSeed();
            // Reach is floored at 2. lengthScale is (reach / 6)^0.34: reach 6 gives 1.0, reach 48
            // gives about 2.03, and reach 2 gives about 0.69.
            double mainReach = Math.max(data.getMainReach(), 2.0);
            float lengthScale = (float) Math.pow(mainReach / 6.0, 0.34);
            float maxWidthOverride = data.getMaxWidthOverride();
            float maxRadius, minRadius;
            // An override sets the maximum radius directly, with the minimum at 8 percent of it.
            // Otherwise, at reach 6 the radii are 0.038 and 0.004.
            if (maxWidthOverride > 0.0f) {
                maxRadius = maxWidthOverride;
                minRadius = maxRadius * 0.08f;
            } else {
                maxRadius = 0.038f * lengthScale;
                minRadius = 0.004f * lengthScale;
            }
            // Fraction of the fade time passed since extension ended; it is negative while the
            // bolt is still extending. The surge is a bell curve peaking at 0.03 with width 0.12,
            // limited to [-0.06, 0.34): at 0.15 it is e^-1, about 0.37.
            float postExtend = (float)((age - extendTicks) / Math.max(1.0f, fadeTicks));
            float globalReturnSurge = (postExtend >= -0.06f && postExtend < 0.34f)
                    ? (float) Math.exp(-Math.pow((postExtend - 0.03f) / 0.12f, 2.0))
                    : 0.0f;
            // The restrike peak moves with the seed, for example 0.45 at seed 0.5.
            float restrikeCenter = 0.36f + seed * 0.18f;

            // Short flash at the bolt origin, emitted as a near-zero-length segment
            float flashWindow = Math.max(1.2f, extendTicks * 1.35f);
            if (age >= 0.0 && age < flashWindow) {
                Vec3 originRel = strokes.get(0).start().m_82546_(camPos);
                double camDist = originRel.m_82553_();

                // No flash when the camera is within 0.25 of the bolt origin. camComfort dims the
                // flash up close: its raw value is 0 at distance 0.55 and reaches 1 at 1.9.
                if (camDist > 0.25) {
                    float flashT = Mth.m_14036_((float)(age / flashWindow), 0.0f, 1.0f);
                    float camComfort = Mth.m_14036_((float)((camDist - 0.55) / 1.35), 0.2f, 1.0f);

                    // With flashT 0.5 and camComfort 1, flashAlpha is 0.25 * 0.88 = 0.22.
                    float flashAlpha = (1.0f - flashT) * (1.0f - flashT) * 0.88f * camComfort;
                    float sparkRad = maxRadius * Mth.m_14179_(flashT, 1.45f, 0.30f);
                    float haloGlow = Mth.m_14036_(Mth.m_14179_(flashT, maxRadius * 8.0f + 0.22f, maxRadius * 14.0f + 0.56f), 0.22f, 0.96f);

                    // The two endpoints are offset by 0.004 along x, so the record has non-zero
                    // length and appendSegmentBox's 0.0001 check does not drop it.
                    float eps = 0.002f;
                    batch.add(new SegmentGpuData(
                            (float) originRel.f_82479_ - eps, (float) originRel.f_82480_, (float) originRel.f_82481_, sparkRad,
                            (float) originRel.f_82479_ + eps, (float) originRel.f_82480_, (float) originRel.f_82481_, sparkRad,
                            flashAlpha, 1.0f - 0.35f * flashT, haloGlow, seed,
                            0.0f, 0.01f, 0.0f,
                            0.0f
                    ));
                }
            }

            // Each stroke appears once age passes extendTicks * startFraction, and its tip travels
            // until extendTicks * endFraction.
            for (LightningRenderData.Stroke stroke : strokes) {
                float startTime = extendTicks * stroke.startFraction();
                if (age <= startTime) continue;

                float endTime = extendTicks * stroke.endFraction();
                // Example: extendTicks 4 with fractions 0.25 to 0.75 gives times 1 and 3, so at
                // age 2 the ratio is 1 / 2 = 0.5. The 1e-5 floor avoids dividing by zero when both
                // fractions are equal.
                float travel = Mth.m_14036_((float)((age - startTime) / Math.max(1.0e-5f, endTime - startTime)), 0.0f, 1.0f);
                int depth = stroke.branchDepth();
                // Branches fade faster, are dimmer and follow the surge less; any depth of 2 or
                // more uses the depth-2 values.
                float fadeRate = depth == 0 ? 1.0f : (depth == 1 ? 1.28f : 1.62f);
                float branchIntensity = depth == 0 ? 1.0f : (depth == 1 ? 0.76f : 0.54f);
                float surgeWeight = depth == 0 ? 1.0f : (depth == 1 ? 0.60f : 0.35f);
                float fadeStart = Mth.m_14179_(0.18f, extendTicks, endTime);
                float localFade = Mth.m_14036_((float)((age - fadeStart) / Math.max(1.0e-4f, fadeTicks)) * fadeRate, 0.0f, 1.0f);
                // Fully faded strokes are skipped, and they contribute no box.
                if (localFade >= 1.0f) continue;

                // The tip sits exactly at the stroke end once travel reaches 1; before that it is
                // a point between start and end chosen by travel.
                Vec3 tipWorld = travel >= 1.0f ? stroke.end() : stroke.start().m_165921_(stroke.end(), travel);
                Vec3 a = stroke.start().m_82546_(camPos);
                Vec3 b = tipWorld.m_82546_(camPos);
                // Skips strokes whose start and tip are still closer than the 1e-6 threshold, for
                // example right after a stroke begins.
                if (a.m_82557_(b) < 1.0e-6) continue;

                // A brief brightening during the fade: 1 when localFade equals restrikeCenter, and
                // about 0.37 when it is 0.07 away.
                float restrike = (float) Math.exp(-Math.pow((localFade - restrikeCenter) / 0.07f, 2.0));
                // Ranges from 0.84 to 1.0 as a sine of age, with the phase set by the seed.
                float microBuzz = 0.92f + 0.08f * (float) Math.sin(age * 5.2 + seed * 43.0);
                float surge = globalReturnSurge * surgeWeight;
                // With no restrike, no surge and microBuzz 1, flicker is 0.88; restrike and surge
                // push it higher.
                float flicker = Mth.m_14036_(
                        ((0.88f + 0.24f * restrike) * microBuzz + 0.26f * surge),
                        0.0f, 1.35f);
                float widthAnim = (1.0f + 0.22f * surge) * Mth.m_14179_(localFade, 1.0f, 0.44f);

                float rStart = Mth.m_14179_(stroke.startWidthFactor(), minRadius, maxRadius) * widthAnim;
                float rEndFull = Mth.m_14179_(stroke.endWidthFactor(), minRadius, maxRadius) * widthAnim;
                // The tip radius follows travel, so a freshly started stroke begins at rStart and
                // grows toward its full end radius.
                float rEnd = Mth.m_14179_(travel, rStart, rEndFull);
                float alpha = Mth.m_14036_((float) Math.pow(1.0f - localFade, 1.05) * flicker * branchIntensity, 0.0f, 1.0f);
                // Heat stays at 1 while the tip is still moving. Afterwards it falls with the fade
                // and is lifted again by the surge and restrike.
                float heat = travel < 0.99f
                        ? 1.0f
                        : Mth.m_14036_((float) Math.pow(1.0f - localFade, 1.30) + 0.40f * surge + 0.24f * restrike, 0.0f, 1.0f);
                float segMaxRad = Math.max(rStart, rEnd);
                float glowRange = Mth.m_14036_(segMaxRad * 9.20f + 0.14f * lengthScale, 0.18f, 0.95f);

                // fracEnd is the position along the bolt that the tip has reached, between the
                // stroke's start and end fractions.
                float fracEnd = Mth.m_14179_(travel, stroke.startFraction(), stroke.endFraction());
                batch.add(new SegmentGpuData(
                        (float) a.f_82479_, (float) a.f_82480_, (float) a.f_82481_, rStart,
                        (float) b.f_82479_, (float) b.f_82480_, (float) b.f_82481_, rEnd,
                        alpha, heat, glowRange, seed,
                        stroke.startFraction(), fracEnd, localFade,
                        depth
                ));
            }
        }
        return batch;
    }

    /**
     * Recreates the target when there is none or its stored size differs from the scene, releasing
     * the old one first.
     */
    private static void ensureOffscreenTarget(int width, int height) {
        if (lightningTarget == null || lightningTarget.f_83915_ != width || lightningTarget.f_83916_ != height) {
            if (lightningTarget != null) lightningTarget.m_83930_();
            lightningTarget = new TextureTarget(width, height, false, Minecraft.f_91002_);
            lightningTarget.m_83936_(GL11.GL_LINEAR);
        }
    }

    /**
     * The texture is 4 texels wide, with one row of 16 floats per segment. It grows when a batch
     * has more rows than the current capacity, and it never shrinks.
     */
    private static void uploadSegmentData(List<SegmentGpuData> batch, int maxTextureSize) {
        int count = batch.size();

        if (segDataTexId <= 0 || count > segDataCapacity) {
            // Example: capacity 256 and 700 segments double to 512 and then 1024. Doubling is
            // capped at maxTextureSize, and batches are never larger than that, so the loop ends.
            int newCapacity = Math.max(INITIAL_SEG_CAPACITY, segDataCapacity);
            while (newCapacity < count) {
                newCapacity = Math.min(maxTextureSize, newCapacity * 2);
            }
            if (segDataTexId <= 0) {
                segDataTexId = GlStateManager._genTexture();
            }
            segDataCapacity = newCapacity;
            // Each segment is one row of 4 RGBA32F texels
            segDataBuffer = ByteBuffer.allocateDirect(segDataCapacity * 4 * 4 * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();

            RenderSystem.bindTexture(segDataTexId);
            // Nearest filtering, clamped edges and a single mip level make the shader read the
            // exact stored floats without mixing neighbouring rows.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_BASE_LEVEL, 0);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 0);
            // The texture id is reused when capacity grows, and its storage is respecified empty
            // at the new height.
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_RGBA32F, 4, segDataCapacity,
                    0, GL11.GL_RGBA, GL11.GL_FLOAT, (FloatBuffer) null);
        }

        // Each upload refills the buffer from the start; flip then limits it to count * 16 floats.
        segDataBuffer.clear();
        for (SegmentGpuData s : batch) {
            segDataBuffer.put(s.ax).put(s.ay).put(s.az).put(s.rStart);
            segDataBuffer.put(s.bx).put(s.by).put(s.bz).put(s.rEnd);
            segDataBuffer.put(s.alpha).put(s.heat).put(s.glowRange).put(s.seed);
            segDataBuffer.put(s.fracA).put(s.fracB).put(s.coolFade).put(s.branchDepth);
        }
        segDataBuffer.flip();
        RenderSystem.bindTexture(segDataTexId);
        // Unpack settings are reset so that values left by other code cannot shift rows. Only rows
        // 0 to count-1 are replaced, and later rows keep older data.
        GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 4, count,
                GL11.GL_RGBA, GL11.GL_FLOAT, segDataBuffer);
    }

    /**
     * Builds a box around the segment from the axis along it and two perpendicular vectors. When
     * the axis is nearly vertical (|y| of 0.9 or more), world X is used as the reference instead
     * of world up, because a reference close to the axis would give a degenerate perpendicular.
     */
    private static void appendSegmentBox(BufferBuilder buffer, SegmentGpuData seg, float segIndexUv) {
        Vec3 a = new Vec3(seg.ax, seg.ay, seg.az);
        Vec3 b = new Vec3(seg.bx, seg.by, seg.bz);
        Vec3 ab = b.m_82546_(a);
        float len = (float) ab.m_82553_();
        if (len < 0.0001f) return;

        Vec3 axis = ab.m_82490_(1.0 / len);
        Vec3 refUp = Math.abs(axis.f_82480_) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 right = refUp.m_82537_(axis).m_82541_();
        Vec3 up = axis.m_82537_(right).m_82541_();

        // Box around the segment, padded to cover its glow
        float maxRad = Math.max(seg.rStart, seg.rEnd);
        // Example: len 2, maxRad 0.038, glowRange 0.5 give cracklePad min(0.1, 0.09) = 0.09,
        // boxRad 0.038 + 0.55 + 0.09 + 0.04 = 0.718, and halfLen 1 + 0.718 + 0.04 = 1.758.
        float cracklePad = Math.min(len * 0.05f, Math.max(maxRad * 1.6f, 0.09f));
        float boxRad = maxRad + seg.glowRange * 1.10f + cracklePad + 0.04f;
        float halfLen = len * 0.5f + boxRad + 0.04f;
        Vec3 center = a.m_82549_(b).m_82490_(0.5);


        Vec3 uP = right.m_82490_(boxRad);
        Vec3 uN = right.m_82490_(-boxRad);
        Vec3 vP = up.m_82490_(boxRad);
        Vec3 vN = up.m_82490_(-boxRad);
        Vec3 wP = axis.m_82490_(halfLen);
        Vec3 wN = axis.m_82490_(-halfLen);

        // The corner digits give the side along right, up and axis in that order, with 0 for the
        // negative side and 1 for the positive side.
        Vec3 v000 = center.m_82549_(uN).m_82549_(vN).m_82549_(wN);
        Vec3 v001 = center.m_82549_(uN).m_82549_(vN).m_82549_(wP);
        Vec3 v010 = center.m_82549_(uN).m_82549_(vP).m_82549_(wN);
        Vec3 v011 = center.m_82549_(uN).m_82549_(vP).m_82549_(wP);
        Vec3 v100 = center.m_82549_(uP).m_82549_(vN).m_82549_(wN);
        Vec3 v101 = center.m_82549_(uP).m_82549_(vN).m_82549_(wP);
        Vec3 v110 = center.m_82549_(uP).m_82549_(vP).m_82549_(wN);
        Vec3 v111 = center.m_82549_(uP).m_82549_(vP).m_82549_(wP);

        // Six faces of two triangles each, so every segment adds 36 vertices.
        quad(buffer, v001, v101, v111, v011, segIndexUv);
        quad(buffer, v100, v000, v010, v110, segIndexUv);
        quad(buffer, v101, v100, v110, v111, segIndexUv);
        quad(buffer, v000, v001, v011, v010, segIndexUv);
        quad(buffer, v011, v111, v110, v010, segIndexUv);
        quad(buffer, v000, v100, v101, v001, segIndexUv);
    }

    /**
     * Splits the quad into triangles a-b-c and a-c-d, keeping the winding given by the corner
     * order.
     */
    private static void quad(BufferBuilder buffer, Vec3 a, Vec3 b, Vec3 c, Vec3 d, float segIndexUv) {
        vertex(buffer, a, segIndexUv);
        vertex(buffer, b, segIndexUv);
        vertex(buffer, c, segIndexUv);
        vertex(buffer, a, segIndexUv);
        vertex(buffer, c, segIndexUv);
        vertex(buffer, d, segIndexUv);
    }

    /**
     * u carries the segment's row index for the shader, and v is unused at 0.
     */
    private static void vertex(BufferBuilder buffer, Vec3 pos, float segIndexUv) {
        buffer.m_5483_(pos.f_82479_, pos.f_82480_, pos.f_82481_).m_7421_(segIndexUv, 0.0f).m_5752_();
    }

    /**
     * Does nothing when the shader has no uniform with that name, so optional uniforms can be set
     * without failing.
     */
    private static void setUniformSafe(ShaderInstance shader, String name, float value) {
        if (shader.m_173348_(name) != null) shader.m_173348_(name).m_5985_(value);
    }

    private static void setUniformSafe(ShaderInstance shader, String name, float v0, float v1) {
        if (shader.m_173348_(name) != null) shader.m_173348_(name).m_7971_(v0, v1);
    }

    /**
     * Sixteen floats in the same order uploadSegmentData writes them, filling four RGBA texels per
     * row; branchDepth is stored as a float.
     */
    private record SegmentGpuData(
            float ax, float ay, float az, float rStart,
            float bx, float by, float bz, float rEnd,
            float alpha, float heat, float glowRange, float seed,
            float fracA, float fracB, float coolFade, float branchDepth
    ) {}
}
