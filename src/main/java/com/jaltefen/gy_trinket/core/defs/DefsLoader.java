/*
 * Builds a DefsSnapshot from data-pack JSON files and three in-memory override maps. Each category
 * is listed, decoded with its record's codec and written into a builder in a fixed order, and that
 * order carries meaning: shield-type overrides replace file entries, mechanic overrides win over
 * mechanic files, and the final pass over merged item definitions can add, replace or remove what
 * came before. Any file that fails to read or decode aborts the whole load with an
 * IllegalArgumentException.
 */
package com.jaltefen.gy_trinket.core.defs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

final class DefsLoader {
    private DefsLoader() {}

    /**
     * itemOverrides both block some file data through the ownership checks and are merged into
     * item definitions at the end; the other two maps are keyed by item id.
     */
    static DefsSnapshot load(
            ResourceManager resourceManager,
            Map<String, DefsManager.ItemDefinition> itemOverrides,
            Map<String, DefsManager.SpecialMechanicOverride> mechanicOverrides,
            Map<String, DefsManager.ShieldTypeOverride> shieldOverrides
    ) {
        DefsSnapshot.Builder data = new DefsSnapshot.Builder();

        // Sets are keyed by the bare file id, so files with the same name under different
        // subfolders collide and the one iterated last wins; empty lists leave no entry.
        for (Map.Entry<ResourceLocation, Resource> e : resourceManager.m_214159_("valtenex/item_sets", p -> p.m_135815_().endsWith(".json")).entrySet()) {
            String id = fileId(e.getKey());
            DefsManager.ItemSetDef def = parseResource(e.getKey(), e.getValue(), DefsManager.ItemSetDef.CODEC);
            if (!def.items().isEmpty()) data.itemSets.put(id, new HashSet<>(def.items()));
            if (!def.entities().isEmpty()) data.entitySets.put(id, new HashSet<>(def.entities()));
        }

        for (Map.Entry<ResourceLocation, Resource> e : resourceManager.m_214159_("valtenex/shield_types", p -> p.m_135815_().endsWith(".json")).entrySet()) {
            DefsManager.ShieldTypeDef def = parseResource(e.getKey(), e.getValue(), DefsManager.ShieldTypeDef.CODEC);
            data.shieldTypes.put(fileId(e.getKey()), def.compatible());
            if (!def.shieldValues().isEmpty()) data.shieldTypeParamDefaults.put(fileId(e.getKey()), def.shieldValues());
        }

        for (Map.Entry<ResourceLocation, Resource> e : resourceManager.m_214159_("valtenex/item_shield_types", p -> p.m_135815_().endsWith(".json")).entrySet()) {
            DefsManager.ItemShieldTypeDef def = parseResource(e.getKey(), e.getValue(), DefsManager.ItemShieldTypeDef.CODEC);
            // A file entry is skipped when itemOverrideOwnsShieldTypes accepts the item's
            // override, which is null when the item has none.
            if (!DefsManager.itemOverrideOwnsShieldTypes(itemOverrides.get(def.item()))) {
                data.itemShieldTypes.put(def.item(), new ArrayList<>(def.types()));
            }
        }
        // Shield overrides run after the files, so they replace a file's list for the same item
        // unless the item override owns it.
        for (Map.Entry<String, DefsManager.ShieldTypeOverride> e : shieldOverrides.entrySet()) {
            if (!DefsManager.itemOverrideOwnsShieldTypes(itemOverrides.get(e.getKey()))) {
                data.itemShieldTypes.put(e.getKey(), new ArrayList<>(e.getValue().types()));
            }
        }

        for (Map.Entry<ResourceLocation, Resource> e : resourceManager.m_214159_("valtenex/special_mechanics", p -> p.m_135815_().endsWith(".json")).entrySet()) {
            DefsManager.SpecialMechanicDef def = parseResource(e.getKey(), e.getValue(), DefsManager.SpecialMechanicDef.CODEC);
            // The item id joins the location's m_135827_() value and the file id with a colon.
            String itemId = e.getKey().m_135827_() + ":" + fileId(e.getKey());
            if (DefsManager.itemOverrideOwnsMechanic(itemOverrides.get(itemId))) continue;

            DefsManager.SpecialMechanicOverride ov = mechanicOverrides.get(itemId);
            // An override wins over the file: a removed override drops the item even if the file
            // keeps it, and otherwise the override's sets replace the file's.
            if (ov != null) {
                if (ov.removed()) continue;
                data.specialMechanicItems.add(itemId);
                data.specialMechanicSets.put(itemId, new ArrayList<>(ov.sets()));
                for (String setName : ov.sets()) {
                    // Null or blank set names are skipped; for every other name the item is added,
                    // creating the set if needed or adding to a set of that name loaded from
                    // item_sets files.
                    if (setName != null && !setName.isEmpty()) data.itemSets.computeIfAbsent(setName, k -> new HashSet<>()).add(itemId);
                }
            } else if (!def.removed()) {
                data.specialMechanicItems.add(itemId);
                data.specialMechanicSets.put(itemId, new ArrayList<>(def.sets()));
                for (String setName : def.sets()) {
                    if (setName != null && !setName.isEmpty()) data.itemSets.computeIfAbsent(setName, k -> new HashSet<>()).add(itemId);
                }
            }
        }
        // Overrides whose item is not yet present are added here, under the same removed and
        // ownership checks as above.
        for (Map.Entry<String, DefsManager.SpecialMechanicOverride> e : mechanicOverrides.entrySet()) {
            if (!data.specialMechanicItems.contains(e.getKey()) && !e.getValue().removed() && !DefsManager.itemOverrideOwnsMechanic(itemOverrides.get(e.getKey()))) {
                data.specialMechanicItems.add(e.getKey());
                data.specialMechanicSets.put(e.getKey(), new ArrayList<>(e.getValue().sets()));
                for (String setName : e.getValue().sets()) {
                    if (setName != null && !setName.isEmpty()) data.itemSets.computeIfAbsent(setName, k -> new HashSet<>()).add(e.getKey());
                }
            }
        }

        for (Map.Entry<ResourceLocation, Resource> e : resourceManager.m_214159_("valtenex/attribute_definitions", p -> p.m_135815_().endsWith(".json")).entrySet()) {
            DefsManager.AttributeDefs defs = parseResource(e.getKey(), e.getValue(), DefsManager.AttributeDefs.CODEC);
            // Attributes from every file are appended in listing order.
            data.attributeDefs.addAll(defs.attributes());
        }

        for (Map.Entry<ResourceLocation, Resource> e : resourceManager.m_214159_("valtenex/item_dependencies", p -> p.m_135815_().endsWith(".json")).entrySet()) {
            DefsManager.ItemDependencyDef def = parseResource(e.getKey(), e.getValue(), DefsManager.ItemDependencyDef.CODEC);
            // Each non-empty list is stored under the file's item, copied into a set except
            // dependsOnAll, which is stored as decoded; a later file for the same item replaces
            // that item's entries.
            if (!def.disables().isEmpty()) data.disableTargets.put(def.item(), new HashSet<>(def.disables()));
            if (!def.dependsOn().isEmpty()) data.dependencies.put(def.item(), new HashSet<>(def.dependsOn()));
            if (!def.disablesCategories().isEmpty()) data.disableCategories.put(def.item(), new HashSet<>(def.disablesCategories()));
            if (!def.dependsOnAll().isEmpty()) data.dependenciesAll.put(def.item(), def.dependsOnAll());
        }

        for (Map.Entry<ResourceLocation, Resource> e : resourceManager.m_214159_("valtenex/module_trees", p -> p.m_135815_().endsWith(".json")).entrySet()) {
            DefsManager.ModuleTreeDef def = parseResource(e.getKey(), e.getValue(), DefsManager.ModuleTreeDef.CODEC);
            data.moduleTrees.put(fileId(e.getKey()), def);
        }

        for (Map.Entry<ResourceLocation, Resource> e : resourceManager.m_214159_("valtenex/upgrade_paths", p -> p.m_135815_().endsWith(".json")).entrySet()) {
            // Upgrade paths are keyed by their base value, so a later file with the same base
            // replaces the earlier list.
            DefsManager.UpgradePathDef def = parseResource(e.getKey(), e.getValue(), DefsManager.UpgradePathDef.CODEC);
            data.upgradePaths.put(def.base(), new ArrayList<>(def.upgrades()));
        }

        for (Map.Entry<ResourceLocation, Resource> e : resourceManager.m_214159_("valtenex/tooltip_rules", p -> p.m_135815_().endsWith(".json")).entrySet()) {
            DefsManager.TooltipRuleDef def = parseResource(e.getKey(), e.getValue(), DefsManager.TooltipRuleDef.CODEC);
            // Tooltip rules are kept in listing order with no de-duplication.
            data.tooltipRules.add(def);
        }

        List<Map.Entry<ResourceLocation, Resource>> itemDefEntries = new ArrayList<>(resourceManager.m_214159_("valtenex/item_definitions", p -> p.m_135815_().endsWith(".json")).entrySet());
        // Sorting by location makes merges of the same item across files run in a fixed order,
        // since ItemDefinition::merge is applied in iteration order.
        itemDefEntries.sort(Map.Entry.comparingByKey());
        for (Map.Entry<ResourceLocation, Resource> e : itemDefEntries) {
            DefsManager.ItemDefinitionsFile file = parseResource(e.getKey(), e.getValue(), DefsManager.ItemDefinitionsFile.CODEC);
            for (Map.Entry<String, DefsManager.ItemDefinition> item : file.items().entrySet()) {
                String id = DefsManager.normalizeItemId(item.getKey());
                // itemDataPackIds records normalized ids from pack files only; the override loop
                // below neither adds to it nor normalizes its keys.
                data.itemDataPackIds.add(id);
                data.itemDefinitions.merge(id, item.getValue(), DefsManager.ItemDefinition::merge);
            }
        }
        for (Map.Entry<String, DefsManager.ItemDefinition> e : itemOverrides.entrySet()) {
            // Overrides merge on top of any pack definition for the same key, as the last input to
            // the final pass.
            data.itemDefinitions.merge(e.getKey(), e.getValue(), DefsManager.ItemDefinition::merge);
        }

        for (Map.Entry<String, DefsManager.ItemDefinition> e : data.itemDefinitions.entrySet()) {
            String itemId = e.getKey();
            DefsManager.ItemDefinition def = e.getValue();
            // A removed definition clears the item's mechanic and shield-type entries and skips
            // the rest; the item is not taken out of itemSets.
            if (def != null && def.removed()) {
                data.specialMechanicItems.remove(itemId);
                data.specialMechanicSets.remove(itemId);
                data.itemShieldTypes.remove(itemId);
                continue;
            }
            // mechanic is tri-state: null keeps the earlier result, true adds the item with its
            // sets (an empty list when sets is null), false removes it.
            if (def != null && def.mechanic() != null) {
                if (def.mechanic()) {
                    data.specialMechanicItems.add(itemId);
                    data.specialMechanicSets.put(itemId, def.sets() != null ? new ArrayList<>(def.sets()) : new ArrayList<>());
                    if (def.sets() != null) {
                        for (String setName : def.sets()) {
                            if (setName != null && !setName.isEmpty()) data.itemSets.computeIfAbsent(setName, k -> new HashSet<>()).add(itemId);
                        }
                    }
                } else {
                    data.specialMechanicItems.remove(itemId);
                    data.specialMechanicSets.remove(itemId);
                }
            }
            // shieldTypes works the same way: null keeps the earlier list, empty removes it,
            // anything else replaces it.
            if (def != null && def.shieldTypes() != null) {
                if (def.shieldTypes().isEmpty()) {
                    data.itemShieldTypes.remove(itemId);
                } else {
                    data.itemShieldTypes.put(itemId, new ArrayList<>(def.shieldTypes()));
                }
            }
        }

        return data.build();
    }

    /**
     * The result keys item sets, shield types and module trees, and forms the second half of
     * mechanic item ids.
     */
    private static String fileId(ResourceLocation key) {
        String path = key.m_135815_();
        int slash = path.lastIndexOf('/');
        // Keeps only the last path segment without ".json"; for example,
        // "valtenex/shield_types/a/b.json" gives "b".
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.endsWith(".json") ? name.substring(0, name.length() - 5) : name;
    }

    private static <T> T parseResource(ResourceLocation id, Resource resource, Codec<T> codec) {
        try (Reader reader = resource.m_215508_()) {
            JsonElement json = JsonParser.parseReader(reader);
            return codec.parse(JsonOps.INSTANCE, json)
                    .resultOrPartial(message -> {
                        throw new IllegalArgumentException(message);
                    })
                    .orElseThrow();
        } catch (Exception error) {
            // Every failure, including read and JSON errors and the one thrown above, is rewrapped
            // into a single IllegalArgumentException naming the location, with the cause kept.
            throw new IllegalArgumentException("Invalid definition " + id + " in pack " + resource.m_215506_(), error);
        }
    }
}
