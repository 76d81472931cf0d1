// Stand-in for Minecraft: a block type with the properties the mod reads (air, liquid, block entity, hardness).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String id;
    private final float destroyTime;
    private final boolean air;
    private final boolean liquid;
    private final boolean blockEntity;
    private final BlockState defaultState;

    public Block(String id, float destroyTime, boolean air, boolean liquid, boolean blockEntity) {
        this.id = id;
        this.destroyTime = destroyTime;
        this.air = air;
        this.liquid = liquid;
        this.blockEntity = blockEntity;
        this.defaultState = new BlockState(this);
        // Stand-in: vanilla's blocks are in the block registry by id, as its bootstrap puts them.
        net.minecraft.core.registries.BuiltInRegistries.f_256975_.register(new net.minecraft.resources.ResourceLocation(id), this);
    }

    public BlockState m_49966_() { // defaultBlockState
        return defaultState;
    }

    public float destroyTime() {
        return destroyTime;
    }

    public boolean isAirBlock() {
        return air;
    }

    public boolean isLiquidBlock() {
        return liquid;
    }

    public boolean hasBlockEntity() {
        return blockEntity;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
