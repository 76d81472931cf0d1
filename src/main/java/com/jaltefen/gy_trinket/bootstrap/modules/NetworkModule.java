/*
 * Has only a setup step and does not override register, so this module hands nothing to the
 * context. Another module would list core.network to require it.
 */
package com.jaltefen.gy_trinket.bootstrap.modules;

import com.jaltefen.gy_trinket.bootstrap.GyModule;
import com.jaltefen.gy_trinket.bootstrap.ModuleContext;
import com.jaltefen.gy_trinket.network.NetworkHandler;

/** 网络 —— 在 setup 期注册网络消息. */
public final class NetworkModule implements GyModule {

    @Override
    public String id() {
        return "core.network";
    }

    @Override
    public void setup(ModuleContext ctx) {
        NetworkHandler.registerMessages();
    }
}
