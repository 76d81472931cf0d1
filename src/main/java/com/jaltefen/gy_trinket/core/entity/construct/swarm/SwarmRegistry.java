/*
 * Plugs the swarm construct types into the construct type registry by delegating to
 * SwarmConstructTypes.register.
 */
package com.jaltefen.gy_trinket.core.entity.construct.swarm;

import com.jaltefen.gy_trinket.core.entity.construct.ConstructTypeRegistry;

/**
 * Swarm 实现的注册器入口。
 */
public class SwarmRegistry implements ConstructTypeRegistry.IConstructRegistry {
    @Override
    public void register() {
        SwarmConstructTypes.register();
    }
}
