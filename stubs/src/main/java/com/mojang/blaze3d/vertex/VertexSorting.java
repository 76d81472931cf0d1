// Stand-in for blaze3d: how translucent quads are ordered, by their centres.
package com.mojang.blaze3d.vertex;

import java.util.Comparator;
import java.util.stream.IntStream;
import org.joml.Vector3f;

@FunctionalInterface
public interface VertexSorting {
    /** Farthest from the origin first. */
    VertexSorting f_276450_ = centres -> IntStream.range(0, centres.length).boxed()
            .sorted(Comparator.comparingDouble(i -> -centres[i].lengthSquared()))
            .mapToInt(Integer::intValue).toArray();

    int[] sort(Vector3f[] centres);
}
