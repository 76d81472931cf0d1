// Stand-in for Minecraft: the two kinds of light a position is lit by.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
