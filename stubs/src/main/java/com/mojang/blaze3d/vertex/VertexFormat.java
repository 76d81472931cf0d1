// Stand-in for blaze3d: a vertex format, known by its name and element names; Mode is the primitive kind.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    public List<String> elements() {
        return elements;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        TRIANGLES(3),
        QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
