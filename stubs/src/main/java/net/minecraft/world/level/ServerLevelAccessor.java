// Stand-in for Minecraft: block access on the server side.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface ServerLevelAccessor extends BlockGetter, LevelHeightAccessor {
    boolean m_7731_(BlockPos pos, BlockState state, int flags); // setBlock
}
