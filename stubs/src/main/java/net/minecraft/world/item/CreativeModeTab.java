// Stand-in for Minecraft: a creative inventory tab (the type of its registry).
package net.minecraft.world.item;

public class CreativeModeTab {
}
