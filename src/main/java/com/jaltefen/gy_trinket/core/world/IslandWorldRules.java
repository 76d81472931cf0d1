package com.jaltefen.gy_trinket.core.world;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "valtenex")
public final class IslandWorldRules {
    private IslandWorldRules() {
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // Client-side levels also fire this event; only server levels carry the game rules and
        // time that matter here.
        if (event.getLevel() instanceof ServerLevel level) {
            apply(level);
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Covers the island level when it loaded before this hook could act; applying twice is
        // harmless.
        apply(event.getServer().m_129880_(IslandTeleporter.ISLAND_DIMENSION));
    }

    // Sets the island dimension to night with clear weather; its dimension type's fixed time keeps the
    // night. Game rules are server-wide, so the day and weather cycles are left as they are.
    private static void apply(ServerLevel level) {
        // Returns on null because the server lookup yields null when the island dimension isn't
        // loaded; every other dimension is left untouched.
        if (level == null || !level.m_46472_().equals(IslandTeleporter.ISLAND_DIMENSION)) {
            return;
        }
        level.m_8615_(16000L);
        level.m_8606_(6000, 0, false, false);
    }
}
