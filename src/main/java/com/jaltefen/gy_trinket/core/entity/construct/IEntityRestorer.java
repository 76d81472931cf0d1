package com.jaltefen.gy_trinket.core.entity.construct;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** 实体恢复器 —— 玩家重新进入时, 由保存的构造体数据重建其实体. */
public interface IEntityRestorer {

    /** The rebuilt entity, already added to the level; null when nothing could be restored. */
    @Nullable
    Entity restore(ServerPlayer player, ConstructData data, ServerLevel level);
}
