/*
 * Holds each player's upgrade experience in memory and turns it into a level by paying
 * ModLevelData's per-level costs in order. Each accepted addition rewrites the whole store to the
 * world file and then posts the change event. load replaces the memory from that file.
 */
package com.jaltefen.gy_trinket.core.level;

import com.jaltefen.gy_trinket.event.PlayerLightPointStoreChangedEvent;
import com.jaltefen.gy_trinket.valtenex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 光击点等级 —— 玩家累积的升级经验按 ModLevelData 的曲线折算为模组等级.
 * 经验存于世界 (world/valtenex/light_points.dat): 服务器启动时读入, 每次变化后写回并发布 PlayerLightPointStoreChangedEvent.
 */
public final class ModLevelManager {

    private static final Map<UUID, Integer> UPGRADE_EXP = new ConcurrentHashMap<>();

    private ModLevelManager() {
    }

    /** Non-positive amounts add nothing. */
    public static void addUpgradeExp(UUID playerUUID, int points) {
        if (points > 0) {
            // Summed as a long and capped, so the total stops at Integer.MAX_VALUE instead of
            // wrapping negative.
            UPGRADE_EXP.merge(playerUUID, points, (a, b) -> (int) Math.min(Integer.MAX_VALUE, (long) a + b));
            save();
            MinecraftForge.EVENT_BUS.post(new PlayerLightPointStoreChangedEvent(playerUUID));
        }
    }

    /** The highest level whose whole cost the player's upgrade experience covers. */
    public static int getModLevel(UUID playerUUID) {
        int exp = UPGRADE_EXP.getOrDefault(playerUUID, 0);
        int level = 0;
        // With 20 experience: level 0 costs 7, leaving 13; level 1 costs 9, leaving 4; level 2
        // costs 11, which 4 cannot pay, so the level is 2.
        while (exp >= ModLevelData.getXpNeededForNextLevel(level)) {
            exp -= ModLevelData.getXpNeededForNextLevel(level);
            level++;
        }
        return level;
    }

    public static void clear() {
        UPGRADE_EXP.clear();
    }

    private static File fileOf(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("valtenex").resolve("light_points.dat").toFile();
    }

    /** Reads the world's store in place of what was held. */
    public static void load(MinecraftServer server) {
        // Cleared first so no entries from an earlier world survive; a null root leaves the store
        // empty.
        UPGRADE_EXP.clear();
        try {
            CompoundTag root = NbtIo.m_128953_(fileOf(server));
            if (root != null) {
                for (String key : root.m_128431_()) {
                    UPGRADE_EXP.put(UUID.fromString(key), root.m_128451_(key));
                }
            }
        } catch (IOException e) {
            valtenex.LOGGER.error("Could not read light points", e);
        }
    }

    private static void save() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server nothing is written, though the memory keeps the new value.
        if (server == null) {
            return;
        }
        CompoundTag root = new CompoundTag();
        UPGRADE_EXP.forEach((uuid, exp) -> root.m_128405_(uuid.toString(), exp));
        File file = fileOf(server);
        try {
            // The folder is made first, as writing fails when it is missing.
            Files.createDirectories(file.toPath().getParent());
            NbtIo.m_128955_(root, file);
        } catch (IOException e) {
            // Failures are only logged; the memory still holds the values.
            valtenex.LOGGER.error("Could not save light points", e);
        }
    }
}
