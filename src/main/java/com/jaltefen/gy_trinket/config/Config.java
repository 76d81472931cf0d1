/*
 * Defines the common config spec once in the static initializer, grouping values under the shield,
 * damage, constructs and random_build sections, and offers static readers over it. Number getters
 * return the current values; the item-list checks compare an item's registry id string against one
 * list; getItemShieldTypes parses "id=type1,type2" entries. That parsing relies on the entry
 * validator given to defineListAllowEmpty, which requires an '=' after the id.
 */
package com.jaltefen.gy_trinket.config;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

/** 通用配置 —— 护盾、无人机、减伤数值与各功能物品列表 (valtenex-common.toml). */
public final class Config {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue CURIOS_SHIELD_SLOT_ONLY;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ITEM_SHIELD_TYPES;
    public static final ForgeConfigSpec.BooleanValue SHIELD_RING_STAGGER;

    public static final ForgeConfigSpec.DoubleValue COATING_REDUCTION_PER_LAYER;
    public static final ForgeConfigSpec.DoubleValue ADAPTIVE_ARMOR_LAYERS_PER_DAMAGE;

    public static final ForgeConfigSpec.IntValue DRONE_MAX_COUNT;
    public static final ForgeConfigSpec.DoubleValue COMMANDER_VULNERABILITY;

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TURRET_MODULE_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TURRET_WAR_MACHINE_MODULE_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TURRET_POINT_DEFENSE_MODULE_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TURRET_COUNTER_ARTILLERY_MODULE_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ARCHITECT_FUSELAGE_ITEMS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> RANDOM_BUILD_POOL_ITEMS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("shield");
        CURIOS_SHIELD_SLOT_ONLY = builder
                .comment("With Curios loaded, shield items count only in the first Curios shield slot")
                .define("curiosShieldSlotOnly", true);
        // Each entry must be a String with '=' after at least one character; an empty list is
        // allowed and is also the default.
        ITEM_SHIELD_TYPES = builder
                .comment("Shield types of items, as \"namespace:item=type1,type2\"")
                .defineListAllowEmpty(List.of("itemShieldTypes"), List::of, Config::isShieldTypeEntry);
        SHIELD_RING_STAGGER = builder
                .comment("Shield hit rings appear one after another instead of the outer two together")
                .define("ringStagger", true);
        builder.pop();

        builder.push("damage");
        COATING_REDUCTION_PER_LAYER = builder
                .comment("Flat damage removed per coating layer")
                .defineInRange("coatingReductionPerLayer", 1.0, 0.0, 1000.0);
        ADAPTIVE_ARMOR_LAYERS_PER_DAMAGE = builder
                .comment("Adaptive armor layers gained per point of player self-damage")
                .defineInRange("adaptiveArmorLayersPerDamage", 0.5, 0.0, 1000.0);
        builder.pop();

        builder.push("constructs");
        DRONE_MAX_COUNT = builder
                .comment("Drone count of a drone module that defines none")
                .defineInRange("droneMaxCount", 3, 0, 64);
        COMMANDER_VULNERABILITY = builder
                .comment("Vulnerability a commander drone's beam applies to its target")
                .defineInRange("commanderVulnerability", 0.2, 0.0, 10.0);
        // Of the itemList defaults, this list starts with one id and the next four start empty.
        TURRET_MODULE_ITEMS = itemList(builder, "turretModuleItems", "Items that build a turret",
                "valtenex:turret_module");
        TURRET_WAR_MACHINE_MODULE_ITEMS = itemList(builder, "turretWarMachineModuleItems",
                "Items that turn turrets into war machines");
        TURRET_POINT_DEFENSE_MODULE_ITEMS = itemList(builder, "turretPointDefenseModuleItems",
                "Items that turn turrets into point defense turrets");
        TURRET_COUNTER_ARTILLERY_MODULE_ITEMS = itemList(builder, "turretCounterArtilleryModuleItems",
                "Items that let turrets shoot down projectiles");
        ARCHITECT_FUSELAGE_ITEMS = itemList(builder, "architectFuselageItems",
                "Items that work as an architect fuselage");
        builder.pop();

