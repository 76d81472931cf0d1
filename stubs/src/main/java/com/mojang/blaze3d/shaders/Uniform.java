// Stand-in for blaze3d: a shader uniform the shader names; the stand-in draws nothing, so its values are not kept.
package com.mojang.blaze3d.shaders;

public class Uniform extends AbstractUniform {
    private final String name;

    public Uniform(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
