/*
 * Declares the mod's items on one DeferredRegister under the valtenex namespace. Every
 * RegistryObject resolves once ITEMS is attached to the mod event bus and its supplier builds the
 * item.
 */
package com.jaltefen.gy_trinket.items;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 物品注册表 —— 模组的全部物品. */
public final class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "valtenex");

    /**
     * The receiver is the only item here whose Properties get m_41487_(1).
     */
    public static final RegistryObject<Item> SHIELD_RECEIVER =
            ITEMS.register("shield_receiver", () -> new Item(new Item.Properties().m_41487_(1)));
    /**
     * The filled and the empty turret pack are separate items, each with its own class.
     */
    public static final RegistryObject<PortableTurretPackItem> PORTABLE_TURRET_PACK =
            ITEMS.register("portable_turret_pack", () -> new PortableTurretPackItem(new Item.Properties()));
    public static final RegistryObject<EmptyPortableTurretPackItem> EMPTY_PORTABLE_TURRET_PACK =
            ITEMS.register("empty_portable_turret_pack", () -> new EmptyPortableTurretPackItem(new Item.Properties()));
    public static final RegistryObject<Item> TURRET_PART =
            ITEMS.register("turret_part", () -> new Item(new Item.Properties()));
    // Module items become single stacks when a caller marks them ExpeditionSingle.
    public static final RegistryObject<Item> TURRET_MODULE =
            ITEMS.register("turret_module", () -> new ExpeditionStackItem(new Item.Properties()));
    /**
     * Shares ExpeditionStackItem with turret_module, so both follow the same stacking rule.
     */
    public static final RegistryObject<Item> ARCHITECT_FUSELAGE =
            ITEMS.register("architect_fuselage", () -> new ExpeditionStackItem(new Item.Properties()));
    /**
     * A plain Item with default Properties and no behaviour of its own.
     */
    public static final RegistryObject<Item> RANDOM_BUILD_TOKEN =
            ITEMS.register("random_build_token", () -> new Item(new Item.Properties()));

    private ModItems() {}
}
