/*
 * Keeps the ids in the threat_excluded_entities entity set, together with the EntityType objects
 * they resolve to, in one immutable snapshot. reload() replaces that snapshot, and the two
 * contains overloads query it.
 */
package com.jaltefen.gy_trinket.core.defs;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/** Cached view of entity ids excluded from threat handling. */
public final class ThreatExclusions {
    /**
     * The ids and types sets are swapped together as one object, so readers never mix the sets
     * from two different reloads.
     */
    private static volatile Snapshot current = new Snapshot(Set.of(), Set.of());

    private ThreatExclusions() {}

    public static void reload() {
        Set<String> ids = Set.copyOf(DefsManager.getEntitySet("threat_excluded_entities"));
        Set<EntityType<?>> types = new HashSet<>(ids.size());
        for (String id : ids) {
            ResourceLocation key = ResourceLocation.m_135820_(id);
            // An id that yields no key, or no registry entry, is left out of types but stays in
            // ids.
            if (key != null) {
                BuiltInRegistries.f_256780_.m_6612_(key).ifPresent(types::add);
            }
        }
        // Publishes the new snapshot with a single volatile write, only after both sets are fully
        // built.
        current = new Snapshot(ids, Set.copyOf(types));
    }

    public static boolean contains(EntityType<?> type) {
        return current.types().contains(type);
    }

    public static boolean contains(String id) {
        // The null check is needed because sets made by Set.copyOf throw NullPointerException on
        // contains(null).
        return id != null && current.ids().contains(id);
    }

    private record Snapshot(Set<String> ids, Set<EntityType<?>> types) {}
}
