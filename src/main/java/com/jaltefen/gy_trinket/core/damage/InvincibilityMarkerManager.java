/*
 * Cancels every LivingAttackEvent whose target's persistent data reports the valtenex_invincible
 * marker, so the attack is stopped before it becomes damage.
 */
package com.jaltefen.gy_trinket.core.damage;

import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** 无敌标记 —— 持久数据带 valtenex_invincible 标记的实体不受任何伤害. */
public final class InvincibilityMarkerManager {

    private static final String MARKER_TAG = "valtenex_invincible";

    private InvincibilityMarkerManager() {
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity().getPersistentData().m_128471_(MARKER_TAG)) {
            event.setCanceled(true);
        }
    }
}
