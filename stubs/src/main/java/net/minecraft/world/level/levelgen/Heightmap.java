// Stand-in for Minecraft: per-column heights of a chunk (one above the highest block a type counts).
package net.minecraft.world.level.levelgen;

import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
    private final ChunkAccess chunk;
    private final Types type;
    private final int[] heights = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        java.util.Arrays.fill(heights, chunk.m_141937_());
    }

    /** primeHeightmaps: computes the given types for every column of the chunk. */
    public static void m_64256_(ChunkAccess chunk, Set<Types> types) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (Types type : types) {
            Heightmap map = chunk.m_6005_(type);
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int y = chunk.m_151558_() - 1;
                    while (y >= chunk.m_141937_()
                            && !type.isOpaque.test(chunk.m_8055_(pos.m_122178_(chunk.m_7697_().m_45604_() + x, y,
                                    chunk.m_7697_().m_45605_() + z)))) {
                        y--;
                    }
                    map.heights[x + z * 16] = y + 1;
                }
            }
        }
    }

    /** update: a block at local x, z and world y changed to the given state. */
    public boolean m_64249_(int x, int y, int z, BlockState state) {
        int i = x + z * 16;
        int top = heights[i];
        if (y < top - 1) {
            return false;
        }
        if (type.isOpaque.test(state)) {
            if (y >= top) {
                heights[i] = y + 1;
                return true;
            }
            return false;
        }
        if (y == top - 1) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            int wy = y - 1;
            while (wy >= chunk.m_141937_() && !type.isOpaque.test(chunk.m_8055_(
                    pos.m_122178_(chunk.m_7697_().m_45604_() + x, wy, chunk.m_7697_().m_45605_() + z)))) {
                wy--;
            }
            heights[i] = wy + 1;
            return true;
        }
        return false;
    }

    /** getFirstAvailable: the lowest y above every counted block of the column (local x, z). */
    public int m_64242_(int x, int z) {
        return heights[x + z * 16];
    }

    public enum Types {
        WORLD_SURFACE_WG(state -> !state.m_60795_()),
        WORLD_SURFACE(state -> !state.m_60795_()),
        OCEAN_FLOOR_WG(BlockState::blocksMotion),
        OCEAN_FLOOR(BlockState::blocksMotion),
        MOTION_BLOCKING(state -> state.blocksMotion() || state.m_278721_()),
        /**
         * Leaves count here too, unlike Minecraft, where this type leaves them out.
         */
        MOTION_BLOCKING_NO_LEAVES(state -> state.blocksMotion() || state.m_278721_());

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        /** Whether the heightmap counts a state. */
        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}
