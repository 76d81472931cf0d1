// Stand-in for Minecraft: a kind of structure, known by the codec its data decodes with.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

public interface StructureType<S extends Structure> {
    Codec<S> m_226884_(); // codec
}
