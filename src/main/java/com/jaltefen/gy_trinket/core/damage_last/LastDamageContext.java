/*
 * Wraps a LivingDamageEvent so handlers read and write the event's damage amount directly; each
 * change is visible to whichever handler reads the amount next.
 */
package com.jaltefen.gy_trinket.core.damage_last;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

/**
 * 最终伤害处理上下文
 * 封装 LivingDamageEvent，提供便捷的访问方法
 */
public class LastDamageContext {
    private final LivingDamageEvent event;
    /**
     * Starts false and changes only through setCanceled.
     */
    private boolean canceled = false;

    public LastDamageContext(LivingDamageEvent event) {
        this.event = event;
    }

    public LivingEntity getEntity() {
        return event.getEntity();
    }

    public DamageSource getSource() {
        return event.getSource();
    }

    public float getCurrentDamage() {
        return event.getAmount();
    }

    public void setCurrentDamage(float damage) {
        event.setAmount(damage);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
        // Passing false only clears the local flag; the event's own cancel state is left as it is.
        if (canceled) {
            event.setCanceled(true);
        }
    }

    public LivingDamageEvent getEvent() {
        return event;
    }
}
