/*
 * Hooks drone construct types into the construct registry by delegating to
 * DroneConstructTypes.register().
 */
package com.jaltefen.gy_trinket.core.entity.construct.drone;

import com.jaltefen.gy_trinket.core.entity.construct.ConstructTypeRegistry;

public class DroneRegistry implements ConstructTypeRegistry.IConstructRegistry {
    @Override
    public void register() {
        DroneConstructTypes.register();
    }
}
