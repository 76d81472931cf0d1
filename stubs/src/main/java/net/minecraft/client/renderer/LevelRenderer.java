// Stand-in for Minecraft: the level renderer's render targets; the particles target exists only under
// Fabulous graphics, which the stand-in's client does not use.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

public class LevelRenderer {
    private RenderTarget particlesTarget;

    /** getParticlesTarget: null without Fabulous graphics. */
    public RenderTarget m_109830_() {
        return particlesTarget;
    }
}
