/*
 * Listens for LivingAttackEvent and, on the server side, sets the target's f_19802_ to 0 whenever
 * the damage comes from a WingmanConstructEntity. That entity can be the source's m_7639_ entity
 * or the owner of the m_7640_ projectile, so every hit from a wingman resets that counter on its
 * target.
 */
package com.jaltefen.gy_trinket.core.entity.construct.wingman;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// 拦截者伤害归属
@Mod.EventBusSubscriber(modid = "valtenex")
public class InterceptorDamageHandler {

    // 对来自 WingmanConstructEntity 的伤害，将目标无敌帧归零
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;

        if (isInterceptorDamage(event.getSource())) {
            LivingEntity target = event.getEntity();
            // 将无敌帧归零：允许后续同来源伤害穿透
            target.f_19802_ = 0;
        }
    }

    /**
     * Checks the attributed entity first, then the owner of a projectile or arrow; any other
     * source returns false, including one with no entity, since instanceof is false for null.
     */
    private static boolean isInterceptorDamage(DamageSource source) {
        // 伤害归属实体为拦截者
        if (source.m_7639_() instanceof WingmanConstructEntity) return true;
        // 投射物的所有者为拦截者
        if (source.m_7640_() instanceof Projectile p
                && p.m_19749_() instanceof WingmanConstructEntity) return true;
        // 箭矢的所有者为拦截者
        if (source.m_7640_() instanceof AbstractArrow arrow
                && arrow.m_19749_() instanceof WingmanConstructEntity) return true;
        return false;
    }
}
