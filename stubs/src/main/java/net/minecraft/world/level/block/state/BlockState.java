// Stand-in for Minecraft: a block's state (only default states: no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block owner;

    public BlockState(Block owner) {
        this.owner = owner;
    }

    public Block m_60734_() { // getBlock
        return owner;
    }

    public boolean m_60713_(Block block) { // is
        return owner == block;
    }

    public boolean m_60795_() { // isAir
        return owner.isAirBlock();
    }

    public boolean m_247087_() { // canBeReplaced (air and liquids)
        return owner.isAirBlock() || owner.isLiquidBlock();
    }

    public boolean m_278721_() { // liquid
        return owner.isLiquidBlock();
    }

    public boolean m_155947_() { // hasBlockEntity
        return owner.hasBlockEntity();
    }

    public float m_60800_(BlockGetter level, BlockPos pos) { // getDestroySpeed
        return owner.destroyTime();
    }

    /** Whether entities collide with this state (a full cube unless air or liquid). */
    public boolean blocksMotion() {
        return !owner.isAirBlock() && !owner.isLiquidBlock();
    }

    @Override
    public String toString() {
        return owner.toString();
    }
}
