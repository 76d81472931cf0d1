package com.jaltefen.gy_trinket.core.defs;

import java.util.Map;

/** 机制数值定义 —— 各机制组 (set) 已登记的数值键及其默认值. */
public final class MechanicValueDefs {
    /** set -> key -> default; the keys each mechanic set's code reads. */
    private static final Map<String, Map<String, Double>> DEFAULTS = Map.of(
            "turret_module_items", Map.of(
                    "build_time", 600.0,
                    "base_health", 30.0,
                    "base_damage", 0.35,
                    "base_count", 1.0,
                    "attack_interval", 0.15384615384615385,
                    "attack_range", 25.0,
                    "degen_per_second", 1.0,
                    "shots_per_burst", 64.0,
                    "reload_duration_seconds", 1.5),
            "turret_point_defense_items", Map.of(
                    "health_per_level", 0.02,
                    "heal_radius", 5.0,
                    "health_regen_per_second", 0.6,
                    "shield_regen_per_second", 0.6,
                    "shield_power_bonus", 0.3,
                    "shield_radius_bonus", 0.3),
            "turret_war_machine_items", Map.of(
                    "fire_rate_per_level", 0.02,
                    "rotation_speed_per_level", 0.02,
                    "missile_interval_ticks", 80.0,
                    "missile_base_pairs", 1.0,
                    "missile_levels_per_pair", 4.0,
                    "missile_max_pairs", 15.0,
                    "missile_damage_ratio", 1.0,
                    "missile_blast_radius", 2.2),
            "turret_counter_artillery_items", Map.of(
                    "intercept_efficiency", 3.0,
                    "fallback_projectile_damage", 2.0,
                    "intercept_hitbox_inflate", 0.45,
                    "intercept_priority_range", 16.0),
            "drone_module_items", Map.of(
                    "base_health", 5.0,
                    "base_damage", 0.3));

    private MechanicValueDefs() {
    }

    /** The registered default for (set, key), else the fallback. */
    public static double defaultValueOf(String set, String key, double fallback) {
        Double value = DEFAULTS.getOrDefault(set, Map.of()).get(key);
        return value != null ? value : fallback;
    }
}
