/*
 * Multiplies player damage by the player_damage_reduction attribute, skipping final damage and the
 * two shield self-damage types. Unlike the adaptive armor step, player self-damage is scaled here
 * too.
 */
package com.jaltefen.gy_trinket.core.damage_last;

import com.jaltefen.gy_trinket.core.attribute.AttributeManager;
import com.jaltefen.gy_trinket.core.damage.ModDamageTypes;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.player.Player;

/**
 * Player last damage handler
 *
 * <p>伤害乘以 player_damage_reduction 属性值（不低于0）</p>
 */
public class PlayerDamageLastHandler implements com.jaltefen.gy_trinket.core.damage_last.LastDamageHandler {

    private static final int PRIORITY = 100;

    @Override
    public void handle(LastDamageContext context) {
        if (!(context.getEntity() instanceof Player player)) {
            return;
        }

        // 跳过伤害类型
        ResourceKey<DamageType> damageType = context.getSource().m_269150_().m_203543_().orElse(null);
        if (damageType == ModDamageTypes.FINAL_DAMAGE ||
                damageType == ModDamageTypes.SHIELD_SELF_DAMAGE ||
                damageType == ModDamageTypes.PROTOCOL_SHIELD_SELF_DAMAGE) {
            return;
        }

        // 获取减伤属性值
        double damageMultiplier = AttributeManager.getPlayerAttribute(player.m_20148_(), "player_damage_reduction");
        // 避免负数
        damageMultiplier = Math.max(damageMultiplier, 0.0);

        // 伤害乘以属性值
        float currentDamage = context.getCurrentDamage();
        float reducedDamage = (float) (currentDamage * damageMultiplier);

        context.setCurrentDamage(reducedDamage);
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }
}
