package com.jaltefen.gy_trinket.core.projectile;

import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * 射弹黑名单系统 — 记录需要排除的射弹实体类型。
 *
 * <h3>扩展方法</h3>
 * <p>如需排除某个实体类型，在 {@link #BLACKLIST} 中添加即可。</p>
 */
public final class ProjectileBlacklist {
    /**
     * Static-only holder, never instantiated.
     */
    private ProjectileBlacklist() {
    }

    /**
     * 射弹实体类型黑名单。
     * <p>如需排除特定实体类型，在此 Set 中添加。</p>
     */
    private static final Set<EntityType<?>> BLACKLIST = Set.of(
            EntityType.f_20484_
    );

    /**
     * 检查射弹的实体类型是否在黑名单中。
     *
     * @param entity 待检查的射弹实体
     * @return true 表示该射弹的实体类型在黑名单中
     */
    public static boolean isBlacklisted(Entity entity) {
        // A null entity or null type throws NullPointerException instead of returning false, since
        // Set.of rejects null lookups.
        return BLACKLIST.contains(entity.m_6095_());
    }
}
