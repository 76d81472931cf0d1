package com.jaltefen.gy_trinket.client.shield.type;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;

/**
 * Keeps a copy of the scene's depth buffer so the siphon can save it before
 * drawing and copy it back afterwards.
 */
final class SiphonSceneDepth {

    // Depth snapshot target, recreated when the scene's size or stencil setting changes.
    private static TextureTarget snapshot;

    private SiphonSceneDepth() {
    }

    /** Copies the scene depth into the snapshot.  Returns false when the scene has no depth texture. */
    static boolean capture(RenderTarget scene) {
        // A negative value from m_83980_ is treated as no depth texture, so nothing is copied and
        // the binding is left alone.
        if (scene.m_83980_() < 0) return false;
        try {
            // The snapshot must match the scene in width, height and stencil, or the depth copy
            // would not fit; any mismatch rebuilds it.
            if (snapshot == null
                    || snapshot.f_83915_ != scene.f_83915_
                    || snapshot.f_83916_ != scene.f_83916_
                    || snapshot.isStencilEnabled() != scene.isStencilEnabled()) {
                // Frees the old snapshot before it is replaced so its GPU resources are not left
                // behind.
                if (snapshot != null) snapshot.m_83930_();
                snapshot = new TextureTarget(scene.f_83915_, scene.f_83916_, true, Minecraft.f_91002_);
                if (scene.isStencilEnabled()) snapshot.enableStencil();
            }
            snapshot.m_83945_(scene);
        } finally {
            // Copying depth changes the framebuffer binding; rebind the scene for drawing.
            scene.m_83947_(false);
        }
        return true;
    }

    /** Copies the saved depth back into the scene and rebinds it for drawing. */
    static void restore(RenderTarget scene) {
        // Assumes capture returned true earlier; with no snapshot this would copy from null.
        scene.m_83945_(snapshot);
        scene.m_83947_(false);
    }

    /** Frees the snapshot, deferring to the render thread when called from elsewhere. */
    static void release() {
        TextureTarget target = snapshot;
        // The field is cleared first, so a later capture builds a fresh target even while the free
        // is still queued.
        snapshot = null;
        if (target == null) return;
        // GL objects may only be freed on the render thread; from other threads the free is queued
        // as a render call.
        if (RenderSystem.isOnRenderThread()) target.m_83930_();
        else RenderSystem.recordRenderCall(target::m_83930_);
    }
}
