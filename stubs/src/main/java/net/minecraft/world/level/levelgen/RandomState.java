// Stand-in for Minecraft: a level's seeded randomness for generation, with one positional random
// factory per name.
package net.minecraft.world.level.levelgen;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public final class RandomState {
    private final PositionalRandomFactory random;
    private final Map<ResourceLocation, PositionalRandomFactory> factories = new ConcurrentHashMap<>();

    private RandomState(long seed) {
        // Always Xoroshiro; Minecraft's noise settings may pick the legacy source.
        this.random = new XoroshiroRandomSource(seed).forkPositional();
    }

    /** Stand-in: create(seed). */
    public static RandomState create(long seed) {
        return new RandomState(seed);
    }

    /** getOrCreateRandomFactory */
    public PositionalRandomFactory m_224565_(ResourceLocation name) {
        return factories.computeIfAbsent(name,
                n -> ((XoroshiroRandomSource) random.fromHashOf(n.toString())).forkPositional());
    }
}
