package com.jaltefen.gy_trinket.core.entity.construct;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** 实体恢复器 —— 玩家重新进入时, 由保存的构造体数据重建其实体. */
public interface IEntityRestorer {

    /** The rebuilt entity, already added to the level; null when nothing could be restored. */
    @Nullable
    Entity restore(ServerPlayer player, ConstructData data, ServerLevel level);

    /**
     * Puts a rebuilt construct at its saved spot when the player is in the saved dimension (else
     * the given height above the player), with its saved share of the refreshed maximum health,
     * adds it to the level and points the record at it.
     */
    static Entity place(AbstractConstructEntity entity, ServerPlayer player, ConstructData data, ServerLevel level,
                        double heightAbovePlayer) {
        // The level key as text, compared with the saved dimension.
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        // The saved spot is used only if one was saved and the player is in that dimension.
        Vec3 pos = data.hasPosition() && data.getDimension().equals(dimension)
                ? new Vec3(data.getPosX(), data.getPosY(), data.getPosZ())
                : player.m_20182_().m_82520_(0.0D, heightAbovePlayer, 0.0D);
        entity.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        // Refresh before setting health so the ratio applies to the new maximum: 40 max at 0.5
        // gives 20.
        entity.refreshConstructAttributes();
        entity.m_21153_((float) (entity.m_21233_() * data.getHealthRatio()));
        level.m_7967_(entity);
        // The record now names the new entity's UUID.
        data.setEntityUUID(entity.m_20148_());
        return entity;
    }
}
