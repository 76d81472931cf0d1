package com.jaltefen.gy_trinket.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

/** 护盾待机粒子计时 —— 记录每个玩家待机计时的起点 (服务端 tick). */
public final class ShieldIdleParticleEvent
{
    /**
     * Entries stay until clear(); nothing here removes a single player.
     */
    private static final Map<UUID, Integer> IDLE_SINCE = new ConcurrentHashMap<>();

    private ShieldIdleParticleEvent() { }

    /** Starts the player's idle time again from the current server tick. */
    public static void resetIdleTimer(UUID playerUUID)
    {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Without a running server, the start is recorded as tick 0.
        IDLE_SINCE.put(playerUUID, server != null ? server.m_129921_() : 0);
    }

    public static void clear()
    {
        IDLE_SINCE.clear();
    }
}
