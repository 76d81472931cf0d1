// Stand-in for blaze3d: a vertex format, known by its name; Mode is the primitive kind.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    /**
     * Holds only a name; the game's format lists its vertex elements.
     */
    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        TRIANGLES,
        QUADS
    }
}
