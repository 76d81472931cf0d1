package com.jaltefen.gy_trinket.core.level;

/** 等级经验曲线 —— 与原版经验等级相同: 每升一级所需经验随等级增长. */
public final class ModLevelData {

    private ModLevelData() {
    }

    /** Experience needed to go from the given level to the next one. */
    public static int getXpNeededForNextLevel(int level) {
        // Three pieces: level 0 needs 7, 14 needs 35, 15 needs 37, 30 needs 112.
        if (level >= 30) {
            return 112 + (level - 30) * 9;
        }
        return level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    /** Experience worth the given number of levels counted up from currentLevel. */
    public static int getXpForLevels(int currentLevel, int levels) {
        int xp = 0;
        for (int i = 0; i < levels; i++) {
            // A negative start counts from 0, and levels of 0 or less give 0. From 0, two levels
            // cost 7 + 9 = 16.
            xp += getXpNeededForNextLevel(Math.max(0, currentLevel) + i);
        }
        return xp;
    }
}
