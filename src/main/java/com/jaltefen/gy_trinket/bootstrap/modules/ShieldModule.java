/*
 * Passes ShieldTypeManager and ReflectShieldType to the context in register, then runs
 * ShieldTypeManager.init in setup. It requires core.attribute, the id AttributeModule returns, so
 * the two strings must stay equal.
 */
package com.jaltefen.gy_trinket.bootstrap.modules;

import com.jaltefen.gy_trinket.bootstrap.GyModule;
import com.jaltefen.gy_trinket.bootstrap.ModuleContext;
import com.jaltefen.gy_trinket.core.shield.type.ReflectShieldType;
import com.jaltefen.gy_trinket.core.shield.type.ShieldTypeManager;

import java.util.Set;

/** 护盾类型插件 —— 属性扩展依赖 AttributeModule. */
public final class ShieldModule implements GyModule {

    @Override
    public String id() {
        return "core.shield";
    }

    @Override
    public Set<String> requires() {
        return Set.of("core.attribute");
    }

    @Override
    public void register(ModuleContext ctx) {
        ctx.registerGame(ShieldTypeManager.class);
        // ReflectShieldType is handed over on its own, apart from the manager.
        ctx.registerGame(ReflectShieldType.class);
    }

    @Override
    public void setup(ModuleContext ctx) {
        ShieldTypeManager.init();
    }
}
