/*
 * Cuts player damage by a percentage taken from ReshapingBehavior, but only when the player has no
 * positive shield or a shield transfer is active. Canceled contexts, final damage and shield
 * self-damage are left alone. The result is written back through the context, so handlers that
 * read the amount afterwards see the reduced value.
 */
package com.jaltefen.gy_trinket.core.damage_last;

import com.jaltefen.gy_trinket.core.damage.ModDamageTypes;
import com.jaltefen.gy_trinket.core.entity.construct.drone.behavior.ReshapingBehavior;
import com.jaltefen.gy_trinket.core.shield.ShieldManager;
import com.jaltefen.gy_trinket.core.shield_transfer.ShieldTransferManager;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Reshaping 最终伤害前处理器
 *
 * <p>在玩家无护盾或存在护盾转移时应用 reshaping 伤害减免。</p>
 * <p>通过 ReshapingBehavior 获取减免百分比，
 * 在伤害到达 HP 前进行减免。</p>
 */
public class ReshapingLastDamageHandler implements LastDamageHandler {

    private static final int PRIORITY = 95;

    @Override
    public void handle(LastDamageContext context) {
        // Skips only when a handler canceled through the context; a cancel set directly on the
        // event is not seen by this check.
        if (context.isCanceled()) {
            return;
        }

        LivingEntity entity = context.getEntity();
        if (!(entity instanceof Player player)) {
            return;
        }

        // 跳过最终伤害和护盾自损
        ResourceKey<DamageType> damageType = context.getSource().m_269150_().m_203543_().orElse(null);
        if (damageType == ModDamageTypes.FINAL_DAMAGE ||
            damageType == ModDamageTypes.SHIELD_SELF_DAMAGE ||
            damageType == ModDamageTypes.PROTOCOL_SHIELD_SELF_DAMAGE) {
            return;
        }

        // 获取受伤玩家的 reshaping 减免百分比
        float reduction = ReshapingBehavior.getPlayerDamageReduction(player);

        if (reduction <= 0) {
            return;
        }

        // 检查护盾状态，无护盾或存在护盾转移时才应用减免
        UUID playerUUID = player.m_20148_();
        double currentShield = ShieldManager.getCurrentShield(playerUUID);
        if (currentShield > 0 &&
            !ShieldTransferManager.hasTransferredShield(playerUUID)) {
            // 有护盾时，不应用 reshaping 减免（伤害应该先被护盾吸收）
            return;
        }

        // 应用伤害减免: newDamage = currentDamage * (1 - reduction / 100)
        float currentDamage = context.getCurrentDamage();
        float reductionMultiplier = 1.0f - reduction / 100.0f;
        // The percentage is out of 100: 25 gives 0.75, so 10 damage becomes 7.5; anything over 100
        // gives a negative multiplier, which is clamped to 0 so the damage becomes 0.
        reductionMultiplier = Math.max(0.0f, reductionMultiplier);

        float newDamage = currentDamage * reductionMultiplier;
        context.setCurrentDamage(newDamage);
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }
}
