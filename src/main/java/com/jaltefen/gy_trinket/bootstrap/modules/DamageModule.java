/*
 * Hands InvincibilityMarkerManager to the context during register, and starts DamageManager and
 * LastDamageManager in setup. The two managers are only initialised, never passed to the context.
 */
package com.jaltefen.gy_trinket.bootstrap.modules;

import com.jaltefen.gy_trinket.bootstrap.GyModule;
import com.jaltefen.gy_trinket.bootstrap.ModuleContext;
import com.jaltefen.gy_trinket.core.damage.DamageManager;
import com.jaltefen.gy_trinket.core.damage.InvincibilityMarkerManager;
import com.jaltefen.gy_trinket.core.damage_last.LastDamageManager;

/** 无敌标记 + 伤害与最后伤害管理器初始化. */
public final class DamageModule implements GyModule {

    @Override
    public String id() {
        return "core.damage";
    }

    @Override
    public void register(ModuleContext ctx) {
        ctx.registerGame(InvincibilityMarkerManager.class);
    }

    @Override
    public void setup(ModuleContext ctx) {
        // The managers start in call order, DamageManager first and then LastDamageManager.
        DamageManager.init();
        LastDamageManager.init();
    }
}
