/*
 * Draws ground shield effects (aura and siphon layers) around anchor entities: the local shield
 * comes from the shared LOCAL layers, and other owners come from REMOTE buckets that update fills
 * from ShieldDecalsMessage and tick ages out. With no shader pack, render is called once per style
 * at AFTER_PARTICLES and draws at once inside runWorldPass. With a shader pack, onShaderStage
 * saves the matrices and camera at AFTER_PARTICLES, and renderDeferred replays both styles at
 * AFTER_LEVEL with depth textures chosen from ShaderModCompat. Both paths turn layers into Field
 * records through gatherFields, then drawStyleFields runs a refraction or heat pass before the
 * surface passes. The static heat copy target, saved frame and active depth settings are shared
 * across these calls and cleared on level unload.
 */
package com.jaltefen.gy_trinket.client.shield.type;

import com.jaltefen.gy_trinket.client.compat.ShaderModCompat;
import com.jaltefen.gy_trinket.client.shader.ModShaders;
import com.jaltefen.gy_trinket.client.shield.ShieldHudRenderer;
import com.jaltefen.gy_trinket.network.packet.ShieldDecalsMessage;
import com.jaltefen.gy_trinket.network.packet.SyncShieldMessage;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;

@Mod.EventBusSubscriber(modid = "valtenex", value = Dist.CLIENT)
public final class ShieldGroundRenderer {
    /**
     * Added to the interpolated anchor y in addFields, so every field centre sits this far above
     * the anchor's y.
     */
    static final double SURFACE_OFFSET = 0.036;

    /**
     * Per-item visual state sampled each frame with the partial tick. addFields skips a layer
     * whose alpha is at or below 0.003 and uses half of size as the radius. Intensity and phase
     * are 0 unless a layer overrides them.
     */
    interface Layer {
        double alpha(float partial);

        double size(float partial);

        int shade();

        default float intensity(float partial) {
            return 0.0f;
        }

        default float phase(float partial) {
            return 0.0f;
        }
    }

    /**
     * One aura half and one siphon half per owner. The no-argument constructor makes fresh data
     * for a remote owner, while LOCAL wraps the shared LOCAL instances.
     */
    private record Layers(AuraClientData aura, SiphonClientData siphon) {
        Layers() {
            this(new AuraClientData(), new SiphonClientData());
        }

        /**
         * Both halves are ticked before the check so neither skips a tick. A true result makes
         * tick() drop this bucket from its anchor's map.
         */
        boolean tickAndFinished() {
            this.aura.tick();
            this.siphon.tick();
            return this.aura.statesByItem.isEmpty() && this.siphon.statesByItem.isEmpty();
        }
    }

    enum Style {
        AURA,
        SIPHON;

        /**
         * Picks the state collection of one half of a bucket, so the same gathering and drawing
         * code serves both styles.
         */
        Collection<? extends Layer> layers(Layers bucket) {
            return switch (this) {
                case AURA -> bucket.aura.statesByItem.values();
                case SIPHON -> bucket.siphon.statesByItem.values();
            };
        }
    }

    private static final Layers LOCAL = new Layers(AuraClientData.LOCAL, SiphonClientData.LOCAL);
    /**
     * Keyed first by anchor entity id, then by owner UUID, so one anchor can carry buckets from
     * several owners.
     */
    private static final Map<Integer, Map<UUID, Layers>> REMOTE = new HashMap<>();
    /**
     * Off-screen copy of the main target's colour, shared by renderHeat and
     * renderSiphonRefraction. It is recreated when its size no longer matches the main target, and
     * released on level unload.
     */
    private static TextureTarget heatScene;
    /**
     * The saved* fields hold the AFTER_PARTICLES snapshot taken by onShaderStage, which
     * renderAllDeferred replays later in the same frame.
     */
    private static Matrix4f savedProjection;
    private static Matrix4f savedModelView;
    private static Matrix4f savedPose;
    private static Vec3 savedCamera;
    private static Vector3f savedCamRight;
    private static Vector3f savedCamUp;
    private static float savedPartial;
    /**
     * Set by each snapshot and cleared by renderAllDeferred before it draws, so a snapshot is
     * drawn at most once. It is also cleared on unload.
     */
    private static boolean savedFrameValid;
    /**
     * Texture id for applySceneDepth; it is bound only when positive. It is positive only inside
     * renderAllDeferred when a separate Iris depth texture exists, and the finally block there
     * resets it to -1.
     */
    private static int activeSceneDepth = -1;
    /**
     * Heat depth texture and the value sent as UseSceneDepth: 1.0 for the separate Iris depth, 0.5
     * for the no-translucents depth, 0.0 when neither differs from the main depth.
     */
    private static int activeHeatDepth = -1;
    private static float activeHeatDepthMode;
    /**
     * Viewport size and depth-sample scale sent to shaders. The scale stays 1 unless the Iris
     * render target is smaller than the main target.
     */
    private static float activeViewportWidth = 1.0f;
    private static float activeViewportHeight = 1.0f;
    private static float activeDepthScaleX = 1.0f;
    private static float activeDepthScaleY = 1.0f;

