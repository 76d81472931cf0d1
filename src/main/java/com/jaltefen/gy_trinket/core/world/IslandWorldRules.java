package com.jaltefen.gy_trinket.core.world;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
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

    // Stops the day and weather cycles in the island dimension and fixes it at night with clear weather.
    private static void apply(ServerLevel level) {
        // Returns on null because the server lookup yields null when the island dimension isn't
        // loaded; every other dimension is left untouched.
        if (level == null || !level.m_46472_().equals(IslandTeleporter.ISLAND_DIMENSION)) {
            return;
        }
        MinecraftServer server = level.m_7654_();
        level.m_46469_().m_46170_(GameRules.f_46140_).m_46246_(false, server);
        level.m_46469_().m_46170_(GameRules.f_46150_).m_46246_(false, server);
        level.m_8615_(16000L);
        level.m_8606_(6000, 0, false, false);
    }
}
