package com.jaltefen.gy_trinket.core.damage;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** 护盾受击方向 —— 记录每个玩家护盾最近一次受击的方向 (从护盾中心指向来袭处的单位向量). */
public final class ShieldParticleHandler {

    private static final Map<UUID, double[]> LAST_IMPACT_DIR = new ConcurrentHashMap<>();

    private ShieldParticleHandler() {
    }

    /** The last impact direction as {x, y, z}, or null when the shield was never hit. */
    public static double[] getLastImpactDir(UUID playerUUID) {
        double[] dir = LAST_IMPACT_DIR.get(playerUUID);
        // A copy, so callers cannot change the stored direction.
        return dir != null ? dir.clone() : null;
    }

    /** A zero vector carries no direction and is not recorded. */
    public static void recordImpact(UUID playerUUID, double dx, double dy, double dz) {
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The vector (3, 0, 4) has length 5 and is stored as (0.6, 0, 0.8).
        if (length > 1.0E-6) {
            LAST_IMPACT_DIR.put(playerUUID, new double[] {dx / length, dy / length, dz / length});
        }
    }

    public static void clear() {
        LAST_IMPACT_DIR.clear();
    }
}
