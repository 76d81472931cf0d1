// Stand-in for Minecraft: builds the cube list of a part, each cube with its texture offset.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;

    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    public CubeListBuilder m_171514_(int x, int y) {
        this.xTexOffs = x;
        this.yTexOffs = y;
        return this;
    }

    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        // Cubes are never mirrored here, while the game's builder passes on the mirror flag that
        // its mirror() call sets.
        cubes.add(new CubeDefinition(xTexOffs, yTexOffs, x, y, z, w, h, d, grow, false));
        return this;
    }

    List<CubeDefinition> getCubes() {
        return List.copyOf(cubes);
    }
}
