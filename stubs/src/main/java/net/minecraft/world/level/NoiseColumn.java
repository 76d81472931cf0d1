// Stand-in for Minecraft: one column of block states from a chunk generator (nothing in the stand-in
// asks a generator for a column, so the states are not kept).
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

public final class NoiseColumn {
    public NoiseColumn(int minY, BlockState[] column) {
    }
}
