// Stand-in for Minecraft: one cube of a part definition, baked against the texture size.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeDefinition {
    private final int texU;
    private final int texV;
    private final float x;
    private final float y;
    private final float z;
    private final float w;
    private final float h;
    private final float d;
    private final CubeDeformation grow;
    private final boolean mirror;

    CubeDefinition(int texU, int texV, float x, float y, float z, float w, float h, float d, CubeDeformation grow,
            boolean mirror) {
        this.texU = texU;
        this.texV = texV;
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        this.h = h;
        this.d = d;
        this.grow = grow;
        this.mirror = mirror;
    }

    /**
     * The texture size is used as given here, while the game's bake first multiplies it by the
     * cube's texture scale.
     */
    ModelPart.Cube bake(int texWidth, int texHeight) {
        return new ModelPart.Cube(texU, texV, x, y, z, w, h, d, grow.growX, grow.growY, grow.growZ, mirror,
                texWidth, texHeight);
    }
}
