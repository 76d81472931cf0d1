/*
 * Holds an empty deferred register for block entity types in the "valtenex" namespace. Entries
 * added to it take effect only once it is attached to the mod bus.
 */
package com.jaltefen.gy_trinket.blocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** 方块实体注册表 —— 目前模组没有自己的方块实体, 故无条目. */
public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "valtenex");

    /**
     * Static holder only: the private constructor keeps it from being created.
     */
    private ModBlockEntities() {}
}
