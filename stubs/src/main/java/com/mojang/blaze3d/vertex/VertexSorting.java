// Stand-in for blaze3d: how translucent quads are ordered; the stand-in sorts no quads, so it is only passed along.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    /** Farthest from the origin first. */
    VertexSorting f_276450_ = new VertexSorting() {
    };
}
