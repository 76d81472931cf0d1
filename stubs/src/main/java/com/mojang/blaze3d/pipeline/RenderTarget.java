// Stand-in for blaze3d: a framebuffer with colour and depth textures (real GL objects when the window's context is current).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;
import java.nio.ByteBuffer;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

public abstract class RenderTarget {
    public int f_83915_;
    public int f_83916_;
    public int f_83917_;
    public int f_83918_;
    private final boolean useDepth;
    public int f_83920_ = -1;
    private int colorTextureId = -1;
    private int depthBufferId = -1;
    private int filterMode = GL11.GL_NEAREST;
    private boolean stencilEnabled;

    public RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void m_83941_(int width, int height, boolean onOsx) {
        m_83930_();
        createBuffers(width, height, onOsx);
    }

    public void m_83930_() {
        if (depthBufferId > -1) {
            GlStateManager._deleteTexture(depthBufferId);
            depthBufferId = -1;
        }
        if (colorTextureId > -1) {
            GlStateManager._deleteTexture(colorTextureId);
            colorTextureId = -1;
        }
        if (f_83920_ > -1) {
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
            GlStateManager._glDeleteFramebuffers(f_83920_);
            f_83920_ = -1;
        }
    }

    private void createBuffers(int width, int height, boolean onOsx) {
        this.f_83917_ = width;
        this.f_83918_ = height;
        this.f_83915_ = width;
        this.f_83916_ = height;
        this.f_83920_ = GlStateManager.glGenFramebuffers();
        this.colorTextureId = GlStateManager._genTexture();
        if (useDepth) {
            this.depthBufferId = GlStateManager._genTexture();
        }
        // Without a current context only counted ids exist and no storage or attachment is made.
        // Even with one, there is no clamped wrapping, completeness check or clear, all of which
        // the game's RenderTarget does.
        if (GlStateManager.hasContext()) {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, colorTextureId);
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA,
                    GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, colorTextureId, 0);
            if (useDepth) {
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthBufferId);
                // stencilEnabled is never read when building buffers, so the depth texture stays
                // DEPTH_COMPONENT24, whereas Forge rebuilds the target with a depth-stencil
                // attachment once the stencil is enabled.
                GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24, width, height, 0,
                        GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, (ByteBuffer) null);
                GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D,
                        depthBufferId, 0);
            }
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, GlStateManager._getTextureId(0));
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        }
        m_83936_(filterMode);
    }

    public void m_83936_(int filterMode) {
        this.filterMode = filterMode;
        if (GlStateManager.hasContext()) {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, colorTextureId);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filterMode);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filterMode);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, GlStateManager._getTextureId(0));
        }
    }

    /** Copies the other target's depth into this one. */
    public void m_83945_(RenderTarget other) {
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, other.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, f_83920_);
        if (GlStateManager.hasContext()) {
            GL30.glBlitFramebuffer(0, 0, other.f_83915_, other.f_83916_, 0, 0, f_83915_, f_83916_,
                    GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
        }
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public void m_83947_(boolean setViewport) {
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
        if (setViewport) {
            GlStateManager._viewport(0, 0, f_83917_, f_83918_);
        }
    }

    public int m_83975_() {
        return colorTextureId;
    }

    public int m_83980_() {
        return depthBufferId;
    }

    /** Forge: whether the depth attachment also holds a stencil buffer. */
    public boolean isStencilEnabled() {
        return stencilEnabled;
    }

    /** Forge: asks for a stencil buffer with the depth attachment (the stand-in keeps the flag). */
    public void enableStencil() {
        stencilEnabled = true;
    }
}
