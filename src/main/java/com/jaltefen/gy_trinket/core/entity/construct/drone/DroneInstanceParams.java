/*
 * Resolves per-item numeric drone parameters from the "drone_module_items" mechanic set, with a
 * fallback per key for when no value is defined. resolve looks values up through the server and
 * resolveClient through client-side data; both compute the fallback first. getBuildTime and
 * getBaseCount truncate the result to int and clamp it.
 */
package com.jaltefen.gy_trinket.core.entity.construct.drone;

import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.defs.DefsManager;
import com.jaltefen.gy_trinket.core.defs.MechanicValueDefs;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

public final class DroneInstanceParams {
    /**
     * Every lookup in this class uses this set name, so values defined under any other set are
     * never seen here.
     */
    public static final String MECHANIC_SET = "drone_module_items";

    public static final String KEY_BUILD_TIME = "build_time";
    public static final String KEY_BASE_HEALTH = "base_health";
    public static final String KEY_BASE_DAMAGE = "base_damage";
    public static final String KEY_BASE_COUNT = "base_count";
    public static final String KEY_ATTACK_INTERVAL = "attack_interval";
    public static final String KEY_MOVE_SPEED = "move_speed_multiplier";
    public static final String KEY_ATTACK_RANGE = "attack_range";
    public static final String KEY_TARGET_RANGE = "target_range";

    private static final double DEFAULT_BUILD_TIME = 100.0;

    private DroneInstanceParams() {
    }

    public static double resolve(@Nullable MinecraftServer server, String itemId, String paramKey) {
        double fallback = fallbackFor(paramKey);
        return DefsManager.resolveMechanicValueForItem(server, itemId, MECHANIC_SET, paramKey, fallback);
    }

    public static double resolveClient(String itemId, String paramKey) {
        double fallback = fallbackFor(paramKey);
        return DefsManager.clientResolveMechanicValueForItem(itemId, MECHANIC_SET, paramKey, fallback);
    }

    private static double fallbackFor(String paramKey) {
        return switch (paramKey) {
            case KEY_BUILD_TIME -> DEFAULT_BUILD_TIME;
            case KEY_BASE_HEALTH ->
                    MechanicValueDefs.defaultValueOf(MECHANIC_SET, KEY_BASE_HEALTH, 5.0);
            case KEY_BASE_DAMAGE ->
                    MechanicValueDefs.defaultValueOf(MECHANIC_SET, KEY_BASE_DAMAGE, 0.3);
            // Read from Config on each call, so a changed config value shows up as the fallback
            // without a restart of this class.
            case KEY_BASE_COUNT -> Config.getDroneMaxCount();
            case KEY_ATTACK_INTERVAL -> 0.0;
            case KEY_MOVE_SPEED -> 1.0;
            case KEY_ATTACK_RANGE -> 0.0;
            case KEY_TARGET_RANGE -> 0.0;
            // Unknown or misspelt keys do not fail; they quietly resolve to 0.0 unless a value is
            // defined for them.
            default -> 0.0;
        };
    }

    public static int getBuildTime(MinecraftServer server, String itemId) {
        // The cast truncates toward zero and the clamp keeps at least 1: 0.9 gives 0 then 1, and
        // -5 gives 1.
        return Math.max(1, (int) resolve(server, itemId, KEY_BUILD_TIME));
    }

    public static int getBaseCount(MinecraftServer server, String itemId) {
        // Zero is allowed here: 2.7 gives 2, and -2 gives 0.
        return Math.max(0, (int) resolve(server, itemId, KEY_BASE_COUNT));
    }
}
