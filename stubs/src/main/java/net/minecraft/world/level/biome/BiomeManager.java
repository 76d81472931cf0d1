// Stand-in for Minecraft: biome lookup handed to carvers (the stand-in's carvers take none).
package net.minecraft.world.level.biome;

public class BiomeManager {
}
