// Stand-in for blaze3d: a kept vertex buffer; drawing it records the draw with its shader and matrices set.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public class VertexBuffer {
    private BufferBuilder.RenderedBuffer uploaded;

    public VertexBuffer(Usage usage) {
    }

    public void m_85921_() {
    }

    public static void m_85931_() {
    }

    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        this.uploaded = buffer;
    }

    /**
     * Sets only these two matrices; the game sets further uniforms.
     */
    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        if (shader.f_173308_ != null) {
            shader.f_173308_.m_5679_(modelView);
        }
        if (shader.f_173309_ != null) {
            shader.f_173309_.m_5679_(projection);
        }
        shader.m_173363_();
        BufferUploader.m_231209_(uploaded);
        shader.m_173362_();
    }

    public enum Usage {
        STATIC
    }
}
