// Stand-in for Minecraft: a level's structure starts, found through the references chunks hold.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final Function<ChunkPos, ChunkAccess> chunks;
    private final boolean generateStructures;

    /** Stand-in: over a level's chunks (at least with their starts made), and the world option. */
    public StructureManager(Function<ChunkPos, ChunkAccess> chunks, boolean generateStructures) {
        this.chunks = chunks;
        this.generateStructures = generateStructures;
    }

    public boolean m_220467_() { // shouldGenerateStructures
        return generateStructures;
    }

    /** startsForStructure: the valid starts of a structure that the section's chunk references. */
    public List<StructureStart> m_220504_(SectionPos section, Structure structure) {
        ChunkAccess chunk = chunks.apply(new ChunkPos(section.m_123229_() >> 4, section.m_123239_() >> 4));
        List<StructureStart> out = new ArrayList<>();
        for (long ref : chunk.getReferencesForStructure(structure)) {
            StructureStart start = chunks.apply(new ChunkPos((int) ref, (int) (ref >> 32))).getStartForStructure(structure);
            if (start != null && start.m_73603_()) {
                out.add(start);
            }
        }
        return out;
    }
}
