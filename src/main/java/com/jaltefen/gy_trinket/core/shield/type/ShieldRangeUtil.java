/*
 * Builds a box around an entity, then tests a target box against a vertical cylinder centred on
 * cx, cz and spanning feetY plus or minus halfH. The box encloses that cylinder, so any target
 * intersecting the cylinder also overlaps the box.
 */
package com.jaltefen.gy_trinket.core.shield.type;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

final class ShieldRangeUtil {

    private static final double HEIGHT_MULTIPLIER = 1.5D;

    private ShieldRangeUtil() {
    }

    static double halfHeight(LivingEntity center) {
        // Scales by half and then by 1.5, so a value of 2 gives a half-height of 1.5.
        return center.m_20206_() * 0.5D * HEIGHT_MULTIPLIER;
    }

    // pre-narrow for detection
    static AABB cylinderBroadBox(LivingEntity center, double radius) {
        // A negative radius is clamped to zero, giving a box with no horizontal width.
        double r = Math.max(0.0D, radius);

        double cx = center.m_20185_();
        double cz = center.m_20189_();
        double feetY = center.m_20186_();
        double halfH = halfHeight(center);

        return new AABB(
                cx - r, feetY - halfH, cz - r,
                cx + r, feetY + halfH, cz + r
        );
    }

    // horizontal circle + vertical extent
    static boolean intersectsCylinder(LivingEntity center, double radius, AABB targetBox) {
        // A zero or negative radius never intersects, even though the broad box still exists.
        if (radius <= 0.0D) return false;

        double feetY = center.m_20186_();
        double halfH = halfHeight(center);
        // Rejects targets lying wholly above or below the vertical band before doing any
        // horizontal work.
        if (targetBox.f_82292_ < feetY - halfH || targetBox.f_82289_ > feetY + halfH) {
            return false;
        }

        double cx = center.m_20185_();
        double cz = center.m_20189_();

        double closestX = Mth.m_14008_(cx, targetBox.f_82288_, targetBox.f_82291_);
        double closestZ = Mth.m_14008_(cz, targetBox.f_82290_, targetBox.f_82293_);

        double dx = closestX - cx;
        double dz = closestZ - cz;
        // Compares squared distances to avoid a square root; for example, dx 3 and dz 4 give 25,
        // which passes for radius 5.
        return dx * dx + dz * dz <= radius * radius;
    }
}
