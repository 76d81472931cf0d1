// Stand-in for Minecraft: the chunk being generated, as a level; reads elsewhere see the level's
// generated chunks (air where none is), writes elsewhere are dropped.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkAccess center;

    public WorldGenRegion(ServerLevel level, ChunkAccess center) {
        this.level = level;
        this.center = center;
    }

    private boolean inCenter(BlockPos pos) {
        return pos.m_123341_() >> 4 == center.m_7697_().f_45578_ && pos.m_123343_() >> 4 == center.m_7697_().f_45579_;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (inCenter(pos)) {
            return center.m_8055_(pos);
        }
        ChunkAccess other = level.generatedChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return other != null ? other.m_8055_(pos) : Blocks.f_50016_.m_49966_();
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Only the center chunk takes writes here, while Minecraft's region also lets generation
        // write into neighbouring chunks within its write radius.
        return inCenter(pos) && center.m_6978_(pos, state, false) != null;
    }

    @Override
    public long m_7328_() {
        return level.m_7328_();
    }

    @Override
    public RegistryAccess m_9598_() {
        return level.m_9598_();
    }

    @Override
    public int m_141928_() {
        return level.m_141928_();
    }

    @Override
    public int m_141937_() {
        return level.m_141937_();
    }
}
