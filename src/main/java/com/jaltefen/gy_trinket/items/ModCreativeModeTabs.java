/*
 * Holds the mod's creative tab DeferredRegister under valtenex, still empty; register attaches it
 * to the given mod bus so any tab added later is created with the registry.
 */
package com.jaltefen.gy_trinket.items;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;

/** 创造模式物品栏注册表 —— 目前模组没有自己的物品栏页, 故无条目. */
public final class ModCreativeModeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "valtenex");

    private ModCreativeModeTabs() {}

    public static void register(IEventBus modBus) {
        CREATIVE_MODE_TABS.register(modBus);
    }
}
