/*
 * Holds an empty deferred register for blocks in the "valtenex" namespace. Blocks added to it
 * exist only after the register is attached to the mod bus.
 */
package com.jaltefen.gy_trinket.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** 方块注册表 —— 目前模组没有自己的方块, 故无条目. */
public final class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "valtenex");

    /**
     * Static holder only: it cannot be created.
     */
    private ModBlocks() {}
}
