// Stand-in for blaze3d: render state (GL state via GlStateManager; shader, fog and matrices kept for draws).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

public final class RenderSystem {
    private static final Queue<RenderCall> recordingQueue = new ConcurrentLinkedQueue<>();
    private static volatile Thread renderThread;
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.f_276450_;
    private static final PoseStack modelViewStack = new PoseStack();
    private static Matrix4f modelViewMatrix = new Matrix4f();
    private static Matrix3f inverseViewRotationMatrix = new Matrix3f();
    private static Supplier<ShaderInstance> shader;
    private static float shaderFogStart;
    private static float shaderFogEnd = 1.0F;

    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    /** Before the launcher names a render thread (tests), every thread counts as it. */
    public static boolean isOnRenderThread() {
        return renderThread == null || renderThread == Thread.currentThread();
    }

    public static void recordRenderCall(RenderCall call) {
        recordingQueue.add(call);
    }

    /** Runs the queued calls; the launcher does this each frame. */
    public static void replayQueue() {
        RenderCall call;
        while ((call = recordingQueue.poll()) != null) {
            call.execute();
        }
    }

    /**
     * Neither this nor the other state setters below checks the thread, where the game's
     * RenderSystem throws when they are called off the render thread.
     */
    public static void enableBlend() {
        GlStateManager._enableBlend();
    }

    public static void disableBlend() {
        GlStateManager._disableBlend();
    }

    public static void enableDepthTest() {
        GlStateManager._enableDepthTest();
    }

    public static void disableDepthTest() {
        GlStateManager._disableDepthTest();
    }

    public static void enableCull() {
        GlStateManager._enableCull();
    }

    public static void disableCull() {
        GlStateManager._disableCull();
    }

    public static void disableScissor() {
        GlStateManager._disableScissorTest();
    }

    public static void depthMask(boolean mask) {
        GlStateManager._depthMask(mask);
    }

    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {
        GlStateManager._colorMask(r, g, b, a);
    }

    public static void depthFunc(int func) {
        GlStateManager._depthFunc(func);
    }

    public static void blendEquation(int mode) {
        GlStateManager._blendEquation(mode);
    }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        GlStateManager._blendFunc(src.value, dst.value);
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcRgb, GlStateManager.DestFactor dstRgb,
            GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
        GlStateManager._blendFuncSeparate(srcRgb.value, dstRgb.value, srcAlpha.value, dstAlpha.value);
    }

    public static void defaultBlendFunc() {
        GlStateManager._blendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
    }

    public static void viewport(int x, int y, int width, int height) {
        GlStateManager._viewport(x, y, width, height);
    }

    public static void activeTexture(int texture) {
        GlStateManager._activeTexture(texture);
    }

    public static void bindTexture(int texture) {
        GlStateManager._bindTexture(texture);
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        // The supplier itself is kept, so getShader calls it anew on every read, whereas the game
        // calls it once here and keeps the ShaderInstance, deferring that to the render thread
        // when called elsewhere.
        shader = supplier;
    }

    public static ShaderInstance getShader() {
        return shader == null ? null : shader.get();
    }

    /** Shader textures and colour: the stand-in draws nothing with them, so they are not kept. */
    public static void setShaderTexture(int unit, int texture) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void setShaderFogStart(float start) {
        shaderFogStart = start;
    }

    public static float getShaderFogStart() {
        return shaderFogStart;
    }

    public static void setShaderFogEnd(float end) {
        shaderFogEnd = end;
    }

    public static float getShaderFogEnd() {
        return shaderFogEnd;
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        // This is set at once on any thread, as are the model-view and inverse view rotation
        // setters below, where the game records it as a render call when called off the render
        // thread.
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static VertexSorting getVertexSorting() {
        return vertexSorting;
    }

    public static PoseStack getModelViewStack() {
        return modelViewStack;
    }

    public static void applyModelViewMatrix() {
        modelViewMatrix = new Matrix4f(modelViewStack.m_85850_().m_252922_());
    }

    public static Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    public static void setInverseViewRotationMatrix(Matrix3f matrix) {
        inverseViewRotationMatrix = new Matrix3f(matrix);
    }

    public static Matrix3f getInverseViewRotationMatrix() {
        return inverseViewRotationMatrix;
    }
}
