/*
 * Subtracts a flat amount per coating layer from player damage, with the layer count read from
 * AttributeManager and the per-layer amount from Config. Self-damage types and final damage pass
 * through, and the result is floored at one layer's worth of reduction.
 */
package com.jaltefen.gy_trinket.core.damage_last;

import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.attribute.AttributeManager;
import com.jaltefen.gy_trinket.core.damage.ModDamageTypes;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.player.Player;

/**
 * Coating last damage handler
 *
 * 逻辑：
 * 如果有涂层堆叠层数，则直接减免最终伤害，每层减免 Config 配置的固定伤害量
 * 伤害不能低于每层减免量
 *
 * 使用 Config 配置的减伤量
 */
public class CoatingDamageLastHandler implements LastDamageHandler {

    private static final int PRIORITY = 10;

    @Override
    public void handle(LastDamageContext context) {
        if (!(context.getEntity() instanceof Player player)) {
            return;
        }

        // 自损类伤害和最终伤害不减伤
        DamageSource source = context.getSource();
        ResourceKey<DamageType> damageType = source.m_269150_().m_203543_().orElse(null);
        if (damageType == ModDamageTypes.PROTOCOL_PLAYER_SELF_DAMAGE ||
                damageType == ModDamageTypes.PROTOCOL_SHIELD_SELF_DAMAGE ||
                damageType == ModDamageTypes.PLAYER_SELF_DAMAGE ||
                damageType == ModDamageTypes.SHIELD_SELF_DAMAGE ||
                damageType == ModDamageTypes.FINAL_DAMAGE) {
            return;
        }

        // 检查涂层层数
        double coating = AttributeManager.getPlayerAttribute(player.m_20148_(), "coating");
        if (coating <= 0) {
            return;
        }

        // 使用 Config 配置的每层减免量
        double reductionPerLayer = Config.getCoatingReductionPerLayer();

        // 伤害小于每层减免量时不减免
        float currentDamage = context.getCurrentDamage();
        // Hits smaller than one layer's amount pass through unchanged.
        if (currentDamage < reductionPerLayer) {
            return;
        }

        // 减免量 = 涂层层数 * 每层减免量，结果不低于每层减免量
        double damageReduction = coating * reductionPerLayer;
        // With 3 layers at 2 per layer, 10 damage becomes 4; 5 damage would give -1 and is raised
        // to the floor of 2; 1.5 damage already returned above.
        float newDamage = (float) Math.max(currentDamage - damageReduction, reductionPerLayer);

        context.setCurrentDamage(newDamage);
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }
}
