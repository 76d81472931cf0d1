/*
 * Player event that carries only a player UUID; the base event gets no player, so listeners
 * identify the player through getPlayerUUID.
 */
package com.jaltefen.gy_trinket.event;

import java.util.UUID;

import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerLightPointStoreChangedEvent extends PlayerEvent
{
    private final UUID playerUUID;

    public PlayerLightPointStoreChangedEvent(UUID playerUUID)
    {
        super(null);
        this.playerUUID = playerUUID;
    }

    public UUID getPlayerUUID() { return playerUUID; }
}
