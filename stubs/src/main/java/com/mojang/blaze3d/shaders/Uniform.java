// Stand-in for blaze3d: a named shader uniform keeping the values it is set to.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class Uniform extends AbstractUniform {
    private final String name;
    private final float[] values;

    public Uniform(String name, int count) {
        this.name = name;
        this.values = new float[count];
    }

    public String name() {
        return name;
    }

    /** The current values (a matrix column by column). */
    public float[] values() {
        return values.clone();
    }

    public void set(float... v) {
        System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length));
    }

    @Override
    public void m_5985_(float x) {
        set(x);
    }

    @Override
    public void m_7971_(float x, float y) {
        set(x, y);
    }

    @Override
    public void m_5889_(float x, float y, float z) {
        set(x, y, z);
    }

    @Override
    public void m_5679_(Matrix4f matrix) {
        float[] m = new float[16];
        matrix.get(m);
        set(m);
    }
}
