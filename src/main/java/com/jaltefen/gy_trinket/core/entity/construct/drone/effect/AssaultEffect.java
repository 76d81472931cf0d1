/*
 * Defines a drone effect that reports itself as non-combat, does nothing when applied or on each
 * tick, and supplies a display name plus the fixed tag ID "assault" in place of the interface's
 * name fallback.
 */
package com.jaltefen.gy_trinket.core.entity.construct.drone.effect;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * 攻击类效果 - 突击
 */
public class AssaultEffect implements IDroneEffect {

    @Override
    public boolean isCombatEffect() {
        return false;
    }

    @Override
    public void apply(Entity drone, LivingEntity owner, LivingEntity target, boolean canAttack) {
    }

    @Override
    public void onTick(Entity drone, LivingEntity owner) {
        // 突击效果无持续性功能
    }

    @Override
    public String getName() {
        return "突击";
    }

    @Override
    public String getTagId() {
        return "assault";
    }
}
