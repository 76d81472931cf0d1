// Stand-in for Minecraft: blending of new chunks with old terrain (the stand-in has none).
package net.minecraft.world.level.levelgen.blending;

public class Blender {
    private static final Blender EMPTY = new Blender();

    public static Blender m_190153_() { // empty
        return EMPTY;
    }
}
