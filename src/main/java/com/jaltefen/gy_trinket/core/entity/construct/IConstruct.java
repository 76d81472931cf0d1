package com.jaltefen.gy_trinket.core.entity.construct;

import java.util.UUID;

import javax.annotation.Nullable;

/** 构造体 —— 一次建造的产物: 生成自身实体, 并给出要为玩家保存的数据. */
public interface IConstruct {

    /** Puts the construct's entity into the world (server side only). */
    void spawn();

    /** The spawned entity's UUID; null until an entity exists. */
    @Nullable
    UUID getEntityUUID();

    /** The data saved for the player about the construct whose entity has this UUID. */
    ConstructData createData(UUID entityUUID);
}
