// Stand-in for Minecraft: makes a random source for each block position (and for each name).
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public interface PositionalRandomFactory {
    RandomSource m_213715_(int x, int y, int z); // at

    /** Stand-in: a source seeded from the hash of a name (vanilla fromHashOf). */
    RandomSource fromHashOf(String name);
}
