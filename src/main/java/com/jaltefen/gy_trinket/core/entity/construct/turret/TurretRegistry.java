/*
 * Hooks turret types into ConstructTypeRegistry by delegating register to
 * TurretConstructTypes.register.
 */
package com.jaltefen.gy_trinket.core.entity.construct.turret;

import com.jaltefen.gy_trinket.core.entity.construct.ConstructTypeRegistry;

/**
 * 炮塔模块注册
 */
public class TurretRegistry implements ConstructTypeRegistry.IConstructRegistry {
    @Override
    public void register() {
        TurretConstructTypes.register();
    }
}
