// Stand-in for Minecraft: block access on the server side, tied to its server level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public interface ServerLevelAccessor extends BlockGetter, LevelHeightAccessor {
    boolean m_7731_(BlockPos pos, BlockState state, int flags); // setBlock

    ServerLevel m_6018_(); // getLevel
}
