/*
 * Wraps the mod event bus it is given and offers modules two registration helpers: one puts
 * listener classes on Forge's game bus, the other adds config specs through the mod loading
 * context.
 */
package com.jaltefen.gy_trinket.bootstrap;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/** 模块可用的注册入口. */
public final class ModuleContext {

    private final IEventBus modBus;

    public ModuleContext(IEventBus modBus) {
        this.modBus = modBus;
    }

    /** Puts the class's static @SubscribeEvent methods on the game bus. */
    public void registerGame(Class<?> listenerClass) {
        MinecraftForge.EVENT_BUS.register(listenerClass);
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        // The spec is bound to whichever mod ModLoadingContext reports as the one currently
        // loading.
        ModLoadingContext.get().registerConfig(type, spec, fileName);
    }

    /**
     * Mod-lifecycle listeners and deferred registers go on this bus, not on the game bus.
     */
    public IEventBus modBus() {
        return modBus;
    }
}
