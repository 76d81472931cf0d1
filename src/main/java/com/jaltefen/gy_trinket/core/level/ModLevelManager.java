package com.jaltefen.gy_trinket.core.level;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** 光击点等级 —— 玩家累积的升级经验按 ModLevelData 的曲线折算为模组等级. */
public final class ModLevelManager {

    private static final Map<UUID, Integer> UPGRADE_EXP = new ConcurrentHashMap<>();

    private ModLevelManager() {
    }

    /** Non-positive amounts add nothing. */
    public static void addUpgradeExp(UUID playerUUID, int points) {
        if (points > 0) {
            UPGRADE_EXP.merge(playerUUID, points, (a, b) -> (int) Math.min(Integer.MAX_VALUE, (long) a + b));
        }
    }

    /** The highest level whose whole cost the player's upgrade experience covers. */
    public static int getModLevel(UUID playerUUID) {
        int exp = UPGRADE_EXP.getOrDefault(playerUUID, 0);
        int level = 0;
        while (exp >= ModLevelData.getXpNeededForNextLevel(level)) {
            exp -= ModLevelData.getXpNeededForNextLevel(level);
            level++;
        }
        return level;
    }

    public static void clear() {
        UPGRADE_EXP.clear();
    }
}
