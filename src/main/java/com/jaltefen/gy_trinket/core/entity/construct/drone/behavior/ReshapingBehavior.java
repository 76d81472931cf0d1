package com.jaltefen.gy_trinket.core.entity.construct.drone.behavior;

import com.jaltefen.gy_trinket.core.attribute.AttributeManager;

import net.minecraft.world.entity.player.Player;

/** 重塑行为 —— 玩家受到的伤害按属性 reshaping_damage_reduction (百分比) 减免. */
public final class ReshapingBehavior {

    public static final String ATTRIBUTE = "reshaping_damage_reduction";

    private ReshapingBehavior() {
    }

    /** The percentage of damage taken away; 0 or less means none. */
    public static float getPlayerDamageReduction(Player player) {
        // The value is returned unclamped; any limit to the 0 to 100 range is left to the caller.
        return (float) AttributeManager.getPlayerAttribute(player.m_20148_(), ATTRIBUTE);
    }
}
