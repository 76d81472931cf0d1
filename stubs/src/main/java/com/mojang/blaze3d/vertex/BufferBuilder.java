// Stand-in for blaze3d: a vertex buffer that records each finished vertex instead of packing bytes.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private List<Vertex> vertices = new ArrayList<>();
    private boolean building;
    private int[] defaultColor;
    private double x;
    private double y;
    private double z;
    private int color = 0xFFFFFFFF;

    /**
     * The capacity is ignored, and vertices go into a growing list rather than a byte buffer.
     */
    public BufferBuilder(int capacity) {
    }

    /**
     * Mode and format are ignored, so a vertex is recorded whatever elements were set, while the
     * game's builder checks that every element of its format was filled before a vertex ends.
     */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
        this.vertices = new ArrayList<>();
    }

    public boolean m_85732_() {
        return building;
    }

    public RenderedBuffer m_231175_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        return new RenderedBuffer(List.copyOf(vertices));
    }

    /** Ends the batch; null if no vertex was added. */
    public RenderedBuffer m_231168_() {
        RenderedBuffer rendered = m_231175_();
        return rendered.m_231199_() ? null : rendered;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        if (defaultColor != null) {
            throw new IllegalStateException("Default color is set");
        }
        this.color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
        return this;
    }

    // Texture coordinates, overlay, light and normal: nothing reads them back, so they are not recorded.
    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
        int c = defaultColor == null ? color
                : defaultColor[3] << 24 | defaultColor[0] << 16 | defaultColor[1] << 8 | defaultColor[2];
        vertices.add(new Vertex((float) x, (float) y, (float) z, c));
        color = 0xFFFFFFFF;
    }

    @Override
    public void m_7404_(int red, int green, int blue, int alpha) {
        defaultColor = new int[] {red & 255, green & 255, blue & 255, alpha & 255};
    }

    @Override
    public void m_141991_() {
        defaultColor = null;
    }

    /** One recorded vertex: position and ARGB colour. */
    public record Vertex(float x, float y, float z, int color) {
    }

    /** A finished batch of vertices. */
    public static final class RenderedBuffer {
        private final List<Vertex> vertices;

        RenderedBuffer(List<Vertex> vertices) {
            this.vertices = vertices;
        }

        public boolean m_231199_() {
            return vertices.isEmpty();
        }

        public List<Vertex> vertices() {
            return vertices;
        }
    }
}
