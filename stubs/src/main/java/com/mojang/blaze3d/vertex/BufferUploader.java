// Stand-in for blaze3d: "uploads" finished buffers by recording each draw with the shader it was drawn with.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.ShaderInstance;

public class BufferUploader {
    private static final List<Draw> DRAWN = new ArrayList<>();

    /** Draws with RenderSystem's current shader. */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        DRAWN.add(new Draw(buffer, RenderSystem.getShader()));
    }

    /** Draws with the shader that was last applied. */
    public static void m_231209_(BufferBuilder.RenderedBuffer buffer) {
        DRAWN.add(new Draw(buffer, ShaderInstance.applied()));
    }

    /** The draws since the last reset (the launcher resets each frame). */
    public static List<Draw> drawn() {
        return DRAWN;
    }

    public static void reset() {
        DRAWN.clear();
    }

    public record Draw(BufferBuilder.RenderedBuffer buffer, ShaderInstance shader) {
    }
}
