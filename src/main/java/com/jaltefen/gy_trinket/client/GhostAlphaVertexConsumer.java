/*
 * Wraps another VertexConsumer and forwards every call to it, multiplying the alpha by a fixed
 * factor in the m_193479_, m_6122_ and m_85950_ colour setters. Every chaining method returns the
 * wrapper instead of the delegate, so later calls in a chain still pass through the alpha scaling.
 */
package com.jaltefen.gy_trinket.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

/**
 * 包装 VertexConsumer，对 alpha 通道应用全局系数，用于幽灵战机隐身半透明渲染。
 */
public class GhostAlphaVertexConsumer implements VertexConsumer {

    private final VertexConsumer delegate;
    /**
     * Integer alpha is truncated after scaling: 200 at 0.5 gives 100, and 255 at 0.3 gives 76.
     */
    private final float alphaMultiplier;

    public GhostAlphaVertexConsumer(VertexConsumer delegate, float alphaMultiplier) {
        this.delegate = delegate;
        this.alphaMultiplier = alphaMultiplier;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        delegate.m_5483_(x, y, z);
        // Returning this, not the delegate's result, keeps chained calls such as colour calls
        // routed through the wrapper.
        return this;
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f matrix4f, float x, float y, float z) {
        delegate.m_252986_(matrix4f, x, y, z);
        return this;
    }

    @Override
    public VertexConsumer m_193479_(int color) {
        // 在 alpha 通道（最高字节）乘以系数
        int a = (color >> 24) & 0xFF;
        a = (int)(a * alphaMultiplier);
        // Only the top byte changes and the RGB bits are kept: 0x80FF0000 at 0.5 has alpha 128 →
        // 64, giving 0x40FF0000.
        int newColor = (a << 24) | (color & 0x00FFFFFF);
        delegate.m_193479_(newColor);
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        // Truncated to int, so 255 at 0.5 becomes 127.
        delegate.m_6122_(red, green, blue, (int)(alpha * alphaMultiplier));
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        // The float alpha is scaled without rounding.
        delegate.m_85950_(red, green, blue, alpha * alphaMultiplier);
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        delegate.m_7421_(u, v);
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        delegate.m_7122_(u, v);
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int uv) {
        delegate.m_86008_(uv);
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        delegate.m_7120_(u, v);
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int uv) {
        delegate.m_85969_(uv);
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        delegate.m_5601_(x, y, z);
        return this;
    }

    @Override
    public void m_5752_() {
        delegate.m_5752_();
    }

    @Override
    public void m_7404_(int red, int green, int blue, int alpha) {
        delegate.m_7404_(red, green, blue, alpha);
    }

    @Override
    public void m_141991_() {
        delegate.m_141991_();
    }
}
