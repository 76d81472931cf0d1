/*
 * Resolves per-item turret tuning values for the "turret_module_items" mechanic set. The server
 * path is resolve and the client path is resolveClient. Both first compute a fallback with
 * fallbackFor, which asks MechanicValueDefs for the set's default and gives it the hard-coded
 * DEFAULT_ constant as that lookup's own fallback. That value then goes to DefsManager as the
 * result to use when the item has nothing of its own. getBuildTime and getBaseCount wrap the
 * server path with rounding and clamping for callers that need integers.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.jaltefen.gy_trinket.core.defs.DefsManager;
import com.jaltefen.gy_trinket.core.defs.MechanicValueDefs;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;

public final class TurretInstanceParams {
    /**
     * The mechanic set every lookup here uses; TurretManager matches an item's effective
     * special-mechanic sets against the same string literal, so the two must stay equal.
     */
    public static final String MECHANIC_SET = "turret_module_items";
    /**
     * Parameter keys; each one that fallbackFor recognises has a matching DEFAULT_ constant below.
     */
    public static final String KEY_BUILD_TIME = "build_time";
    public static final String KEY_BASE_HEALTH = "base_health";
    public static final String KEY_BASE_DAMAGE = "base_damage";
    public static final String KEY_BASE_COUNT = "base_count";
    public static final String KEY_ATTACK_INTERVAL = "attack_interval";
    public static final String KEY_ATTACK_RANGE = "attack_range";
    public static final String KEY_DEGEN_PER_SECOND = "degen_per_second";
    public static final String KEY_SHOTS_PER_BURST = "shots_per_burst";
    public static final String KEY_RELOAD_DURATION_SECONDS = "reload_duration_seconds";
    /**
     * These are passed as the fallback argument to MechanicValueDefs.defaultValueOf in
     * fallbackFor, so the default actually used depends on that lookup.
     */
    public static final double DEFAULT_BUILD_TIME = 600.0;
    public static final double DEFAULT_BASE_HEALTH = 30.0;
    public static final double DEFAULT_BASE_DAMAGE = 0.35;
    public static final double DEFAULT_BASE_COUNT = 1.0;
    public static final double DEFAULT_ATTACK_INTERVAL = 0.15384615384615385;
    public static final double DEFAULT_ATTACK_RANGE = 25.0;
    public static final double DEFAULT_DEGEN_PER_SECOND = 1.0;
    public static final double DEFAULT_SHOTS_PER_BURST = 64.0;
    public static final double DEFAULT_RELOAD_DURATION_SECONDS = 1.5;

    private TurretInstanceParams() {
    }

    public static double resolve(@Nullable MinecraftServer server, String itemId, String paramKey) {
        double fallback = fallbackFor(paramKey);
        return DefsManager.resolveMechanicValueForItem(server, itemId, MECHANIC_SET, paramKey, fallback);
    }

    public static double resolveClient(RegistryAccess ignored, String itemId, String paramKey) {
        double fallback = fallbackFor(paramKey);
        return DefsManager.clientResolveMechanicValueForItem(itemId, MECHANIC_SET, paramKey, fallback);
    }

    /**
     * Maps a key to its default with a switch; an unrecognised or misspelled key gets 0.0 as its
     * fallback instead of raising an error.
     */
    private static double fallbackFor(String paramKey) {
        return switch (paramKey) {
            case KEY_BUILD_TIME -> MechanicValueDefs.defaultValueOf(MECHANIC_SET, KEY_BUILD_TIME, DEFAULT_BUILD_TIME);
            case KEY_BASE_HEALTH -> MechanicValueDefs.defaultValueOf(MECHANIC_SET, KEY_BASE_HEALTH, DEFAULT_BASE_HEALTH);
            case KEY_BASE_DAMAGE -> MechanicValueDefs.defaultValueOf(MECHANIC_SET, KEY_BASE_DAMAGE, DEFAULT_BASE_DAMAGE);
            case KEY_BASE_COUNT -> MechanicValueDefs.defaultValueOf(MECHANIC_SET, KEY_BASE_COUNT, DEFAULT_BASE_COUNT);
            case KEY_ATTACK_INTERVAL -> MechanicValueDefs.defaultValueOf(MECHANIC_SET, KEY_ATTACK_INTERVAL, DEFAULT_ATTACK_INTERVAL);
            case KEY_ATTACK_RANGE -> MechanicValueDefs.defaultValueOf(MECHANIC_SET, KEY_ATTACK_RANGE, DEFAULT_ATTACK_RANGE);
            case KEY_DEGEN_PER_SECOND -> MechanicValueDefs.defaultValueOf(MECHANIC_SET, KEY_DEGEN_PER_SECOND, DEFAULT_DEGEN_PER_SECOND);
            case KEY_SHOTS_PER_BURST -> MechanicValueDefs.defaultValueOf(MECHANIC_SET, KEY_SHOTS_PER_BURST, DEFAULT_SHOTS_PER_BURST);
            case KEY_RELOAD_DURATION_SECONDS -> MechanicValueDefs.defaultValueOf(MECHANIC_SET, KEY_RELOAD_DURATION_SECONDS, DEFAULT_RELOAD_DURATION_SECONDS);
            default -> 0.0;
        };
    }

    /**
     * Rounds to the nearest integer, then floors at 1: 600.4 gives 600, and 0.3 gives 0, which is
     * raised to 1.
     */
    public static int getBuildTime(@Nullable MinecraftServer server, String itemId) {
        return Math.max(1, (int) Math.round(resolve(server, itemId, KEY_BUILD_TIME)));
    }

    /**
     * Truncates toward zero instead of rounding, then floors at 0: 2.9 gives 2, and -1.5 gives -1,
     * which is raised to 0.
     */
    public static int getBaseCount(@Nullable MinecraftServer server, String itemId) {
        return Math.max(0, (int) resolve(server, itemId, KEY_BASE_COUNT));
    }
}
