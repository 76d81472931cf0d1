package com.jaltefen.gy_trinket.core.ghost_fuselage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 幽灵战机客户端数据 —— 客户端按实体 id 保存的隐身进度 (0..1); 本构建中没有写入它的隐身来源. */
public final class GhostFuselageClientData {

    private static final Map<Integer, Float> STEALTH_PROGRESS = new ConcurrentHashMap<>();

    private GhostFuselageClientData() {
    }

    /** 0 when the entity is not stealthed or unknown. */
    public static float getStealthProgress(int entityId) {
        return STEALTH_PROGRESS.getOrDefault(entityId, 0.0F);
    }

    /** Values are kept within 0..1; 0 forgets the entity. */
    public static void setStealthProgress(int entityId, float progress) {
        // 1.5 becomes 1 and -0.2 becomes 0.
        float p = Math.max(0.0F, Math.min(1.0F, progress));
        // Removing instead of storing 0 keeps the map to stealthed entities; reads still give 0.
        if (p <= 0.0F) {
            STEALTH_PROGRESS.remove(entityId);
        } else {
            STEALTH_PROGRESS.put(entityId, p);
        }
    }

    public static void remove(int entityId) {
        STEALTH_PROGRESS.remove(entityId);
    }

    public static void clear() {
        STEALTH_PROGRESS.clear();
    }
}
