package com.jaltefen.gy_trinket.core.explosion;

import com.jaltefen.gy_trinket.network.NetworkHandler;

import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 模拟爆炸 —— 只伤害、不破坏方块: 半径内通过过滤的生物受到伤害,
 * 开启衰减时伤害随与中心的距离线性下降, 但不低于最小比例.
 */
public final class SimulatedExplosion {

    private SimulatedExplosion() {
    }

    /**
     * Damages the living entities within the radius (measured to the nearest point of their box)
     * that pass the filter; the owner is never hit. Returns how many were damaged. Server side only.
     *
     * @param falloff        damage falls from full at the centre to {@code minDamageRatio} at the edge
     * @param minDamageRatio the least share of the damage an entity inside the radius takes
     * @param effectId       names the blast (its look on the client)
     */
    public static int execute(Level level, Vec3 center, double radius, float damage, DamageSource source,
            Predicate<Entity> filter, boolean falloff, @Nullable Player owner, double minDamageRatio,
            String effectId) {
        // On the client, or with zero radius or damage, nothing is sent and 0 is returned.
        if (level.f_46443_ || radius <= 0.0 || damage <= 0.0F) {
            return 0;
        }
        // Clients in the level draw the blast's flash.
        if (level instanceof ServerLevel serverLevel) {
            // Sent even when no entity ends up hit.
            NetworkHandler.sendSimulatedExplosion(serverLevel, center, radius);
        }
        // This cube query is coarse; the distance check below trims it to a sphere.
        AABB area = new AABB(center, center).m_82400_(radius);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                e -> e != owner && e.m_6084_() && filter.test(e));
        int hit = 0;
        for (LivingEntity target : targets) {
            double distance = Math.sqrt(distanceSqrToBox(center, target.m_20191_()));
            if (distance > radius) {
                continue;
            }
            // With radius 4 and min 0.3: distance 2 gives 0.5, and distance 3.5 gives 0.125,
            // raised to 0.3. A box reaching the centre takes full damage.
            double ratio = falloff ? Math.max(minDamageRatio, 1.0 - distance / radius) : 1.0;
            // Blasts of one volley land together; each counts despite the invulnerability ticks.
            target.f_19802_ = 0;
            if (target.m_6469_(source, (float) (damage * ratio))) {
                // Counts only damage the target accepted.
                hit++;
            }
        }
        return hit;
    }

    private static double distanceSqrToBox(Vec3 p, AABB box) {
        // Zero on an axis where p lies within the box's span; p.x 0 against box x 1..2 gives 1.
        double dx = Math.max(0.0, Math.max(box.f_82288_ - p.f_82479_, p.f_82479_ - box.f_82291_));
        double dy = Math.max(0.0, Math.max(box.f_82289_ - p.f_82480_, p.f_82480_ - box.f_82292_));
        double dz = Math.max(0.0, Math.max(box.f_82290_ - p.f_82481_, p.f_82481_ - box.f_82293_));
        return dx * dx + dy * dy + dz * dz;
    }
}
