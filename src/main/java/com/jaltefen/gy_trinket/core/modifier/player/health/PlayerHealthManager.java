package com.jaltefen.gy_trinket.core.modifier.player.health;

import net.minecraft.server.level.ServerPlayer;

/** 玩家生命上限 —— 治疗不会使生命超过此值. */
public final class PlayerHealthManager {

    private PlayerHealthManager() {
    }

    /** Nothing in the mod lowers the cap below the player's maximum health. */
    public static double getPlayerHealthCap(ServerPlayer player) {
        // Read at each call, so it follows changes to the player's maximum health.
        return player.m_21233_();
    }
}
