/*
 * Keeps a count of armor layers for each player in a map held by one shared instance. Each
 * player's cap is their adaptive_armor attribute, read through AttributeManager on every call.
 * addArmorLayers shifts the count and clamps it to 0..cap. calculateDamageReduction turns the
 * count into a fraction at 1% per layer, so 30 layers give 0.30. Counts stay until clear() empties
 * the whole map.
 */
package com.jaltefen.gy_trinket.core.damage;

import com.jaltefen.gy_trinket.core.attribute.AttributeManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * 自适应装甲 —— 属性 adaptive_armor 为层数上限 (大于 0 即拥有);
 * 玩家自损积攒层数, 每层减伤 1%.
 */
public final class AdaptiveArmorManager {

    private static final String ATTRIBUTE = "adaptive_armor";
    private static final double REDUCTION_PER_LAYER = 0.01;

    private static final AdaptiveArmorManager INSTANCE = new AdaptiveArmorManager();

    private final Map<UUID, Double> layers = new ConcurrentHashMap<>();

    private AdaptiveArmorManager() {
    }

    public static AdaptiveArmorManager getInstance() {
        return INSTANCE;
    }

    public boolean hasAdaptiveArmor(Player player) {
        return maxLayers(player) > 0.0;
    }

    /** Layers never go below 0 nor above the attribute's cap. */
    public void addArmorLayers(Player player, double amount) {
        double cap = maxLayers(player);
        layers.compute(player.m_20148_(), (k, v) -> Math.max(0.0, Math.min(cap, (v == null ? 0.0 : v) + amount)));
    }

    /** The fraction of damage the layers take away, 0 to 1. */
    public double calculateDamageReduction(Player player) {
        // Stored layers are clamped again to the current cap, since the attribute may have dropped
        // after they were added; with a cap of 10 and 25 stored, only 10 count, giving 0.10.
        double current = Math.min(layers.getOrDefault(player.m_20148_(), 0.0), maxLayers(player));
        return Math.max(0.0, Math.min(1.0, current * REDUCTION_PER_LAYER));
    }

    public void clear() {
        layers.clear();
    }

    private static double maxLayers(Player player) {
        return AttributeManager.getPlayerAttribute(player.m_20148_(), ATTRIBUTE);
    }
}
