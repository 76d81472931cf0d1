// Stand-in for blaze3d: a vertex buffer that records each finished vertex instead of packing bytes.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private List<Vertex> vertices = new ArrayList<>();
    private VertexFormat format;
    private VertexFormat.Mode mode;
    private boolean building;
    private int[] defaultColor;
    private double x;
    private double y;
    private double z;
    private int color = 0xFFFFFFFF;
    private float u;
    private float v;
    private int overlay;
    private int light;
    private float nx;
    private float ny;
    private float nz;

    public BufferBuilder(int capacity) {
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
        this.mode = mode;
        this.format = format;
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
        return new RenderedBuffer(mode, format, List.copyOf(vertices));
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

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        this.overlay = u & 0xFFFF | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        this.light = u & 0xFFFF | (v & 0xFFFF) << 16;
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        this.nx = x;
        this.ny = y;
        this.nz = z;
        return this;
    }

    @Override
    public void m_5752_() {
        int c = defaultColor == null ? color
                : defaultColor[3] << 24 | defaultColor[0] << 16 | defaultColor[1] << 8 | defaultColor[2];
        vertices.add(new Vertex((float) x, (float) y, (float) z, c, u, v, overlay, light, nx, ny, nz));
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

    /** One recorded vertex: position, ARGB colour, texture coordinates, packed overlay and light, normal. */
    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light,
            float nx, float ny, float nz) {
    }

    /** A finished batch of vertices. */
    public static final class RenderedBuffer {
        private final VertexFormat.Mode mode;
        private final VertexFormat format;
        private final List<Vertex> vertices;

        RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<Vertex> vertices) {
            this.mode = mode;
            this.format = format;
            this.vertices = vertices;
        }

        public boolean m_231199_() {
            return vertices.isEmpty();
        }

        public VertexFormat.Mode mode() {
            return mode;
        }

        public VertexFormat format() {
            return format;
        }

        public List<Vertex> vertices() {
            return vertices;
        }
    }
}
