/*
 * Last-stage damage step for players with adaptive armor. Self-inflicted player damage builds
 * armor layers, and most other damage is scaled down by the armor's reduction ratio. Final damage,
 * the shield self-damage types and protocol player self-damage pass through untouched. The
 * reduction runs only while a shield transfer exists and the shield read from ShieldManager is
 * above zero. The new amount is written through the context, so handlers that read it afterwards
 * see the reduced value.
 */
package com.jaltefen.gy_trinket.core.damage_last;

import com.jaltefen.gy_trinket.config.Config;
import com.jaltefen.gy_trinket.core.damage.AdaptiveArmorManager;
import com.jaltefen.gy_trinket.core.damage.ModDamageTypes;
import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.jaltefen.gy_trinket.core.shield_transfer.ShieldTransferManager;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.player.Player;

/**
 * Adaptive Armor last damage handler
 *
 * 逻辑：
 * 1. 跳过最终伤害、护盾自损和协议玩家自损
 * 2. 玩家自损伤害：按伤害量积攒自适应装甲层数
 * 3. 其他伤害：仅在存在护盾转移且当前护盾大于0时，按自适应装甲减伤比例降低伤害
 */
public class AdaptiveArmorLastDamageHandler implements LastDamageHandler {

    private static final int PRIORITY = 100;

    /**
     * Shared manager fetched once at construction; both the layer count and the reduction ratio
     * come from it.
     */
    private final AdaptiveArmorManager armorManager;

    public AdaptiveArmorLastDamageHandler() {
        this.armorManager = AdaptiveArmorManager.getInstance();
    }

    @Override
    public void handle(LastDamageContext context) {
        if (!(context.getEntity() instanceof Player player)) {
            return;
        }

        if (!armorManager.hasAdaptiveArmor(player)) {
            return;
        }

        // 检查伤害类型，跳过特殊伤害类型
        ResourceKey<DamageType> damageType = context.getSource().m_269150_().m_203543_().orElse(null);
        if (damageType == ModDamageTypes.FINAL_DAMAGE ||
                damageType == ModDamageTypes.SHIELD_SELF_DAMAGE ||
                damageType == ModDamageTypes.PROTOCOL_SHIELD_SELF_DAMAGE) {
            return;
        }

        // 跳过协议玩家自损
        if (damageType == ModDamageTypes.PROTOCOL_PLAYER_SELF_DAMAGE) {
            return;
        }

        // 玩家自损：积攒自适应装甲层数
        if (damageType == ModDamageTypes.PLAYER_SELF_DAMAGE) {
            // Layers grow with the damage taken, e.g. 4 damage at 0.5 layers per damage adds 2
            // layers; the damage itself is left unchanged because the method returns right after.
            double layersToAdd = context.getCurrentDamage() * Config.getAdaptiveArmorLayersPerDamage();
            armorManager.addArmorLayers(player, layersToAdd);
            return;
        }

        // 仅在存在护盾转移时生效
        if (!ShieldTransferManager.hasTransferredShield(player.m_20148_())) {
            return;
        }

        // 需要当前护盾大于0
        double currentShield = ShieldManager.getCurrentShield(player.m_20148_());
        if (currentShield <= 0.0) {
            return;
        }

        // 按减伤比例降低伤害
        double reduction = armorManager.calculateDamageReduction(player);
        float currentDamage = context.getCurrentDamage();
        // With 10 damage and a ratio of 0.3, 10 * 0.7 gives 7.
        float reducedDamage = currentDamage * (1.0f - (float) reduction);
        context.setCurrentDamage(reducedDamage);
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }
}
