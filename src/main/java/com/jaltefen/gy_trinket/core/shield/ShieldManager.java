package com.jaltefen.gy_trinket.core.shield;

import com.jaltefen.gy_trinket.event.ShieldBreakEvent;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 护盾管理器 —— 每个玩家一个护盾池 (当前值、上限、护盾实例);
 * 护盾从正值降到 0 时发布 ShieldBreakEvent.
 */
public final class ShieldManager {

    private static final Map<UUID, ShieldData> SHIELDS = new ConcurrentHashMap<>();

    private ShieldManager() {
    }

    public static double getCurrentShield(UUID playerUUID) {
        ShieldData data = SHIELDS.get(playerUUID);
        return data != null ? data.getCurrentShield() : 0.0;
    }

    public static double getMaxShield(UUID playerUUID) {
        ShieldData data = SHIELDS.get(playerUUID);
        return data != null ? data.getMaxShield() : 0.0;
    }

    /** The shield item instances the pool is made of; empty without a shield. */
    public static List<ShieldData.InstanceSnapshot> getInstances(UUID playerUUID) {
        ShieldData data = SHIELDS.get(playerUUID);
        // A null instance list reads as empty.
        return data != null && data.getInstances() != null ? data.getInstances() : List.of();
    }

    /** Sets the current shield, kept within [0, max]; a fall from above 0 to 0 breaks the shield. */
    public static void setCurrentShield(UUID playerUUID, double value) {
        ShieldData data = SHIELDS.get(playerUUID);
        // Without a pool nothing changes and no event fires, so addShield does nothing either.
        if (data == null) {
            return;
        }
        double before = data.getCurrentShield();
        data.setCurrentShield(value);
        // Compares the value read back after the set, so the stored, in-range value decides. 5
        // plus -8 ends at 0 and breaks the shield; one already at 0 fires nothing.
        if (before > 0.0 && data.getCurrentShield() <= 0.0) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            ServerPlayer player = server != null ? server.m_6846_().m_11259_(playerUUID) : null;
            // Posted only for an online player.
            if (player != null) {
                MinecraftForge.EVENT_BUS.post(new ShieldBreakEvent(player));
            }
        }
    }

    public static void addShield(UUID playerUUID, double amount) {
        setCurrentShield(playerUUID, getCurrentShield(playerUUID) + amount);
    }

    /**
     * Rebuilds the player's pool from its shield instances: a new pool starts full, an existing one
     * keeps its current value within the new maximum; no instances means no pool.
     */
    public static void updateShield(UUID playerUUID, double maxShield, List<ShieldData.InstanceSnapshot> instances) {
        // Empty instances drop the pool whatever maxShield is.
        if (instances.isEmpty()) {
            SHIELDS.remove(playerUUID);
            return;
        }
        ShieldData old = SHIELDS.get(playerUUID);
        double current = old != null ? old.getCurrentShield() : maxShield;
        // List.copyOf keeps later changes to the caller's list out of the pool and rejects null
        // elements.
        SHIELDS.put(playerUUID, new ShieldData(current, maxShield, List.copyOf(instances)));
    }

    public static void remove(UUID playerUUID) {
        SHIELDS.remove(playerUUID);
    }

    public static void clear() {
        SHIELDS.clear();
    }
}
