/*
 * Gathers the mod's custom world effects (energy waves, reflect shields, drone beams, simulated
 * explosions and drone bullet trails) into one pass per frame. Without a shader pack the pass runs
 * at the AFTER_WEATHER stage. With one, a Frame is captured at AFTER_PARTICLES and drawn at
 * AFTER_LEVEL. Rendering saves the GL state, finds a scene depth texture, binds the main target
 * and calls each active manager. The managers use setupShader or setupVolumeShader and draw, and
 * render's finally block restores the saved state.
 */
package com.jaltefen.gy_trinket.client.effect;

import static org.lwjgl.opengl.GL11.GL_BLEND;
import static org.lwjgl.opengl.GL11.GL_COLOR_WRITEMASK;
import static org.lwjgl.opengl.GL11.GL_CULL_FACE;
import static org.lwjgl.opengl.GL11.GL_CULL_FACE_MODE;
import static org.lwjgl.opengl.GL11.GL_DEPTH_TEST;
import static org.lwjgl.opengl.GL11.GL_DEPTH_WRITEMASK;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_BINDING_2D;
import static org.lwjgl.opengl.GL11.GL_VIEWPORT;
import static org.lwjgl.opengl.GL13.GL_ACTIVE_TEXTURE;
import static org.lwjgl.opengl.GL13.GL_TEXTURE0;
import static org.lwjgl.opengl.GL14.GL_BLEND_DST_ALPHA;
import static org.lwjgl.opengl.GL14.GL_BLEND_DST_RGB;
import static org.lwjgl.opengl.GL14.GL_BLEND_SRC_ALPHA;
import static org.lwjgl.opengl.GL14.GL_BLEND_SRC_RGB;
import static org.lwjgl.opengl.GL14.GL_FUNC_ADD;
import static org.lwjgl.opengl.GL20.GL_BLEND_EQUATION_ALPHA;
import static org.lwjgl.opengl.GL20.GL_BLEND_EQUATION_RGB;
import static org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER;
import static org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER_BINDING;
import static org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER;
import static org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER_BINDING;

import com.jaltefen.gy_trinket.client.compat.ShaderModCompat;
import com.jaltefen.gy_trinket.client.effect.dronebeam.DroneBeamVisualManager;
import com.jaltefen.gy_trinket.client.effect.energywave.EnergyWaveVisualManager;
import com.jaltefen.gy_trinket.client.effect.reflectshield.ReflectShieldVisualManager;
import com.jaltefen.gy_trinket.client.explosion.SimulatedExplosionFXRenderer;
import com.jaltefen.gy_trinket.core.entity.construct.drone.client.renderer.DroneBulletTrailManager;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.system.MemoryStack;

public final class WorldEffectRender{
    /**
     * Frame captured under a shader pack and waiting for AFTER_LEVEL; it is null otherwise.
     */
    private static Frame deferred;

    private WorldEffectRender(){}

    public static void onRenderStage(RenderLevelStageEvent event){
        RenderLevelStageEvent.Stage stage = event.getStage();
        if(stage == RenderLevelStageEvent.Stage.AFTER_LEVEL){
            renderDeferred();
            return;
        }
        // Nothing in the shadow pass is drawn. AFTER_PARTICLES clears any frame left from the
        // previous frame before a new one may be stored.
        if(stage != RenderLevelStageEvent.Stage.AFTER_PARTICLES && stage != RenderLevelStageEvent.Stage.AFTER_WEATHER) return;
        if(ShaderModCompat.isRenderingShadows()) return;
        if(stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) deferred = null;

        boolean shaders = ShaderModCompat.isShaderPackInUse();
        // Only one of the two stages continues, so effects are never drawn twice in a frame.
        if(stage != (shaders ? RenderLevelStageEvent.Stage.AFTER_PARTICLES : RenderLevelStageEvent.Stage.AFTER_WEATHER)) return;

        Minecraft mc = Minecraft.m_91087_();
        if(mc.f_91073_ == null) return;

        long time = mc.f_91073_.m_46467_();
        boolean energy = EnergyWaveVisualManager.hasWaves(time);
        boolean reflect = ReflectShieldVisualManager.hasWaves(time);
        // The trail manager is advanced here on every pass of the chosen stage, even when no other
        // effect is active.
        boolean trails = DroneBulletTrailManager.advance(event.getPartialTick());
        long now = System.nanoTime();
        boolean beam = DroneBeamVisualManager.hasBeams(time);
        // Explosions are timed in nanoseconds, while the other effects use world game time.
        boolean explosion = SimulatedExplosionFXRenderer.hasEffects(now);
        if(!energy && !reflect && !trails && !beam && !explosion) return;

        Camera camera = event.getCamera();
        Vector3f left = camera.m_252775_();
        Vector3f up = camera.m_253028_();
        // The matrices are copied so a deferred frame keeps this stage's values. The camera's left
        // vector is negated to give a right vector.
        Frame frame = new Frame(new Matrix4f(event.getProjectionMatrix()),
                new Matrix4f(event.getPoseStack().m_85850_().m_252922_()), camera.m_90583_(),
                new Vec3(-left.x(), -left.y(), -left.z()).m_82541_(), new Vec3(up.x(), up.y(), up.z()).m_82541_(), time,
                event.getPartialTick(), energy, reflect, trails, beam, explosion, event.getFrustum(), now);

        if(shaders) deferred = frame;
        else render(frame, false);
    }

