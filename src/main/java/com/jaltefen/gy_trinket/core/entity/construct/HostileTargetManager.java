package com.jaltefen.gy_trinket.core.entity.construct;

import com.jaltefen.gy_trinket.core.defs.ThreatExclusions;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/** 敌对目标判定 —— 一个生物是否是玩家的敌人, 从而由玩家的构造体攻击. */
public final class HostileTargetManager {

    private HostileTargetManager() {
    }

    /**
     * True for hostile mobs and for mobs that target this player, unless the entity's type is in
     * the threat-exclusion list; never for the player itself.
     */
    public static boolean shouldAttackPlayer(LivingEntity target, Player owner) {
        // A null, dead or self target never counts.
        if (target == null || owner == null || target == owner || !target.m_6084_()) {
            return false;
        }
        // An exclusion wins over both rules below, so an excluded hostile mob is spared even while
        // it targets the player.
        if (ThreatExclusions.contains(target.m_6095_())) {
            return false;
        }
        if (target instanceof Enemy) {
            return true;
        }
        // A non-hostile mob counts only while its current target is this very player.
        return target instanceof Mob mob && mob.m_5448_() == owner;
    }
}
