package com.jaltefen.gy_trinket.core.entity.construct.drone.effect;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * 无人机效果接口
 * 所有效果类都应实现此接口
 */
public interface IDroneEffect {
    /**
     * 判断此效果是否为战斗效果
     * 战斗效果会影响无人机的攻击计算（暴击率、伤害加成等）
     * 非战斗效果不参与攻击计算
     *
     * @return true为战斗效果，false为非战斗效果
     */
    boolean isCombatEffect();

    /**
     * 应用效果
     * @param drone 无人机实体
     * @param owner 玩家
     * @param target 目标
     * @param canAttack 是否可以攻击
     */
    default void apply(Entity drone, LivingEntity owner, LivingEntity target, boolean canAttack) {}

    /**
     * 效果逻辑处理 (Tick)
     * 用于持续性效果
     * @param drone   无人机实体
     * @param owner   玩家
     */
    default void onTick(Entity drone, LivingEntity owner) {}

    /**
     * 获取此效果的名称
     *
     * @return 效果名称
     */
    String getName();

    /**
     * 获取用于存储与同步的标签ID。
     * 默认回退到 getName()。
     */
    default String getTagId() {
        // Without an override, the display name doubles as the stored tag, so renaming an effect
        // would also change its saved and synced ID.
        return getName();
    }
}
