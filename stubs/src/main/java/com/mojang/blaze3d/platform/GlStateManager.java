// Stand-in for blaze3d: the GL state wrapper, keeping its state and passing calls to OpenGL when the window's context is current.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public final class GlStateManager {
    private static volatile Thread glThread;
    private static int nextId = 1;
    private static int depthFunc = GL11.GL_LESS;
    private static int blendEquation = GL14.GL_FUNC_ADD;
    private static int activeTexture;
    private static final int[] boundTextures = new int[12];
    private static int readFramebuffer;
    private static int drawFramebuffer;

    /** The launcher calls this once its window's GL context is current on this thread. */
    public static void contextReady() {
        glThread = Thread.currentThread();
    }

    public static boolean hasContext() {
        // Only the thread that called contextReady counts, so before that call or on another
        // thread every method here skips OpenGL and only updates the kept state, where the game's
        // GlStateManager always calls GL.
        return glThread == Thread.currentThread();
    }

    public static void _enableBlend() {
        if (hasContext()) GL11.glEnable(GL11.GL_BLEND);
    }

    public static void _disableBlend() {
        if (hasContext()) GL11.glDisable(GL11.GL_BLEND);
    }

    public static void _enableDepthTest() {
        if (hasContext()) GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public static void _disableDepthTest() {
        if (hasContext()) GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void _enableCull() {
        if (hasContext()) GL11.glEnable(GL11.GL_CULL_FACE);
    }

    public static void _disableCull() {
        if (hasContext()) GL11.glDisable(GL11.GL_CULL_FACE);
    }

    public static void _disableScissorTest() {
        if (hasContext()) GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    public static void _depthMask(boolean mask) {
        if (hasContext()) GL11.glDepthMask(mask);
    }

    public static void _colorMask(boolean r, boolean g, boolean b, boolean a) {
        if (hasContext()) GL11.glColorMask(r, g, b, a);
    }

    public static void _depthFunc(int func) {
        depthFunc = func;
        if (hasContext()) GL11.glDepthFunc(func);
    }

    public static void _blendEquation(int mode) {
        blendEquation = mode;
        if (hasContext()) GL14.glBlendEquation(mode);
    }

    public static void _blendFunc(int src, int dst) {
        _blendFuncSeparate(src, dst, src, dst);
    }

    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        if (hasContext()) GL14.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }

    public static void _viewport(int x, int y, int width, int height) {
        if (hasContext()) GL11.glViewport(x, y, width, height);
    }

    /** Takes GL_TEXTURE0 + unit, as OpenGL does. */
    public static void _activeTexture(int texture) {
        activeTexture = texture - GL13.GL_TEXTURE0;
        if (hasContext()) GL13.glActiveTexture(texture);
    }

    public static void _bindTexture(int texture) {
        boundTextures[activeTexture] = texture;
        if (hasContext()) GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    }

    /**
     * There is no range check here, so a unit outside 0 to 11 throws
     * ArrayIndexOutOfBoundsException, where the game returns 0.
     */
    public static int _getTextureId(int unit) {
        return boundTextures[unit];
    }

    /**
     * Without a context the id comes from a counter shared with glGenFramebuffers, so no GL object
     * stands behind it.
     */
    public static int _genTexture() {
        return hasContext() ? GL11.glGenTextures() : nextId++;
    }

    public static void _deleteTexture(int texture) {
        for (int i = 0; i < boundTextures.length; i++) {
            if (boundTextures[i] == texture) {
                boundTextures[i] = 0;
            }
        }
        if (hasContext()) GL11.glDeleteTextures(texture);
    }

    public static int glGenFramebuffers() {
        return hasContext() ? GL30.glGenFramebuffers() : nextId++;
    }

    public static void _glDeleteFramebuffers(int framebuffer) {
        if (hasContext()) GL30.glDeleteFramebuffers(framebuffer);
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
        if (target != GL30.GL_DRAW_FRAMEBUFFER) {
            readFramebuffer = framebuffer;
        }
        if (target != GL30.GL_READ_FRAMEBUFFER) {
            drawFramebuffer = framebuffer;
        }
        if (hasContext()) GL30.glBindFramebuffer(target, framebuffer);
    }

    public static void _pixelStore(int name, int value) {
        if (hasContext()) GL11.glPixelStorei(name, value);
    }

    /** From OpenGL when there is a context, else from the kept state (0 for what it does not keep). */
    public static int _getInteger(int name) {
        if (hasContext()) {
            return GL11.glGetInteger(name);
        }
        return switch (name) {
            case GL11.GL_TEXTURE_BINDING_2D -> boundTextures[activeTexture];
            case GL13.GL_ACTIVE_TEXTURE -> GL13.GL_TEXTURE0 + activeTexture;
            case GL30.GL_READ_FRAMEBUFFER_BINDING -> readFramebuffer;
            case GL30.GL_DRAW_FRAMEBUFFER_BINDING -> drawFramebuffer;
            case GL11.GL_DEPTH_FUNC -> depthFunc;
            case GL20.GL_BLEND_EQUATION_RGB -> blendEquation;
            default -> 0;
        };
    }

    /**
     * Only three factors here, and three in DestFactor, where the game's enums list the full set
     * of GL blend factors.
     */
    public enum SourceFactor {
        ONE(GL11.GL_ONE),
        SRC_ALPHA(GL11.GL_SRC_ALPHA),
        ZERO(GL11.GL_ZERO);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public enum DestFactor {
        ONE(GL11.GL_ONE),
        ONE_MINUS_SRC_ALPHA(GL11.GL_ONE_MINUS_SRC_ALPHA),
        ONE_MINUS_SRC_COLOR(GL11.GL_ONE_MINUS_SRC_COLOR);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }
}
