// Stand-in for Minecraft: what the camera is inside, which picks the kind of fog drawn.
package net.minecraft.world.level.material;

public enum FogType {
    LAVA,
    WATER,
    POWDER_SNOW,
    NONE
}
