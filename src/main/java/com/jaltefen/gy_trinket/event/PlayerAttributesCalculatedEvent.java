/*
 * Carries the UUID and ServerPlayer of a player whose attributes were just recalculated, for
 * listeners such as ShieldTypeManager that rebuild per-player state from equipped items.
 */
package com.jaltefen.gy_trinket.event;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/** 玩家属性重算完成事件 —— 登录时与装备变化时由 AttributeManager 发布. */
public class PlayerAttributesCalculatedEvent extends Event
{
    private final UUID playerUUID;
    private final ServerPlayer player;

    public PlayerAttributesCalculatedEvent(UUID playerUUID, ServerPlayer player)
    {
        this.playerUUID = playerUUID;
        this.player = player;
    }

    public UUID getPlayerUUID() { return playerUUID; }

    /** The online player whose attributes were recalculated. */
    public ServerPlayer getPlayer() { return player; }
}
