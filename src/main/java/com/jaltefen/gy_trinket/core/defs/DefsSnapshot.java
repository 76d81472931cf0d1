/*
 * Collects loaded definitions in a mutable Builder whose package-visible collections are filled
 * directly, and build() turns them into a snapshot whose fields are read-only copies. Maps holding
 * collections pass each value through DefinitionIndex.freeze with a matching copier. Plain maps go
 * through freezeMap, and top-level lists and sets through List.copyOf or Set.copyOf. finalModules
 * is the only derived field, and it is computed from the frozen moduleTrees after the copying is
 * done.
 */
package com.jaltefen.gy_trinket.core.defs;

import com.valtenex.shared.defs.DefinitionIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holder inmutable de las definiciones cargadas, construido a partir de un
 * {@link Builder}.
 *
 * <p>Los sets/listas individuales son read-only; consumers pueden iterarlos
 * directamente sin copiar.
 */
final class DefsSnapshot {
    /** Snapshot vacío. */
    static final DefsSnapshot EMPTY = new Builder().build();

    /**
     * Each field is assigned once in the constructor, and classes in the package read it directly
     * without a getter.
     */
    final Map<String, Set<String>>                    itemSets;
    final Map<String, Set<String>>                    entitySets;
    final Set<String>                                 specialMechanicItems;
    final Map<String, List<String>>                   specialMechanicSets;
    final Map<String, Boolean>                        shieldTypes;
    final Map<String, Map<String, DefsManager.ParamValue>> shieldTypeParamDefaults;
    final Map<String, List<String>>                   itemShieldTypes;
    final List<DefsManager.AttributeEntry>            attributeDefs;
    final Map<String, Set<String>>                    disableTargets;
    final Map<String, Set<String>>                    dependencies;
    final Map<String, Set<String>>                    disableCategories;
    final Map<String, List<List<String>>>             dependenciesAll;
    /**
     * Keeps the insertion order of the builder's LinkedHashMap, so finalModules receives the tree
     * values in the order they were loaded.
     */
    final Map<String, DefsManager.ModuleTreeDef>      moduleTrees;
    final Map<String, List<String>>                   upgradePaths;
    final List<DefsManager.TooltipRuleDef>            tooltipRules;
    final Map<String, DefsManager.ItemDefinition>     itemDefinitions;
    final Set<String>                                 itemDataPackIds;
    /**
     * Derived rather than copied, because the Builder has no matching field.
     */
    final Map<String, Set<String>>                    finalModules;

    /**
     * Copies every builder collection at construction, so a loader that keeps adding to the
     * Builder afterwards does not change the top level of this snapshot.
     */
    private DefsSnapshot(Builder data) {
        // Set.copyOf and List.copyOf reject null elements, so a null added by a loader fails here
        // with NullPointerException rather than later. Duplicate elements are collapsed.
        this.itemSets = DefinitionIndex.freeze(data.itemSets, Set::copyOf);
        this.entitySets = DefinitionIndex.freeze(data.entitySets, Set::copyOf);
        this.specialMechanicItems = Set.copyOf(data.specialMechanicItems);
        this.specialMechanicSets = DefinitionIndex.freeze(data.specialMechanicSets, List::copyOf);
        // freezeMap is used instead of Map.copyOf because it keeps the source's iteration order
        // and allows null keys and values.
        this.shieldTypes = freezeMap(data.shieldTypes);
        // Freezes both levels: each shield type's inner parameter map gets its own freezeMap copy.
        this.shieldTypeParamDefaults = DefinitionIndex.freeze(data.shieldTypeParamDefaults, DefsSnapshot::freezeMap);
        this.itemShieldTypes = DefinitionIndex.freeze(data.itemShieldTypes, List::copyOf);
        this.attributeDefs = List.copyOf(data.attributeDefs);
        this.disableTargets = DefinitionIndex.freeze(data.disableTargets, Set::copyOf);
        this.dependencies = DefinitionIndex.freeze(data.dependencies, Set::copyOf);
        this.disableCategories = DefinitionIndex.freeze(data.disableCategories, Set::copyOf);
        this.dependenciesAll = DefinitionIndex.freeze(data.dependenciesAll, DefinitionIndex::freezeLists);
        this.moduleTrees = freezeMap(data.moduleTrees);
        this.upgradePaths = DefinitionIndex.freeze(data.upgradePaths, List::copyOf);
        this.tooltipRules = List.copyOf(data.tooltipRules);
        this.itemDefinitions = freezeMap(data.itemDefinitions);
        this.itemDataPackIds = Set.copyOf(data.itemDataPackIds);
        // Must stay after the moduleTrees assignment because it reads the field, not
        // data.moduleTrees. Moved earlier, moduleTrees.values() would throw NullPointerException.
        this.finalModules = DefinitionIndex.finalModules(
                moduleTrees.values(),
                DefsManager.ModuleTreeDef::category,
                DefsManager.ModuleTreeDef::tiers);
    }

    private static <K, V> Map<K, V> freezeMap(Map<K, V> source) {
        // Copies first and then wraps, so later edits to the source map do not show through. The
        // values themselves are shared, not cloned.
        return Collections.unmodifiableMap(new LinkedHashMap<>(source));
    }

    /**
     * Indica si el snapshot contiene item sets, shield types, tooltip rules o atributos.
     */
    boolean hasDefinitions() {
        // Only four collections count here, so a snapshot holding just entitySets or
        // itemDefinitions returns false.
        return !itemSets.isEmpty() || !shieldTypes.isEmpty()
                || !tooltipRules.isEmpty() || !attributeDefs.isEmpty();
    }

    /**
     * A staging area built on HashMap, ArrayList and HashSet, none of which are synchronized, so
     * one loader should fill it before calling build().
     */
    static final class Builder {
        final Map<String, Set<String>>                  itemSets               = new HashMap<>();
        final Map<String, Set<String>>                  entitySets             = new HashMap<>();
        final Set<String>                               specialMechanicItems   = new HashSet<>();
        final Map<String, List<String>>                 specialMechanicSets    = new HashMap<>();
        final Map<String, Boolean>                      shieldTypes            = new HashMap<>();
        final Map<String, Map<String, DefsManager.ParamValue>> shieldTypeParamDefaults = new HashMap<>();
        final Map<String, List<String>>                 itemShieldTypes        = new HashMap<>();
        final List<DefsManager.AttributeEntry>          attributeDefs          = new ArrayList<>();
        final Map<String, Set<String>>                  disableTargets         = new HashMap<>();
        final Map<String, Set<String>>                  dependencies           = new HashMap<>();
        final Map<String, Set<String>>                  disableCategories      = new HashMap<>();
        final Map<String, List<List<String>>>           dependenciesAll        = new HashMap<>();
        /**
         * moduleTrees and itemDefinitions use LinkedHashMap so their insertion order reaches the
         * snapshot. The other maps are HashMaps with no defined order.
         */
        final Map<String, DefsManager.ModuleTreeDef>    moduleTrees            = new LinkedHashMap<>();
        final Map<String, List<String>>                 upgradePaths           = new HashMap<>();
        final List<DefsManager.TooltipRuleDef>          tooltipRules           = new ArrayList<>();
        final Map<String, DefsManager.ItemDefinition>   itemDefinitions        = new LinkedHashMap<>();
        final Set<String>                               itemDataPackIds        = new HashSet<>();

        /**
         * Each call creates a new snapshot from the builder's current contents, and the builder
         * stays usable afterwards.
         */
        DefsSnapshot build() {
            return new DefsSnapshot(this);
        }
    }
}