    private static void renderDeferred(){
        Frame frame = deferred;
        deferred = null;
        // Shader-pack use and shadow rendering are checked again, because they may have changed
        // between stages.
        if(frame != null && ShaderModCompat.isShaderPackInUse() && !ShaderModCompat.isRenderingShadows()) render(frame, true);
    }

    /**
     * Drops any pending frame and releases effect and depth-copy resources.
     */
    public static void clear(){
        deferred = null;
        DroneBeamVisualManager.clear();
        SimulatedExplosionFXRenderer.clear();
        VolumetricDepthHelper.clear();
    }

    private static void render(Frame frame, boolean shaders){
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        // A main target with no size is skipped.
        if(main.f_83917_ <= 0 || main.f_83918_ <= 0) return;

        try(MemoryStack stack = MemoryStack.stackPush()){
            // GL state that the effect draws change is saved here, and the finally block puts it
            // back.
            int read = GL11.glGetInteger(GL_READ_FRAMEBUFFER_BINDING);
            int write = GL11.glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING);
            IntBuffer viewport = stack.mallocInt(4);
            GL11.glGetIntegerv(GL_VIEWPORT, viewport);
            ByteBuffer masks = stack.malloc(4);
            GL11.glGetBooleanv(GL_COLOR_WRITEMASK, masks);
            boolean depth = GL11.glIsEnabled(GL_DEPTH_TEST);
            boolean depthWrite = GL11.glGetBoolean(GL_DEPTH_WRITEMASK);
            boolean blend = GL11.glIsEnabled(GL_BLEND);
            boolean cull = GL11.glIsEnabled(GL_CULL_FACE);
            int face = GL11.glGetInteger(GL_CULL_FACE_MODE);
            int blendRgb = GL11.glGetInteger(GL_BLEND_EQUATION_RGB);
            int blendAlpha = GL11.glGetInteger(GL_BLEND_EQUATION_ALPHA);
            int sourceRgb = GL11.glGetInteger(GL_BLEND_SRC_RGB);
            int destRgb = GL11.glGetInteger(GL_BLEND_DST_RGB);
            int sourceAlpha = GL11.glGetInteger(GL_BLEND_SRC_ALPHA);
            int destAlpha = GL11.glGetInteger(GL_BLEND_DST_ALPHA);
            int activeTexture = GL11.glGetInteger(GL_ACTIVE_TEXTURE);
            // Unit 0 is made active first, so that texture0 reads the 2D binding of unit 0.
            RenderSystem.activeTexture(GL_TEXTURE0);
            int texture0 = GL11.glGetInteger(GL_TEXTURE_BINDING_2D);
            try{
                int sceneDepth = shaders ? ShaderModCompat.getIrisDepthTexture() : -1;
                // The main target's own depth texture is rejected, because it stays attached while
                // main is bound for writing, and sampling it there would read the texture being
                // drawn to.
                if(sceneDepth == main.m_83980_()) sceneDepth = -1;
                // Only the volume-style effects need scene depth, so trails alone never trigger a
                // depth copy.
                if(sceneDepth <= 0 && (frame.energy() || frame.reflect() || frame.beam() || frame.explosion()))
                    sceneDepth = VolumetricDepthHelper.copySceneDepth(main, main);

                // Binding with true also sets the viewport to the target's size.
                main.m_83947_(true);
                RenderSystem.colorMask(true, true, true, true);
                if(frame.energy()) EnergyWaveVisualManager.render(frame, main, sceneDepth);
                if(frame.reflect()) ReflectShieldVisualManager.render(frame, main, sceneDepth);
                if(frame.beam()) DroneBeamVisualManager.render(frame, main, sceneDepth);
                if(frame.explosion()) SimulatedExplosionFXRenderer.render(frame, main, sceneDepth);
                // Trails get scene depth only under a shader pack; otherwise -1 signals that there
                // is none.
                if(frame.trails()) DroneBulletTrailManager.render(frame, main, shaders ? sceneDepth : -1);
            } finally{
                GlStateManager._glBindFramebuffer(GL_READ_FRAMEBUFFER, read);
                GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, write);
                RenderSystem.viewport(viewport.get(0), viewport.get(1), viewport.get(2), viewport.get(3));
                // The unit 0 binding is restored before the saved active unit, so both are back as
                // found.
                RenderSystem.activeTexture(GL_TEXTURE0);
                RenderSystem.bindTexture(texture0);
                RenderSystem.activeTexture(activeTexture);
                RenderSystem.colorMask(masks.get(0) != 0, masks.get(1) != 0, masks.get(2) != 0, masks.get(3) != 0);
                RenderSystem.depthMask(depthWrite);
                if(depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
                GL11.glCullFace(face);
                if(cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
                GL20.glBlendEquationSeparate(blendRgb, blendAlpha);
                GlStateManager._blendFuncSeparate(sourceRgb, destRgb, sourceAlpha, destAlpha);
                if(blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            }
        }
    }

    /**
     * Loads the frame's matrices, the target's viewport size and the depth sampler. Any depth
     * texture of 0 or less sets UseSceneDepth to 0 and binds sampler 0, so the -1 'no depth' value
     * is never bound.
     */
    public static void setupShader(ShaderInstance shader, Frame frame, RenderTarget target, int depthTexture){
        shader.f_173308_.m_5679_(frame.view());
        shader.f_173309_.m_5679_(frame.projection());
        shader.m_173356_("ViewportSize").m_7971_(target.f_83917_, target.f_83918_);
        shader.m_173356_("UseSceneDepth").m_5985_(depthTexture > 0 ? 1.0F : 0.0F);
        shader.m_173350_("SceneDepth", Math.max(0, depthTexture));
    }

    /**
     * Volume shaders also get the inverse view and projection matrices, which are recomputed from
     * copies on each call so that the frame's matrices are left unchanged.
     */
    public static void setupVolumeShader(ShaderInstance shader, Frame frame, RenderTarget target, int depthTexture){
        setupShader(shader, frame, target, depthTexture);
        shader.m_173356_("InvModelViewMat").m_5679_(inverse(frame.view()));
        shader.m_173356_("InvProjMat").m_5679_(inverse(frame.projection()));
    }

    private static Matrix4f inverse(Matrix4f matrix){
        return new Matrix4f(matrix).invert();
    }

    /**
     * Blending, depth and cull state set here are not restored; render's finally block restores
     * them after all managers have drawn.
     */
    public static void draw(ShaderInstance shader, BufferBuilder.RenderedBuffer geometry, boolean volume, boolean hardwareDepth){
        try{
            shader.m_173363_();
            RenderSystem.enableBlend();
            RenderSystem.blendEquation(GL_FUNC_ADD);
            // Colour uses premultiplied-alpha blending, while the destination alpha is kept
            // unchanged.
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
            // With hardwareDepth false, depth testing is off, so any occlusion comes from the
            // shader's SceneDepth sampler.
            if(hardwareDepth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            // Depth writes stay off so overlapping effects do not hide one another.
            RenderSystem.depthMask(false);
            if(volume){
                // Volumes draw their back faces only.
                RenderSystem.enableCull();
                GL11.glCullFace(GL11.GL_FRONT);
            } else RenderSystem.disableCull();
            BufferUploader.m_231209_(geometry);
        } finally{
            // The shader is cleared in finally even if the upload throws.
            shader.m_173362_();
        }
    }

    /**
     * One frame's camera data and effect flags. time and partialTick are world game time, nowNanos
     * is System.nanoTime, and frustum may be null.
     */
    public record Frame(Matrix4f projection, Matrix4f view, Vec3 camera, Vec3 right, Vec3 up, long time,
                        float partialTick, boolean energy, boolean reflect, boolean trails, boolean beam,
                        boolean explosion, Frustum frustum, long nowNanos){}
}
