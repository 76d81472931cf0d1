package com.jaltefen.gy_trinket.core.entity.construct.turret;

/**
 * Pure numeric rules for portable turret restore, deployment and repair.
 */
public final class PortableTurretRepairMath {
    /** 便携模式下的固定视觉缩放系数 */
    public static final float PORTABLE_SCALE_MULTIPLIER = 1.5F;

    /** 熔炉每 tick 恢复的血量 */
    private static final float FURNACE_HEAL_PER_TICK = 0.1F;

    /** 满血判定使用的浮点容差 */
    public static final float FULL_HEALTH_EPSILON = 0.01F;

    private PortableTurretRepairMath() {
    }

    /**
     * 计算实际使用的缩放值。
     * <p>
     * 便携模式下由原有缩放乘以统一系数得到。
     *
     * @param baseSizeMultiplier 基础缩放，最小按 0.05 计
     * @param portable           是否处于便携模式
     * @return 部署/渲染应使用的真实缩放值
     */
    public static float computeEffectiveScale(double baseSizeMultiplier, boolean portable) {
        // The base scale is at least 0.05, so a zero or negative multiplier still gives a visible
        // size. For example, 0.02 in portable mode gives 0.05 × 1.5 = 0.075.
        float base = (float) Math.max(0.05D, baseSizeMultiplier);
        return portable ? base * PORTABLE_SCALE_MULTIPLIER : base;
    }

    /**
     * 判断保存的血量是否低于满血。
     */
    public static boolean isDamaged(boolean hasStoredHealth, float storedHealth, float storedMaxHealth) {
        if (!hasStoredHealth || storedMaxHealth <= 0.0F) {
            return false;
        }
        // The epsilon means health within 0.01 of max counts as full. For example, 19.995 out of
        // 20 is not damaged.
        return storedHealth < storedMaxHealth - FULL_HEALTH_EPSILON;
    }

    /**
     * 计算重新部署后的血量。
     * <p>
     * 无损坏记录时按当前属性满血；有损坏记录时沿用保存的血量，不超过新满血值且至少为 0.5。
     *
     * @param hasStoredHealth 是否存在保存的血量
     * @param storedHealth  保存的当前血量
     * @param storedMaxHealth 保存的满血值
     * @param targetMaxHealth 重新部署时计算出的新满血值
     * @return 新炮塔应有的生命值
     */
    public static float computeDeployHealth(boolean hasStoredHealth, float storedHealth, float storedMaxHealth, float targetMaxHealth) {
        // The max health used is at least 1, so the returned health is never 0 even when the
        // target max is 0 or less.
        float safeTargetMax = Math.max(1.0F, targetMaxHealth);
        if (!isDamaged(hasStoredHealth, storedHealth, storedMaxHealth)) {
            return safeTargetMax;
        }
        float clamped = Math.min(safeTargetMax, storedHealth);
        // A damaged turret comes back with at least 0.5 health, so a stored 0 still deploys alive.
        return Math.max(0.5F, clamped);
    }

    /**
     * 熔炉恢复时的新血量，按每 tick 固定恢复速度计算。
     *
     * @param currentHealth 当前血量
     * @param maxHealth     满血值
     * @param ticks         经过的 tick 数
     * @return 应设定的新血量，接近满血时直接取满血值
     */
    public static float computeFurnaceStepHealth(float currentHealth, float maxHealth, int ticks) {
        float safeMax = Math.max(1.0F, maxHealth);
        if (ticks <= 0) {
            // With zero or negative ticks, no healing happens; health is only clamped to the range
            // 0 to max.
            return Math.min(safeMax, Math.max(0.0F, currentHealth));
        }
        float healed = Math.max(0.0F, currentHealth) + FURNACE_HEAL_PER_TICK * ticks;
        // Health that lands within the epsilon of max snaps to max. For example, 19.95 plus 5
        // ticks × 0.1 goes past the limit and returns 20.
        if (healed >= safeMax - FULL_HEALTH_EPSILON) {
            return safeMax;
        }
        return healed;
    }

    /**
     * 熔炉进度，由血量比例换算得到。
     *
     * @param currentHealth 当前血量
     * @param maxHealth     满血值
     * @param totalCookTime 熔炉总耗时
     * @return 进度值，范围 [0, totalCookTime]
     */
    public static int computeFurnaceProgress(float currentHealth, float maxHealth, int totalCookTime) {
        if (maxHealth <= 0.0F || totalCookTime <= 0) {
            return 0;
        }
        float ratio = Math.max(0.0F, Math.min(1.0F, currentHealth / maxHealth));
        // Progress is the health ratio scaled to cook time and rounded. For example, 10/20 health
        // with 200 ticks gives 100.
        return Math.min(totalCookTime, Math.max(0, Math.round(ratio * totalCookTime)));
    }
}