    /**
     * One drawable field: a position relative to the camera, a radius of half the layer size, the
     * layer alpha as opacity, the anchor's m_19879_ as seed, and distant when the squared distance
     * exceeds 32 squared.
     */
    record Field(
            float x,
            float y,
            float z,
            float radius,
            float opacity,
            float intensity,
            float phase,
            int seed,
            boolean distant
    ) {
    }

    /**
     * Messages are dropped when there is no level, when the anchor id does not resolve, or when
     * the owner matches f_91074_. AmplifierRenderer.updateCharge runs for every message that
     * passes those checks, before the empty-visuals test.
     */
    public static void update(ShieldDecalsMessage msg) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || level.m_6815_(msg.anchorId()) == null) {
            return;
        }
        // The local player's shield is drawn from the LOCAL layers, not from these messages.
        if (Minecraft.m_91087_().f_91074_ != null && msg.owner().equals(Minecraft.m_91087_().f_91074_.m_20148_())) {
            return;
        }
        AmplifierRenderer.updateCharge(msg);
        Map<UUID, Layers> sources = REMOTE.get(msg.anchorId());
        // An empty message for an owner not yet tracked creates nothing. For a tracked owner it
        // still flows through, so that owner's bucket receives the empty list.
        if (msg.visuals().isEmpty() && (sources == null || !sources.containsKey(msg.owner()))) {
            return;
        }
        if (sources == null) {
            sources = new HashMap<>();
            REMOTE.put(msg.anchorId(), sources);
        }
        // Both halves receive the same converted item list.
        Layers bucket = sources.computeIfAbsent(msg.owner(), ignored -> new Layers());
        List<SyncShieldMessage.ItemShieldState> items = msg.visuals().stream()
                .map(ShieldDecalsMessage.Visual::asItemState).toList();
        bucket.aura.update(items);
        bucket.siphon.update(items);
    }

    /**
     * Runs only in the END phase and skips ticks when m_91104_() is true. LOCAL is not ticked
     * here. Finished buckets are removed first, then anchors left with no buckets.
     */
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (Minecraft.m_91087_().m_91104_()) {
            return;
        }
        // Nested removeIf prunes while iterating without a separate copy of either map.
        REMOTE.values().removeIf(sources -> {
            sources.values().removeIf(Layers::tickAndFinished);
            return sources.isEmpty();
        });
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        // Only when m_5776_() is true. Removing the entity's id drops the buckets of every owner
        // on that anchor.
        if (event.getLevel().m_5776_()) {
            REMOTE.remove(event.getEntity().m_19879_());
        }
    }

    /**
     * Clears all remote state, the saved frame, active depth ids and the client data singletons
     * when a level for which m_5776_() is true unloads.
     */
    @SubscribeEvent
    public static void onUnload(LevelEvent.Unload event) {
        if (!event.getLevel().m_5776_()) {
            return;
        }
        REMOTE.clear();
        ShieldFieldNoiseTexture.release();
        savedFrameValid = false;
        activeSceneDepth = -1;
        activeHeatDepth = -1;
        activeHeatDepthMode = 0.0f;
        ShieldHudRenderer.getInstance().reset();
        AuraClientData.reset();
        AmplifierClientData.reset();
        SiphonClientData.reset();
        // heatScene is nulled before deletion so the next heat pass allocates a new target. GL
        // objects must be destroyed on the render thread, so off-thread deletion is queued through
        // recordRenderCall.
        if (heatScene != null) {
            TextureTarget oldScene = heatScene;
            heatScene = null;
            if (RenderSystem.isOnRenderThread()) {
                oldScene.m_83930_();
            } else {
                RenderSystem.recordRenderCall(oldScene::m_83930_);
            }
        }
    }

    /**
     * HIGHEST priority reads the matrices before lower-priority listeners of the same event run.
     * Copies are taken because RenderSystem matrices and the pose stack change after this stage.
     * The camera vector from m_252775_ is negated, exactly as render does.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onShaderStage(RenderLevelStageEvent event) {
        if (!ShaderModCompat.isShaderPackInUse() || ShaderModCompat.isRenderingShadows()) {
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        savedProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        savedModelView = new Matrix4f(RenderSystem.getModelViewMatrix());
        savedPose = new Matrix4f(event.getPoseStack().m_85850_().m_252922_());
        savedCamera = event.getCamera().m_90583_();
        savedCamRight = new Vector3f(event.getCamera().m_252775_()).negate();
        savedCamUp = new Vector3f(event.getCamera().m_253028_());
        savedPartial = event.getPartialTick();
        savedFrameValid = true;
    }

    /**
     * LOW priority at AFTER_LEVEL. It draws only when a snapshot from this frame is pending and a
     * shader pack is active outside the shadow pass.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void renderDeferred(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }
        if (!savedFrameValid || !ShaderModCompat.isShaderPackInUse() || ShaderModCompat.isRenderingShadows()) {
            return;
        }
        renderAllDeferred(Minecraft.m_91087_());
    }

    private static void renderAllDeferred(Minecraft mc) {
        if (mc.f_91073_ == null || mc.f_91074_ == null || savedProjection == null || savedModelView == null || savedPose == null) {
            return;
        }
        // Cleared before any GL work, so an exception while drawing still consumes the snapshot
        // rather than replaying it on a later frame.
        savedFrameValid = false;
        float pt = savedPartial;
        // The game time is wrapped before adding pt: at game time 50000 and pt 0.25, time is
        // 2000.25.
        float time = (mc.f_91073_.m_46467_() % 48000L) + pt;

        // The projection in effect now is kept so the finally block can restore it with the
        // previous vertex sorting.
        Matrix4f irisProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        PoseStack modelViewStack = RenderSystem.getModelViewStack();
        // The model-view stack is set to identity below, so the saved model-view is folded into
        // the vertex transform here instead.
        Matrix4f combinedPose = new Matrix4f(savedModelView).mul(savedPose);

        RenderTarget main = mc.m_91385_();
        // The clamp to 1 keeps the depth-scale divisions below from dividing by zero.
        int mainW = Math.max(1, main.f_83915_);
        int mainH = Math.max(1, main.f_83916_);
        activeViewportWidth = mainW;
        activeViewportHeight = mainH;
        activeDepthScaleX = 1.0f;
        activeDepthScaleY = 1.0f;
        int[] gbufferSize = ShaderModCompat.getIrisRenderTargetSize();
        if (gbufferSize != null && gbufferSize[0] > 0 && gbufferSize[1] > 0) {
            // Example: a gbuffer 960 wide over a main target 1920 wide gives a scale of 0.5. Min
            // keeps the scale at 1 or less when the gbuffer is larger.
            activeDepthScaleX = Math.min(1.0f, gbufferSize[0] / (float) mainW);
            activeDepthScaleY = Math.min(1.0f, gbufferSize[1] / (float) mainH);
        }
        int mainDepth = main.m_83980_();
        int irisDepth = ShaderModCompat.getIrisDepthTexture();
        // A positive Iris depth id that differs from the main target's depth id is sampled by both
        // surface and heat shaders. Otherwise only the heat pass may use the no-translucents
        // depth.
        boolean separateIrisDepth = irisDepth > 0 && irisDepth != mainDepth;
        if (separateIrisDepth) {
            activeSceneDepth = irisDepth;
            activeHeatDepth = irisDepth;
            activeHeatDepthMode = 1.0f;
        } else {
            activeSceneDepth = -1;
            int opaqueDepth = ShaderModCompat.getIrisDepthTextureNoTranslucents();
            if (opaqueDepth > 0 && opaqueDepth != mainDepth) {
                activeHeatDepth = opaqueDepth;
                activeHeatDepthMode = 0.5f;
            } else {
                activeHeatDepth = -1;
                activeHeatDepthMode = 0.0f;
            }
        }

        main.m_83947_(false);
        int[] previousViewport = new int[4];
        // The viewport is reset to the full main target only when it differs, and the old one is
        // restored in finally.
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, previousViewport);
        boolean viewportFixed = previousViewport[0] != 0 || previousViewport[1] != 0
                || previousViewport[2] != mainW || previousViewport[3] != mainH;
        if (viewportFixed) {
            RenderSystem.viewport(0, 0, mainW, mainH);
        }
        VertexSorting previousSorting = RenderSystem.getVertexSorting();
        // Draws with the snapshot projection and an identity model-view pushed on the stack; the
        // pop in finally must stay paired with this push.
        RenderSystem.setProjectionMatrix(savedProjection, VertexSorting.f_276450_);
        modelViewStack.m_85836_();
        modelViewStack.m_166856_();
        RenderSystem.applyModelViewMatrix();

        try {
            RenderSystem.disableScissor();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            RenderSystem.blendEquation(GL14.GL_FUNC_ADD);
            // With a separate depth texture, depth comes from the SceneDepth sampler set by
            // applySceneDepth, so the GL depth test is turned off. Otherwise the main target's
            // depth buffer is tested with LEQUAL.
            if (separateIrisDepth) {
                RenderSystem.disableDepthTest();
            } else {
                RenderSystem.enableDepthTest();
                RenderSystem.depthFunc(GL11.GL_LEQUAL);
            }
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();

            // Aura is drawn before siphon, and both before the amplifier boards, all with the
            // combined snapshot pose.
            drawStyle(mc, Style.AURA, combinedPose, savedCamera, savedCamRight, savedCamUp, time, pt);
            drawStyle(mc, Style.SIPHON, combinedPose, savedCamera, savedCamRight, savedCamUp, time, pt);
            AmplifierRenderer.drawBoards(mc, combinedPose, savedCamera, time, pt);
        } finally {
            // The active depth values are reset first so no later pass outside this method picks
            // up Iris textures. Then GL state, the model-view stack and the projection are
            // restored.
            activeSceneDepth = -1;
            activeHeatDepth = -1;
            activeHeatDepthMode = 0.0f;
            activeDepthScaleX = 1.0f;
            activeDepthScaleY = 1.0f;
            if (viewportFixed) {
                RenderSystem.viewport(previousViewport[0], previousViewport[1],
                        previousViewport[2], previousViewport[3]);
            }
            RenderSystem.enableCull();
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            modelViewStack.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(irisProjection, previousSorting);
        }
    }

    /**
     * The immediate path used when no shader pack is active; with a pack, drawing is left to the
     * deferred path. It returns before any GL work when there are no local layers for this style
     * and no remote anchors, or when no fields survive gathering.
     */
    static void render(RenderLevelStageEvent event, Style style) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        if (ShaderModCompat.isShaderPackInUse()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        Collection<? extends Layer> local = style.layers(LOCAL);
        if ((local.isEmpty() && REMOTE.isEmpty()) || ShaderModCompat.isRenderingShadows()) {
            return;
        }

        float pt = event.getPartialTick();
        Vec3 camera = event.getCamera().m_90583_();
        Vector3f camRight = new Vector3f(event.getCamera().m_252775_()).negate();
        Vector3f camUp = new Vector3f(event.getCamera().m_253028_());
        Matrix4f pose = event.getPoseStack().m_85850_().m_252922_();
        float time = (mc.f_91073_.m_46467_() % 48000L) + pt;

        List<Field> fields = gatherFields(mc, local, pt, camera, style);
        if (fields.isEmpty()) {
            return;
        }
        runWorldPass(event, () -> drawStyleFields(mc, style, fields, pose, camera, camRight, camUp, time, pt));
    }

    /**
     * The deferred counterpart of render, with no stage or shader-pack checks. Those are done by
     * renderDeferred, and the caller has already set up GL state.
     */
    private static void drawStyle(Minecraft mc, Style style, Matrix4f pose, Vec3 camera,
                                  Vector3f camRight, Vector3f camUp, float time, float pt) {
        Collection<? extends Layer> local = style.layers(LOCAL);
        if (local.isEmpty() && REMOTE.isEmpty()) {
            return;
        }
        List<Field> fields = gatherFields(mc, local, pt, camera, style);
        if (fields.isEmpty()) {
            return;
        }
        drawStyleFields(mc, style, fields, pose, camera, camRight, camUp, time, pt);
    }

    /**
     * Siphon draws the refraction disc, then SiphonRenderer. Aura draws heat, then five surface
     * passes with Mode values 8, 2, 0, 1 and 2. Passes with glow true use additive blending and
     * may use the screen shader. Without the field shader only the heat pass is drawn.
     */
    private static void drawStyleFields(Minecraft mc, Style style, List<Field> fields, Matrix4f pose,
                                        Vec3 camera, Vector3f camRight, Vector3f camUp, float time, float pt) {
        if (style == Style.SIPHON) {
            renderSiphonRefraction(fields, pose, time);
            SiphonRenderer.draw(fields, pose, camera, camRight, camUp, time, mc.f_91073_.m_46467_(), pt);
            return;
        }
        renderHeat(fields, pose, time, camRight, camUp);
        ShaderInstance surface = ModShaders.getShieldFieldShader();
        if (surface != null) {
            // Each pass builds one buffer holding all fields, so every pass is a single draw, and
            // passes stack in call order.
            drawSurface(buildFields(fields, pose, time, ShieldFieldMesh.Pass.GLOW, camRight, camUp), surface, time, 8f, true);
            drawSurface(buildFields(fields, pose, time, ShieldFieldMesh.Pass.WAVES, camRight, camUp), surface, time, 2f, true);
            drawSurface(buildFields(fields, pose, time, ShieldFieldMesh.Pass.SURFACE, camRight, camUp), surface, time, 0f);
            drawSurface(buildFields(fields, pose, time, ShieldFieldMesh.Pass.CURTAINS, camRight, camUp), surface, time, 1f);
            drawSurface(buildFields(fields, pose, time, ShieldFieldMesh.Pass.EMBERS, camRight, camUp), surface, time, 2f, true);
        }
    }

    /**
     * When m_91085_() is true, the main target is bound for drawing and the level renderer's
     * m_109830_ target is rebound afterwards. The finally block restores cull, depth mask and
     * blend state even if draw throws.
     */
    static void runWorldPass(RenderLevelStageEvent event, Runnable draw) {
        RenderTarget particles = Minecraft.m_91085_() ? event.getLevelRenderer().m_109830_() : null;
        try {
            if (particles != null) {
                Minecraft.m_91087_().m_91385_().m_83947_(false);
            }
            RenderSystem.blendEquation(GL14.GL_FUNC_ADD);
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            draw.run();
        } finally {
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            if (particles != null) {
                particles.m_83947_(false);
            }
        }
    }

    /**
     * Sets GameRenderer::m_172811_ as the shader, then blends and uploads. The buffer must already
     * hold finished vertices.
     */
    static void drawColors(BufferBuilder buffer, boolean glow) {
        RenderSystem.setShader(GameRenderer::m_172811_);
        blend(glow);
        upload(buffer);
    }

    static void drawSurface(BufferBuilder buffer, ShaderInstance shader, float time, float mode) {
        drawSurface(buffer, shader, time, mode, false);
    }

    /**
     * The screen shader replaces the field shader only for glow passes of the main field shader,
     * and only when it is available. Uniforms are set on whichever shader is actually bound.
     */
    static void drawSurface(BufferBuilder buffer, ShaderInstance shader, float time, float mode, boolean glow) {
        ShaderInstance screenShader = glow && shader == ModShaders.getShieldFieldShader()
                ? ModShaders.getShieldFieldScreenShader() : null;
        ShaderInstance activeShader = screenShader != null ? screenShader : shader;
        activeShader.m_173356_("Time").m_5985_(time);
        activeShader.m_173356_("Mode").m_5985_(mode);
        activeShader.m_173350_("NoiseTex", ShieldFieldNoiseTexture.getTextureId());
        applySceneDepth(activeShader);
        RenderSystem.setShader(() -> activeShader);
        blend(glow);
        upload(buffer);
    }

    /**
     * When unused, SceneDepth is bound to 0 and UseSceneDepth to 0, so no texture id from an
     * earlier pass is sampled.
     */
    private static void applySceneDepth(ShaderInstance shader) {
        if (activeSceneDepth > 0) {
            shader.m_173350_("SceneDepth", activeSceneDepth);
            shader.m_173356_("UseSceneDepth").m_5985_(1.0f);
            shader.m_173356_("ViewportSize").m_7971_(activeViewportWidth, activeViewportHeight);
            shader.m_173356_("DepthScale").m_7971_(activeDepthScaleX, activeDepthScaleY);
        } else {
            shader.m_173350_("SceneDepth", 0);
            shader.m_173356_("UseSceneDepth").m_5985_(0.0f);
        }
    }

    /**
     * The mode value goes straight into UseSceneDepth, so the shader receives 1.0 or 0.5.
     * DepthScale falls back to 1 when no heat depth is active.
     */
    private static void applyHeatDepth(ShaderInstance shader) {
        if (activeHeatDepth > 0 && activeHeatDepthMode > 0.0f) {
            shader.m_173350_("SceneDepth", activeHeatDepth);
            shader.m_173356_("UseSceneDepth").m_5985_(activeHeatDepthMode);
            shader.m_173356_("DepthScale").m_7971_(activeDepthScaleX, activeDepthScaleY);
        } else {
            shader.m_173350_("SceneDepth", 0);
            shader.m_173356_("UseSceneDepth").m_5985_(0.0f);
            shader.m_173356_("DepthScale").m_7971_(1.0f, 1.0f);
        }
    }

    /**
     * Glow uses ONE and ONE_MINUS_SRC_COLOR: a source of 0.5 over a destination of 0.5 gives 0.5 +
     * 0.5 × 0.5 = 0.75. Non-glow uses ordinary alpha blending. The ZERO and ONE alpha factors
     * leave destination alpha unchanged in both cases.
     */
    private static void blend(boolean glow) {
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
                glow ? GlStateManager.SourceFactor.ONE : GlStateManager.SourceFactor.SRC_ALPHA,
                glow ? GlStateManager.DestFactor.ONE_MINUS_SRC_COLOR : GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
    }

    /**
     * Starts a build on the Tesselator's shared builder, so each buffer must be uploaded before
     * the next begin. Every pass here builds and uploads back to back.
     */
    static BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(mode, format);
        return buffer;
    }

    /**
     * A null result from m_231168_ is skipped rather than drawn.
     */
    private static void upload(BufferBuilder buffer) {
        BufferBuilder.RenderedBuffer mesh = buffer.m_231168_();
        if (mesh != null) {
            BufferUploader.m_231202_(mesh);
        }
    }

    /**
     * The main target is bound before glCopyTexSubImage2D, which copies from the bound framebuffer
     * into heatScene. That way the heat shader samples the scene as drawn so far, not the frame
     * being written. The alpha write mask is off during the draw and restored in finally even if
     * building throws.
     */
    private static void renderHeat(List<Field> fields, Matrix4f pose, float time,
                                   Vector3f camRight, Vector3f camUp) {
        ShaderInstance shader = ModShaders.getShieldHeatShader();
        if (shader == null) {
            return;
        }
        RenderTarget scene = Minecraft.m_91087_().m_91385_();
        // The copy target is recreated whenever the main target's width or height changes, because
        // the copy uses the main target's full size.
        if (heatScene == null || heatScene.f_83915_ != scene.f_83915_ || heatScene.f_83916_ != scene.f_83916_) {
            if (heatScene != null) {
                heatScene.m_83930_();
            }
            heatScene = new TextureTarget(scene.f_83915_, scene.f_83916_, false, Minecraft.f_91002_);
            heatScene.m_83936_(GL11.GL_LINEAR);
        }
        scene.m_83947_(false);
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        RenderSystem.bindTexture(heatScene.m_83975_());
        GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, scene.f_83915_, scene.f_83916_);
        shader.m_173350_("SceneColor", heatScene.m_83975_());
        shader.m_173356_("Time").m_5985_(time);
        applyHeatDepth(shader);
        RenderSystem.setShader(() -> shader);
        blend(false);
        RenderSystem.colorMask(true, true, true, false);
        try {
            upload(buildFields(fields, pose, time, ShieldFieldMesh.Pass.HEAT, camRight, camUp));
        } finally {
            RenderSystem.colorMask(true, true, true, true);
        }
    }

    /**
     * The same scene copy and heat shader setup as renderHeat, but the geometry is the refraction
     * disc from SiphonRibbonMesh instead of the heat pass of ShieldFieldMesh.
     */
    private static void renderSiphonRefraction(List<Field> fields, Matrix4f pose, float time) {
        ShaderInstance shader = ModShaders.getShieldHeatShader();
        if (shader == null) {
            return;
        }
        RenderTarget scene = Minecraft.m_91087_().m_91385_();
        if (heatScene == null || heatScene.f_83915_ != scene.f_83915_ || heatScene.f_83916_ != scene.f_83916_) {
            if (heatScene != null) {
                heatScene.m_83930_();
            }
            heatScene = new TextureTarget(scene.f_83915_, scene.f_83916_, false, Minecraft.f_91002_);
            heatScene.m_83936_(GL11.GL_LINEAR);
        }
        scene.m_83947_(false);
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        RenderSystem.bindTexture(heatScene.m_83975_());
        GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, scene.f_83915_, scene.f_83916_);
        shader.m_173350_("SceneColor", heatScene.m_83975_());
        shader.m_173356_("Time").m_5985_(time);
        applyHeatDepth(shader);
        RenderSystem.setShader(() -> shader);
        blend(false);
        RenderSystem.colorMask(true, true, true, false);
        try {
            BufferBuilder buffer = begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            SiphonRibbonMesh.drawRefractionDisc(buffer, pose, fields);
            upload(buffer);
        } finally {
            RenderSystem.colorMask(true, true, true, true);
        }
    }

    /**
     * Appends the given pass for every field into one QUADS buffer. The caller uploads it.
     */
    private static BufferBuilder buildFields(List<Field> fields, Matrix4f pose, float time,
                                             ShieldFieldMesh.Pass pass, Vector3f camRight, Vector3f camUp) {
        BufferBuilder buffer = begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        for (Field field : fields) {
            ShieldFieldMesh.draw(buffer, pose, pass, field.x(), field.y(), field.z(), field.radius(),
                    field.opacity(), time, field.seed(), field.distant(), camRight, camUp);
        }
        return buffer;
    }

    /**
     * Local layers count only when getCurrentShield() is above 0. With no protected ids they
     * anchor on f_91074_; otherwise they anchor on each protected id, and f_91074_ is not added
     * separately. Remote buckets are gathered for every anchor in REMOTE; ids whose lookup is null
     * are skipped in addFields.
     */
    private static List<Field> gatherFields(Minecraft mc, Collection<? extends Layer> local, float pt,
                                            Vec3 camera, Style style) {
        List<Field> fields = new ArrayList<>();
        if (!local.isEmpty() && ShieldHudRenderer.getInstance().getCurrentShield() > 0.0) {
            int[] ids = SiphonClientData.getProtectedEntityIds();
            if (ids.length == 0) {
                addFields(fields, local, mc.f_91074_, pt, camera);
            }
            for (int id : ids) {
                addFields(fields, local, mc.f_91073_.m_6815_(id), pt, camera);
            }
        }
        for (var entry : REMOTE.entrySet()) {
            Entity anchor = mc.f_91073_.m_6815_(entry.getKey());
            for (Layers bucket : entry.getValue().values()) {
                addFields(fields, style.layers(bucket), anchor, pt, camera);
            }
        }
        return fields;
    }

    private static void addFields(List<Field> fields, Collection<? extends Layer> layers, Entity anchor,
                                  float pt, Vec3 camera) {
        if (anchor == null || layers.isEmpty()) {
            return;
        }
        // The position is blended by pt from the two coordinate values and made relative to the
        // camera, so the mesh is drawn around the origin of the camera-relative pose.
        float x = (float) (Mth.m_14139_(pt, anchor.f_19790_, anchor.m_20185_()) - camera.f_82479_);
        float y = (float) (Mth.m_14139_(pt, anchor.f_19791_, anchor.m_20186_()) + SURFACE_OFFSET - camera.f_82480_);
        float z = (float) (Mth.m_14139_(pt, anchor.f_19792_, anchor.m_20189_()) - camera.f_82481_);
        for (Layer layer : layers) {
            float alpha = (float) layer.alpha(pt);
            float r = (float) (layer.size(pt) * 0.5);
            // A NaN radius fails isFinite and is skipped like a radius of zero or below.
            if (alpha <= 0.003f || r <= 0.0f || !Float.isFinite(r)) {
                continue;
            }
            // Example: x 30, y 0, z 20 gives 900 + 400 = 1300, which exceeds 1024, so the field is
            // marked distant.
            fields.add(new Field(x, y, z, r, alpha, layer.intensity(pt), layer.phase(pt),
                    anchor.m_19879_(), x * x + y * y + z * z > 32.0f * 32.0f));
        }
    }
}
