// Stand-in for Minecraft: an explosion and the entity that set it off; going off, it hurts the living
// within twice its power (less with distance) and breaks the breakable blocks within its power.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final Vec3 center;
    private final float power;

    public Explosion(Level level, Entity source, double x, double y, double z, float power) {
        this.level = level;
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.power = power;
    }

    public Entity m_253049_() { // getDirectSourceEntity
        return source;
    }

    /** Stand-in for explode + finalizeExplosion (no occlusion, no knockback, no fire). */
    public void explode() {
        // Only living entities are hurt in this stub, and Forge's Detonate event is never posted,
        // unlike Minecraft.
        double reach = power * 2.0;
        Entity causing = source instanceof Projectile p ? p.m_19749_() : source;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(reach + 1.0),
                e -> e != source && e.m_6084_())) {
            double impact = 1.0 - Math.sqrt(e.m_20182_().m_82557_(center)) / reach;
            if (impact > 0.0) {
                e.m_6469_(level.m_269111_().m_269036_(source, causing), (int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            }
        }
        int r = Mth.m_14165_(power);
        BlockPos at = BlockPos.m_274446_(center);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = at.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(pos);
                    // Blocks within the power break whatever their blast resistance and drop
                    // nothing, unlike Minecraft's ray-cast breaking.
                    if (!state.m_60795_() && !state.m_278721_() && state.m_60800_(level, pos) >= 0.0F
                            && Vec3.m_82512_(pos).m_82557_(center) <= power * power) {
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }
    }
}
