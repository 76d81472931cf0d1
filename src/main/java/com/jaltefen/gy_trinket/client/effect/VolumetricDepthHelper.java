package com.jaltefen.gy_trinket.client.effect;

import static org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER;
import static org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Keeps an owned copy of the scene depth buffer for volume shaders.
 *
 * <p>The copy target is reused and resized whenever the source size changes.</p>
 */
public final class VolumetricDepthHelper{
    /**
     * Lazily created and kept across frames; only the render thread may touch it.
     */
    private static TextureTarget depthCopyTarget;

    private VolumetricDepthHelper(){}

    /**
     * Copies the current world depth and returns one readable depth texture.
     *
     * @param source target that currently owns the scene depth.
     * @param restoreTarget target to bind after the blit, or {@code null} to restore {@code source}.
     * @return shader-readable depth texture, or {@code -1} when the source is missing or has no size.
     */
    public static int copySceneDepth(RenderTarget source, RenderTarget restoreTarget){
        if(source == null || source.f_83915_ <= 0 || source.f_83916_ <= 0) return -1;

        int w = source.f_83915_;
        int h = source.f_83916_;
        // Reallocate only on the first call or when the size changes, so a steady frame size
        // reuses one texture.
        if(depthCopyTarget == null) depthCopyTarget = new TextureTarget(w, h, true, Minecraft.f_91002_);
        else if(depthCopyTarget.f_83915_ != w || depthCopyTarget.f_83916_ != h)
            depthCopyTarget.m_83941_(w, h, Minecraft.f_91002_);

        GlStateManager._glBindFramebuffer(GL_READ_FRAMEBUFFER, source.f_83920_);
        GlStateManager._glBindFramebuffer(GL_DRAW_FRAMEBUFFER, depthCopyTarget.f_83920_);
        // Only depth is blitted; NEAREST is used because depth blits do not allow linear
        // filtering.
        GL30.glBlitFramebuffer(0, 0, w, h, 0, 0, w, h, GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);

        RenderTarget target = restoreTarget != null ? restoreTarget : source;
        // Rebinding the target sets the draw framebuffer back, since the blit left the copy bound.
        target.m_83947_(false);
        return depthCopyTarget.m_83980_();
    }

    /** Releases the private copy, deferring to the render thread when called elsewhere. */
    public static void clear(){
        TextureTarget old = depthCopyTarget;
        // The field is nulled before release, so a later copy allocates a fresh target rather than
        // using a freed one.
        depthCopyTarget = null;
        if(old != null){
            Runnable release = old::m_83930_;
            if(RenderSystem.isOnRenderThread()) release.run();
            else RenderSystem.recordRenderCall(release::run);
        }
    }
}
