/*
 * Overrides only id and register, with no setup or requires. Any module that depends on it would
 * list core.tick in its requires set.
 */
package com.jaltefen.gy_trinket.bootstrap.modules;

import com.jaltefen.gy_trinket.bootstrap.GyModule;
import com.jaltefen.gy_trinket.bootstrap.ModuleContext;
import com.jaltefen.gy_trinket.core.TickScheduler;

/** 基础设施 —— 将 {@link TickScheduler} 注册到游戏事件总线. */
public final class TickModule implements GyModule {

    @Override
    public String id() {
        return "core.tick";
    }

    @Override
    public void register(ModuleContext ctx) {
        ctx.registerGame(TickScheduler.class);
    }

}
