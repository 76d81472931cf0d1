/*
 * Hands the player whose shield broke to event bus listeners; it has no cancel or result state of
 * its own.
 */
package com.jaltefen.gy_trinket.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** 护盾破碎事件 —— 玩家护盾降到 0 时由 ShieldManager 发布. */
public class ShieldBreakEvent extends Event
{
    private final Player player;

    public ShieldBreakEvent(Player player)
    {
        this.player = player;
    }

    public Player getPlayer() { return player; }
}
