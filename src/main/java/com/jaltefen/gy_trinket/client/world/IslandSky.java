package com.jaltefen.gy_trinket.client.world;

import com.jaltefen.gy_trinket.client.compat.ShaderModCompat;
import com.jaltefen.gy_trinket.client.shader.ModShaders;
import com.jaltefen.gy_trinket.core.world.IslandTeleporter;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Paints the island dimension's sky as a fullscreen shader pass.
 *
 * <ul>
 *   <li>only in {@link IslandTeleporter#ISLAND_DIMENSION};</li>
 *   <li>without shader packs it draws at
 *       {@link RenderLevelStageEvent.Stage#AFTER_CUTOUT_BLOCKS} against the main depth buffer;</li>
 *   <li>with shader packs it draws at {@link RenderLevelStageEvent.Stage#AFTER_LEVEL}
 *       against the Iris depth texture.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "valtenex")
public final class IslandSky {

    /** Fog colour passed to the sky shader. */
    public static final Vec3 FOG_COLOR = new Vec3(0.048, 0.075, 0.115);

    /**
     * OpenGL's GL_LEQUAL value, so a fragment at the same depth as the cleared far plane still
     * passes.
     */
    private static final int GL_LEQUAL = 0x0203;
    private static final Logger LOGGER = LoggerFactory.getLogger("IslandSky");
    private static VertexBuffer quad;
    /** Whether the sky should be drawn this frame: no fog and the camera is not inside a fluid. */
    private static boolean skyVisible;
    /** Day time modulo 240000 plus partial tick, fed to the SkyTime uniform. */
    private static float skyTime;
    private static boolean compatLogged;
    /** Logged once when the Iris depth texture is unavailable. */
    private static boolean depthLogged;
    /** Main render-target size last logged, to log again on resize. */
    private static int loggedRtW = -1, loggedRtH = -1;

    /** Set once the Iris pipeline has been reloaded. */
    private static boolean pipelineReloaded;

    // Scratch matrix for the view rotation.
    private static final Matrix4f VIEW_ROT = new Matrix4f();

    private IslandSky() {}

    /** Per-frame state: sky visibility and sky time. */
    public static void prepare(ClientLevel level, float partialTick, Camera camera,
                               boolean fog, Matrix4f projection) {
        skyVisible = !fog && camera.m_167685_() == FogType.NONE;
        // Wrapping the day time keeps the float small enough to stay precise; 240000 is ten day
        // cycles.
        skyTime = level.m_46467_() % 240000L + partialTick;
        // Without a shader pack nothing more is needed; the rest only logs the deferral once.
        if (!ShaderModCompat.isShadersEnabled()) return;
        if (!compatLogged) {
            compatLogged = true;
            LOGGER.info("[island-sky] shader pack active, deferring sky to AFTER_LEVEL");
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Drawing right after cutout blocks lets the depth test hide the sky behind terrain
        // already drawn.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) return;
        // With a shader pack the sky is drawn by paintWithShaders instead.
        if (ShaderModCompat.isShadersEnabled()) return;
        if (!skyVisible) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || !level.m_46472_().equals(IslandTeleporter.ISLAND_DIMENSION)) return;

        // The pose matrix is copied so drawDeferred cannot change the event's stack.
        drawDeferred(new Matrix4f(event.getPoseStack().m_85850_().m_252922_()),
                event.getProjectionMatrix(), true, -1);
    }

    /** Shader-pack path: draws the sky at AFTER_LEVEL, depth-tested against the Iris depth texture. */
    public static void paintWithShaders(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        if (!ShaderModCompat.isShadersEnabled()) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || !level.m_46472_().equals(IslandTeleporter.ISLAND_DIMENSION)) return;
        // prepare may not run, or may see stale state, when a shader pack is active, so visibility
        // is worked out again here.
        if (!skyVisible) {
            // Re-evaluate visibility from the current camera position.
            Camera camera = mc.f_91063_.m_109153_();
            Vec3 eye = camera.m_90583_();
            boolean fog = level.m_104583_()
                    .m_5781_(Mth.m_14107_(eye.f_82479_), Mth.m_14107_(eye.f_82481_));
            skyVisible = !fog && camera.m_167685_() == FogType.NONE;
        }
        if (!skyVisible) return;

        // Reload the Iris pipeline once, unless disabled by system property; skip drawing that frame.
        if (!pipelineReloaded && !Boolean.getBoolean("valtenex.disablePipelineReset")) {
            pipelineReloaded = true;
            ShaderModCompat.reloadIrisPipeline();
            return;
        }

        int depthTex = ShaderModCompat.getIrisDepthTexture();
        // Zero or less means no usable texture; the warning is logged only once so it cannot flood
        // the log each frame.
        if (depthTex <= 0) {
            if (!depthLogged) {
                depthLogged = true;
                LOGGER.warn("[island-sky] Iris depth texture unavailable; skip shader sky");
            }
            return;
        }
        int rtW = Minecraft.m_91087_().m_91385_().f_83915_;
        int rtH = Minecraft.m_91087_().m_91385_().f_83916_;
        // Sizes are logged again only when the main target is resized, not every frame.
        if (rtW != loggedRtW || rtH != loggedRtH) {
            loggedRtW = rtW;
            loggedRtH = rtH;
            logDepthTextureSize(depthTex);
        }
        // Recomputed with this event's partial tick because prepare may not have run on this path.
        skyTime = level.m_46467_() % 240000L + event.getPartialTick();
        drawDeferred(computeViewRotation(), event.getProjectionMatrix(), true, depthTex);
    }

    /**
     * Logs the sizes of the main render target, the depth texture, the Iris render target,
     * Iris's cached size, the window and the current viewport.
     */
    private static void logDepthTextureSize(int depthTex) {
        Minecraft mc = Minecraft.m_91087_();
        int rtW = mc.m_91385_().f_83915_, rtH = mc.m_91385_().f_83916_;
        int dw = -1, dh = -1;
        try {
            // Restore the previous texture binding afterwards.
            int prev = GlStateManager._getInteger(GL11.GL_TEXTURE_BINDING_2D);
            GlStateManager._bindTexture(depthTex);
            dw = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
            dh = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
            GlStateManager._bindTexture(prev);
        } catch (Throwable ignored) {
        }
        int[] vp = new int[4];
        try {
            GL11.glGetIntegerv(GL11.GL_VIEWPORT, vp);
        } catch (Throwable ignored) {
            // If the viewport query fails, the full main target is logged instead.
            vp[0] = 0; vp[1] = 0; vp[2] = rtW; vp[3] = rtH;
        }
        int[] irt = ShaderModCompat.getIrisRenderTargetSize();
        int[] cc = ShaderModCompat.getIrisCachedSize();
        int ww = mc.m_91268_().m_85441_(), wh = mc.m_91268_().m_85442_();
        LOGGER.info("[island-sky] mainRT {}x{}, depthTex {}x{}, gbuffer {}x{}, irisCached {}x{}, window {}x{}, viewport {}x{}@{},{}",
                rtW, rtH, dw, dh,
                irt != null ? irt[0] : -1, irt != null ? irt[1] : -1,
                cc != null ? cc[0] : -1, cc != null ? cc[1] : -1,
                ww, wh, vp[2], vp[3], vp[0], vp[1]);
    }

    /** View rotation built by transposing RenderSystem's inverse view rotation. */
    private static Matrix4f computeViewRotation() {
        // For a pure rotation the transpose equals the inverse, so this gives the view rotation
        // without a matrix inverse.
        Matrix3f inv = RenderSystem.getInverseViewRotationMatrix();
        VIEW_ROT.set(
                inv.m00(), inv.m10(), inv.m20(), 0f,
                inv.m01(), inv.m11(), inv.m21(), 0f,
                inv.m02(), inv.m12(), inv.m22(), 0f,
                0f, 0f, 0f, 1f);
        // Returns the shared scratch matrix, so callers must use it before the next call, on one
        // thread only.
        return VIEW_ROT;
    }

    private static void drawDeferred(Matrix4f modelViewRot, Matrix4f proj, boolean depthTest, int depthTexture) {
        ShaderInstance shader = ModShaders.getIslandSkyShader();
        // With no shader loaded the sky is skipped without touching GL state.
        if (shader == null) return;
        float projY = proj.m11();
        int rtW = Minecraft.m_91087_().m_91385_().f_83915_;
        int rtH = Minecraft.m_91087_().m_91385_().f_83916_;
        // Approximate view angle per pixel: 2 / (height * m11). The floors avoid dividing by zero,
        // e.g. 1080 px at m11 = 1.0 gives about 0.00185.
        float pixelAngle = 2.0f / (Math.max(1, rtH) * Math.max(0.0001f, projY));
        setUniform(shader, "SkyTime", skyTime);
        setUniform(shader, "PixelAngle", pixelAngle);
        // Depth sampling is enabled only when a depth texture is supplied.
        setUniform(shader, "SkyDepthEnabled", depthTexture > 0 ? 1.0f : 0.0f);
        setUniform(shader, "SkyScreenW", rtW);
        setUniform(shader, "SkyScreenH", rtH);
        // Scale depth UVs down when the Iris render target is smaller than the main target.
        float depthScaleX = 1.0f, depthScaleY = 1.0f;
        int[] irt = ShaderModCompat.getIrisRenderTargetSize();
        if (irt != null && irt[0] > 0 && irt[1] > 0 && rtW > 0 && rtH > 0) {
            // Capped at 1 so UVs never leave the texture, e.g. a 960-wide Iris target on a 1920
            // main target gives 0.5.
            depthScaleX = Math.min(1.0f, irt[0] / (float) rtW);
            depthScaleY = Math.min(1.0f, irt[1] / (float) rtH);
        }
        setUniform(shader, "SkyDepthScaleX", depthScaleX);
        setUniform(shader, "SkyDepthScaleY", depthScaleY);
        // Inverted into a new matrix, since invert() with no argument would overwrite the caller's
        // projection.
        setUniform(shader, "SkyInvProj", proj.invert(new Matrix4f()));
        setUniform(shader, "SkyFogColor", (float) FOG_COLOR.f_82479_, (float) FOG_COLOR.f_82480_, (float) FOG_COLOR.f_82481_);

        // Bind the depth texture to the SkyDepth sampler when one is available.
        shader.m_173350_("SkyDepth", depthTexture > 0 ? depthTexture : 0);
        if (depthTexture > 0) RenderSystem.setShaderTexture(0, depthTexture);
        // Depth writes are off so the sky never hides anything drawn later.
        RenderSystem.depthMask(false);
        if (depthTest) {
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL_LEQUAL);
        } else {
            RenderSystem.disableDepthTest();
        }
        // Fullscreen quad: no scissor, no culling, no blending.
        RenderSystem.disableScissor();
        RenderSystem.disableCull();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // Draw over the whole main target, restoring the previous viewport afterwards.
        int previousViewport[] = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, previousViewport);
        // The viewport is changed and restored only when it does not already cover the whole main
        // target.
        boolean targetChanged = previousViewport[0] != 0 || previousViewport[1] != 0
                || previousViewport[2] != rtW || previousViewport[3] != rtH;

        if (targetChanged) RenderSystem.viewport(0, 0, rtW, rtH);
        VertexBuffer vb = quadBuffer();
        vb.m_85921_();
        // Corners at clip-space ±1 cover the screen; the shader is expected to build view rays
        // from SkyInvProj.
        vb.m_253207_(modelViewRot, proj, shader);
        VertexBuffer.m_85931_();

        if (targetChanged) {
            RenderSystem.viewport(previousViewport[0], previousViewport[1],
                                  previousViewport[2], previousViewport[3]);
        }
        // Puts depth, culling and colour back to the usual world-rendering state. Scissor and
        // blend are left off.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL_LEQUAL);
        RenderSystem.enableCull();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    private static void setUniform(ShaderInstance shader, String name, float value) {
        // A uniform the shader does not declare is skipped, so the shader may leave any of them
        // out.
        if (shader.m_173348_(name) != null) shader.m_173348_(name).m_5985_(value);
    }

    private static void setUniform(ShaderInstance shader, String name, float x, float y, float z) {
        if (shader.m_173348_(name) != null) shader.m_173348_(name).m_5889_(x, y, z);
    }

    private static void setUniform(ShaderInstance shader, String name, Matrix4f value) {
        if (shader.m_173348_(name) != null) shader.m_173348_(name).m_5679_(value);
    }

    private static VertexBuffer quadBuffer() {
        if (quad == null) {
            // Built once on first use and kept for the session; never rebuilt or freed here.
            quad = new VertexBuffer(VertexBuffer.Usage.STATIC);
            quad.m_85921_();
            quad.m_231221_(buildQuad().m_231175_());
            VertexBuffer.m_85931_();
        }
        return quad;
    }

    private static BufferBuilder buildQuad() {
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        // Position-only vertices; any other data has to come from the shader.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        buffer.m_5483_(-1.0, -1.0, 0.0).m_5752_();
        buffer.m_5483_(1.0, -1.0, 0.0).m_5752_();
        buffer.m_5483_(1.0, 1.0, 0.0).m_5752_();
        buffer.m_5483_(-1.0, 1.0, 0.0).m_5752_();
        return buffer;
    }
}
