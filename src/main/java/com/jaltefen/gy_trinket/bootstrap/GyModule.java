package com.jaltefen.gy_trinket.bootstrap;

import java.util.Set;

/** 模块 —— 主类按 requires() 排序后依次调用 register 与 setup. */
public interface GyModule {

    String id();

    /** Ids of the modules that must be handled before this one. */
    default Set<String> requires() {
        // An empty set means the module waits on no other module.
        return Set.of();
    }

    /** Runs while the mod is constructed. */
    default void register(ModuleContext ctx) {
    }

    /** Runs on FMLCommonSetupEvent. */
    default void setup(ModuleContext ctx) {
    }
}
