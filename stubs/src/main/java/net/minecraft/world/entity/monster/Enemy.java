// Stand-in for Minecraft: the marker of hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
