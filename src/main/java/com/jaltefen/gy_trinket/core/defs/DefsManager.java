/*
 * Decodes the mod's data-pack definitions through the Codec records declared here and answers
 * lookups over them. On each server data load, reload asks DefsLoader for a new DefsSnapshot. It
 * publishes that snapshot and a DefsClientView built from it through two volatile fields, logs
 * counts, then reloads ThreatExclusions. Queries read the current snapshot or client view without
 * locking. The shield-type and mechanic lookups pass item ids through normalizeItemId, while
 * getItemDependencies uses the id as given.
 */
package com.jaltefen.gy_trinket.core.defs;

import com.jaltefen.gy_trinket.storage.PlayerStoreUtils;
import com.jaltefen.gy_trinket.valtenex;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** 定义管理器 —— 持有当前定义快照, 每次服务端数据 (重新) 加载时重建, 并提供机制组与机制数值查询. */
@Mod.EventBusSubscriber(modid = "valtenex")
public final class DefsManager {

    /** 物品组定义 (item_sets/<set>.json). */
    public record ItemSetDef(List<String> items, List<String> entities) {
        /**
         * Both lists are optional and default to empty, so an item set file of {} decodes to a set
         * with no items and no entities.
         */
        public static final Codec<ItemSetDef> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.listOf().optionalFieldOf("items", List.of()).forGetter(ItemSetDef::items),
                Codec.STRING.listOf().optionalFieldOf("entities", List.of()).forGetter(ItemSetDef::entities)
        ).apply(i, ItemSetDef::new));
    }

    /** 参数值: a plain number in JSON. */
    public record ParamValue(double value) {
        /**
         * Encoded as a bare JSON number rather than an object, so "range": 2.5 decodes to
         * ParamValue(2.5) and encodes back to 2.5.
         */
        public static final Codec<ParamValue> CODEC = Codec.DOUBLE.xmap(ParamValue::new, ParamValue::value);
    }

    /** 护盾类型定义 (shield_types/<type>.json). */
    public record ShieldTypeDef(boolean compatible, Map<String, ParamValue> shieldValues) {
        /**
         * Both fields are optional: a missing compatible reads as false and missing shieldValues
         * as an empty map.
         */
        public static final Codec<ShieldTypeDef> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.optionalFieldOf("compatible", false).forGetter(ShieldTypeDef::compatible),
                Codec.unboundedMap(Codec.STRING, ParamValue.CODEC).optionalFieldOf("shieldValues", Map.of())
                        .forGetter(ShieldTypeDef::shieldValues)
        ).apply(i, ShieldTypeDef::new));
    }

    /** 物品护盾类型 (item_shield_types/*.json). */
    public record ItemShieldTypeDef(String item, List<String> types) {
        /**
         * Both item and types are required, so a file missing either fails to decode.
         */
        public static final Codec<ItemShieldTypeDef> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("item").forGetter(ItemShieldTypeDef::item),
                Codec.STRING.listOf().fieldOf("types").forGetter(ItemShieldTypeDef::types)
        ).apply(i, ItemShieldTypeDef::new));
    }

    /** 护盾类型覆盖. */
    public record ShieldTypeOverride(List<String> types) {
    }

    /** 特殊机制定义 (special_mechanics/<item path>.json, item id = <namespace>:<file name>). */
    public record SpecialMechanicDef(boolean removed, List<String> sets) {
        public static final Codec<SpecialMechanicDef> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.optionalFieldOf("removed", false).forGetter(SpecialMechanicDef::removed),
                Codec.STRING.listOf().optionalFieldOf("sets", List.of()).forGetter(SpecialMechanicDef::sets)
        ).apply(i, SpecialMechanicDef::new));
    }

    /** 特殊机制覆盖. */
    public record SpecialMechanicOverride(boolean removed, List<String> sets) {
    }

    /** 属性定义条目. */
    public record AttributeEntry(String id, double defaultValue) {
        /**
         * id is required; defaultValue falls back to 0.0, so an entry naming only an id still pins
         * that attribute's default to 0 and overrides any fallback given to getAttributeDefault.
         */
        public static final Codec<AttributeEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("id").forGetter(AttributeEntry::id),
                Codec.DOUBLE.optionalFieldOf("defaultValue", 0.0).forGetter(AttributeEntry::defaultValue)
        ).apply(i, AttributeEntry::new));
    }

    /** 属性定义文件 (attribute_definitions/*.json). */
    public record AttributeDefs(List<AttributeEntry> attributes) {
        public static final Codec<AttributeDefs> CODEC = RecordCodecBuilder.create(i -> i.group(
                AttributeEntry.CODEC.listOf().fieldOf("attributes").forGetter(AttributeDefs::attributes)
        ).apply(i, AttributeDefs::new));
    }

    /** 物品依赖与禁用 (item_dependencies/*.json). */
    public record ItemDependencyDef(String item, List<String> disables, List<String> dependsOn,
                                    List<String> disablesCategories, List<List<String>> dependsOnAll) {
        /**
         * Only item is required; the four rule lists default to empty, and dependsOnAll nests one
         * list inside another, so its JSON is an array of arrays.
         */
        public static final Codec<ItemDependencyDef> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("item").forGetter(ItemDependencyDef::item),
                Codec.STRING.listOf().optionalFieldOf("disables", List.of()).forGetter(ItemDependencyDef::disables),
                Codec.STRING.listOf().optionalFieldOf("dependsOn", List.of()).forGetter(ItemDependencyDef::dependsOn),
                Codec.STRING.listOf().optionalFieldOf("disablesCategories", List.of())
                        .forGetter(ItemDependencyDef::disablesCategories),
                Codec.STRING.listOf().listOf().optionalFieldOf("dependsOnAll", List.of())
                        .forGetter(ItemDependencyDef::dependsOnAll)
        ).apply(i, ItemDependencyDef::new));
    }

    /** 模块树 (module_trees/<tree>.json): tiers from first to final. */
    public record ModuleTreeDef(String category, List<List<String>> tiers) {
        /**
         * category and tiers are both required; tiers is an array of arrays, the outer index
         * giving the tier.
         */
        public static final Codec<ModuleTreeDef> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("category").forGetter(ModuleTreeDef::category),
                Codec.STRING.listOf().listOf().fieldOf("tiers").forGetter(ModuleTreeDef::tiers)
        ).apply(i, ModuleTreeDef::new));
    }

    /** 升级路径 (upgrade_paths/*.json). */
    public record UpgradePathDef(String base, List<String> upgrades) {
        public static final Codec<UpgradePathDef> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("base").forGetter(UpgradePathDef::base),
                Codec.STRING.listOf().fieldOf("upgrades").forGetter(UpgradePathDef::upgrades)
        ).apply(i, UpgradePathDef::new));
    }

    /** 提示规则 (tooltip_rules/*.json): tooltip lines for an item. */
    public record TooltipRuleDef(String item, List<String> lines) {
        public static final Codec<TooltipRuleDef> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("item").forGetter(TooltipRuleDef::item),
                Codec.STRING.listOf().fieldOf("lines").forGetter(TooltipRuleDef::lines)
        ).apply(i, TooltipRuleDef::new));
    }

    /**
     * 物品定义. Null fields are not given and leave earlier results alone; values are the item's
     * mechanic values, set -> key -> value.
     */
    public record ItemDefinition(boolean removed, @Nullable Boolean mechanic, @Nullable List<String> sets,
                                 @Nullable List<String> shieldTypes,
                                 @Nullable Map<String, Map<String, ParamValue>> values) {
        /**
         * The four optional fields without defaults decode to Optional.empty when absent and are
         * turned into null here, which is what lets merge tell a missing mechanic from an explicit
         * false.
         */
        public static final Codec<ItemDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.optionalFieldOf("removed", false).forGetter(ItemDefinition::removed),
                Codec.BOOL.optionalFieldOf("mechanic").forGetter(d -> Optional.ofNullable(d.mechanic())),
                Codec.STRING.listOf().optionalFieldOf("sets").forGetter(d -> Optional.ofNullable(d.sets())),
                Codec.STRING.listOf().optionalFieldOf("shieldTypes").forGetter(d -> Optional.ofNullable(d.shieldTypes())),
                Codec.unboundedMap(Codec.STRING, Codec.unboundedMap(Codec.STRING, ParamValue.CODEC))
                        .optionalFieldOf("values").forGetter(d -> Optional.ofNullable(d.values()))
        ).apply(i, (removed, mechanic, sets, shieldTypes, values) -> new ItemDefinition(
                removed, mechanic.orElse(null), sets.orElse(null), shieldTypes.orElse(null), values.orElse(null))));

        /**
         * The later definition b over the earlier a: each field b gives replaces a's, values merge
         * per key, and a removal stays.
         */
        public static ItemDefinition merge(ItemDefinition a, ItemDefinition b) {
            // Without values in b the result shares a's map (possibly null) as is.
            Map<String, Map<String, ParamValue>> values = a.values();
            if (b.values() != null) {
                // Building a fresh map and copying each of a's inner maps means neither input's
                // maps are changed by the putAll below.
                Map<String, Map<String, ParamValue>> merged = new LinkedHashMap<>();
                if (a.values() != null) {
                    a.values().forEach((set, keys) -> merged.put(set, new LinkedHashMap<>(keys)));
                }
                // b wins per key inside a set and adds sets a lacks: a {shield:{power:2, rate:1}}
                // with b {shield:{power:5}, aura:{size:3}} gives {shield:{power:5, rate:1},
                // aura:{size:3}}.
                b.values().forEach((set, keys) -> merged.computeIfAbsent(set, k -> new LinkedHashMap<>()).putAll(keys));
                values = merged;
            }
            // removed is ORed, so once an earlier definition removes the item a later one with
            // removed false cannot bring it back; the other three fields take b's value whenever b
            // gives it.
            return new ItemDefinition(
                    a.removed() || b.removed(),
                    b.mechanic() != null ? b.mechanic() : a.mechanic(),
                    b.sets() != null ? b.sets() : a.sets(),
                    b.shieldTypes() != null ? b.shieldTypes() : a.shieldTypes(),
                    values);
        }
    }

    /** 物品定义文件 (item_definitions/*.json): item id -> definition. */
    public record ItemDefinitionsFile(Map<String, ItemDefinition> items) {
        /**
         * items is required; each value goes through ItemDefinition.CODEC, so an entry may be an
         * empty object whose optional fields stay null and whose removed is false.
         */
        public static final Codec<ItemDefinitionsFile> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.unboundedMap(Codec.STRING, ItemDefinition.CODEC).fieldOf("items").forGetter(ItemDefinitionsFile::items)
        ).apply(i, ItemDefinitionsFile::new));
    }

    // Overrides take precedence over the data packs (see DefsLoader); nothing in the mod sets any yet.
    private static final Map<String, ItemDefinition> ITEM_OVERRIDES = Map.of();
    private static final Map<String, SpecialMechanicOverride> MECHANIC_OVERRIDES = Map.of();
    private static final Map<String, ShieldTypeOverride> SHIELD_OVERRIDES = Map.of();

    /**
     * Volatile so a snapshot swapped in by reload on one thread is seen by lookups on others; it
     * holds DefsSnapshot.EMPTY until the first reload.
     */
    private static volatile DefsSnapshot snapshot = DefsSnapshot.EMPTY;
    private static volatile DefsClientView clientView = buildClientView(DefsSnapshot.EMPTY);

    private DefsManager() {
    }

    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        // The listener runs reload with the server's resource manager each time this event fires,
        // that is on every data-pack load and reload.
        event.addListener((ResourceManagerReloadListener) DefsManager::reload);
    }

    /**
     * Rebuilds the snapshot from the server's data packs; a bad file throws and the old snapshot
     * stays.
     */
    static void reload(ResourceManager resourceManager) {
        DefsSnapshot loaded = DefsLoader.load(resourceManager, ITEM_OVERRIDES, MECHANIC_OVERRIDES, SHIELD_OVERRIDES);
        snapshot = loaded;
        clientView = buildClientView(loaded);
        // The logged dependency count is the union of item ids across the four rule maps, so an
        // item with both disables and dependsOn entries counts once: keys {a,b} and {b,c} give 3.
        Set<String> dependencyItems = new HashSet<>(loaded.disableTargets.keySet());
        dependencyItems.addAll(loaded.dependencies.keySet());
        dependencyItems.addAll(loaded.disableCategories.keySet());
        dependencyItems.addAll(loaded.dependenciesAll.keySet());
        valtenex.LOGGER.info("Loaded definitions: {} item sets, {} entity sets, {} special mechanic items, "
                        + "{} shield types, {} item shield types, {} attributes, {} item dependencies, "
                        + "{} module trees, {} upgrade paths, {} tooltip rules, {} item definitions",
                loaded.itemSets.size(), loaded.entitySets.size(), loaded.specialMechanicItems.size(),
                loaded.shieldTypes.size(), loaded.itemShieldTypes.size(), loaded.attributeDefs.size(),
                dependencyItems.size(), loaded.moduleTrees.size(), loaded.upgradePaths.size(),
                loaded.tooltipRules.size(), loaded.itemDefinitions.size());
        // Runs only after the new snapshot and client view are published, and is skipped when the
        // load above throws.
        ThreatExclusions.reload();
    }

    private static DefsClientView buildClientView(DefsSnapshot s) {
        // Shield type parameters are flattened to plain doubles and frozen with Map.copyOf, which
        // throws on a null key or value.
        Map<String, Map<String, Double>> paramDefaults = new HashMap<>();
        s.shieldTypeParamDefaults.forEach((type, params) -> {
            Map<String, Double> numbers = new HashMap<>();
            params.forEach((key, value) -> numbers.put(key, value.value()));
            paramDefaults.put(type, Map.copyOf(numbers));
        });
        Map<String, Map<String, Map<String, ParamValue>>> itemValues = new HashMap<>();
        // Removed items and items without values are left out, so client lookups for them fall
        // back just as resolveMechanicValueForItem does on the server.
        s.itemDefinitions.forEach((item, def) -> {
            if (def != null && !def.removed() && def.values() != null) {
                itemValues.put(item, def.values());
            }
        });
        // Map.copyOf copies only the top level, so itemValues still refers to each definition's
        // own values maps.
        return new DefsClientView(s.shieldTypes, s.specialMechanicItems, s.specialMechanicSets, s.tooltipRules,
                MECHANIC_OVERRIDES, SHIELD_OVERRIDES, Map.copyOf(paramDefaults), Map.copyOf(itemValues), s);
    }

    /** "Minecraft:Stone", " stone " and "minecraft:stone" are one item: trimmed, lower case, namespaced. */
    public static String normalizeItemId(String id) {
        // A null id throws NullPointerException on trim; Locale.ROOT keeps lower-casing the same
        // under every system locale.
        String trimmed = id.trim().toLowerCase(Locale.ROOT);
        // Any colon, even a leading one, counts as a namespace, so ":stone" is returned unchanged
        // while "stone" becomes "minecraft:stone".
        return trimmed.indexOf(':') >= 0 ? trimmed : "minecraft:" + trimmed;
    }

    /** An item override that removes the item or lists its shield types decides them alone. */
    public static boolean itemOverrideOwnsShieldTypes(@Nullable ItemDefinition override) {
        // Either field alone is enough: an override with removed true but no shield types still
        // owns them, and a null override never does.
        return override != null && (override.removed() || override.shieldTypes() != null);
    }

    /** An item override that removes the item or says whether it has a mechanic decides the mechanic alone. */
    public static boolean itemOverrideOwnsMechanic(@Nullable ItemDefinition override) {
        // mechanic set to false counts as deciding just as true does, since only null means the
        // override is silent on it.
        return override != null && (override.removed() || override.mechanic() != null);
    }

    /** The item's dependency rules from the data packs; every list is empty when it has none. */
    public static ItemDependencyDef getItemDependencies(String itemId) {
        // The volatile field is read once into s so all four lookups come from one snapshot even
        // if reload swaps it meanwhile.
        DefsSnapshot s = snapshot;
        // The three set-backed lists are fresh immutable copies in their sets' iteration order;
        // dependsOnAll is returned as the stored list.
        return new ItemDependencyDef(itemId,
                List.copyOf(s.disableTargets.getOrDefault(itemId, Set.of())),
                List.copyOf(s.dependencies.getOrDefault(itemId, Set.of())),
                List.copyOf(s.disableCategories.getOrDefault(itemId, Set.of())),
                s.dependenciesAll.getOrDefault(itemId, List.of()));
    }

    /** The items of every tier of the category's module trees. */
    public static Set<String> getCategoryItems(String category) {
        // Trees are matched on exact, case-sensitive category; items shared by several trees or
        // tiers appear once, and an unknown category gives an empty set.
        Set<String> items = new HashSet<>();
        for (ModuleTreeDef tree : snapshot.moduleTrees.values()) {
            if (tree.category().equals(category)) {
                tree.tiers().forEach(items::addAll);
            }
        }
        return items;
    }

    /** The item's shield types from the data packs (item shield types and item definitions); empty if none. */
    public static List<String> getItemShieldTypes(String itemId) {
        // The lookup key is normalizeItemId(itemId), so "Minecraft:Stone" and "minecraft:stone"
        // look up the same entry.
        return snapshot.itemShieldTypes.getOrDefault(normalizeItemId(itemId), List.of());
    }

    /** A shield type's default value for the key (its shieldValues); the fallback without one. */
    public static double getShieldTypeValue(String type, String key, double fallback) {
        // A type with no parameter map is looked up in Map.of(), so both an unknown type and a
        // missing key end at the fallback.
        ParamValue value = snapshot.shieldTypeParamDefaults.getOrDefault(type, Map.of()).get(key);
        return value != null ? value.value() : fallback;
    }

    /** An attribute's defaultValue from its definition (the last loaded wins); the fallback without one. */
    public static double getAttributeDefault(String id, double fallback) {
        // The whole list is scanned without stopping at a match, which makes the last entry win:
        // entries x=2 then x=5 give 5, and no entry for x returns the fallback, such as the 1.0
        // AttributeManager passes for player_damage_reduction.
        double value = fallback;
        for (AttributeEntry entry : snapshot.attributeDefs) {
            if (entry.id().equals(id)) {
                value = entry.defaultValue();
            }
        }
        return value;
    }

    /** The entity ids of an entity set; empty if there is none. */
    public static Collection<String> getEntitySet(String setId) {
        return snapshot.entitySets.getOrDefault(setId, Set.of());
    }

    /** The mechanic sets the item belongs to after every override; empty if none. */
    public static Set<String> getEffectiveSpecialMechanicSets(String itemId) {
        // Set.copyOf drops duplicate set names from the stored list and returns an immutable set;
        // an unknown item gives an empty one.
        return Set.copyOf(snapshot.specialMechanicSets.getOrDefault(normalizeItemId(itemId), List.of()));
    }

    /** The item's value for (set, key) from its definition; the fallback without a server or value. */
    public static double resolveMechanicValueForItem(@Nullable MinecraftServer server, String itemId, String set,
                                                     String key, double fallback) {
        // With no server the snapshot is not consulted at all, so a caller without a running
        // server always gets the fallback.
        if (server == null) {
            return fallback;
        }
        ItemDefinition def = snapshot.itemDefinitions.get(normalizeItemId(itemId));
        // A removed or unknown item is treated as having no values: values {shield:{power:3}} give
        // 3 for (shield, power) and the fallback for (shield, rate).
        return valueOf(def == null || def.removed() ? null : def.values(), set, key, fallback);
    }

    /** The same lookup on the client's view of the definitions. */
    public static double clientResolveMechanicValueForItem(String itemId, String set, String key, double fallback) {
        return valueOf(clientView.itemMechanicValues().get(normalizeItemId(itemId)), set, key, fallback);
    }

    /**
     * The value for (set, key) of the first equipped item of the player that belongs to the set and
     * has one; the fallback without a server or such an item.
     */
    public static double resolveMechanicValue(@Nullable MinecraftServer server, UUID player, String set, String key,
                                              double fallback) {
        if (server == null) {
            return fallback;
        }
        for (ItemStack stack : PlayerStoreUtils.getEquippedStacks(player)) {
            // Stacks for which m_41619_ is true are skipped before any registry lookup.
            if (stack.m_41619_()) {
                continue;
            }
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // An item with no registry key, or whose mechanic sets do not include set, is passed
            // over.
            if (id != null && getEffectiveSpecialMechanicSets(id.toString()).contains(set)) {
                // NaN is passed as the fallback so "no value" stays distinct from every real
                // number: with two items in the set where the first lacks the key and the second
                // has 4, the loop moves on and returns 4.
                double value = resolveMechanicValueForItem(server, id.toString(), set, key, Double.NaN);
                if (!Double.isNaN(value)) {
                    return value;
                }
            }
        }
        return fallback;
    }

    private static double valueOf(@Nullable Map<String, Map<String, ParamValue>> values, String set, String key,
                                  double fallback) {
        // A missing set maps to Map.of(), so a null map, an absent set and an absent key all give
        // the fallback.
        ParamValue value = values == null ? null : values.getOrDefault(set, Map.of()).get(key);
        return value != null ? value.value() : fallback;
    }
}
