// Stand-in for Minecraft: a chunk storing block states in 16-high sections, heightmaps, and the
// structure starts and references generation gives it.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class ChunkAccess implements LevelHeightAccessor {
    private final ChunkPos pos;
    private final int minY;
    private final int height;
    private final BlockState[][] sections;
    private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    private final Map<Structure, StructureStart> starts = new HashMap<>();
    private final Map<Structure, Set<Long>> references = new HashMap<>();
    private ChunkStatus status = ChunkStatus.STRUCTURE_STARTS;

    public ChunkAccess(ChunkPos pos, LevelHeightAccessor level) {
        this.pos = pos;
        this.minY = level.m_141937_();
        this.height = level.m_141928_();
        this.sections = new BlockState[(height + 15) >> 4][];
    }

    public ChunkPos m_7697_() { // getPos
        return pos;
    }

    @Override
    public int m_141928_() {
        return height;
    }

    @Override
    public int m_141937_() {
        return minY;
    }

    public LevelHeightAccessor m_183618_() { // getHeightAccessorForGeneration
        return this;
    }

    public BlockState m_8055_(BlockPos p) { // getBlockState
        int y = p.m_123342_();
        if (m_151562_(y)) {
            return Blocks.f_50016_.m_49966_();
        }
        BlockState[] section = sections[(y - minY) >> 4];
        BlockState state = section == null ? null : section[index(p.m_123341_(), y, p.m_123343_())];
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /** Stand-in: the state set at a position, or null where nothing was ever set. */
    public BlockState storedState(BlockPos p) {
        int y = p.m_123342_();
        BlockState[] section = m_151562_(y) ? null : sections[(y - minY) >> 4];
        return section == null ? null : section[index(p.m_123341_(), y, p.m_123343_())];
    }

    /** setBlockState: returns the state that was there, or null if nothing changed. */
    public BlockState m_6978_(BlockPos p, BlockState state, boolean moved) {
        // The moved flag is ignored here, unlike Minecraft's level chunks, which pass it on to the
        // block's placement and removal hooks.
        int y = p.m_123342_();
        if (m_151562_(y)) {
            return null;
        }
        int s = (y - minY) >> 4;
        if (sections[s] == null) {
            sections[s] = new BlockState[4096];
        }
        int i = index(p.m_123341_(), y, p.m_123343_());
        BlockState old = sections[s][i];
        if (old == state) {
            return null;
        }
        sections[s][i] = state;
        for (Heightmap map : heightmaps.values()) {
            map.m_64249_(p.m_123341_() & 15, y, p.m_123343_() & 15, state);
        }
        return old == null ? Blocks.f_50016_.m_49966_() : old;
    }

    private int index(int x, int y, int z) {
        return ((y - minY) & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    /** getOrCreateHeightmapUnprimed */
    public Heightmap m_6005_(Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t));
    }

    /** getHeight(type, x, z): the y of the highest block the type counts, from a primed heightmap. */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        Heightmap map = heightmaps.get(type);
        if (map == null) {
            Heightmap.m_64256_(this, Set.of(type));
            map = heightmaps.get(type);
        }
        return map.m_64242_(x & 15, z & 15) - 1;
    }

    public ChunkStatus getStatus() {
        return status;
    }

    public void setStatus(ChunkStatus status) {
        this.status = status;
    }

    public StructureStart getStartForStructure(Structure structure) {
        return starts.get(structure);
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        starts.put(structure, start);
    }

    /**
     * This hands out the live map, so callers can change it, unlike Minecraft, which returns an
     * unmodifiable view.
     */
    public Map<Structure, StructureStart> getAllStarts() {
        return starts;
    }

    public Set<Long> getReferencesForStructure(Structure structure) {
        return references.getOrDefault(structure, Set.of());
    }

    public void addReferenceForStructure(Structure structure, long chunk) {
        references.computeIfAbsent(structure, s -> new HashSet<>()).add(chunk);
    }
}
