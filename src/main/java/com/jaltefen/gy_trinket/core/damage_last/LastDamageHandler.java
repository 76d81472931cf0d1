package com.jaltefen.gy_trinket.core.damage_last;

/**
 * 最终伤害处理接口
 */
public interface LastDamageHandler {
    /**
     * 处理最终伤害逻辑
     * @param context 最终伤害处理上下文
     */
    void handle(LastDamageContext context);

    /**
     * 获取处理优先级
     * @return 优先级
     */
    int getPriority();
}
