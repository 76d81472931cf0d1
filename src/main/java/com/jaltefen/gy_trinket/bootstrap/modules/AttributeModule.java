/*
 * Adds AttributeManager to the module context under the id core.attribute. ShieldModule lists this
 * id in its requires set, so changing the string here breaks that link.
 */
package com.jaltefen.gy_trinket.bootstrap.modules;

import com.jaltefen.gy_trinket.bootstrap.GyModule;
import com.jaltefen.gy_trinket.bootstrap.ModuleContext;
import com.jaltefen.gy_trinket.core.attribute.AttributeManager;

/** 注册 AttributeManager —— 属性扩展表是 ShieldModule 的依赖. */
public final class AttributeModule implements GyModule {

    @Override
    public String id() {
        return "core.attribute";
    }

    @Override
    public void register(ModuleContext ctx) {
        ctx.registerGame(AttributeManager.class);
    }
}
