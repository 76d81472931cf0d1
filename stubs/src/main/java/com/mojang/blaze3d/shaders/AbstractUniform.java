// Stand-in for blaze3d: a shader uniform that ignores what it is set to (the stand-in for names a shader lacks).
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class AbstractUniform {
    public void m_5985_(float x) {
    }

    public void m_7971_(float x, float y) {
    }

    public void m_5889_(float x, float y, float z) {
    }

    public void m_5679_(Matrix4f matrix) {
    }
}
