/*
 * Gives DataCenterLifecycleHandler to the context during register and calls its static init during
 * setup, so the same class takes part in both phases.
 */
package com.jaltefen.gy_trinket.bootstrap.modules;

import com.jaltefen.gy_trinket.bootstrap.GyModule;
import com.jaltefen.gy_trinket.bootstrap.ModuleContext;
import com.jaltefen.gy_trinket.storage.datacenter.DataCenterLifecycleHandler;

/** 数据中心生命周期处理器. */
public final class StorageModule implements GyModule {

    @Override
    public String id() {
        return "core.storage";
    }

    @Override
    public void register(ModuleContext ctx) {
        ctx.registerGame(DataCenterLifecycleHandler.class);
    }

    @Override
    public void setup(ModuleContext ctx) {
        DataCenterLifecycleHandler.init();
    }
}