        builder.push("random_build");
        RANDOM_BUILD_POOL_ITEMS = itemList(builder, "poolItems",
                "Items of the random build pool; one of them alone in a crafting grid gives a token back",
                "valtenex:turret_module", "valtenex:architect_fuselage");
        builder.pop();

        SPEC = builder.build();
    }

    private Config() {}

    /**
     * The key is a single path element under the current section, and " (item ids)" is appended to
     * the comment. Elements are checked only to be Strings, not to name a registered item.
     */
    private static ForgeConfigSpec.ConfigValue<List<? extends String>> itemList(
            ForgeConfigSpec.Builder builder, String key, String comment, String... defaults) {
        return builder.comment(comment + " (item ids)")
                .defineListAllowEmpty(List.of(key), () -> List.of(defaults), o -> o instanceof String);
    }

    /**
     * Requiring an index above 0 rejects "=a", which has no item id, but accepts "x=", which
     * getItemShieldTypes reads as having no types.
     */
    private static boolean isShieldTypeEntry(Object o) {
        return o instanceof String s && s.indexOf('=') > 0;
    }

    /** Whether the item's registry id is in the given item list. */
    private static boolean isListedItem(ForgeConfigSpec.ConfigValue<List<? extends String>> list, Item item) {
        // An item without a registry key is never listed.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        // Matching is exact on the full id string, such as "valtenex:turret_module"; list entries
        // are not trimmed, so an entry with a stray space never matches.
        return id != null && list.get().contains(id.toString());
    }

    /** The configured shield types of an item; empty when it has none. */
    public static Collection<String> getItemShieldTypes(ResourceLocation itemId) {
        if (itemId == null) {
            return List.of();
        }
        String id = itemId.toString();
        // The first entry whose key matches wins, and later entries for the same id are ignored.
        for (String entry : ITEM_SHIELD_TYPES.get()) {
            // The list validator requires eq to be at least 1.
            int eq = entry.indexOf('=');
            if (entry.substring(0, eq).trim().equals(id)) {
                // Example: "valtenex:turret_module = a, ,b" has the key "valtenex:turret_module"
                // after trimming. The part after '=' splits into " a", " " and "b", which trim and
                // filtering turn into the unmodifiable list [a, b].
                return Arrays.stream(entry.substring(eq + 1).split(","))
                        .map(String::trim).filter(t -> !t.isEmpty()).toList();
            }
        }
        // Also returned when the id has no entry, so an empty result does not tell a missing entry
        // from one like "x=".
        return List.of();
    }

    public static double getCoatingReductionPerLayer() {
        return COATING_REDUCTION_PER_LAYER.get();
    }

    public static double getAdaptiveArmorLayersPerDamage() {
        return ADAPTIVE_ARMOR_LAYERS_PER_DAMAGE.get();
    }

    public static int getDroneMaxCount() {
        return DRONE_MAX_COUNT.get();
    }

    /**
     * Each of these six helpers is isListedItem on its own list and reads the list's current value
     * on every call; nothing is cached here.
     */
    public static boolean isTurretModuleItem(Item item) {
        return isListedItem(TURRET_MODULE_ITEMS, item);
    }

    public static boolean isTurretWarMachineModuleItem(Item item) {
        return isListedItem(TURRET_WAR_MACHINE_MODULE_ITEMS, item);
    }

    public static boolean isTurretPointDefenseModuleItem(Item item) {
        return isListedItem(TURRET_POINT_DEFENSE_MODULE_ITEMS, item);
    }

    public static boolean isTurretCounterArtilleryModuleItem(Item item) {
        return isListedItem(TURRET_COUNTER_ARTILLERY_MODULE_ITEMS, item);
    }

    public static boolean isArchitectFuselageItem(Item item) {
        return isListedItem(ARCHITECT_FUSELAGE_ITEMS, item);
    }

    public static boolean isRandomBuildPoolItem(Item item) {
        return isListedItem(RANDOM_BUILD_POOL_ITEMS, item);
    }
}
